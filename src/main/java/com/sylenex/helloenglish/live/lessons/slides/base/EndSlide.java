/*
 * Shows the score screen at the end of a lesson or quiz. When the parent lesson fragment makes the
 * slide visible, setVisibility calls updateScoreViews. That method reads coin totals from the
 * parent through CASlideMessageListener, merges homework rules stored as JSON in preferences,
 * fills the score table and lower message, and then calls slideIsVisible. slideIsVisible picks one
 * footer treatment (memory map animation for the initial lesson, a downloaded bottom banner for
 * task type 1, or a native ad built from a stored ad-set file) and then applies the pro-user
 * layout. onCreateView must run before any score update, since it binds every view those methods
 * write to; a local broadcast received between onResume and onStop adds a doubler bonus row and
 * shows the queued toast once.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.Utils.NewDeeplinkUtility;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Score summary slide; its public fields hold both the views bound in onCreateView and the per-run
 * state that updateScoreViews computes and the receiver and ad code read later.
 */
public class EndSlide extends CASlide {
    private static final String TAG = "EndSlide";
    public RelativeLayout bottomAdsBarLayout;
    public RelativeLayout shareContentLayout;
    /**
     * Comparison message built by updateScoreViews against the last best score; DoublerReceiver
     * shows it at most once, and it stays null when there was no earlier best score.
     */
    public String toastMessage = null;
    public DisplayMetrics screenMetrics;
    public CASlideMessageListener slideMessageListener;
    /**
     * One shared click handler: each branch compares the clicked view by identity, so the same
     * listener is attached to the four buttons, the play-again text, the map text and the help
     * icon.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (practiceButton != null && v == practiceButton) {
                // Reports completion to the parent fragment through CASlideMessageListener with
                // the argument 0.
                slideMessageListener.levelCompleted(0);
            } else if ((nextChallengeButton != null && v == nextChallengeButton) || v == playAgainText) {
                // No action for these views.
            } else if (v == backToHomeworkButton) {
                Log.d("FINSISHS", "Calld 45");
                // Finishes the hosting activity as a whole, not only this slide.
                getActivity().finish();
            } else if (helpIcon != null && v == helpIcon) {
                // The static helper returns at once when the fragment is detached and
                // getActivity() gives null.
                showHelpDialog(getActivity());
            }
        }
    };
    public TextView playAgainText;
    public LinearLayout bonusTableRow;
    public ImageView bannerImage;
    /**
     * Only element 0 is read, as the starting coin count in updateScoreViews; nothing in this
     * class assigns the array, and while it is null that step is skipped through its catch.
     */
    public int[] baseScoreValues;
    public AdProScreenListener mCallback;
    public JSONObject adSetData = new JSONObject();
    public LinearLayout adLayout;
    public TextView adTitleText;
    public TextView adSubTitleText;
    /**
     * Set in onAttach(Context) from the parent fragment; it may be null, so every use checks it
     * first.
     */
    public ChangeLessonActivityLayout lessonLayoutListener = null;

    public LinearLayout wordRootView;
    public TextView myMapText;
    public RelativeLayout nameLayout;
    public ImageView helpIcon;
    /**
     * Refreshed from the parent fragment on each score update and in slideIsVisible; it decides
     * whether the memory-map path replaces the ad and footer handling.
     */
    public boolean isInitialLesson;
    public TextView mapLayoutText;
    public LinearLayout newWordLayout;
    public LinearLayout revisedWordLayout;
    public TextView newWordCountText;
    public TextView revisedWordCountText;
    public TextView newWordCountTitleText;
    public TextView revisedWordCountTitleText;
    public RelativeLayout doublerBonusRow;
    public TextView doublerScoreText;
    public DoublerReceiver doublerReceiver;

    public RelativeLayout footerLayout;
    public View bottomShadow;

    public TextView maxScoreText;
    public TextView currentScoreText;
    public TextView lastBestScoreText;
    public TextView totalScoreText;
    public TextView improvedScoreText;
    public TextView lowerText;
    public LinearLayout unlockLayout;
    /**
     * Turned on by any homework entry that matches this lesson number; it makes the score logic
     * judge the run by passingPercent instead of showing feedback text.
     */
    public boolean hasHomework = false;
    /**
     * Starts true and can only turn false: updateScoreViews copies taskCompleted only while this
     * is still true, so one unfinished matching entry keeps it false.
     */
    public boolean homeworkCompleted = true;
    public TextView bonusScoreText;
    public TextView improvedScoreWithBonusText;
    /**
     * Bonus from the matching homework entry, clamped to at least 0; it is added to both the
     * displayed improvement score and finalCoins.
     */
    public int bonusCoins = 0;
    public ImageView whatsAppShareButton;
    public ImageView facebookShareButton;
    public ImageView twitterShareButton;
    public int taskType = 0;
    public Button nextChallengeButton;
    public Button practiceButton;
    public Button backToHomeworkButton;
    public Button tryAgainButton;

    /**
     * Holds the parent's showDFPAds value, copied only for task type 1 in onCreateView; the exact
     * string "yes" stops slideIsVisible from showing the local bottom banner.
     */
    public String showDfpAds = "no";
    public String totalCoinsText = "0";
    public String earnedCoinsText = "0";
    public String coinsDiffText = "0";
    /**
     * Coins gained over the last best score; it stays 0 when the score did not improve, and it is
     * added to finalCoins only when positive.
     */
    public int coinsDiff = 0;

    public int lessonNumber;
    /**
     * Pass threshold in percent taken from the matching homework entry; when both homework stores
     * match, the revision entry, read second, wins.
     */
    public int passingPercent;
    /**
     * Saved and restored with the instance state, so a recreated fragment does not show the
     * comparison toast a second time.
     */
    public boolean hasShownToast;

    public float density = 0;

