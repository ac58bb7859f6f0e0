/*
 * Shows a tip slide: an HTML heading and a list of tips, each drawn as a coloured "left = right"
 * example line and, when present, an explanation paragraph whose <strike> sections are struck
 * through, plus an optional video. setTipContent turns rows of strings into TipData and
 * setupUserInterface redraws tipContainer from them. Tips are also kept in the saved-instance
 * Bundle and redrawn each time the slide becomes visible. The parent fragment serves as the
 * CASlideMessageListener and is cast to CALessonFragment; becoming visible enables its continue
 * button, without animation when a video path is set. The video layout is built lazily on the
 * first playVideo and stopped on stop, hide and view destruction.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.common.CAVideoLayout;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.base.data.TipData;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.ArrayList;

public abstract class TipSlide extends CASlide {

    public CAVideoLayout videoLayout;

    public View rootView;
    public LinearLayout tipContainer;
    public TextView headingView;
    public ArrayList<TipData> tips;

    /**
     * Column positions in each row of tipContent: left example, right example and explanation;
     * setTipContent reads the same positions as literals 0, 1 and 2.
     */
    public final static int TIP_EXAMPLE_LEFT_INDEX = 0;
    public final static int TIP_EXAMPLE_RIGHT_INDEX = 1;
    public final static int TIP_EXPLANATION_INDEX = 2;

    public CASlideMessageListener messageListener;

    public boolean advanced = false;
    public String videoType;
    public String videoPath;
    public String endTime;
    public String startTime;
    public float ratio;
    public boolean isShow;
    public boolean isCrop;
    /**
     * Read from the fragment arguments as the string "true" or "false", defaulting to "false" when
     * the key is absent.
     */
    public String calledFromQuiz;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.getArguments() != null) {
            this.calledFromQuiz = this.getArguments().getString("CalledFromQuiz", "false");
        }
    }

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    public final void setHeading(CharSequence heading) {
        // The heading is parsed as HTML, so markup in it is rendered rather than shown literally.
        headingView.setText(Html.fromHtml(heading.toString()));
    }

    public final void setTipContent(String[][] tipContent, boolean dontOverwrite) {
        // A null or empty array is ignored. With dontOverwrite true, tips already set are kept and
        // the UI is not rebuilt.
        if ((dontOverwrite && tips != null) || tipContent == null
                || tipContent.length == 0) {
            return;
        }

        // Each row needs at least three entries and no null string in them, since every column is
        // read and measured.
        tips = new ArrayList<TipData>();
        for (int i = 0; i < tipContent.length; i++) {
            String left = tipContent[i][0];
            String right = tipContent[i][1];
            String explanation = tipContent[i][2];

            // A row is kept when both examples are non-empty or an explanation exists. Example:
            // {"cat", "gato", ""} and {"", "", "note"} are kept, {"cat", "", ""} is dropped.
            if ((left.length() > 0 && right.length() > 0) || explanation.length() > 0) {
                TipData tipData = new TipData(left, right, explanation);
                tips.add(tipData);
            }
        }

        setupUserInterface();
    }

    public final synchronized void setupUserInterface() {
        // Cleared first because this runs again on every setVisibility(true), which would
        // otherwise duplicate the rows; tips and tipContainer must both be set before calling.
        tipContainer.removeAllViews();

        for (TipData tip : tips) {
            // An Example row is added for every tip, even one with only an explanation, where both
            // sides are empty.
            Example example = new Example(tip.getLeft(), tip.getRight());
            example.addToParent(tipContainer);

            if (tip.getExplanation().length() > 0) {
                Explanation explanation = new Explanation(tip.getExplanation());
                explanation.addToParent(tipContainer);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Only tips are restored here; the views are rebuilt from them when the slide next
            // becomes visible.
            onRestoreSavedState(savedInstanceState);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelableArrayList requires TipData to be Parcelable.
        outState.putParcelableArrayList("mTips", tips);
    }

    public void onRestoreSavedState(Bundle savedInstanceState) {
        tips = savedInstanceState.getParcelableArrayList("mTips");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.slide_type_07, container, false);

        try {
            // A parent of the wrong type is rethrown as a ClassCastException naming the activity.
            messageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        headingView = (TextView) rootView.findViewById(R.id.heading);
        tipContainer = (LinearLayout) rootView.findViewById(R.id.tip_content);

        ((CALessonFragment) getParentFragment()).getOrganisationId();

        // advanced must be set before the view is created for the alternative heading text to be
        // used.
        if(advanced) {
            headingView.setText(getString(R.string.tip_button_text_adv));
        }

        // Theme 1 switches this and the tip text to the white_alpha_87 colour.
        if (CAUtility.getTheme() == 1) {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
        }

        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        }

        Log.d("ViewPagerToFrag", "TipSlide CalledFromQuiz is " + calledFromQuiz);
        // When opened from a quiz, the slide marks itself visible at once, which draws the tips
        // and enables continue.
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "TipSlide if");
            setVisibility(true);
        }
        return rootView;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // The video starts only after the slide's success callback, and only when a usable path is
        // set.
        if (CAUtility.isValidString(videoPath)) {
            playVideo(false);
        }
    }

    public void playVideo(boolean isReplay) {
        // The layout copies the video fields once, on first use; later changes to them take effect
        // only after onDestroyView clears videoLayout.
        if (videoLayout == null) {
            videoLayout = new CAVideoLayout(TipSlide.this, rootView);
            videoLayout.endTime = endTime;
            videoLayout.startTime = startTime;
            videoLayout.videoType = videoType;
            videoLayout.isCrop = isCrop;
            videoLayout.ratio = ratio;
            videoLayout.isShow = isShow;
            videoLayout.videoPath = videoPath;
            videoLayout.lessonHeight = ((CALessonFragment) getParentFragment()).getLessonViewHeight();
            videoLayout.setViews();
        }
        videoLayout.playVideo(isReplay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoLayout != null) {
            videoLayout.stopVideo();
            videoLayout = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping keeps the layout so it can be replayed; with isShow the replay controls are
        // shown.
        if (videoLayout != null) {
            videoLayout.stopVideo();
            if (isShow) {
                videoLayout.showReplayLayout();
            }
        }
    }

    @Override
    public void playVideoAgain(String type) {
        super.playVideoAgain(type);
        if (videoLayout != null) {
            videoLayout.playVideoAgain(type);
        }
    }

    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);
        if (videoLayout != null) {
            videoLayout.setVisibility(isVisible);
        }
        // Becoming visible redraws the tips, enables continue, then calls slideIsVisible; becoming
        // hidden only stops the video.
        if (isVisible) {
            if (tips != null) {
                setupUserInterface();
            }
            if (CAUtility.isValidString(videoPath)) {
                messageListener.enableContinueButtonWithoutAnimation(null);
            } else {
                messageListener.enableContinueButton(null);
            }
            slideIsVisible();
        } else {
            if (videoLayout != null) {
                videoLayout.stopVideo();
            }
        }
    }

    /**
     * Called each time the slide becomes visible, after the continue button has been enabled.
     */
    public abstract void slideIsVisible();

    /**
     * One example line: left in ca_blue followed by " = ", then right in ca_red. Example: "cat",
     * "gato" renders "cat = gato" in two colours.
     */
    public final class Example {
        public String left;
        public String right;

        public Example(String left, String right) {
            this.left = left;
            this.right = right;
        }

        public void addToParent(ViewGroup parent) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.tip_example_left_align, parent, false);

            // Starts empty, so with an empty left only the right text appears, with no " = ".
            CharSequence text = new String();
            if (left.length() > 0) {
                // Colour lookups need the activity, so a slide no longer attached adds no row at
                // all.
                if (!TipSlide.this.isAdded()) {
                    return;
                }

                ForegroundColorSpan leftColorSpan = new ForegroundColorSpan(
                        ContextCompat.getColor(getActivity(),
                                R.color.ca_blue));
                if (CAUtility.getTheme() == 1) {
                    leftColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

                }
                SpannableString spannableLeft = new SpannableString(this.left + " = ");
                spannableLeft.setSpan(leftColorSpan, 0, spannableLeft.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = spannableLeft;
            }

            if (right.length() > 0) {
                if (!TipSlide.this.isAdded()) {
                    return;
                }

                ForegroundColorSpan rightColorSpan = new ForegroundColorSpan(
                        ContextCompat.getColor(getActivity(),
                                R.color.ca_red));

                if (CAUtility.getTheme() == 1) {
                    rightColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                }
                SpannableString spannableRight = new SpannableString(this.right);
                spannableRight.setSpan(rightColorSpan, 0, spannableRight.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = TextUtils.concat(text, spannableRight);
            }

            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(text);

            // This sets the base colour; the spans above override it across the parts they cover.
            if (CAUtility.getTheme() == 1) {
                textView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
            } else {
                textView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
            }

            parent.addView(view);

            if (CAUtility.isTablet(getActivity())) {
                CAUtility.setFontSizeToAllTextView(getActivity(), view);
            }
        }
    }

    /**
     * Explanation text rendered from HTML, with sections between <strike> and </strike> struck
     * through.
     */
    public final class Explanation {
        public CharSequence text;

        /**
         * Walks the string one <strike> pair at a time: the text before each pair is parsed as
         * HTML, the text inside is struck through but not parsed. Example: "a <strike>b</strike>
         * c" yields "a ", struck "b", then " c".
         */
        public Explanation(String str) {
            int start = 0;
            int nextStart = str.indexOf("<strike>");
            CharSequence text = "";
            while (nextStart > -1 && nextStart < str.length()) {
                int end = str.indexOf("</strike>", nextStart);
                if (end > -1 && end < str.length()) {
                    String part = str.substring(start, nextStart);
                    // Newlines become <br> before parsing so the line breaks survive
                    // Html.fromHtml.
                    CharSequence fromHtml = Html.fromHtml(part.replaceAll("\\n", "<br>").replaceAll("\n", "<br>"));

                    CharSequence strike = str.substring(nextStart
                            + "<strike>".length(), end);
                    SpannableString ss = makeStrikeSpan(strike);

                    text = TextUtils.concat(text, fromHtml, ss);
                } else {
                    // no closing tag: the rest is added as plain text below
                    break;
                }
                // Continues scanning just after the closing tag.
                start = end + "</strike>".length();
                nextStart = str.indexOf("<strike>", start);
            }

            // The tail after the last closing tag, or from an unclosed <strike> onward, is parsed
            // as HTML.
            CharSequence fromHtml = Html.fromHtml(str.substring(start, str.length()).replaceAll("\\n", "<br>").replaceAll("\n", "<br>"));
            text = TextUtils.concat(text, fromHtml);

            this.text = text;
        }

        /**
         * The strike span covers the whole given text.
         */
        public final SpannableString makeStrikeSpan(CharSequence text) {
            SpannableString spannableString = new SpannableString(text);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        public void addToParent(ViewGroup parent) {
            // Each explanation is its own inflated TextView added below the example it follows.
            TextView explanationTextView = (TextView) LayoutInflater.from(
                    getActivity()).inflate(R.layout.tip_explanation, parent, false);
            explanationTextView.setText(this.text);

            if (CAUtility.getTheme() == 1) {
                explanationTextView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
            } else {
                explanationTextView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
            }

            Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            parent.addView(explanationTextView);
            if (CAUtility.isTablet(getActivity())) {
                CAUtility.setFontSizeToAllTextView(getActivity(), explanationTextView);
            }
        }
    }
}
