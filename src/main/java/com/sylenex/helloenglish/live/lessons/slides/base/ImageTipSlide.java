/*
 * Shows a slide of tips, where each tip string may hold one inline image tag. setTipContent parses
 * each tip into ImageTipData (text before the image, the image source, text after it), and
 * setupUserInterface turns those parts into views inside tipContent: Explanation for the text
 * parts and TipImage for the image. onCreateView must run first, because setHeading and
 * setTipContent write into the views it finds. Parsed tips are saved under "mTips" and restored in
 * onActivityCreated, so a recovery-mode setTipContent call keeps them. Each time the slide is
 * shown, setVisibility rebuilds the tips, enables continue and then calls the subclass hook
 * slideIsVisible.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.base.data.ImageTipData;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public abstract class ImageTipSlide extends CASlide {

    /**
     * Prefix that TipImage puts in front of any image source not starting with "http", so a tip
     * can carry either a full URL or a storage-relative name.
     */
    public static final String BASE_PATH = "https://storage.googleapis.com/hello-quiz-user-uploads/";
    /**
     * Column positions inside each row of the String[][] given to setTipContent. Column 0 is read
     * first, and column 2 is used when column 0 is not a valid string.
     */
    public static final int TIP_EXAMPLE_LEFT_INDEX = 0;
    public static final int TIP_EXAMPLE_RIGHT_INDEX = 1;
    public static final int TIP_EXPLANATION_INDEX = 2;
    public View rootView;

    public TextView headingView;
    public LinearLayout tipContent;

    public CASlideMessageListener slideMessageListener;
    /**
     * Parsed tips, either built by setTipContent or restored from the state bundle, and rendered
     * by setupUserInterface. It stays null until one of those fills it.
     */
    public ArrayList<ImageTipData> tips;

    /**
     * Hook run at the end of every setVisibility(true), after the tips are rebuilt and continue is
     * enabled.
     */
    public abstract void slideIsVisible();

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Restoring tips here means a later setTipContent call in recovery mode keeps them instead
        // of parsing again.
        if (bundle != null)
            onRestoreSavedState(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.slide_type_19, container, false);

        try {
            // The parent fragment must implement CASlideMessageListener, because setVisibility
            // uses it to enable the continue button.
            slideMessageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        headingView = rootView.findViewById(R.id.heading);
        tipContent = rootView.findViewById(R.id.tip_content);

        CALessonFragment fragment = (CALessonFragment) getParentFragment();

        // Theme value 1 switches the heading to white_alpha_87; Explanation applies the same rule
        // to each tip text.
        if(CAUtility.getTheme() == 1) {
            headingView.setTextColor(ContextCompat
                    .getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
        }

        if(CAUtility.isTablet(getActivity())){
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        }
        return rootView;
    }

    public void onRestoreSavedState(Bundle savedInstanceState) {
        tips = savedInstanceState.getParcelableArrayList("mTips");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("mTips", tips);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
    }

    @Override
    public void playVideoAgain(String videoKey) {
        super.playVideoAgain(videoKey);
    }

    public final void setHeading(CharSequence heading) {
        // The heading is parsed as HTML, so its tags become styling rather than visible text.
        headingView.setText(Html.fromHtml(heading.toString()));
    }

    public final void setTipContent(String[][] tips, boolean isRecoveryMode) {

        // Parses unless this is a recovery call that already has tips, for example tips restored
        // from the bundle. A recovery call with no tips yet still parses. Null or empty input
        // returns early, leaving the current tips and views as they are.
        if (!isRecoveryMode || this.tips == null) {
            if (tips == null || tips.length == 0)
                return;

            this.tips = new ArrayList<>();
            for (int i = 0; i < tips.length; i++) {
                ImageTipData tipData = new ImageTipData();

                String currentTip = tips[i][TIP_EXAMPLE_LEFT_INDEX];
                if (!CAUtility.isValidString(currentTip)) {
                    currentTip = tips[i][TIP_EXPLANATION_INDEX];
                }

                // Splits the tip around its first image tag. For "Look <img src='cat.png'/> here":
                // the text before the tag, "Look ", is kept as it is. The image part is cut at
                // "'/>" and removed from the remainder, leaving " here". Finally the image part is
                // stripped of "<img src='", leaving "cat.png". A tip with no tag goes wholly into
                // the first text.
                int imageTagStartIndex = currentTip.indexOf("<img src");
                if (imageTagStartIndex >= 0) {
                    tipData.mFirstText = currentTip.substring(0, imageTagStartIndex);
                    String tempImageText = currentTip.substring(imageTagStartIndex);
                    int imageTagEndIndex = tempImageText.indexOf("'/>");
                    tipData.mImage = tempImageText.substring(0, imageTagEndIndex);
                    tipData.mLastText = tempImageText.replace(tipData.mImage, "");
                    tipData.mLastText = tipData.mLastText.replace("'/>", "");
                    tipData.mImage = tipData.mImage.replace("<img src='", "");
                } else {
                    tipData.mFirstText = currentTip;
                }
                this.tips.add(tipData);
            }
            // Renders at once here, as well as on each visibility change.
            setupUserInterface();
        }
    }

    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);
        if (isVisible) {
            // setupUserInterface clears old views first, so rebuilding on every show adds no
            // duplicates.
            if (tips != null)
                setupUserInterface();
            // Continue is enabled on every show, with no condition on the tips.
            slideMessageListener.enableContinueButton(null);
            slideIsVisible();
        }
    }

    /**
     * Clears tipContent, then adds up to three views per tip, in tip order: a text view for the
     * first text, a photo view for the image and a text view for the last text. Each view is added
     * only when its part is a valid string. Being synchronized keeps two rebuilds on this slide
     * from interleaving their remove and add calls.
     */
    public final synchronized void setupUserInterface() {
        tipContent.removeAllViews();
        for (ImageTipData data : tips) {
            if (CAUtility.isValidString(data.mFirstText)) {
                Explanation explanation = new Explanation(data.mFirstText);
                explanation.addToParent(tipContent);
            }
            if (CAUtility.isValidString(data.mImage)) {
                TipImage tipImage = new TipImage(data.mImage);
                tipImage.addToParent(tipContent);
            }
            if (CAUtility.isValidString(data.mLastText)) {
                Explanation explanation = new Explanation(data.mLastText);
                explanation.addToParent(tipContent);
            }
        }
    }

    /**
     * One zoomable image row built from a tip's image source.
     */
    public final class TipImage {
        public String imageUrl;

        public TipImage(String imageMarkUp) {
            imageUrl = imageMarkUp;
        }

        public void addToParent(ViewGroup parentLayout) {
            final PhotoView photoView = (PhotoView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.tip_image, parentLayout, false);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Resources resources = ImageTipSlide.this.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            final int screenHeight = metrics.heightPixels;

            //Download and set image
            String finalVideoUrl = imageUrl.startsWith("http") ? imageUrl : BASE_PATH + imageUrl;
            // The bitmap loads asynchronously, so the photo view is added to the parent straight
            // away and is only sized and filled once loading succeeds.
            Glide.with(ImageTipSlide.this.getActivity())
                    .asBitmap()
                    .load(finalVideoUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if (bitmap != null) {
                                int bitmapHeight = bitmap.getHeight();
                                int bitmapWidth = bitmap.getWidth();
                                // Draws the image at full screen height, with the width scaled to
                                // keep the bitmap's aspect ratio. An 800x600 bitmap on a
                                // 1920-pixel-high screen gets width 800*1920/600 = 2560.
                                photoView.getLayoutParams().height = screenHeight;
                                photoView.getLayoutParams().width = (bitmapWidth * screenHeight) / bitmapHeight;
                                photoView.setImageBitmap(bitmap);
                            }
                        }
                    });

            parentLayout.addView(photoView);
        }
    }

    /**
     * Turns tip markup into styled text: text between <strike> and </strike> gets a strikethrough
     * span, and everything else goes through Html.fromHtml.
     */
    public final class Explanation {

        public CharSequence text;

        public Explanation(String markUp) {
            int strikeStart = markUp.indexOf("<strike>");
            int strikeEnd;
            CharSequence textConsumed = "";

            //0 length string makes this index 0
            int prevIndex = 0;
            // Walks the strike pairs from left to right, with prevIndex marking the end of the
            // last consumed pair. For "a <strike>b</strike> c", the first pass adds "a " and a
            // struck "b", then moves prevIndex to 11 + 9 = 20; the tail " c" is added after the
            // loop. The offsets 8 and 9 are the lengths of the opening and closing tags.
            while (strikeStart > -1 && strikeStart < markUp.length()) {
                strikeEnd = markUp.indexOf("</strike>", strikeStart);
                if (strikeEnd > -1 && strikeEnd < markUp.length()) {
                    String textNotStrikeThrough = markUp.substring(prevIndex, strikeStart);
                    SpannableString strikeThrough = makeStrikethrough(markUp.substring(strikeStart + 8, strikeEnd));
                    // Newlines become <br> before Html.fromHtml; otherwise HTML parsing would fold
                    // them into spaces.
                    textConsumed = TextUtils.concat(textConsumed, Html.fromHtml(textNotStrikeThrough.replaceAll("\\n", "<br>").replaceAll("\n", "<br>")), strikeThrough);
                } else {
                    // An opening tag with no closing tag ends the loop, and that tag and all text
                    // after it are parsed as plain HTML by the final step.
                    break;
                }
                prevIndex = strikeEnd + 9;
                strikeStart = markUp.indexOf("<strike>", prevIndex);
            }
            // Appends whatever follows the last closing tag, or the whole markup when there was no
            // complete strike pair.
            text = TextUtils.concat(textConsumed, Html.fromHtml(markUp.substring(prevIndex, markUp.length()).replaceAll("\\n", "<br>").replaceAll("\n", "<br>")));
        }

        /**
         * return strike through string for markup text.
         *
         * @param s explanation text
         * @return strike trough string
         */
        public final SpannableString makeStrikethrough(String s) {
            SpannableString spannableString = new SpannableString(s);
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        public void addToParent(ViewGroup parentLayout) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Resources resources = ImageTipSlide.this.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            final float density = metrics.density;
            // Margins of 16dp left, right and bottom are converted to pixels with the display
            // density, for example 32 px at density 2.0. The top margin is zero, so stacked rows
            // are separated only by the bottom gap.
            TextView explanationTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tip_explanation, parentLayout, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) explanationTextView.getLayoutParams();
            layoutParams.leftMargin = (int) (16 * density);
            layoutParams.rightMargin = (int) (16 * density);
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = (int) (16 * density);
            explanationTextView.setLayoutParams(layoutParams);
            explanationTextView.setText(text);

            // Theme 1 uses white_alpha_87 text; every other theme uses ca_blue.
            if(CAUtility.getTheme() == 1){
                explanationTextView.setTextColor(ContextCompat
                        .getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
            }else {
                explanationTextView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
            }

            parentLayout.addView(explanationTextView);
            // Tablet font scaling runs after the view is added, and is applied to this one text
            // view only.
            if(CAUtility.isTablet(getActivity()))
                CAUtility.setFontSizeToAllTextView(getActivity(), explanationTextView);
        }
    }


}