    /**
     * Dims a touched view to 30% opacity while the finger is down or moving and restores full
     * opacity on any other action; returning false still lets the view's click listener receive
     * the tap.
     */
    public View.OnTouchListener AlphaTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.3f);
            } else {
                v.setAlpha(1.0f);
            }
            return false;
        }
    };

    /**
     * Filled in by updateScoreViews: startCoins is the base value and finalCoins adds the bonus
     * and any positive improvement. For example, base 40, bonus 5 and improvement 3 give 48.
     */
    public int finalCoins = 0;
    public int startCoins = 0;

    /**
     * Banner description fetched from the parent fragment in slideIsVisible and read on a
     * background thread there.
     */
    public JSONObject endBannerData;

    public JSONObject rankInfo = new JSONObject();

    /**
     * Builds a cancelable dialog with the memory-map help title and text and a single OK button.
     * It is shown only if the activity is not destroyed; any exception while building it is
     * swallowed and printed only in debug mode.
     */
    public static void showHelpDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String message = activity.getString(R.string.memorymap_help_text);
            String title = activity.getString(R.string.memory_map);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.setCancelable(true);
            if (!CAUtility.isActivityDestroyed(activity)) {
                alert.show();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) e.printStackTrace();
        }
    }

    /**
     * Implemented by the parent fragment, as onAttach(Context) requires, so the slide can hide the
     * lesson's bottom strip while an ad occupies the footer.
     */
    public interface ChangeLessonActivityLayout {
        void hideBottomStrip();

        void showBottomStrip();
    }

    /*
     * Container Activity must implement this interface
     */
    public interface AdProScreenListener {
        void addProScreen();

        void addGoldScreen();

        void addTestimonialScreen();

    }

    /**
     * Keeps the host activity as AdProScreenListener when it implements that interface; otherwise
     * the cast failure is swallowed and mCallback stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        Log.d("HideBotttomSTr", "Atatch Activity");
        int slideNumber = args.getInt("slideNumber", 0);
        int lessonNumber = args.getInt("lessonNumber", 0);

        try {
            mCallback = (AdProScreenListener) activity;
        } catch (ClassCastException e) {
            if (CAUtility.isDebugModeOn) e.printStackTrace();
        }


    }

    /**
     * A parent fragment of another type makes this throw. A missing parent gives null, because
     * casting null never fails, so lessonLayoutListener can be null even after attaching.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("HideBotttomSTr", "Attach context");
        try {
            lessonLayoutListener = (ChangeLessonActivityLayout) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ChangeLessonActivityLayout");
        }

    }

    /**
     * Binds every view, applies the colour theme, wires the share and action buttons, and decides
     * from the parent's task type whether to request a banner ad. Scores are not filled here; that
     * waits for setVisibility(true).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.slide_type_99, container, false);

        try {
            // The parent fragment must implement CASlideMessageListener, since updateScoreViews
            // gets all coin counts through it.
            slideMessageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        // Restores the homework and toast flags before any score update can read them.
        if (savedInstanceState != null) {
            onRestoreSavedInstanceState(savedInstanceState);
        }

        screenMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);

        // Kept for applyProLayout, which turns a dp height into pixels with it.
        density = getResources().getDisplayMetrics().density;

        footerLayout = (RelativeLayout) rootView.findViewById(R.id.footerRL);
        bottomShadow = rootView.findViewById(R.id.bottomShadow);
        maxScoreText = (TextView) rootView.findViewById(R.id.max_score);
        lastBestScoreText = (TextView) rootView.findViewById(R.id.last_best_score);
        currentScoreText = (TextView) rootView.findViewById(R.id.current_score);
        totalScoreText = (TextView) rootView.findViewById(R.id.scoreTV);

        improvedScoreText = (TextView) rootView.findViewById(R.id.improved_score);

        bonusScoreText = (TextView) rootView.findViewById(R.id.bonus_score);
        improvedScoreWithBonusText = (TextView) rootView.findViewById(R.id.improved_score_with_bonus);
        bonusTableRow = (LinearLayout) rootView.findViewById(R.id.bonusTableRow);
        adLayout = (LinearLayout) rootView.findViewById(R.id.adLayout);
        adTitleText = (TextView) rootView.findViewById(R.id.adTitle);
        adSubTitleText = (TextView) rootView.findViewById(R.id.adSubTitle);
        lowerText = (TextView) rootView.findViewById(R.id.text_2);
        playAgainText = (TextView) rootView.findViewById(R.id.playAgain);

        wordRootView = (LinearLayout) rootView.findViewById(R.id.wordRootView);
        newWordLayout = (LinearLayout) rootView.findViewById(R.id.newWordLayout);

        newWordCountText = (TextView) rootView.findViewById(R.id.newWordCount);
        revisedWordLayout = (LinearLayout) rootView.findViewById(R.id.revisedWordLayout);
        revisedWordCountText = (TextView) rootView.findViewById(R.id.revisedWordCount);
        mapLayoutText = (TextView) rootView.findViewById(R.id.mapLayout);

        helpIcon = (ImageView) rootView.findViewById(R.id.helpIcon);
        myMapText = (TextView) rootView.findViewById(R.id.myMap);
        nameLayout = (RelativeLayout) rootView.findViewById(R.id.nameLayout);
        newWordCountTitleText = (TextView) rootView.findViewById(R.id.newWordCountTitle);
        revisedWordCountTitleText = (TextView) rootView.findViewById(R.id.revisedWordCountTitle);

        doublerBonusRow = (RelativeLayout) rootView.findViewById(R.id.doublerBonusRow);
        doublerScoreText = (TextView) rootView.findViewById(R.id.doubler_score);

        TextView nextUnitText = (TextView) rootView.findViewById(R.id.nextUnitTV);
        unlockLayout = (LinearLayout) rootView.findViewById(R.id.unlockRL);
        RelativeLayout adRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.adRV);

        nextChallengeButton = (Button) rootView.findViewById(R.id.next_challenge_button);
        practiceButton = (Button) rootView.findViewById(R.id.practicize_button);
        backToHomeworkButton = (Button) rootView.findViewById(R.id.backToHomeWork);
        tryAgainButton = (Button) rootView.findViewById(R.id.tryAgain);
        // All four action buttons start hidden, and no code in this class makes them visible
        // again; updateScoreViews only hides them further.
        nextChallengeButton.setVisibility(View.GONE);
        practiceButton.setVisibility(View.GONE);
        backToHomeworkButton.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);

        // Reads the stored native ad set as JSON. A parse failure leaves adSetData as the empty
        // object from its initializer, which later counts as having no native ad.
        String adsData = Preferences.get(getActivity(), "LESSONS_NATIVE_ADS_CURRENT_ADSET_ID", "{}");
        try {
            adSetData = new JSONObject(adsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Theme 1 uses a blue background with translucent white text. Theme 2 uses a white
        // background and any other value a yellow one; both use blue text and differ only in the
        // bonus label and value colour.
        int theme = CAUtility.getTheme();
        if (theme == 1) {
            rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));

            maxScoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            lastBestScoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            currentScoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            improvedScoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            bonusScoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            lowerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

            mapLayoutText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_green));
            myMapText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            newWordCountTitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            revisedWordCountTitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            newWordCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            revisedWordCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

            improvedScoreWithBonusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            ((TextView) rootView.findViewById(R.id.max_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            ((TextView) rootView.findViewById(R.id.current_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            ((TextView) rootView.findViewById(R.id.last_best_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            ((TextView) rootView.findViewById(R.id.homework_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            ((TextView) rootView.findViewById(R.id.improved_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            ((TextView) rootView.findViewById(R.id.bonus_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            rootView.findViewById(R.id.divider).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

        } else {
            if (theme == 2) {
                rootView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ((TextView) rootView.findViewById(R.id.bonus_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));

                bonusScoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            } else {
                rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
                ((TextView) rootView.findViewById(R.id.bonus_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red));

                bonusScoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red));
            }

            maxScoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            lastBestScoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            currentScoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            improvedScoreText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            lowerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));

            mapLayoutText.setTextColor(Color.parseColor("#331193"));
            myMapText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            newWordCountTitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            revisedWordCountTitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            newWordCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            revisedWordCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));

            improvedScoreWithBonusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            ((TextView) rootView.findViewById(R.id.max_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            ((TextView) rootView.findViewById(R.id.current_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            ((TextView) rootView.findViewById(R.id.last_best_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            ((TextView) rootView.findViewById(R.id.homework_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            ((TextView) rootView.findViewById(R.id.improved_score_label)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));

            rootView.findViewById(R.id.divider).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        }

        shareContentLayout = (RelativeLayout) rootView.findViewById(R.id.shareContentLayout);
        whatsAppShareButton = (ImageView) rootView.findViewById(R.id.whatsAppShare);
        facebookShareButton = (ImageView) rootView.findViewById(R.id.facebookShare);
        twitterShareButton = (ImageView) rootView.findViewById(R.id.twitterShare);

        // Share icons get the dimming touch feedback as well as their click handlers below.
        whatsAppShareButton.setOnTouchListener(AlphaTouchListener);
        facebookShareButton.setOnTouchListener(AlphaTouchListener);
        twitterShareButton.setOnTouchListener(AlphaTouchListener);

        shareContentLayout.setVisibility(View.GONE);
        bannerImage = (ImageView) rootView.findViewById(R.id.bannerImage);
        bottomAdsBarLayout = (RelativeLayout) rootView.findViewById(R.id.bottomAdsBarLayout);



        // Each share icon forwards to the matching method of the parent CALessonFragment. The
        // isAdded check ignores taps after detachment, and any failure, including a parent of
        // another type, is swallowed.
        whatsAppShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!EndSlide.this.isAdded()) return;
                    ((CALessonFragment) EndSlide.this.getParentFragment()).whatsAppCalled();
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) e.printStackTrace();
                }
            }
        });

        facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!EndSlide.this.isAdded()) return;
                    ((CALessonFragment) EndSlide.this.getParentFragment()).facebookCalled();
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) e.printStackTrace();
                }
            }
        });

        twitterShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!EndSlide.this.isAdded()) return;
                    ((CALessonFragment) EndSlide.this.getParentFragment()).twitterCalled();
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) e.printStackTrace();
                }
            }
        });


        // Task type 0 calls loadNewBannerAd(0) only when no native ad set is stored. Task type 1
        // first caches the parent's ad flag and lesson number, then calls loadNewBannerAd(1) only
        // when the flag is exactly "yes".
        if (((CALessonFragment) getParentFragment()).getTaskType() == 0) {
            if (adSetData.length() <= 0) {
                loadNewBannerAd(0);
            }
        } else if (((CALessonFragment) getParentFragment()).getTaskType() == 1) {
            showDfpAds = ((CALessonFragment) getParentFragment()).showDFPAds;
            lessonNumber = ((CALessonFragment) getParentFragment()).getLessonNumber();
            if (showDfpAds.equals("yes") ) {
                loadNewBannerAd(1);
            }
        }

        Typeface.create("sans-serif-condensed", Typeface.BOLD);

        // underline the play again text
        playAgainText.setPaintFlags(playAgainText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Routes play-again taps to the shared handler.
        playAgainText.setOnClickListener(clickListener);

        if (nextChallengeButton == null) {
            nextChallengeButton = (Button) rootView.findViewById(R.id.next_challenge_button);
        }

        if (practiceButton == null) {
            practiceButton = (Button) rootView.findViewById(R.id.practicize_button);
        }

        if (backToHomeworkButton == null) {
            backToHomeworkButton = (Button) rootView.findViewById(R.id.backToHomeWork);
        }

        if (tryAgainButton == null) {
            tryAgainButton = (Button) rootView.findViewById(R.id.tryAgain);
        }

        // All four buttons share clickListener, which tells them apart by identity.
        nextChallengeButton.setOnClickListener(clickListener);
        practiceButton.setOnClickListener(clickListener);
        backToHomeworkButton.setOnClickListener(clickListener);
        tryAgainButton.setOnClickListener(clickListener);

        // On tablets every TextView font is rescaled and each action button is sized from 70 dp
        // and 400 dp, scaled by the current density.
        if (CAUtility.isTablet(getActivity())) {
            float percent = 1.0F;
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);

            float density = getActivity().getResources().getDisplayMetrics().density;
            CAUtility.setViewHeightWidth(getActivity(), nextChallengeButton, 70 * density, 400 * density, percent);
            CAUtility.setViewHeightWidth(getActivity(), tryAgainButton, 70 * density, 400 * density, percent);
            CAUtility.setViewHeightWidth(getActivity(), practiceButton, 70 * density, 400 * density, percent);
            CAUtility.setViewHeightWidth(getActivity(), backToHomeworkButton, 70 * density, 400 * density, percent);

        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Its body is empty here, so the calls from onCreateView have an effect only in a subclass
     * that overrides it.
     */
    public void loadNewBannerAd(int taskType) {

    }

    /**
     * On tablets, sets the ad layout's height to 105 dp in pixels, for example 315 px at density
     * 3. It is called each time a native ad text is about to be shown.
     */
    public final void adjustTabletFooter() {
        if (CAUtility.isTablet(getActivity())) {
            float percent = 1.0F;

            float density = getResources().getDisplayMetrics().density;
            CAUtility.setViewHeight(getActivity(), adLayout, 105 * density, percent);
        }
    }

    /**
     * These key names must match the ones read in onRestoreSavedInstanceState, or the flags come
     * back as false.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isHomeWorkCompleted", homeworkCompleted);
        outState.putBoolean("isB2BHomeWorkCompleted", b2bHomeworkCompleted);
        outState.putBoolean("mHasShownToast", hasShownToast);
        outState.putBoolean("isRevisionHomeWorkCompleted", revisionHomeworkCompleted);

    }

    /**
     * A missing key reads as false, unlike the field defaults of true for the three completion
     * flags.
     */
    public final void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        hasShownToast = savedInstanceState.getBoolean("mHasShownToast");
        homeworkCompleted = savedInstanceState.getBoolean("isHomeWorkCompleted");
        b2bHomeworkCompleted = savedInstanceState.getBoolean("isB2BHomeWorkCompleted");
        revisionHomeworkCompleted = savedInstanceState.getBoolean("isRevisionHomeWorkCompleted");

    }

    /**
     * Computes and shows the coin table for this run. It compares this run's score with the last
     * best, merges homework rules from preferences, picks the lower message, adds up the final
     * coins, and then hands over to slideIsVisible. It runs from setVisibility(true), which
     * catches anything it throws.
     */
    public final void updateScoreViews() {

        // Last best score from the parent; -1 means there was no earlier attempt.
        highestEarnedCoins = slideMessageListener.getLastHighestEarnedCoins();
        int earnedCoins = slideMessageListener.getEarnedCoins();

        // earnedFailedCoins is the total on offer, earned plus missed. Capping the last best at it
        // keeps an old best from exceeding this run's maximum: a last best of 12 with 7 earned and
        // 3 missed becomes 10, while -1 survives the cap unchanged.
        int earnedFailedCoins = earnedCoins + slideMessageListener.getFailedToEarnedCoins();
        highestEarnedCoins = Math.min(earnedFailedCoins, highestEarnedCoins);

        String coinsWon;

        // Singular only for exactly one coin: 1 gives "1 Coin", 10 gives "10 Coins".
        if (earnedFailedCoins == 1) {
            coinsWon = earnedFailedCoins + " Coin";
        } else {
            coinsWon = earnedFailedCoins + " Coins";
        }

        totalCoinsText = coinsWon;

        maxScoreText.setText(totalCoinsText);

        if (earnedCoins == 1) {
            coinsWon = earnedCoins + " Coin";
        } else {
            coinsWon = earnedCoins + " Coins";
        }

        earnedCoinsText = coinsWon;

        currentScoreText.setText(earnedCoinsText);
        // The headline repeats the earned text with a suffix, for example "7 Coins Won".
        totalScoreText.setText(earnedCoinsText + " Won");

        CALessonFragment lessonFragment = (CALessonFragment) getParentFragment();
        int organisationId;


        // Lesson number and task type are re-read from the parent each time, because the homework
        // lookups below match on lessonNumber.
        isInitialLesson = lessonFragment.isInitialLesson;
        boolean isRevisionMode = lessonFragment.revisionMode;

        lessonNumber = lessonFragment.getLessonNumber();
        organisationId = lessonFragment.getOrganisationId();
        taskType = lessonFragment.getTaskType();

        // For any task type other than TASK_TYPE_LESSON the next-challenge button stays hidden.
        if (taskType != CALessonFragment.TASK_TYPE_LESSON) {
            nextChallengeButton.setVisibility(View.GONE);

        }
        // The button label is set on both sides of onNextButtonCLicked: advanced runs get the
        // advanced label here, and all others get the standard label just below.
        if(advancedChallenge){
            nextChallengeButton.setText(getString(R.string.next_challenge_button_text_adv));

        }
        // Empty in this class, so it only has an effect in an overriding subclass.
        onNextButtonCLicked(false);

        Log.d("SETTINGLEVEEL", "Isnide endSldie " + taskType + " ; " + lessonNumber);

        if (!advancedChallenge) {
            nextChallengeButton.setText(getString(R.string.take_next_challenge));
        }
        try
        {
            // Scans stored daily homework for entries of task type 0 or 1 whose taskNumber equals
            // this lesson. Each match sets passingPercent and hasHomework, can only lower
            // homeworkCompleted, and takes bonusCoins with negatives clamped to 0. taskType and
            // passingPercent are stored as strings and parsed, so a non-numeric value throws and
            // ends the scan, keeping whatever earlier entries set.
            JSONObject homeworks = new JSONObject(Preferences.get(getActivity(), "DAILY_HOMEWORK", "{}"));
            if(homeworks.has("HW")) {
                JSONArray homeworkArray = homeworks.getJSONArray("HW");
                for (int i=0; i<homeworkArray.length(); i++) {
                    int taskType = Integer.valueOf(homeworkArray.getJSONObject(i).getString("taskType")).intValue();
                    if (taskType == 0 || taskType == 1) {
                        if(lessonNumber == homeworkArray.getJSONObject(i).getInt("taskNumber")) {
                            passingPercent = Integer.valueOf(homeworkArray.getJSONObject(i).getString("passingPercent"));
                            hasHomework = true;
                            if (homeworkCompleted) {
                                homeworkCompleted = homeworkArray.getJSONObject(i).getBoolean("taskCompleted");
                            }
                            if (homeworkArray.getJSONObject(i).getInt("bonusCoins")>=0) {
                                bonusCoins = homeworkArray.getJSONObject(i).getInt("bonusCoins");
                            }
                            else {
                                bonusCoins = 0;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The same scan over the revision homework store. A match here overwrites
            // passingPercent and bonusCoins from the first scan, and sets hasRevisionHomework and
            // revisionHomeworkCompleted instead of the regular flags.
            JSONObject homeworks = new JSONObject(Preferences.get(getActivity(), "REVISION_DAILY_HOMEWORK", "{}"));
            if(homeworks.has("HW")) {
                JSONArray homeworkArray = homeworks.getJSONArray("HW");
                for (int i=0; i<homeworkArray.length(); i++) {
                    int taskType = Integer.valueOf(homeworkArray.getJSONObject(i).getString("taskType")).intValue();
                    if (taskType == 0 || taskType == 1) {
                        if(lessonNumber == homeworkArray.getJSONObject(i).getInt("taskNumber")) {
                            passingPercent = Integer.valueOf(homeworkArray.getJSONObject(i).getString("passingPercent")).intValue();
                            hasRevisionHomework = true;
                            if (revisionHomeworkCompleted) {
                                revisionHomeworkCompleted = homeworkArray.getJSONObject(i).getBoolean("taskCompleted");
                            }
                            if (homeworkArray.getJSONObject(i).getInt("bonusCoins")>=0) {
                                bonusCoins = homeworkArray.getJSONObject(i).getInt("bonusCoins");
                            }
                            else {
                                bonusCoins = 0;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The cases are: at least the last best (with no earlier best as a sub-case), exactly
        // equal, or below it. A homework run is judged by the integer percentage earned*100/total
        // against passingPercent: 7 of 10 gives 70, which passes a threshold of 60. Runs without
        // homework get a feedback line instead.
        String lastBestText;
        String lowerTextNew = "";
        boolean nextChallengeAllowed = false;
        if (earnedCoins >= highestEarnedCoins) {
            // No earlier best: the whole score counts as the difference, so coinsDiff equals
            // earnedCoins.
            if (highestEarnedCoins == -1) {
                lastBestText = getString(R.string.coins_last_best_none);
                coinsDiffText = earnedCoinsText;
                coinsDiff = earnedCoins;
                int percent;
                // The guard gives 0 for a slide with no coins on offer, instead of dividing by
                // zero.
                if (earnedFailedCoins != 0) {
                    percent = (earnedCoins * 100) / earnedFailedCoins;
                } else {
                    percent = 0;
                }
                if (hasHomework || hasSpecialHomework || hasRevisionHomework) {
                    if ((earnedCoins*100)/(Integer.valueOf(earnedFailedCoins)) < passingPercent) {
                        playAgainText.setVisibility(View.GONE);
                        tryAgainButton.setVisibility(View.GONE);
                        nextChallengeAllowed = false;
                    }
                    else {
                        playAgainText.setVisibility(View.GONE);
                        tryAgainButton.setVisibility(View.GONE);
                        nextChallengeAllowed = true;

                    }
                }
                else {
                    nextChallengeAllowed = false;
                    String scorePercent;

                    // Feedback bands are below 30, 30 to 89, and 90 and up. For example, 7 of 10
                    // gives 70 and the middle string, formatted with the earned count.
                    if (percent < 30) {
                        scorePercent = getActivity().getString(R.string.coins_first_score_0_to_29);
                    } else if (percent < 90) {
                        scorePercent = getActivity().getString(R.string.coins_first_score_30_to_89);
                    } else {
                        scorePercent = getActivity().getString(R.string.coins_first_score_90_to_100);
                    }

                    lowerTextNew = String.format(Locale.US, scorePercent, earnedCoins);
                    playAgainText.setVisibility(View.GONE);
                    practiceButton.setVisibility(View.GONE);
                    Log.d(TAG, "PracticeButton GONE");
                }
            } else {
                // Improved on the last best: with a last best of 5 and 8 earned, the difference is
                // 3, the text is "3 Coins", and the toast is formatted with 3, 5 and 8 in that
                // order.
                if (earnedCoins != highestEarnedCoins) {
                    int coinsDifference = earnedCoins - highestEarnedCoins;
                    lastBestText = getString(R.string.coins_last_best_prefix);
                    lastBestText += (highestEarnedCoins == 1) ? (highestEarnedCoins + " Coin") : (highestEarnedCoins + " Coins");

                    coinsDiffText = coinsDifference == 1 ? (coinsDifference + " Coin") : (coinsDifference + " Coins");
                    coinsDiff = coinsDifference;

                    toastMessage = getActivity().getString(R.string.coins_toast_scored_higher);
                    toastMessage = String.format(Locale.US, toastMessage, coinsDifference, highestEarnedCoins, earnedCoins);

                    if (hasHomework || hasSpecialHomework || hasRevisionHomework) {
                        if ((earnedCoins*100)/(Integer.valueOf(earnedFailedCoins)) >= passingPercent) {
                            nextChallengeAllowed = true;
                            playAgainText.setVisibility(View.GONE);
                            practiceButton.setVisibility(View.GONE);
                            tryAgainButton.setVisibility(View.GONE);
                        }
                        else {
                            nextChallengeAllowed = false;
                            playAgainText.setVisibility(View.GONE);
                            practiceButton.setVisibility(View.GONE);
                            tryAgainButton.setVisibility(View.GONE);
                        }
                    }
                    else {
                        nextChallengeAllowed = false;
                        practiceButton.setVisibility(View.GONE);
                        playAgainText.setVisibility(View.GONE);
                        lowerTextNew = String.format(Locale.US, getActivity().getString(R.string.coins_scored_higher), coinsDifference);


                    }
                } else {
                    // equals highest score

                    lastBestText = getString(R.string.coins_last_best_prefix);
                    lastBestText += (highestEarnedCoins == 1) ? (highestEarnedCoins + " Coin") : (highestEarnedCoins + " Coins");

                    // Equal to the last best, so nothing is gained and coinsDiff is 0.
                    coinsDiffText = "0 Coins";
                    coinsDiff = 0;
                    toastMessage = getActivity().getString(R.string.coins_toast_scored_equal);
                    toastMessage = String.format(Locale.US, toastMessage, highestEarnedCoins);

                    taskType = lessonFragment.getTaskType();
                    if (hasHomework || hasSpecialHomework || hasRevisionHomework) {
                        if ((earnedCoins*100)/earnedFailedCoins >= passingPercent) {
                            Log.d("AdvEndSlide", "Inside 3 "+taskType);
                            nextChallengeAllowed = true;
                            playAgainText.setVisibility(View.GONE);
                            if (taskType != CALessonFragment.TASK_TYPE_LESSON) {
                                nextChallengeButton.setVisibility(View.GONE);
                            }
                            practiceButton.setVisibility(View.GONE);
                            tryAgainButton.setVisibility(View.GONE);


                        } else {
                            Log.d("AdvEndSlide", "Inside 4");
                            nextChallengeAllowed = false;
                            playAgainText.setVisibility(View.GONE);
                            if (taskType != CALessonFragment.TASK_TYPE_LESSON) {
                                nextChallengeButton.setVisibility(View.GONE);
                            }
                            practiceButton.setVisibility(View.GONE);
                            tryAgainButton.setVisibility(View.GONE);


                        }
                    }
                    else {
                        practiceButton.setVisibility(View.GONE);
                        // Without homework, an equal score that is also the maximum gets its own
                        // message, since it cannot be improved; play-again is hidden only in that
                        // case.
                        if (earnedCoins == earnedFailedCoins) {
                            lowerTextNew = getActivity().getString(R.string.coins_scored_equal_max);
                            playAgainText.setVisibility(View.GONE);
                        } else {
                            lowerTextNew = getActivity().getString(R.string.coins_scored_equal);


                        }
                    }
                }
            }


        } else {
            // Below the last best: no gain is credited and the toast quotes the old best.
            lastBestText = getString(R.string.coins_last_best_prefix);
            lastBestText += (highestEarnedCoins == 1) ? (highestEarnedCoins + " Coin") : (highestEarnedCoins + " Coins");

            coinsDiffText = "0 Coins";
            coinsDiff = 0;
            toastMessage = getActivity().getString(R.string.coins_toast_scored_lower);
            toastMessage = String.format(Locale.US, toastMessage, highestEarnedCoins);
            if (!(hasHomework || hasSpecialHomework || hasRevisionHomework)) {
                playAgainText.setVisibility(View.GONE);
                lowerTextNew = getActivity().getString(R.string.coins_scored_lower);
                nextChallengeAllowed = false;
            } else {

                taskType = lessonFragment.getTaskType();
                if ((earnedCoins*100)/(Integer.valueOf(earnedFailedCoins)) >= passingPercent) {
                    nextChallengeAllowed = true;
                    playAgainText.setVisibility(View.GONE);
                    if (taskType != CALessonFragment.TASK_TYPE_LESSON) {
                        nextChallengeButton.setVisibility(View.GONE);
                    }
                    practiceButton.setVisibility(View.GONE);
                    tryAgainButton.setVisibility(View.GONE);


                } else {
                    nextChallengeAllowed = false;
                    playAgainText.setVisibility(View.GONE);
                    if (taskType != CALessonFragment.TASK_TYPE_LESSON) {
                        nextChallengeButton.setVisibility(View.GONE);
                    }
                    practiceButton.setVisibility(View.GONE);
                    tryAgainButton.setVisibility(View.GONE);

                }
            }
        }

        try {
            // The chained assignment sets both values from the base. If baseScoreValues is null or
            // empty, the exception is raised before either is assigned, so both keep their
            // previous values.
            startCoins = finalCoins = baseScoreValues[0];
            finalCoins += bonusCoins;
            if(coinsDiff>0) {
                finalCoins += coinsDiff;
            }

        } catch (Exception e) {
            Log.d("EndSlideRevampNW", "Isnied carch ");
        }


        // The bonus row appears for regular homework even when it is completed, but for special or
        // revision homework only while that homework is still unfinished.
        if (hasHomework || (hasSpecialHomework && !b2bHomeworkCompleted) || (hasRevisionHomework && !revisionHomeworkCompleted)) {
            bonusScoreText.setText(bonusCoins + " Coins");
            bonusTableRow.setVisibility(View.VISIBLE);
        }
        int score;

        // Improvement plus bonus: bonus 5, 8 earned and a last best of 5 give 5 + (8 − 5) = 8.
        // With no earlier best and 7 earned, the result is 7. A lower score contributes 0, because
        // the min equals earnedCoins.
        score = bonusCoins + (earnedCoins-((highestEarnedCoins==-1) ? 0:Math.min(highestEarnedCoins, earnedCoins)));
        String homework_text = "";

        improvedScoreWithBonusText.setText(String.valueOf(score)+" Coins");


        // Homework runs replace the feedback line with a pass message carrying the score, or a
        // not-passed message.
        if (hasHomework || hasSpecialHomework || hasRevisionHomework) {
            if (nextChallengeAllowed) {
                homework_text = String.format(Locale.US, getResources().getString(R.string.coins_home_work), score);
            } else {
                homework_text = getResources().getString(R.string.you_didnot_passed_home_work);
            }
        } else {
            homework_text = lowerTextNew;
        }


        improvedScoreText.setText(coinsDiffText);
        lastBestScoreText.setText(lastBestText);

        updateLowerTextView(homework_text);

        // The practice button animation starts only when the device allows animation and the
        // screen is in portrait.
        if (DeviceUtility.canAnimate(getActivity()) && isOrientationPortrait()) {
            animatePracticeButton();
        }
        // Footer and ad handling runs only after the score views are filled.
        slideIsVisible();
    }

    public int highestEarnedCoins;
    /**
     * The completion flags start true and only become false through matching homework entries or
     * restored state.
     */
    public boolean b2bHomeworkCompleted = true;
    public boolean advancedChallenge = false;
    public boolean hasSpecialHomework = false;
    public boolean hasRevisionHomework = false;
    public boolean revisionHomeworkCompleted = true;

    /**
     * For pro users, hides the unlock block and sets the footer height from 90 dp, for example 180
     * px at density 2. Other users keep the layout from XML.
     */
    public final void applyProLayout() {
        boolean isProUser = Preferences.get(getActivity(), "IS_PRO_USER", false);

        if (isProUser) {
            Log.d("EndSLdieUI", "Isndie setLayoutpro ");
            unlockLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerLayout.getLayoutParams();
            params.height = (int) (90 * density);
            Log.d("EndSLdieUI", "Isndie setLayoutpro width " + (int) (85 * density));
            footerLayout.setLayoutParams(params);
        }
    }

    /**
     * Builds the end-screen text ad from the stored ad set. The preference gives a lessonAdId, the
     * file of that name holds an adDetails array, and the entry typed "end" supplies up to two
     * texts. Any JSON or file error cancels the rest silently.
     */
    public final void showNativeAd() {

        String adsData = Preferences.get(getActivity(), "LESSONS_NATIVE_ADS_CURRENT_ADSET_ID", "{}");
        Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        try {
            JSONObject adSetInSharedPrefs = new JSONObject(adsData);
            JSONObject ad = new JSONObject();
            // The file name is the fixed prefix followed by lessonAdId; a missing lessonAdId
            // throws JSONException before any file is read.
            String adSetFileName = "adSetsFile" + adSetInSharedPrefs.getString("lessonAdId");
            String adSetFile = CAUtility.readFileForName(getActivity(), adSetFileName);
            JSONObject adSetObject = new JSONObject(adSetFile);
            JSONArray adsArray = adSetObject.getJSONArray("adDetails");

            // When several entries have the type "end", the last one wins.
            for (int i = 0; i < adsArray.length(); i++) {
                JSONObject adTemp = adsArray.getJSONObject(i);
                if (adTemp.getString("adType").equals("end")) {
                    ad = adTemp;
                }
            }


            // If no entry has the type "end", ad is still the empty object and getString throws,
            // so the catch below leaves the ad hidden.
            String adId = ad.getString("adId");

            ad.length();
            String textMessage2Json = ad.optString("text2", "{}");
            String textMessage3Json = ad.optString("text3", "{}");

            String eventValue = ad.optString("eventValue", "-1");

            JSONObject text2Object = new JSONObject(textMessage2Json);
            JSONObject text3Object = new JSONObject(textMessage3Json);

            // Each text block has its own show flag, and both default to "true" when absent.
            String show = text2Object.optString("show", "true");
            String show3 = text3Object.optString("show", "true");

            // text3 becomes the subtitle; the lesson's bottom strip is hidden first so the ad
            // layout can take the footer.
            if (show3.equals("true")) {
                String url = text3Object.optString("URL", "");
                final String text = text3Object.optString("text", "");

                if (!TextUtils.isEmpty(text)) {

                    if (lessonLayoutListener != null) {
                        lessonLayoutListener.hideBottomStrip();
                    }
                    adjustTabletFooter();

                    adLayout.setVisibility(View.VISIBLE);

                    adSubTitleText.setVisibility(View.VISIBLE);

                    // The subtitle uses three quarters of the computed size, so 16 becomes 12.
                    float size = computeAdTextSize(adSubTitleText, text);
                    double newSize = size * .75;

                    adSubTitleText.setTextSize((float) newSize);
                    adSubTitleText.setText(text);

                    if (!TextUtils.isEmpty(url)) {
                        adLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        adSubTitleText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
            }

            // text2 becomes the title at the full computed size; it is handled after the subtitle
            // but uses the same steps.
            if (show.equals("true")) {
                String url = text2Object.optString("URL", "");
                String text = text2Object.optString("text", "");
                if (!TextUtils.isEmpty(text)) {
                    if (lessonLayoutListener != null) {
                        lessonLayoutListener.hideBottomStrip();
                    }
                    adjustTabletFooter();
                    adLayout.setVisibility(View.VISIBLE);

                    adTitleText.setVisibility(View.VISIBLE);

                    float size = computeAdTextSize(adTitleText, text);

                    adTitleText.setTextSize(size);
                    adTitleText.setText(text);

                    if (!TextUtils.isEmpty(url)) {
                        adLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        adTitleText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }


            }
        } catch(JSONException e){
            CAUtility.printStackTrace(e);
        } catch(FileNotFoundException e){
            CAUtility.printStackTrace(e);
        } catch(IOException e){
            CAUtility.printStackTrace(e);
        }
    }

    // Restarts itself on end so the practice button keeps animating.
    public final void animatePracticeButton() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.practice_button);
        animation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                animatePracticeButton();
            }
        });
        practiceButton.startAnimation(animation);
    }

    /**
     * Picks a text size in scaled pixels from the screen density and the text length. Traced
     * examples: density 1.5 with 80 characters gives 16 and with 120 gives 17; density 3 with 90
     * characters gives 20 and with 150 gives 21.
     */
    public final float computeAdTextSize(TextView textView, String text){
        DisplayMetrics metrics = new DisplayMetrics();
        textView.getTextSize();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float textSize = 14f;

        if (metrics.density < 2) {
            if (text.length() <= 100) {
                if (text.length() > 125) {
                    textSize = 16f;
                } else if (text.length() > 150) {
                    textSize = 15f;
                } else if (text.length() <= 175) {
                    textSize = 16f;
                }
            } else {
                textSize = 17f;
            }
        } else {
            if (text.length() > 100) {
                textSize = 21f;
            } else if (text.length() <= 125) {
                if (text.length() > 150) {
                    textSize = 19f;
                } else if (text.length() > 175) {
                    textSize = 18f;
                } else if (text.length() > 200) {
                    textSize = 17f;
                } else if (text.length() > 225) {
                    textSize = 16f;
                } else if (text.length() > 250) {
                    textSize = 15f;
                } else if (text.length() <= 300) {
                    textSize = 20f;
                }
            } else {
                textSize = 20f;
            }
        }
        // Tablets get 1.5 times the size, so 16 becomes 24.
        if (CAUtility.isTablet(getActivity())) {
            textSize = (float) (textSize * 1.5);
        }

        return textSize;
    }

    /**
     * Showing the slide triggers the full score update. Any Throwable from it is caught here and
     * printed only in debug mode, so a failing update leaves the remaining views unchanged instead
     * of crashing.
     */
    @Override
    public void setVisibility ( boolean value){
        super.setVisibility(value);

        if (value) {
            try {
                updateScoreViews();
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Chooses the footer content after the scores are shown: the memory-map path for the initial
     * lesson, the bottom banner for task type 1, otherwise a native ad or just a hidden strip. It
     * always ends with the pro-user layout.
     */
    public void slideIsVisible () {
        final CALessonFragment lessonFragment = (CALessonFragment) getParentFragment();
        isInitialLesson = lessonFragment.isInitialLesson;
        boolean isRevisionMode = lessonFragment.revisionMode;

        // In the initial lesson the footer and shadow are removed and the parent drives the
        // memory-map animation.
        if (isInitialLesson) {

            mapLayoutText.setVisibility(View.INVISIBLE);
            footerLayout.setVisibility(View.GONE);
            bottomShadow.setVisibility(View.GONE);
            // Tells the parent that the coin animation has ended 1500 ms later, on the main
            // thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    lessonFragment.coinsAnimationEnd();
                }
            }, 1500);

            lessonFragment.updateMemoryMapAnimation();

        } else if (lessonFragment.getTaskType() == 1) {

            // The local banner is skipped when showDfpAds is "yes"; a null or empty banner object
            // also shows nothing.
            if (!showDfpAds.equals("yes")) {
                endBannerData = lessonFragment.getEndScreenBannerData();
                if (endBannerData != null) {
                    if (endBannerData.length() > 0) {
                        // A background thread reads and decodes the banner image from disk; only
                        // the view updates are posted back to the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                final String imageName = endBannerData.optString("image", "");
                                final String background = endBannerData.optString("background", "#00000000");
                                final String url = endBannerData.optString("URL", "");
                                final String scaleType = endBannerData.optString("scaleType", "FIT_CENTER");

                                String tpImpressionUrl = endBannerData.optString("tpImpressionUrl");
                                String tpClickUrl = endBannerData.optString("tpClickUrl");

                                // Without a URL the banner is not shown at all, even if an image
                                // exists.
                                if (!CAUtility.isValidString(url)) {
                                    return;
                                }
                                if (CAUtility.isValidString(imageName)) {
                                    final Activity activity = getActivity();
                                    if (activity == null) return;
                                    // The image is looked up by name in a fixed folder under the
                                    // app's files directory; a missing file or an undecodable
                                    // bitmap shows nothing.
                                    String imageloc = activity.getFilesDir().getAbsolutePath() + "/Downloadable Lessons/" + imageName;

                                    File imageFile = new File(imageloc);
                                    if (imageFile.exists()) {
                                        final Bitmap bitmap = BitmapFactory.decodeFile(imageloc);
                                        if (bitmap != null) {
                                            // Checked again after decoding, because the fragment
                                            // may have detached while the file was being read.
                                            if (!EndSlide.this.isAdded()) return;
                                            EndSlide.this.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    bannerImage.setImageBitmap(bitmap);

                                                    // Only the seven listed names change the scale type;
                                                    // any other value keeps the ImageView's current one.
                                                    if (CAUtility.isValidString(scaleType)) {
                                                        if (scaleType.equals("FIT_XY")) {
                                                            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                                        } else if (scaleType.equals("FIT_CENTER")) {
                                                            bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                                        } else if (scaleType.equals("CENTER")) {
                                                            bannerImage.setScaleType(ImageView.ScaleType.CENTER);
                                                        } else if (scaleType.equals("CENTER_CROP")) {
                                                            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                        } else if (scaleType.equals("CENTER_INSIDE")) {
                                                            bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                                        } else if (scaleType.equals("FIT_END")) {
                                                            bannerImage.setScaleType(ImageView.ScaleType.FIT_END);
                                                        } else if (scaleType.equals("FIT_START")) {
                                                            bannerImage.setScaleType(ImageView.ScaleType.FIT_START);
                                                        }
                                                    }
                                                    // The default background is fully transparent;
                                                    // Color.parseColor throws IllegalArgumentException
                                                    // for a malformed colour string.
                                                    bottomAdsBarLayout.setBackgroundColor(Color.parseColor(background));
                                                    bottomAdsBarLayout.setVisibility(View.VISIBLE);


                                                    // The view event is logged with the lesson number
                                                    // once the banner is actually on screen.
                                                    HashMap<String, String> params = new HashMap<String, String>();
                                                    params.put("id", "" + lessonNumber);
                                                    params.put("location", "endBottomBanner");
                                                    CAUtility.event(getActivity(), "Trivia_ad_viewed", params);


                                                    lessonFragment.hideBottomStrip();

                                                    bottomAdsBarLayout.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // URLs containing the app's own domain open inside
                                                            // the app through NewDeeplinkUtility; all others go
                                                            // to an external viewer.
                                                            if (url.contains("helloenglish.com")) {
                                                                try {
                                                                    if (!EndSlide.this.isAdded()) return;
                                                                    HashMap<String, String> params = new HashMap<String, String>();
                                                                    params.put("id", "" + lessonNumber);
                                                                    params.put("location", "endBottomBanner");
                                                                    CAUtility.event(getActivity(), "Trivia_ad_clicked", params);

                                                                    // The isAdded checks between steps skip the
                                                                    // remaining steps if the fragment detaches during
                                                                    // the click.
                                                                    Intent i = new Intent(getActivity(), NewDeeplinkUtility.class);
                                                                    i.putExtra("isCalledFromApp", "true");
                                                                    i.putExtra("url", url);
                                                                    if (!EndSlide.this.isAdded()) return;
                                                                    startActivity(i);
                                                                    if (!EndSlide.this.isAdded()) return;
                                                                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);


                                                                } catch (Exception e) {
                                                                    if (CAUtility.isDebugModeOn)
                                                                        e.printStackTrace();
                                                                }
                                                            } else {

                                                                try {
                                                                    if (!EndSlide.this.isAdded()) return;
                                                                    HashMap<String, String> params = new HashMap<String, String>();
                                                                    params.put("id", "" + lessonNumber);
                                                                    params.put("location", "endBottomBanner");
                                                                    CAUtility.event(getActivity(), "Trivia_ad_clicked", params);

                                                                    // ActivityNotFoundException is raised when no
                                                                    // installed app can open the URL; it is swallowed.
                                                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                                    startActivity(i);
                                                                    if (!EndSlide.this.isAdded()) return;
                                                                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                                                } catch (ActivityNotFoundException anfe) {
                                                                    if (CAUtility.isDebugModeOn)
                                                                        anfe.printStackTrace();
                                                                } catch (Exception e) {
                                                                    if (CAUtility.isDebugModeOn)
                                                                        e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }).start();
                    }
                }

            }
        } else if (adSetData.length() > 0) {
            // The native ad is shown only when the slide is neither the initial lesson nor task
            // type 1 and an ad set was stored.
            showNativeAd();
        } else if (lessonLayoutListener != null) {
            Log.d("EndLessonBanner", "4");

            lessonLayoutListener.hideBottomStrip();

        }
        // Regular lessons after the initial one always clear the bottom strip, footer and top
        // strip of the parent.
        if (lessonFragment.getTaskType() == 0 && !isInitialLesson) {
            lessonFragment.hideBottomStrip();
            lessonFragment.hideBottomFooter();
            lessonFragment.hideTopStrip();
        }
        // Applied on every call, so pro users always get the compact footer.
        applyProLayout();

    }

    /**
     * Fills and animates the memory-map panel with new and revised word counts from the parent
     * fragment. It returns early once the panel is visible, so repeated calls do not restart the
     * animations.
     */
    public void updateLearnWords () {
        setLessonMemoryMapData();
        try {
            if (!isAdded()) return;
            if (wordRootView.getVisibility() == View.VISIBLE) {
                return;
            }

            if (!isAdded()) return;

            int newWordsCount = ((CALessonFragment) getParentFragment()).getNewWordCount();
            if (!isAdded()) return;

            int revisedWordsCount = ((CALessonFragment) getParentFragment()).getRevisedWordCount();
            boolean isPersonalized = false;

            // Both counts above 0 show both rows. Only revised words reuse the new-word row with a
            // revised title. No words at all hide the whole panel.
            if (newWordsCount > 0 && revisedWordsCount > 0) {
                newWordCountText.setText("" + newWordsCount);
                revisedWordCountText.setText("" + revisedWordsCount);

                isPersonalized = true;


            } else if (newWordsCount > 0) {
                newWordCountText.setText("" + newWordsCount);

            } else if (revisedWordsCount > 0) {
                newWordCountText.setText("" + revisedWordsCount);
                if (!isAdded()) return;
                newWordCountTitleText.setText(getActivity().getString(R.string.old_words_revised));


            } else {
                wordRootView.setVisibility(View.GONE);
                return;
            }

            // An empty or invalid first name falls back to the generic heading; otherwise the name
            // is title-cased before the possessive.
            String userFirstName = Preferences.get(getActivity(), "USER_FIRSTNAME", "");

            if (!CAUtility.isValidString(userFirstName)) {

                myMapText.setText("My Memory Map");
            } else {
                userFirstName = CAUtility.titleCase(userFirstName);

                myMapText.setText(userFirstName + "'s Memory Map");
            }

            wordRootView.setVisibility(View.VISIBLE);

            // Rows bounce in 100 ms apart: name at 100, new words at 200, then revised words at
            // 300 and the map link at 400, or the map link at 300 when there is no revised row.
            int gap = 100;
            bounceInView(nameLayout, gap);
            bounceInView(newWordLayout, 2 * gap);

            if (isPersonalized) {
                bounceInView(revisedWordLayout, 3 * gap);
                if (!isInitialLesson) {
                    bounceInView(mapLayoutText, 4 * gap);
                }
            } else {
                if (!isInitialLesson) {
                    bounceInView(mapLayoutText, 3 * gap); // 3 gaps when there are no revised words
                }
                revisedWordLayout.setVisibility(View.GONE);
            }

            // After 1000 ms the parent is told the coin animation has ended, unless it reports
            // that an ad was requested.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!EndSlide.this.isAdded()) return;
                    try {
                        CALessonFragment lessonFragment = (CALessonFragment) getParentFragment();
                        if (!lessonFragment.isAdRequested()) {
                            lessonFragment.coinsAnimationEnd();
                        }
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) e.printStackTrace();
                    }
                }
            }, 1000);


            mapLayoutText.setOnClickListener(clickListener);
            helpIcon.setOnClickListener(clickListener);

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) e.printStackTrace();
        }


    }


    public void setLessonMemoryMapData () {
    }

    /**
     * Handles the coin-doubler broadcast registered in onResume. An intent with scoreBonus reveals
     * the doubler row, for example "20 coins"; any intent then shows the queued comparison toast
     * if one exists.
     */
    public class DoublerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("DoublerREceiver", "onReceive brodcaadt ");
            if(intent.hasExtra("scoreBonus")) {
                int doublerScore = intent.getIntExtra("scoreBonus",0);
                Log.d("DoublerREceiver", "onReceive " + doublerScore);
                doublerBonusRow.setVisibility(View.VISIBLE);
                doublerScoreText.setText(doublerScore + " coins");
            }
            // Shown once per fragment state, because hasShownToast is saved and restored.
            if(toastMessage!=null && !hasShownToast) {
                hasShownToast = true;
                Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Registers the doubler receiver for the local coins-doubled action each time the fragment
     * resumes, creating it if onStop cleared it.
     */
    @Override
    public void onResume () {
        super.onResume();

        IntentFilter filter;
        if (doublerReceiver == null) {
            doublerReceiver = new DoublerReceiver();
        }
        filter = new IntentFilter("com.lesson.coins.doubled");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(doublerReceiver, filter);


    }

    /**
     * Unregisters and drops the receiver, so broadcasts sent while the fragment is stopped are not
     * delivered to it.
     */
    @Override
    public void onStop () {
        super.onStop();
        if (doublerReceiver!=null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(doublerReceiver);
            doublerReceiver = null;
        }
    }

    /**
     * Starts the bounce-in animation after delay milliseconds. The view becomes visible only when
     * its animation starts, so staggered rows appear one by one, and the animation is cleared at
     * the end so the view keeps its final position.
     */
    public final void bounceInView ( final View view, long delay){
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAdded()) {
                        return;
                    }
                    Animation animation = AnimationUtils.loadAnimation(
                            getActivity(), R.anim.bounce_in_right);
                    animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                view.setVisibility(View.VISIBLE);
                            } catch (Throwable e) {
                                if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                view.clearAnimation();
                            } catch (Throwable e) {
                                if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                            }
                        }
                    });

                    view.startAnimation(animation);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        }, delay);
    }

    public void onNextButtonCLicked(boolean initialLesson) {

    }

    public void onNextButtonCLickedOld(boolean initialLesson) {

    }

    /**
     * Single place where the lower message text is written; updateScoreViews passes the homework
     * or feedback text here.
     */
    public final void updateLowerTextView(CharSequence sequence) {
        lowerText.setText(sequence);
    }


}
