/*
 * Runs a slide where the learner hears a prompt and types an answer, and the parent lesson
 * fragment checks it through CASlideMessageListener. onCreateView binds that parent listener and
 * the views, then wires the listen button, the Done or Enter key and a text watcher. Together with
 * slideIsVisible, these pick which of the check and continue buttons the parent shows, based on
 * typedText, resultAvailable and result. The prompt plays from a downloaded file through
 * MediaPlayer or falls back to text to speech, and setVisibility schedules it to start on its own
 * one second after the slide is shown. After a wrong answer, the wobble listener reveals the first
 * accepted translation, fades it out again and reopens the typing box.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAAutoResizeTextView;
import com.sylenex.helloenglish.live.common.CATextWatcher;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.tts.CATTSUtility;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply content through the setters and can override onAnswerCorrect,
 * onWobbleAnimationEnd and sendAnalyticsEvent, which do nothing here. tips and actualTranslations
 * must be set before the check button or the overlay can be used.
 */
public abstract class ListenableTypingSlide extends CASlide {
	
    public LinearLayout translationContainer;
    public TextView headingView;
    public EditText translationBox;
    public LinearLayout listenLayout;
	/**
	 * Created fresh for each playback in playQuestionSound and released on pause, when the slide
	 * is hidden or before the next playback; null while no player is held.
	 */
	public MediaPlayer questionPlayer = null;

    /**
     * Shows the first accepted translation, set by setActualTranslation, or the typed text after a
     * correct answer; its parent layout is translationContainer, which also holds the rightImage
     * view.
     */
    public CAAutoResizeTextView translationBoxAnimate;
    /**
     * Last non-empty trimmed text from the box; emptying the box does not clear it, so the
     * previous answer stays in the bundles sent to the parent.
     */
    public String typedText;
    public String[] tips;
    /**
     * resultAvailable becomes true once quizResultAvailable runs, and result records whether the
     * answer was correct; both survive instance state through onSaveInstanceState.
     */
    public boolean resultAvailable, result;
    /**
     * Key under which both enableContinueButton variants nest their argument bundle.
     */
    public String slideDataKey;
    /**
     * playWithTTS is compared to "yes" ignoring case; calledFromQuiz comes from the fragment
     * arguments in onAttach and is compared to "true".
     */
    public String audioFileName, playWithTTS, ttsMessage,calledFromQuiz;
    public CASlideMessageListener slideMessageListener;
    public int mLessonNum;
    /**
     * One-shot timer that starts playback; cancelAudioTimer cancels it and sets it back to null,
     * so at most one is pending.
     */
    public Timer audioTimer;
    /**
     * Mirrors the last value passed to setVisibility; the text watcher ignores changes while it is
     * false, so text changes made before the slide is shown leave the buttons alone.
     */
    public boolean visible3;
    /**
     * Raised while the code clears the typing box itself, so the text watcher does not treat that
     * empty text as the user emptying the box.
     */
    public boolean animatingHint;
    /**
     * Kept in fields so the nested fade listener can cancel both fades before it resets the alpha
     * values.
     */
    public ViewPropertyAnimator containerAnimator, editBoxAnimator;
    /**
     * Accepted answers; index 0 is shown in translationBoxAnimate and revealed after a wrong
     * answer.
     */
    public String[] actualTranslations;

