/*
 * Collects one line of typed text and stores it in the "SyleNex Lessons" shared preferences under
 * inputDataStorageKey. Both typing (while the slide is visible) and pressing Done or Enter go
 * through saveData(boolean). That method reformats the text for some keys and then calls
 * saveData(String, boolean), which writes the value, copies a "name" into USER_FIRSTNAME, enables
 * continue and, on Done or Enter, asks the listener to press continue. setInputDataStorageKey
 * loads any stored value, reconciles "name" with USER_FIRSTNAME and pre-fills the box. Blank text
 * cancels the timer and disables continue, and typedText survives recreation under "mTypedText".
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CATextWatcher;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.Timer;

/**
 * Input slide
 */

public abstract class InputSlide extends CASlide {

    /**
     * Slide message listener for sending callbacks
     */
    public CASlideMessageListener slideMessageListener;
    /**
     * Key into the "SyleNex Lessons" preferences, with angle brackets stripped. It must be
     * set before saveData or setVisibility runs.
     */
    public String inputDataStorageKey;
    /**
     * Last non-blank typed text, trimmed. It is also set by pre-filling and by restoring state,
     * and setVisibility saves it whenever it is non-empty.
     */
    public String typedText;

    /**
     * View to display the heading
     */
    public TextView headingView;

    /**
     * Edit text view for user to type
     */
    public EditText typeBox;

    /**
     * Cancelled and set to null whenever the text turns blank or a translation in saveData
     * succeeds.
     */
    public Timer timer;

    /**
     * Holds "true" or "false" from the arguments; when it is "true", onCreateView makes the slide
     * visible by itself.
     */
    public String calledFromQuiz;

    /**
     * Slide's onVisible method.
     */
    public abstract void slideIsVisible();

    public final void disableContinueButton() {
        slideMessageListener.disableContinueButton();
    }

