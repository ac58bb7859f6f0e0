/*
 * Shows the opening slide of a lesson: the lesson title and description, an optional promotional
 * text block built from a stored ad set, an optional download-audio link and an optional square
 * intro video. onCreateView finds the views, records the display metrics and then calls
 * setVisibility(true), which enables the parent's continue button and runs slideIsVisible to bind
 * the ad text, the audio link and the background. The parent fragment must be a CALessonFragment
 * that also implements CASlideMessageListener, and the slide reads the audio state, sound setting
 * and background flag from it. Playback starts through startVideo, which sizes the view in
 * setupVideo. pauseVideo, resumeVideo and stopVideo share the wasVideoPlaying flag, so only a
 * video this slide paused is restarted.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.sylenex.helloenglish.live.zoom.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleSlide extends CASlide {
    public static final String ARG_TITLE = "title";
    /**
     * Set in onCreateView from the parent fragment; setVisibility uses it to enable the continue
     * button, so it must be assigned before the first setVisibility call.
     */
    public CASlideMessageListener mSlideMessageListener;
    public TextView mTitle;
    public String slideTitle;

    public TextView lessonNumberView;
    public TextView adTitleView;
    public TextView adSubTitleView;
    public TextView downloadAudioView;
    /**
     * Stays null until onCreateView runs; setupVideo and startVideo do nothing while it is null,
     * so a video cannot be started before the view exists.
     */
    public DisplayMetrics displayMetrics;
    public VideoView lessonVideoView;
    public String videoPath;
    public LinearLayout rootLayout;
    public float density;
    /**
     * Margin in dp subtracted from the screen width to get the square video's side; setupVideo
     * adds 20 to it each time the video is too tall to fit.
     */
    public int baseTextSize = 32;
    /**
     * True only after pauseVideo stopped a playing video, so resumeVideo restarts playback only in
     * that case.
     */
    public boolean wasVideoPlaying;
    public Activity hostActivity;

    /**
     * Sizes the video as a square of screen width minus the baseTextSize margin, then, after
     * layout, checks the height, shrinks the video again if needed and starts playback from
     * videoPath.
     */
    public final void setupVideo() {
        if (displayMetrics == null) return;
        // With a 1080 px wide screen at density 3 and the default margin of 32, the side is 1080 -
        // 96 = 984 px.
        final int videoSize = (int) (displayMetrics.widthPixels - (baseTextSize * density));
        lessonVideoView.getLayoutParams().width = videoSize;
        lessonVideoView.getLayoutParams().height = videoSize;
        // Posted so the check runs after layout, when mTitle has a measured height; before layout
        // getHeight returns 0.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                if (displayMetrics == null) return;
                final CALessonFragment parentFragment = ((CALessonFragment) getParentFragment());
                // Usable height is the screen height minus 56 dp and minus the navigation bar
                // height.
                float layoutHeight = displayMetrics.heightPixels;
                layoutHeight -= (int) (density * 56);
                int navigationBarHeight = CAUtility.getNavigationBarHeight(hostActivity);
                layoutHeight -= navigationBarHeight;
                // The video needs its own side plus 52 dp, plus the title's measured height above
                // it.
                int baseHeight = videoSize + ((int) (density * 52f));
                int textHeight = mTitle.getHeight();
                int requiredHeight = baseHeight + textHeight;
                // Shrink the video and lay it out again when it does not fit below the title
                if (requiredHeight > layoutHeight) {
                    // At density 3, going from 32 to 52 dp reduces the side by 60 px, from 984 to
                    // 924 px, and the new pass checks the height again.
                    baseTextSize += 20;
                    setupVideo();
                }
                // Playback starts only once the player is prepared, and completion is handed to
                // the parent lesson fragment.
                lessonVideoView.setVideoPath(videoPath);
                lessonVideoView.setVisibility(View.VISIBLE);
                lessonVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        lessonVideoView.start();
                    }
                });

                lessonVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        parentFragment.onCompletion(mediaPlayer);
                    }
                });
            }
        });
    }

    /**
     * Builds the ad title and tag line from the stored ad set: the preference holds the current ad
     * set id, and a file named from that id holds the ad details as JSON.
     */
    public final void bindAdContent() {

        final String currentAds = Preferences.get(getActivity(), "LESSONS_NATIVE_ADS_CURRENT_ADSET_ID", "{}");
        Log.d("NativeAdsDeBug", "titleSLide currentAds: " + currentAds);
        Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        try {
            JSONObject jsonObj = new JSONObject(currentAds);
            String text1Val = getString(R.string.native_ad_text1);
            String text3Val = getString(R.string.native_ad_text3);
            String adTitleStrVal = "";
            String adColorStrVal = "";
            String adUrlStrVal = "";
            JSONObject adObj = new JSONObject();
            // The file name is the prefix followed by lessonAdId; a missing key or an unreadable
            // file ends the method in the catch blocks below.
            String adSetsFile = "adSetsFile" + jsonObj.getString("lessonAdId");
            String adSetsFileStr = CAUtility.readFileForName(getActivity(), adSetsFile);
            JSONObject adDataObj = new JSONObject(adSetsFileStr);
            Log.d("NativeAdsDeBug", "titlealide inside setData adDtaObj is " + adDataObj);
            JSONArray introArray = adDataObj.getJSONArray("adDetails");
            // Scans every entry and keeps the last one whose adType is intro; if none matches,
            // adObj stays empty and the getString for adId throws, so no ad text is bound.
            for (int i = 0; i < introArray.length(); i++) {
                JSONObject introADObj = introArray.getJSONObject(i);
                String adTypeId = introADObj.getString("adType");
                if (adTypeId.equals("intro")) {
                    adObj = introADObj;
                }
            }
            String adId = adObj.getString("adId");
            Log.d("NativeAdsDeBug", "titleselide introADObj is " + adObj);
            int adLength = adObj.length();
            String eventDays = adObj.optString("eventValue", "-1");

            String text1Str = adObj.getString("text1");
            String text2Str = adObj.getString("text2");
            String text3Str = adObj.getString("text3");
            // The tag line is optional; the default empty object skips the whole tag-line block.
            String tagTextStr = adObj.optString("tagTextStr", "{}");
            JSONObject text1Obj = new JSONObject(text1Str);
            JSONObject text2Obj = new JSONObject(text2Str);
            JSONObject text3Obj = new JSONObject(text3Str);
            JSONObject tagTextObj = new JSONObject(tagTextStr);
            if (tagTextObj.length() > 0) {
                String tagTextStrVal = tagTextObj.optString("text", "");
                if (!TextUtils.isEmpty(tagTextStrVal)) {
                    adSubTitleView.setVisibility(View.VISIBLE);
                    try {
                        String color = tagTextObj.optString("color");
                        if (!TextUtils.isEmpty(color)) {
                            // The colour is looked up by resource name; an unknown name gives id
                            // 0, getColor throws, and the catch leaves the view's existing colour.
                            int resourceID = getResources().getIdentifier(color,
                                    "color", getActivity().getPackageName());
                            adSubTitleView.setTextColor(ContextCompat.getColor(getActivity(), resourceID));
                        }
                    } catch (Exception e) {

                    }
                    setAdSubTitleSize(adSubTitleView);

                    adSubTitleView.setText(tagTextStrVal);
                    if (tagTextObj.has("URL") && !TextUtils.isEmpty(tagTextObj.getString("URL"))) {
                        adSubTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
            }
            // The click URL is taken from text1, then text2 (only when its text is non-empty),
            // then text3, and a later URL replaces an earlier one.
            String text1StrVal = text1Obj.optString("text", "");
            if (text1Obj.has("URL"))
                adUrlStrVal = text1Obj.getString("URL");

            // When text1 has no text but show is true, the default native_ad_text1 string is used
            // instead.
            boolean autoAddTextTagKey = text1Obj.optString("show", "unknown").equals("true");
            if (TextUtils.isEmpty(text1StrVal) && autoAddTextTagKey) {
                text1StrVal = text1Val;
            }


            String text2StrVal = text2Obj.optString("text", "");
            if (!TextUtils.isEmpty(text2StrVal))
                if (text2Obj.has("URL"))
                    adUrlStrVal = text2Obj.getString("URL");

            // For text3, its own text wins; if that is empty, show true drops the part entirely,
            // while any other show value keeps the default native_ad_text3 string.
            autoAddTextTagKey = text3Obj.optString("show", "unknown").equals("true");
            String text3StrVal = text3Obj.optString("text", "");
            if (text3Obj.has("URL"))
                adUrlStrVal = text3Obj.getString("URL");
            if (TextUtils.isEmpty(text3StrVal)) {
                if (autoAddTextTagKey && TextUtils.isEmpty(text3StrVal)) {
                    text3Val = "";
                }
            } else
                text3Val = text3StrVal;


            // Parts are joined with single spaces, for example text1 Learn, text2 faster and an
            // empty text3 with show false give Learn faster followed by the default text3 string.
            if (!TextUtils.isEmpty(text2StrVal))
                text1StrVal = text1StrVal + " " + text2StrVal;
            if (!TextUtils.isEmpty(text3Val)) {
                text1StrVal = text1StrVal + " " + text3Val;
            }
            Log.d("NativeAdsDeBug", "totalStr is " + text1StrVal);


            adTitleStrVal = text1StrVal;
            adTitleView.setVisibility(View.VISIBLE);
            adColorStrVal = text2Obj.optString("color");

            try {
                if (!TextUtils.isEmpty(adColorStrVal)) {
                    int resourceID = getResources().getIdentifier(adColorStrVal,
                            "color", getActivity().getPackageName());
                    adTitleView.setTextColor(ContextCompat.getColor(getActivity(), resourceID));
                }
            } catch (Exception e) {

            }
            // The size is chosen from the full joined string before it is set on the view.
            fitTextSize(adTitleView, adTitleStrVal);

            adTitleView.setText(adTitleStrVal);
            Log.d("NativeAdsDeBug", "urlStr is " + adUrlStrVal);

            if (!TextUtils.isEmpty(adUrlStrVal)) {


                adTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }


        } catch (JSONException ex) {
            // Any parse or file failure stops binding at that point, so views set earlier in the
            // method keep their new state.
            CAUtility.printStackTrace(ex);
        } catch (FileNotFoundException ex) {
            CAUtility.printStackTrace(ex);
        } catch (IOException ex) {
            CAUtility.printStackTrace(ex);
        }

    }

    /**
     * Screens below density 2 get 14 sp for the tag line, denser ones 17 sp.
     */
    public final void setAdSubTitleSize(TextView adsTagText) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.density < 2) {
            adsTagText.setTextSize(14);
        } else {
            adsTagText.setTextSize(17);
        }
    }

    public void changeTextColor() {
        mTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        lessonNumberView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }


    /**
     * Picks a smaller size for longer strings, in steps of 25 characters; at density 1.5 a
     * 160-character string first gets 18 sp, then 15 sp because it is over 150. At density 2 or
     * more, strings of 100 characters or fewer leave the view's current size unchanged.
     */
    public final void fitTextSize(TextView adTitleView, String adTitleStr) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.density < 2) {
            adTitleView.setTextSize(18);
            if (adTitleStr.length() > 175) {
                adTitleView.setTextSize(14);
            } else if (adTitleStr.length() > 150) {
                adTitleView.setTextSize(15);
            } else if (adTitleStr.length() > 125) {
                adTitleView.setTextSize(16);
            } else if (adTitleStr.length() > 100) {
                adTitleView.setTextSize(17);
            }
        } else {
            if (adTitleStr.length() > 300) {
                adTitleView.setTextSize(14);
            } else if (adTitleStr.length() > 250) {
                adTitleView.setTextSize(15);
            } else if (adTitleStr.length() > 225) {
                adTitleView.setTextSize(16);
            } else if (adTitleStr.length() > 200) {
                adTitleView.setTextSize(17);
            } else if (adTitleStr.length() > 175) {
                adTitleView.setTextSize(18);
            } else if (adTitleStr.length() > 150) {
                adTitleView.setTextSize(19);
            } else if (adTitleStr.length() > 125) {
                adTitleView.setTextSize(20);
            } else if (adTitleStr.length() > 100) {
                adTitleView.setTextSize(21);
            }
        }

        // On tablets the shared helper rescales the view after the density-based size is applied.
        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), adTitleView);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Reads the arguments before super.onAttach; getArguments must not be null here, or this
        // throws.
        Bundle args = getArguments();
        hostActivity = getActivity();
        slideTitle = args.getString(ARG_TITLE, "");
        int lessonNumber = args.getInt("lessonNumber", 0);

        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.slide_type_00, container, false);

        try {
            // The parent fragment is used as the message listener; if it is not one, the cast
            // fails and is rethrown with a message naming the activity.
            mSlideMessageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }
        // Fills a new DisplayMetrics from the default display and keeps it, which also enables
        // startVideo and setupVideo from this point on.
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics = new DisplayMetrics());
        density = getResources().getDisplayMetrics().density;
        mTitle = (TextView) rootView.findViewById(R.id.lesson_title);
        lessonNumberView = (TextView) rootView.findViewById(R.id.lesson_number);
        adTitleView = (TextView) rootView.findViewById(R.id.adTitle);
        adSubTitleView = (TextView) rootView.findViewById(R.id.adSubTitle);
        downloadAudioView = (TextView) rootView.findViewById(R.id.downloadAudio);
        lessonVideoView = (VideoView) rootView.findViewById(R.id.lessonVideo);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);
        Typeface.create("sans-serif-condensed", Typeface.BOLD);
        // Theme 1 switches the title and both ad texts to semi-transparent white.
        if (CAUtility.getTheme() == 1) {
            mTitle.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
            adTitleView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
            adSubTitleView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
        }

        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(hostActivity, rootView);
        }
        // Called once the views are found, because setVisibility binds the ad content and audio
        // link into them.
        setVisibility(true);

        // Title and description come from static fields on MainActivity and are joined with a
        // newline only when both are valid; if neither is, the layout's own title text stays.
        String lessonTitle = "";
        if (CAUtility.isValidString(MainActivity.lessonTitle))
            lessonTitle += MainActivity.lessonTitle;
        if (CAUtility.isValidString(MainActivity.lessonDescription)) {
            if (CAUtility.isValidString(lessonTitle))
                lessonTitle += "\n";
            lessonTitle += MainActivity.lessonDescription;
        }
        if (CAUtility.isValidString(lessonTitle))
            mTitle.setText(lessonTitle);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pauses only a video that is playing and records that fact for resumeVideo; errors are
     * printed only in debug mode.
     */
    public void pauseVideo() {
        try {
            if (lessonVideoView != null && lessonVideoView.isPlaying()) {

                lessonVideoView.pause();
                wasVideoPlaying = true;
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts only a video paused by pauseVideo and always clears the flag, so a second call does
     * nothing.
     */
    public void resumeVideo() {
        try {
            if (lessonVideoView != null && wasVideoPlaying) {
                lessonVideoView.start();
            }
            wasVideoPlaying = false;
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides the download-audio link using the parent fragment's audioValues, where index
     * 0 is the label and index 1 the state.
     */
    public void setAudioButton(boolean isToEnable) {
        try {
            if (isToEnable) {
                final CALessonFragment lessonFragment = (CALessonFragment) getParentFragment();
                // States 1 and -1 show an underlined label; any other state shows plain text with
                // no click handler set here.
                if (lessonFragment.audioValues[1].equalsIgnoreCase("1") || lessonFragment.audioValues[1].equalsIgnoreCase("-1")) {
                    SpannableString str = new SpannableString(lessonFragment.audioValues[0]);
                    str.setSpan(new UnderlineSpan(), 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    downloadAudioView.setText(str);
                    downloadAudioView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The state is read again on click, so downloading starts only if it
                            // is 1 at that moment, not -1.
                            if ("1".equalsIgnoreCase(lessonFragment.audioValues[1]))
                                lessonFragment.downloadAudioFiles();
                        }
                    });
                } else {
                    downloadAudioView.setText(lessonFragment.audioValues[0]);
                }
                downloadAudioView.setVisibility(View.VISIBLE);
            } else {
                downloadAudioView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    public final void setTitle(CharSequence title) {
        title.toString().length();
    }


    /**
     * Besides the base behaviour, switches the texts to white when the parent's background image
     * is loaded and, when becoming visible, enables continue and binds the slide's content.
     */
    @Override
    public void setVisibility(boolean willBeVisible) {
        super.setVisibility(willBeVisible);

        if (((CALessonFragment) getParentFragment()).isBackGroundImageLoaded)
            changeTextColor();

        if (willBeVisible) {
            mSlideMessageListener.enableContinueButton(null);
            slideIsVisible();
        }
    }

    /**
     * Runs on every call that makes the slide visible, so the ad content and the audio link are
     * bound again each time.
     */
    public void slideIsVisible() {
        bindAdContent();
        setTitle(slideTitle);
        final CALessonFragment lessonFragment = (CALessonFragment) getParentFragment();
        if (lessonFragment.isAudioButtonVisible) {
            setAudioButton(true);
        }
        if (lessonFragment.isBackGroundImageLoaded) {
            lessonFragment.enableLessonBackground();
        }
    }

    /**
     * Stores the path and resets the pause flag; setupVideo runs only if the file exists, sound is
     * enabled in the parent and the view has been created.
     */
    public void startVideo(String videoPath) {
        if (!CAUtility.isValidString(videoPath)) return;
        this.videoPath = videoPath;
        wasVideoPlaying = false;
        try {
            final CALessonFragment parentFragment = ((CALessonFragment) getParentFragment());
            File file = new File(videoPath);
            if (file.exists() && parentFragment.isSoundEnabled() && displayMetrics != null) {
                setupVideo();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and hides the video and clears the flag, so a later resumeVideo does not restart it.
     */
    public void stopVideo() {
        try {
            wasVideoPlaying = false;
            if (lessonVideoView != null) {
                lessonVideoView.stopPlayback();
                lessonVideoView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }
}