    /**
     * Stops and resets the player once playback finishes and ends the pulse on the listen button;
     * the player is released later, on pause, when the slide is hidden or before the next
     * playback.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.stop();
            mp.reset();
            listenLayout.clearAnimation();

        }//onCompletion
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_16, container, false);
	
        // Make sure that the parent fragment implements the callback interface

        try {

            // The parent fragment, not the activity, must implement the listener; every button
            // change and piece of feedback goes through this reference.
            slideMessageListener = (CASlideMessageListener) getParentFragment();

        } catch (ClassCastException e) {

            // Rethrown with a message that names the missing interface.
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");

        }

        // Get view references
        headingView = (TextView) rootView.findViewById(R.id.heading);
        
        Typeface.create("sans-serif-condensed", Typeface.NORMAL);

        translationBox = (EditText)rootView.findViewById(R.id.translation_box);
        translationBoxAnimate = (CAAutoResizeTextView)rootView.findViewById(R.id.translation_box_animate);
        listenLayout = (LinearLayout)rootView.findViewById(R.id.listenLayout);
        // The container is taken from the view hierarchy instead of an id, and later lookups of
        // rightImage search inside it.
        translationContainer = (LinearLayout) translationBoxAnimate.getParent();

        // Restoring before the listeners are attached puts typedText and the result flags in place
        // before setVisibility or slideIsVisible reads them.
        if (savedInstanceState != null) {
            onRestoreSavedInstanceState(savedInstanceState);
        }
        
        ImageView listenIcon = (ImageView)rootView.findViewById(R.id.listen_icon);
        // theme-specific styling for the listen icon and the typing box
        if(CAUtility.getTheme() == 2) {
            listenIcon.setBackgroundResource(R.drawable.button_circle_blue);
            listenIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
            translationBox.setBackgroundResource(R.drawable.rounded_corner_textfield_white_90);
        } else { // set back to default ui
            listenIcon.setBackgroundResource(R.drawable.button_circle_white);
            listenIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            translationBox.setBackgroundResource(R.drawable.rounded_corner_textfield_white);
        }
        
        listenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Log.d("ListenableTyping","listen icon is clicked");
                onListenButtonClicked();
            }//onClick.
        });
        
        
        // The Done action, or a physical Enter key press, runs the same branching as the text
        // watcher; returning false leaves the event unconsumed, so default editor handling still
        // runs.
        translationBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    CharSequence translationText = translationBox.getText();
                    // Whitespace only, for example "   ", trims to length 0 and takes the empty
                    // branch below.
                    if(translationText.toString().trim().length() > 0) {
                        typedText = translationText.toString().trim();
                        // If the answer was already checked and correct, show it; otherwise enable the check button
                        if(resultAvailable && result) {
                        	Log.d("QWERT123","1");
                            translationBox.setVisibility(View.GONE);
                            translationBoxAnimate.setEnabled(false);
                            translationContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
                            translationContainer.setVisibility(View.VISIBLE);

                            enableContinueButton();
                        } else {
                            enableCheckButton();
                        }
                    } else {
                        // Empty input after a result lets the learner continue; with no result yet
                        // the check button is turned off.
                        if(resultAvailable) {
                            enableContinueButtonWithoutAnimation();
                        } else {
                            slideMessageListener.disableCheckButton();
                        }
                    }
                }
                return false;
            }//onEditorAction
        });

        translationBox.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            	// Hidden slides ignore text changes.
            	if(visible3 == false)
            		return;
            	
                if(s.toString().trim().length() > 0 ) {
                    typedText = s.toString().trim();
                    // If the answer was already checked and correct, show it; otherwise enable the check button
                    if(resultAvailable && result) {
                    	Log.d("QWERT123","2");
                        translationBox.setVisibility(View.GONE);
                        translationBoxAnimate.setEnabled(false);
                        translationContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
                        translationContainer.setVisibility(View.VISIBLE);

                        enableContinueButton();
                    } else {
                        enableCheckButton();
                    }
                } else if(resultAvailable && !animatingHint) {
                    enableContinueButtonWithoutAnimation();
                } else {
                    slideMessageListener.disableCheckButton();
                }
            }
            
        });
        // Setup watchers for views
        translationBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
		
		// The tablet check and font scaling need an attached activity.
		if(!isAdded()) return rootView;
        if(CAUtility.isTablet(getActivity())) {
            if(!isAdded()) return rootView;
            CAUtility.setFontSizeToAllTextView(getActivity(),rootView);
        }

        Log.d("ViewPagerToFrag","ListenTyping CalledFromQuiz is "+calledFromQuiz);
        // Quiz-hosted slides are made visible as soon as their view exists, which starts the audio
        // timer and sets the buttons.
        if(calledFromQuiz.equals("true")){
            Log.d("ViewPagerToFrag","ListenTyping if");
            setVisibility(true);

        }

		return rootView;
	
	}

    /**
     * Chooses the sound source. If getIsTTSPlay() is "Yes" or any other casing of "yes", the TTS
     * message is spoken. Otherwise the file under the app files directory at "Downloadable
     * Lessons/" plus the audio file name is played with a pulse on the listen button, and a
     * missing file falls back to speaking the TTS message.
     */
    public final void onListenButtonClicked() {
        Log.d("ListenableTyping","Inside onListenClciked");

        String audioFile= getAudioFileName();
        String ttsMessage = getTTSMessage();
        String playWithTTSText = getIsTTSPlay();

        Log.d("ListenableTyping","Inside onListenClciked: values : "+audioFile+" ; "+ttsMessage+" ; "+playWithTTSText);


        if (!isAdded()) return;
        String filePath = getActivity().getFilesDir() + "/Downloadable Lessons/"
                + audioFile;

        Log.d("ListenableTyping","filePath i s "+filePath);

        if (!isAdded()) return;
        Animation myPulse = AnimationUtils.loadAnimation(getActivity(),
                R.anim.pulse);
        // Pulse length is fixed at 600 ms here and in speakWords, which overrides the duration
        // stored in the animation resource.
        myPulse.setDuration(600);
        if (playWithTTSText.toLowerCase().equals("yes")) {
            Log.d("ListenableTyping","1001");

            speakWords(ttsMessage);

        } else {
            File f = new File(filePath);
            if(f.exists()){
                listenLayout.startAnimation(myPulse);
                Log.d("ListenableTyping","1003");

                playQuestionSound(filePath);
            } else {
                Log.d("ListenableTyping","1004");

                speakWords(ttsMessage);
            }
        }

    }