    public final void enableContinueButton(Bundle bundle) {
        slideMessageListener.enableContinueButton(bundle);
    }

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    public final String getInputDataStorageKey() {
        return inputDataStorageKey;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(getArguments() != null){
            // Falls back to "false" when the argument is absent; onCreateView compares the value
            // with "true".
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.slide_type_01, container, false);

        try {
            slideMessageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        headingView = (TextView) rootView.findViewById(R.id.heading);

        typeBox = (EditText) rootView.findViewById(R.id.typebox);
        typeBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action and an Enter key-down both count as a submit.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    CharSequence typedData = typeBox.getText();
                    // Non-blank text is saved with isClicked true, which also asks the listener to
                    // press continue. Blank text cancels the timer and disables continue.
                    if (typedData.toString().trim().length() > 0) {
                        typedText = typedData.toString().trim();
                        saveData(true);
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        disableContinueButton();
                    }
                }
                // Returning false lets the keyboard's default handling of the action go ahead.
                return false;
            }
        });
        typeBox.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a visible slide reacts to edits, so pre-filling the box while the slide is
                // hidden saves nothing here.
                if (getVisiblity()) {
                    if (s.toString().trim().length() > 0) {
                        typedText = s.toString().trim();
                        saveData(false);
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        disableContinueButton();
                    }
                }
            }
        });

        typeBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {}
        });

        if (savedInstanceState != null)
            onRestoreSavedState(savedInstanceState);

        if(CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
            float density = getActivity().getResources().getDisplayMetrics().density;
            // On tablets the type box is set to 65dp in pixels, for example 130 px at density 2.0.
            CAUtility.setViewHeight(getActivity(), typeBox, 65 * density, 1);
        }

        Log.d("ViewPagerToFrag", "InputSlide CalledFromQuiz is "+calledFromQuiz);
        // When opened from a quiz, the slide calls setVisibility(true) itself instead of waiting
        // for the parent to do it.
        if(calledFromQuiz.equals("true")){
            Log.d("ViewPagerToFrag", "InputSlide if");
            setVisibility(true);
        }
        return rootView;
    }

    public void onRestoreSavedState(Bundle savedInstanceState) {

        typedText = savedInstanceState.getString("mTypedText");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState
                .putString("mTypedText", typedText);
    }



    /**
     * Reformats typedText for some keys before writing it. For name, friendName and countryName,
     * text made up only of characters in the listed ranges is replaced by
     * CAUtility.getDefaultTranslation; if that throws, the original text is kept. For phoneNumber
     * without a hyphen, a hyphen goes at the midpoint: "98765" has length 5, so it becomes "98" +
     * "-" + "765".
     */
    public final void saveData(boolean isClicked) {

        String str_temp = typedText;

        if (inputDataStorageKey.equals("name")||inputDataStorageKey.equals("friendName")||inputDataStorageKey.equals("countryName"))
        {
            if (str_temp.matches("[\u3000-\u303f\u3040-\u309f\u30a0-\u30ff\uff00-\uff9f\u4e00-\u9faf\u3400-\u4dbf]+")) {
            try
            {
                str_temp = CAUtility.getDefaultTranslation(getActivity(), str_temp.trim());
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } catch(Exception e){}

            }
        }
        else if (inputDataStorageKey.equals("phoneNumber") && (!(typedText.contains("-")))) {
            int stringLength = typedText.length();
            String str1 = typedText.substring(0, stringLength/2);
            str1+= "-";
            String str2 = typedText.substring(stringLength / 2, stringLength);
            str_temp = str1 + str2;
        }

        saveData(str_temp, isClicked);
    }

    public final void saveData(String data, boolean isClicked) {
        // Nothing is written while the slide is hidden.
        if (!getVisiblity()) {
            return;
        }

        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("SyleNex Lessons",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(inputDataStorageKey, data);
        // commit writes synchronously, so the value is stored before continue is triggered below.
        editor.commit();

        if(inputDataStorageKey.equals("name")){
            // A name is also copied into USER_FIRSTNAME, which setInputDataStorageKey reads back
            // on later name slides.
            Preferences.put(getActivity(), "USER_FIRSTNAME", data);
        }
        enableContinueButton(null);

        //ask the listener to act as if the continue button was clicked
        if (isClicked) {
            slideMessageListener.callOnClick("CALL_ON_CLICK_CONTINUE_BUTTON");
        }
    }

    public final void setHeading(CharSequence heading) {
        headingView.setText(Html.fromHtml(heading.toString()));
    }

    /**
     * Needs the view to exist, since it sets the hint and text on typeBox; it must also run before
     * saveData or setVisibility.
     */
    public final void setInputDataStorageKey(String dataStorageKey) {

        inputDataStorageKey = dataStorageKey.replaceAll("<", "");
        inputDataStorageKey = inputDataStorageKey.replaceAll(">", "");

        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("SyleNex Lessons",
                        Context.MODE_PRIVATE);
        String dataFromPreferenceStorage = sharedPreferences.getString(inputDataStorageKey, null);
        String dataFromPreferenceCA=Preferences.get(getActivity().getApplicationContext(), "USER_FIRSTNAME", "");
        // For "name", the stored lesson value and USER_FIRSTNAME are reconciled. If only
        // USER_FIRSTNAME is set, it is used, unless it matches the part of USER_EMAIL before "@"
        // (ignoring case), in which case nothing is pre-filled. If only the lesson value is set,
        // it is copied into USER_FIRSTNAME.
        if (inputDataStorageKey.equals("name"))
        {

            if (dataFromPreferenceStorage==null&&dataFromPreferenceCA!=null&&dataFromPreferenceCA.length()>0)
            {
                try {
                    String usernameURI = Preferences.get(getActivity(), "USER_EMAIL", "");
                    String[] u=new String[1];
                    if (Patterns.EMAIL_ADDRESS.matcher(usernameURI).matches()) {
                    u=usernameURI.split("@");
                    if (u[0].equalsIgnoreCase(dataFromPreferenceCA))
                    {
                        dataFromPreferenceCA=null;
                    }}
                    dataFromPreferenceStorage=dataFromPreferenceCA;
                } catch (Throwable t) {}
            }
            else if (dataFromPreferenceStorage!=null&&(dataFromPreferenceCA==null||dataFromPreferenceCA.length()==0))
            {
                Preferences.put(getActivity(), "USER_FIRSTNAME", dataFromPreferenceStorage);
            }
            typeBox.setHint("e.g. :" + getString(R.string.default_name));
        }
        else if (inputDataStorageKey.equals("friendName"))
          typeBox.setHint("e.g. :" + getString(R.string.default_friend_name));
        else if (inputDataStorageKey.equals("countryName"))
            typeBox.setHint("e.g. :" + getString(R.string.default_country_name));

        // A stored value pre-fills typedText and the box. saveData(false) writes only if the slide
        // is already visible; otherwise setVisibility saves it later, because typedText is now
        // set.
        if (dataFromPreferenceStorage != null && dataFromPreferenceStorage.length() > 0) {
            typedText = dataFromPreferenceStorage ;
            typeBox.setText(dataFromPreferenceStorage);
            saveData(false);
        }
    }

    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);

        // A slide already visited counts as homework mode. Whatever isVisible is, the box then
        // ends up disabled and at half opacity, and no auto timer starts.
        boolean homeworkMode = ((CALessonFragment) getParentFragment()).isCurrentSlideVisited();

        if (isVisible) {
            typeBox.setEnabled(true);
            slideIsVisible();
            // The phoneNumber key switches the keyboard to phone input.
            if (inputDataStorageKey.equals("phoneNumber"))
             typeBox.setInputType(InputType.TYPE_CLASS_PHONE);
            // Coming back to a slide that has text re-saves it and enables continue without
            // another key press.
            if (typedText != null && typedText.length() > 0) {
                saveData(false);
            } else {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                disableContinueButton();
            }

            // Starts a 15000 ms timer only when the lesson runs auto timers and the slide is not
            // in homework mode.
            if (((CALessonFragment) getParentFragment()).isAutoTimer() && !homeworkMode) {
                ((CALessonFragment) getParentFragment()).startTimer(15000);
            }

        } else {
            typeBox.clearFocus();
            typeBox.setEnabled(false);
        }

        if(homeworkMode){
            typeBox.clearFocus();
            typeBox.setEnabled(false);
            typeBox.setAlpha(0.5f);
        }
    }
}
