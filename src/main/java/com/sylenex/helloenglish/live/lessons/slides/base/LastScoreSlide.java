/*
 * Shows how many coins the learner earned on the last attempt at this lesson, out of the maximum.
 * onAttach reads the question count and coins per question from the arguments. onCreateView scans
 * the DAILY_HOMEWORK preference to see whether this lesson is a homework task and what bonus it
 * carries. Each time the slide becomes visible, slideIsVisible works out the maximum, clamps the
 * last highest earned coins to it and picks a message. If CAUtility.isUnSupportedSlideType returns
 * false, it shows an update-app text instead.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastScoreSlide extends CASlide {
    /**
     * Argument keys read in onAttach.
     */
    public static final String ARGS_QUESTION_COUNT = "questionCount";
    public static final String ARGS_PER_QUES_COINS = "perQuesCoins";

    public CASlideMessageListener mSlideMessageListener;
    public TextView scoreText;
    public boolean isHomeworkTask;
    public int bonusCoins;

    public TextView footerText;
    public boolean hasBonus;

    public int questionCount;
    public int perQuestionCoins;

    @Override
    public void onAttach(Context context) {
        Bundle bundle = getArguments();
        // Read before super.onAttach, so the arguments must be set. Both values default to 1 when
        // absent.
        questionCount = bundle.getInt(ARGS_QUESTION_COUNT, 1);
        perQuestionCoins = bundle.getInt(ARGS_PER_QUES_COINS, 1);

        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.slide_type_13, container, false);

        try {
            mSlideMessageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        scoreText = rootView.findViewById(R.id.text_1);
        footerText = rootView.findViewById(R.id.text_2);

        if(CAUtility.getTheme() == 1) {
            scoreText.setTextColor(ContextCompat
                    .getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
            footerText.setTextColor(ContextCompat
                    .getColor(CAApplication.Companion.get(), R.color.white_alpha_87));
        }

        if(CAUtility.isTablet(getActivity()))
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);


        // The default "{}" has no "HW" array, so getJSONArray throws. The JSONException is only
        // logged, leaving isHomeworkTask false and bonusCoins 0.
        String dailyHomeworkString = Preferences.get(getActivity(), "DAILY_HOMEWORK", "{}");
        try {
            JSONObject dailyHomeworkJSONObject = new JSONObject(dailyHomeworkString);
            JSONArray taskArray = dailyHomeworkJSONObject.getJSONArray("HW");
            int lessonNumber = ((CALessonFragment) getParentFragment()).getLessonNumber();
            for(int i=0; i<taskArray.length(); i++) {
                // Only entries with taskType "0" whose taskNumber equals this lesson's number mark
                // the slide as homework. A negative bonusCoins is stored as 0, and a later
                // matching entry overwrites an earlier entry's bonus.
                if(Integer.valueOf(taskArray.getJSONObject(i).getString("taskType")) == 0){
                    Log.d("Last", "INSIDE CONDITION");
                    if(lessonNumber == taskArray.getJSONObject(i).getInt("taskNumber")){
                        Log.d("Last", "lessonNumber: "+lessonNumber + " taskNumber: "+taskArray.getJSONObject(i).getInt("taskNumber"));
                        isHomeworkTask = true;
                        if(taskArray.getJSONObject(i).getInt("bonusCoins") >= 0){
                            bonusCoins = taskArray.getJSONObject(i).getInt("bonusCoins");
                        } else {
                            bonusCoins = 0;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



        return rootView;
    }

    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);

        if (isVisible) {
            slideIsVisible();
        }
    }

    /**
     * Rebuilds the score message each time the slide becomes visible.
     */
    public void slideIsVisible() {

        try {
            int userLastScore = mSlideMessageListener.getLastHighestEarnedCoins();
            String message;
            // Example: 10 questions at 5 coins give maxScore 50. A last score of 70 is clamped to
            // 50 and shows the max message. A score of 30 shows the "any" message with 30 earned
            // and 20 left. A score of -1 or less shows the zero message, using the bonus variant
            // when isHomeworkTask or hasBonus is set.
            int maxScore = questionCount * perQuestionCoins;
            userLastScore = Math.min(maxScore, userLastScore);

            CALessonFragment lessonFragment = (CALessonFragment) getParentFragment();
            int lessonNumber = lessonFragment.getLessonNumber();
            Lesson lesson = lessonFragment.getLessonObject();
            boolean status = CAUtility.isUnSupportedSlideType(lessonNumber, getActivity(), lesson, lessonFragment.courseId);

            Log.d("NewBackHandle", "status is "+status);
            Log.d("Last", "lastScore: "+userLastScore + " maxScore: "+maxScore);
            // Continue is enabled only in this branch. When the check returns false, only the
            // update-app text is shown.
            if(status) {
                mSlideMessageListener.enableContinueButton(null);
                footerText.setVisibility(View.GONE);
                if (userLastScore <= -1) {

                    if (!isHomeworkTask && !hasBonus) {
                        message = String.format(Locale.US, getString(R.string.coins_last_score_0), maxScore);
                    } else {
                        message = String.format(Locale.US, getString(R.string.coins_last_score_0_bonus), maxScore, bonusCoins);
                    }

                } else if (userLastScore == maxScore) {
                    message = String.format(Locale.US, getString(R.string.coins_last_score_max), maxScore);
                } else {
                    message = String.format(Locale.US, getString(R.string.coins_last_score_any), maxScore, userLastScore, (maxScore - userLastScore));
                }
            } else {
                message = getString(R.string.update_app_to_see_lesson);
            }
            scoreText.setText(message);

        } catch (Exception e) {
            // Any failure while building the message finishes the hosting activity, provided the
            // fragment is still attached.
            CAUtility.printStackTrace(e);
            if (isAdded()) {
                getActivity().finish();
            }
        }
    }
}