	/**
	 * Runs after the result banner hides. After a wrong answer the box is reset for another try,
	 * and if it is still empty 2000 ms later while the slide is visible, continue is enabled
	 * without animation; both branches then let the parent allow continuing.
	 */
	@Override
	public void onBannerHideAnimationEnded() {
		
		super.onBannerHideAnimationEnded();
		
		if(result == false) {
		
			// Clears the strike-through that quizResultAvailable added for the wrong answer.
			translationBox.setPaintFlags(translationBox.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

			// setText("") calls the text watcher right away; with animatingHint true the empty
			// text turns the check button off rather than enabling continue, and the delayed
			// runnable enables continue later.
			animatingHint = true;

            translationBox.setText("");
            translationBox.setEnabled(true);

            translationBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getVisiblity()
                            && translationBox.getText().toString().length() == 0) {
                        enableContinueButtonWithoutAnimation();
                    }
                }
            }, 2000);

            animatingHint = false;
		
			slideMessageListener.allowContinue();
		
		
		} else {
		
			slideMessageListener.allowContinue();
			
		}
	}

	/**
	 * Besides the base visibility change, a shown slide starts the one-second audio timer, enables
	 * typing, sets the buttons and may start the parent's 15000 ms auto timer. A hidden slide
	 * stops speech, the timer and the player. A slide that was already visited is then locked
	 * regardless of the visible value.
	 */
	@Override
	public void setVisibility(boolean visible) {
		
		super.setVisibility(visible);
		// Log the call stack
		try {
			Log.d("BackTrackSlideVisiLOgs","1");
			throw new RuntimeException();
		}catch (Exception e){
			Log.d("BackTrackSlideVisiLOgs","2");
			CAUtility.printStackTrace(e);
		}

        this.visible3 = visible;
        Log.d("PLP","1");
		
		if(visible){
            Log.d("PLP","2");
            initiateAudioTimer(1000);
            this.translationBox.setEnabled(true);
            slideIsVisible();
            enableContinueButtonWithoutAnimation();
            // The parent is cast to CALessonFragment here, so this branch needs that parent type.
            if (((CALessonFragment) getParentFragment()).isAutoTimer()) {
                ((CALessonFragment) getParentFragment()).startTimer(15000);
            }
        }
        else {
            Log.d("PLP","3");
            CATTSUtility.stopSpeakingLearningLanguageWords();
            cancelAudioTimer();
            this.translationBox.clearFocus();
            this.translationBox.setEnabled(false);
            // Releasing and nulling the player makes playQuestionSound and onPause skip it later.
            if (questionPlayer != null) {
                Log.d("FIPR","not null");
                questionPlayer.stop();
                questionPlayer.release();
                questionPlayer = null;
			}
        }
        // A visited slide is dimmed to half alpha, made read-only and covered by an overlay;
        // tapping the overlay shows tip feedback for the earlier answer, and does nothing if
        // nothing was typed.
        if (slideMessageListener.isCurrentSlideVisited()) {
        	
            this.translationBox.clearFocus();
            this.translationBox.setEnabled(false);
            this.translationBox.setAlpha(0.5f);
            this.translationBoxAnimate.setAlpha(0.5f);

            View.OnClickListener gestureListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String typedAnswer = typedText;
                            String[] solutions = actualTranslations;
                            // Read before the null check on typedAnswer, so tips must already hold
                            // at least one entry.
                            String solutionTip = tips[0];

                            if (null == typedAnswer)
                                return;

                            slideMessageListener.showTipFeedback(typedAnswer, solutions, solutionTip, null);
                        }
                    };
        	
        	Log.d("QWERT123","3");
            View overlay = getView().findViewById(R.id.overlay);
            overlay.setVisibility(View.VISIBLE);
            overlay.setOnClickListener(gestureListener);
        }
	}
	
	/**
	 * Keys match those read in onRestoreSavedInstanceState; typed text is stored as the trimmed
	 * typedText, not as the raw box content.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
        savedInstanceState.putBoolean("result", result);
        savedInstanceState.putBoolean("resultAvailable", resultAvailable);
        savedInstanceState.putString("typedText", typedText);
        savedInstanceState.putString("slideId", mslideId);
    }
	
	public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        
        typedText = savedInstanceState.getString("typedText");
        resultAvailable = savedInstanceState.getBoolean("resultAvailable");     
        result = savedInstanceState.getBoolean("result");
        mslideId = savedInstanceState.getString("slideId");
      
    }
	
	 /**
	  * Stops speech and the timer; the player is released in onPause, which runs before onDestroy.
	  */
	 @Override
	    public void onDestroy() {
		 Log.d("PLP","5");
	        super.onDestroy();
	        CATTSUtility.stopSpeakingLearningLanguageWords();
	        if (audioTimer != null) {
	            audioTimer.cancel();
	            audioTimer = null;
	        }
	    }
	 
	 /**
	  * Leaving the screen stops speech, the pending auto-play, the pulse and the player so no
	  * sound continues in the background.
	  */
	 @Override
	 public void onPause(){
		 
		 Log.d("PLP","4");
		 super.onPause();
		 CATTSUtility.stopSpeakingLearningLanguageWords();
		 cancelAudioTimer();
		 listenLayout.clearAnimation();
		 if (questionPlayer != null) {
			 Log.d("FIPR","not null");
			 questionPlayer.stop();
             questionPlayer.release();
             questionPlayer = null;
		 }
		 
	 }
	
	/**
	 * Called with the parent's verdict. The result is recorded and the box is locked. A correct
	 * answer replaces the box with the typed text and animates in continue; a wrong answer fires
	 * the analytics hook, then wobbles and strikes through the text, and WobbleAnimationListener
	 * carries on from there.
	 */
	@Override
	public void quizResultAvailable(boolean result) {

        // Disable the tip button
        slideMessageListener.disableTipButton();

        // Save the user's previous state
        resultAvailable = true;
        this.result = result;

        this.translationBox.setEnabled(false);

        // Give feedback based on the user's result
        if (this.result) {
            onAnswerCorrect(typedText);

            // Show the typed answer in place of the typing box
            Log.d("QWERT123","5");
            this.translationBox.setVisibility(View.GONE);
            this.translationBoxAnimate.setText(typedText);
            this.translationBoxAnimate.setEnabled(false);
            this.translationContainer.setVisibility(View.VISIBLE);

            enableContinueButton();
        } else {
            sendAnalyticsEvent();
            // The animation resource needs an attached activity, so a detached slide stops after
            // recording the result.
            if (!isAdded()) return;
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
            animation.setAnimationListener(new WobbleAnimationListener());
            this.translationBox.startAnimation(animation);
            this.translationBox.setPaintFlags(this.translationBox.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Hook for subclasses, called with typedText after a correct answer; does nothing here.
     */
    public void onAnswerCorrect(String correctAnswer) {

    }
    
    /**
     * Hook called when the wobble ends, just before the correct translation fades in.
     */
    public void onWobbleAnimationEnd() {

    }

    /**
     * Hook called once for each wrong result, before the wobble starts.
     */
    public void sendAnalyticsEvent() {

    }
	
	/**
	 * Drives the wrong-answer sequence. On start the text turns red and is struck through. On end
	 * the container with the first accepted translation fades in over 1000 ms while the box fades
	 * out; then the box is cleared, restored and faded back in over 1000 ms, the container fades
	 * out over 2000 ms and is finally hidden.
	 */
	public class WobbleAnimationListener extends CAAnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            if (!isAdded()) return;
            translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red));
            // Theme 1 replaces the plain red set just above with the alpha red variant.
            if(CAUtility.getTheme() == 1) {
                if (!isAdded()) return;
                translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }
            translationBox.setPaintFlags(
                    translationBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.d("QWERT123","6");
            translationContainer.setVisibility(View.VISIBLE);
            // Set to zero before animating so the fade starts from fully transparent.
            translationContainer.setAlpha(0f);

            onWobbleAnimationEnd();

            containerAnimator = translationContainer.animate().alpha(1f).setDuration(1000);

            editBoxAnimator = translationBox.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
					// If the slide was hidden during the fade, the box stays hidden and locked.
					if(getVisiblity() == false)
						return;
                	try {
                		// Guards the setText("") below from the text watcher, as in
                		// onBannerHideAnimationEnded.
                		animatingHint = true;
                		
                		translationBox.setText("");
                        translationBox.setEnabled(true);

                        if (!isAdded()) return;
                        translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));

                        translationBox.setPaintFlags(translationBox.getPaintFlags()
                                & ~Paint.STRIKE_THRU_TEXT_FLAG);

                        editBoxAnimator = translationBox.animate().alpha(1f).setDuration(1000).setListener(null);

                        containerAnimator = translationContainer.animate().alpha(0f).setDuration(2000).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    // Both animators are cancelled before alpha is reset, so a
                                    // fade still running cannot overwrite the values set below.
                                    editBoxAnimator.cancel();
                                    containerAnimator.cancel();

                                    translationBox.clearAnimation();
                                    translationContainer.clearAnimation();
                                    
                                    Log.d("QWERT123","7");

                                    // Alpha goes back to 1 after the container is hidden, so the
                                    // next time it is shown it starts opaque.
                                    translationBox.setAlpha(1f);                                   
                                    translationContainer.setVisibility(View.GONE);
                                    translationContainer.setAlpha(1f);
                                } catch (IllegalStateException e) {
                                    // Animation callbacks can arrive after the fragment state has
                                    // changed; such errors are only printed in debug mode.
                                    if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                                }
                            }
                        });
                        
                        animatingHint = false;
					} catch (IllegalStateException e) {
						if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
					}
                }
            });
        }
    }

    /**
     * Any earlier player is released first, so only one is held. prepare() blocks until the file
     * is ready; if loading throws IOException, the new player is released and the TTS message is
     * spoken instead.
     */
    public void playQuestionSound(String filePath) {

        if(questionPlayer != null) {
            try {
                questionPlayer.stop();
                questionPlayer.release();
                questionPlayer = null;
            } catch (Exception exception){
                if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(exception);
            }
        }
        questionPlayer = new MediaPlayer();
        try {
            questionPlayer.setDataSource(filePath);
            questionPlayer.prepare();
            questionPlayer.start();
            questionPlayer.setOnCompletionListener(completionListener);
        } catch (IOException e) {
            e.printStackTrace();
            questionPlayer.release();
            questionPlayer = null;
            speakWords(getTTSMessage());
        }
    }//playQuestionSound

	public final void speakWords(String speech) {
        
        // Splits on runs of slashes: "hello//good morning" gives "hello" and "good morning", and
        // each piece is passed to the TTS utility with 750 as its pause argument.
        String[] wordsList=String.valueOf(speech).split("[/]+");
        for (int i = 0; i < wordsList.length; i++){
            // Each piece restarts the pulse from the beginning.
            listenLayout.clearAnimation();
            if (!(isAdded())) return;
            Animation myPulse = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.pulse);
            myPulse.setDuration(600);
            listenLayout.startAnimation(myPulse);
            String text = String.valueOf(wordsList[i]);
            Log.d("AKKNS","word is "+text);

            CATTSUtility.speakLearningLanguageWordWithPause(text,750);

            // The listener is set again on each pass through the loop; its start callback restarts
            // the pulse and its done callback clears it.
            CATTSUtility.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String uttId) {
                    Log.d("AKKNS","10");
                    if (!(isAdded())) return;
                    // Progress callbacks can arrive off the main thread, so the pulse is started
                    // through runOnUiThread, and onDone posts to the view for the same reason.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Log.d("AKKNS","14");
                            if (!(isAdded())) return;
                            Animation myPulse = AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.pulse);
                            myPulse.setDuration(600);
                            listenLayout.startAnimation(myPulse);
                        }//run
                    });//runOnUiThread
                }

                @Override
                public void onDone(String uttId) {
                    Log.d("AKKNS","11");
                    listenLayout.post(new Runnable() {
                        public void run() {
                            listenLayout.clearAnimation();
                        }//run
                    });
                }

                @Override
                public void onError(String uttId) {
                    Log.d("AKKNS","12");
                }
            });
        }//for.
    }//speakWords.

	public final void setLessonNumber(int lessonNumber) {
        mLessonNum = lessonNumber;
    }

    public final String getIsTTSPlay() {
        return playWithTTS;
    }

    public final void setPlayWithTTS(String ttsPlay) {
        playWithTTS = ttsPlay;
    }

    public final String getAudioFileName() {
        return audioFileName;
    }

    public final void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public final String getTTSMessage() {
        return ttsMessage;
    }

    public final void setTTSMessage(String ttsText) {
        this.ttsMessage = ttsText;
    }

    public final void setTips(String[] tips) {
        this.tips = tips;
    }

    /**
     * Cancels any pending timer, then schedules onListenButtonClicked after sleepTime
     * milliseconds. The Handler belongs to the calling thread, the main thread when called from
     * setVisibility, so the Timer thread posts the click back to it; visibility is checked again
     * when the timer fires.
     */
    public void initiateAudioTimer(long sleepTime) {

        // Skip if slide is not currently visible.
        if (getVisiblity() == false)
            return;

        cancelAudioTimer();

        // Handler bound to the calling thread's looper
        final Handler handler = new Handler();

        // Trigger the listen button after the delay.
        audioTimer = new Timer();
        audioTimer.schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (getVisiblity() == false) {
                            cancelAudioTimer();
                            return;
                        }
                        onListenButtonClicked();
                    }
                });
            }
        }, sleepTime);

    }

    public final void cancelAudioTimer() {
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
    }

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    /**
     * Accepts a heading of the form prefix, <left>A</left>, middle, <right>B</right>, suffix. A
     * and B are coloured and the middle is trimmed and quoted. Example: "Say <left>Hi</left> cat
     * <right>Bye</right>!" becomes Say Hi "cat" Bye!, with a space added on each side of "cat"
     * because text exists on both sides. If either tag pair is missing, or parsing throws, the raw
     * string goes through Html.fromHtml instead.
     */
    public final void setHeading(CharSequence heading) {
        boolean highlighted = false;
        try {
            String highlightText = heading.toString();

            if (!(isAdded())) return;
            ForegroundColorSpan orange = new ForegroundColorSpan(
                    ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));

            if(CAUtility.getTheme() == 1) {
                if (!(isAdded())) return;
                orange = new ForegroundColorSpan(
                        ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }

            final String leftTag = "<left>";
            final String leftTagClose = "</left>";

            final String rightTag = "<right>";
            final String rightTagClose = "</right>";

            int startIndex = highlightText.indexOf(leftTag);
            // Searches for the closing tag only after the opening tag, so a closing tag placed
            // before its opening tag counts as not found.
            int endIndex = highlightText.indexOf(leftTagClose, startIndex
                    + leftTag.length());

            if (startIndex > -1 && endIndex > -1) {
                String leftHiddenText = highlightText
                        .substring(0, startIndex);
                String leftHighlightText = highlightText.substring(startIndex
                        + leftTag.length(), endIndex);
                Spannable wordtoSpan = new SpannableString(leftHighlightText);
                wordtoSpan
                        .setSpan(orange, 0, wordtoSpan.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int leftCloseEnd = endIndex + leftTagClose.length();
                startIndex = highlightText.indexOf(rightTag, leftCloseEnd);
                endIndex = highlightText.indexOf(rightTagClose, startIndex
                        + rightTag.length());

                if (startIndex > -1 && endIndex > -1) {

                    String centerReplaceText = highlightText.substring(leftCloseEnd,
                            startIndex).trim();

                    String rightHighlightText1 = highlightText.substring(
                            startIndex + rightTag.length(), endIndex);

                    Log.d("ColorLitenable", "left: " + leftHighlightText + " middle: " + centerReplaceText+" right: "+rightHighlightText1);

                    Spannable wordtoSpan1 = new SpannableString(rightHighlightText1);

                    if (!(isAdded())) return;
                    ForegroundColorSpan orange1 = new ForegroundColorSpan(
                            ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));

                    if(CAUtility.getTheme() == 1) {
                        if (!(isAdded())) return;
                        orange1 = new ForegroundColorSpan(
                                ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }

                    wordtoSpan1.setSpan(orange1, 0, wordtoSpan1.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    String rightHiddenText = highlightText.substring(endIndex
                            + rightTagClose.length(), highlightText.length());
                    if (!(isAdded())) return;
                    if (centerReplaceText.length() > 0) {

                        // The middle is quoted only when some other part of the heading has text;
                        // if it is the only non-empty part, it is left unquoted.
                        if (leftHiddenText.trim().length() > 0 || leftHighlightText.trim().length() > 0 || rightHighlightText1.trim().length() > 0 || rightHiddenText.trim().length() > 0) {
                            centerReplaceText = "\"" + centerReplaceText + "\"";
                        }

                        if (leftHiddenText.trim().length() > 0 || leftHighlightText.trim().length() > 0) {
                            centerReplaceText = " " + centerReplaceText;
                        }

                        if (rightHighlightText1.trim().length() > 0 || rightHiddenText.trim().length() > 0) {
                            centerReplaceText += " ";
                        }

                    }

                    heading = TextUtils.concat(leftHiddenText, wordtoSpan, centerReplaceText, wordtoSpan1, rightHiddenText);
                    highlighted = true;
                }


            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(t);
        }

        // Only the parsed heading keeps its spans; any other heading is treated as HTML.
        headingView.setText(highlighted ? heading : Html.fromHtml(heading.toString()));
        
        if(CAUtility.getTheme() == 1) {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(),R.color.white_alpha_87));
        } else { // set to the default color.
            headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
        }
        
        DisplayMetrics metrics = new DisplayMetrics();
        if (!(isAdded())) return;
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        // Longer headings get smaller text
        if (metrics.density < 2.0f) {
            headingView.setTextSize(18);
            if (heading.length() > 175) {
                headingView.setTextSize(14);
            } else if (heading.length() > 150) {
                headingView.setTextSize(15);
            } else if (heading.length() > 125) {
                headingView.setTextSize(16);
            } else if (heading.length() > 100) {
                headingView.setTextSize(17);
            }
        } else {
            if (heading.length() > 300) {
                headingView.setTextSize(14);
            } else if (heading.length() > 250) {
                headingView.setTextSize(15);
            } else if (heading.length() > 225) {
                headingView.setTextSize(16);
            } else if (heading.length() > 200) {
                headingView.setTextSize(17);
            } else if (heading.length() > 175) {
                headingView.setTextSize(18);
            } else if (heading.length() > 150) {
                headingView.setTextSize(19);
            } else if (heading.length() > 125) {
                headingView.setTextSize(20);
            } else if (heading.length() > 100) {
                headingView.setTextSize(21);
            }
        }
    }

    /**
     * Repeats the text watcher's decision for the current state when the slide is shown, so a
     * restored or earlier answer sets the buttons without any new typing.
     */
    public void slideIsVisible() {
        if (typedText != null && typedText.length() > 0) {
        	
        	Log.d("LMC","1");
        	
            // Result was already checked and correct, so show the answer
            if(resultAvailable && result) {
            	
            	Log.d("LMC","2");
            	
            	Log.d("QWERT123","4");
            	
                translationBox.setVisibility(View.GONE);
                translationBoxAnimate.setEnabled(false);

                translationContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);

                translationContainer.setVisibility(View.VISIBLE);

                enableContinueButton();

            } else {
            	
            	Log.d("LMC","3");
            	
                enableCheckButton();

            }
        } else {

            // Nothing typed: allow continuing only if a result is already available.
            if(resultAvailable) {
            	
            	Log.d("LMC","4");
            	
                enableContinueButtonWithoutAnimation();

            } else {
            	
            	Log.d("LMC","5");

            	 // Nothing typed and no result yet, so checking is not offered.
            	 slideMessageListener.disableCheckButton();
            }
        }
    }

    /**
     * Speaks the first accepted translation that matches typedText under
     * matchesIgnoringPunctuation; if none matches, nothing is spoken.
     */
    public final void speakCorrectAnswer() {
        // Speak the solution that matches.
        for (int i = 0; i < actualTranslations.length; i ++) {
            if (matchesIgnoringPunctuation(typedText, actualTranslations[i])) {
                speakLearningLanguageText(actualTranslations[i]);
                break;
            }
        }
    }

    // Handle speaking of given learning language text from the slide.
    public final void speakLearningLanguageText(String text) {
        slideMessageListener.speakLearningLanguageWord(text);
    }

    /**
     * Both strings are trimmed, lowercased with Locale.US so the device locale cannot change the
     * case mapping, and stripped of every character in the listed class, then compared. Example:
     * "Hello, world!" and "hello world" reduce to the same string, since case is folded and the
     * comma and "!" are in the class.
     */
    public final boolean matchesIgnoringPunctuation(String typedAnswer, String expectedAnswer) {
        return typedAnswer.trim()
                .toLowerCase(Locale.US)
                .replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f]", "")
                .equals(expectedAnswer.trim()
                .toLowerCase(Locale.US)
                .replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f]", ""));
    }

    public final void enableCheckButton(Bundle args) {
        slideMessageListener.enableCheckButton(args, false, false);
        // While the check button is enabled, the tip button is disabled.
        slideMessageListener.disableTipButton();
    }

    /**
     * Sends the typed answer, the accepted translations, the first tip and the slide id when one
     * is set; shouldGenerateTipIncorrect is always true here.
     */
    public void enableCheckButton() {
        Bundle args = new Bundle();
        args.putString("selectedOption", this.typedText);
        args.putStringArray("correctOption", this.actualTranslations);
        if(this.mslideId != null) {

            args.putString("slide_id", this.mslideId);
        }

        args.putString("tipCorrect", this.tips[0]);
        args.putBoolean("shouldGenerateTipIncorrect", true);

        enableCheckButton(args);
    }

    public final void enableContinueButton(Bundle args) {
        slideMessageListener.enableContinueButton(args);
    }

    /**
     * Nests the typed answer, the accepted translations and the cleared flag, which equals result,
     * under slideDataKey; the local named result is this outer bundle, not the boolean field.
     */
    public void enableContinueButton() {
        String key = slideDataKey;
        Bundle args = new Bundle();
        args.putString("selectedOption", this.typedText);
        args.putStringArray("correctOption", this.actualTranslations);
        args.putBoolean("cleared", this.result);

        Bundle result = new Bundle();
        result.putBundle(key, args);

        enableContinueButton(result);
    }

    public final void enableContinueButtonWithoutAnimation(Bundle args) {
        slideMessageListener.enableContinueButtonWithoutAnimation(args);
    }

    /**
     * Builds the same nested bundle as enableContinueButton, but the parent is asked to show
     * continue without animation.
     */
    public void enableContinueButtonWithoutAnimation() {

        String key = slideDataKey;
        Bundle args = new Bundle();
        args.putString("selectedOption", this.typedText);
        args.putStringArray("correctOption", this.actualTranslations);
        args.putBoolean("cleared", this.result);

        Bundle result = new Bundle();
        result.putBundle(key, args);

        enableContinueButtonWithoutAnimation(result);
    }
    
    public final CharSequence getTypingHint() {
        return translationBox.getHint();
    }

    public final void setTypingHint(CharSequence hint) {
        translationBox.setHint(hint);
    }
    
    /**
     * Needs the view to exist and at least one entry; entry 0, trimmed, is what the wrong-answer
     * animation reveals.
     */
    public final void setActualTranslation(String[] actualTranslations) {
        this.actualTranslations = actualTranslations;
        this.translationBoxAnimate.setText(actualTranslations[0].trim());
    }
    
    public final void setSlideDataKey(String slideDataKey) {
        this.slideDataKey = slideDataKey;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            // Defaults to "false" when the key is missing; with no arguments at all the field
            // keeps its earlier value.
            calledFromQuiz = getArguments().getString("CalledFromQuiz","false");
        }
    }
}
