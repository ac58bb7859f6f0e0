/*
 * Base fragment for a slide where the learner types a translation of the shown text. Typing and
 * the Done/Enter key report to the parent fragment, through CASlideMessageListener, whether the
 * check or continue button should be enabled. When the parent later calls quizResultAvailable, a
 * correct answer switches to a tick view. A wrong answer wobbles, strikes through the text, fades
 * in the correct translation and then clears the box for another try. typedText, resultAvailable
 * and result are the shared state behind every button decision and survive instance-state saves.
 * correctTranslations, tips and slideDataKey must be set before the button or result methods run.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAAutoResizeTextView;
import com.sylenex.helloenglish.live.common.CATextWatcher;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.Locale;

public abstract class TypingSlide extends CASlide {
	
	public TextView headingView;
	public TextView toBeTranslatedView;
	
	public EditText translationBox;
	public CAAutoResizeTextView animatedTranslationBox;
	public LinearLayout resultContainer;
	public ViewPropertyAnimator translationBoxAnimator;
	public ViewPropertyAnimator containerAnimator;
	
	/**
	 * Last trimmed non-empty text typed; emptying the box does not reset it, so it keeps the
	 * previous answer.
	 */
	public String typedText;
	public String[] correctTranslations;
	
	public String slideDataKey;
	
	public String[] tips;
	public int mLessonNum;
	
	/**
	 * Becomes true once quizResultAvailable has run; result is only meaningful after that.
	 */
	public boolean resultAvailable;
	public boolean result;
	
	/**
	 * The parent fragment, cast in onCreateView; every button change goes through it.
	 */
	public CASlideMessageListener messageListener;
	
	// set while the translation box is cleared programmatically, so the text watcher ignores the change
	public boolean ignoreTextChange;
	
	/**
	 * Hook called with typedText when the answer is judged correct, before the views switch to the
	 * correct state.
	 */
	public void onAnswerCorrect(String translation) {}
	
	/**
	 * Holds the "CalledFromQuiz" argument, or "false" when that key is absent; it stays null if
	 * the fragment has no arguments.
	 */
	public String calledFromQuiz;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if(getArguments() != null){
			calledFromQuiz = getArguments().getString("CalledFromQuiz","false");
		}
	}

	@Override
	public void onBannerHideAnimationEnded() {
		super.onBannerHideAnimationEnded();
		// After a wrong answer, the box is reset for another try. Clearing the text fires the
		// watcher at once with ignoreTextChange set, so the check button is disabled. Two seconds
		// later, continue is enabled if the slide is still visible and the box is still empty. In
		// both branches the parent is told continuing is allowed.
		if(!result) {
			translationBox.setPaintFlags(translationBox.getPaintFlags() & ~ Paint.STRIKE_THRU_TEXT_FLAG);
			ignoreTextChange = true;
			translationBox.setText("");
			translationBox.setEnabled(true);
			translationBox.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(getVisiblity() && translationBox.getText().toString().length() == 0) {
						enableContinueButtonWithoutAnimation();
					}
				}
			}, 2000);
			ignoreTextChange = false;
			messageListener.allowContinue();
		} else {
			messageListener.allowContinue();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_04, container,
				false);
		try {
			// The parent fragment, not the activity, must implement the listener; a failed cast is
			// rethrown with a clearer message.
			messageListener = (CASlideMessageListener) getParentFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement CASlideMessageListener.");
		}
		
		headingView = (TextView) rootView.findViewById(R.id.heading);
		headingView.setText(CAUtility.replaceVariables(headingView.getText().toString(), getActivity()));
		Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		
		translationBox = (EditText)rootView.findViewById(R.id.translation_box);
		animatedTranslationBox = (CAAutoResizeTextView)rootView.findViewById(R.id.translation_box_animate);		
		toBeTranslatedView = (TextView)rootView.findViewById(R.id.to_be_translated);
		
		resultContainer = (LinearLayout)animatedTranslationBox.getParent();
				
		// State is restored before the listeners are attached, so restoring never triggers button
		// changes.
		if (savedInstanceState != null)
			onRestoreSavedInstanceState(savedInstanceState);
		
		if (CAUtility.getTheme() == 1) {
			toBeTranslatedView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
		}
		
		translationBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		        // Accepts the IME Done action or a hardware Enter key-down. Both paths return
		        // false, so default editor handling still runs.
		        if (actionId == EditorInfo.IME_ACTION_DONE || (event!= null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		        	
		        	CharSequence cs = translationBox.getText();
		        	if(cs.toString().trim().length() > 0) {
		        		typedText = cs.toString().trim();
		        		// After a correct result, any new input shows the correct-answer view
		        		// again and keeps continue enabled instead of asking for a re-check.
		        		if(resultAvailable && result) {
							translationBox.setVisibility(View.INVISIBLE);
							animatedTranslationBox.setEnabled(false);
							resultContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
							resultContainer.setVisibility(View.VISIBLE);
							enableContinueButton();
						} else {
							enableCheckButton();
						}
		        	}
					else {
						// Blank input: once a result exists, continue stays available; before
						// that, there is nothing to check.
						if(resultAvailable)
							enableContinueButtonWithoutAnimation();
						else
							messageListener.disableCheckButton();
					}

		            return false;
		        }
		        return false; // pass on to other listeners. 
		    }
		});
		
		
		
		translationBox.addTextChangedListener(new CATextWatcher() {	
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				
				// Edits made while the slide is hidden are ignored; visible2 is set only by
				// setVisibility.
				if(!visible2)
					return;
				
				if(sequence.toString().trim().length() > 0) {
					typedText = sequence.toString().trim();
					if(resultAvailable && result) {
						translationBox.setVisibility(View.INVISIBLE);
						animatedTranslationBox.setEnabled(false);
						resultContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
						resultContainer.setVisibility(View.VISIBLE);
						enableContinueButton();
					} else {
						enableCheckButton();
					}
				}
				else {
					if(resultAvailable && !ignoreTextChange)
						enableContinueButtonWithoutAnimation();
					else
						messageListener.disableCheckButton();
				}
			}
		});
		
		translationBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				// The heading is hidden on focus and nothing here shows it again.
				if (hasFocus) {
					headingView.setVisibility(View.GONE);
				}
			}
		});

		if (CAUtility.isTablet(getActivity())){
			CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
		}

		Log.d("ViewPagerToFrag", "TypingSLide CalledFromQuiz is " + calledFromQuiz);
		// Slides shown from a quiz become visible at once, rather than waiting for a later
		// setVisibility call.
		if("true".equals(calledFromQuiz)){
			Log.d("ViewPagerToFrag", "TypingSLide if");
			setVisibility(true);
		}

		return rootView;
	}
	
	/**
	 * Reads back the keys written by onSaveInstanceState; absent keys yield null or false.
	 */
	public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
		typedText = savedInstanceState.getString("typedText");
		resultAvailable = savedInstanceState.getBoolean("resultAvailable");
		result = savedInstanceState.getBoolean("result");
		mslideId = savedInstanceState.getString("slideId");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("result", result);
		outState.putBoolean("resultAvailable", resultAvailable);
		outState.putString("typedText", typedText);
		outState.putString("slideId", mslideId);
	}

	
	public final void speakCorrectAnswer() {
		// Speaks the first correct translation that matches typedText under isAnswerMatch. It
		// speaks nothing if none match and needs correctTranslations to be set.
		for(int i=0; i<correctTranslations.length;i++) {
			if(isAnswerMatch(typedText, correctTranslations[i])) {
				messageListener.speakLearningLanguageWord(correctTranslations[i]);
				break;
			}
		}
	}
	
	public final void speakLearningLanguageText(String text) {
		messageListener.speakLearningLanguageWord(text);
	}
	
	public final CharSequence getHeading() {
		return headingView.getText();
	}

	public final void setHeading(CharSequence text) {
		headingView.setText(text);
	}
	
	public final CharSequence getToBeTranslated() {
		return toBeTranslatedView.getText();
	}
	
	public final void setToBeTranslatedText(CharSequence translation) {
		toBeTranslatedView.setText(translation.toString().trim());
	}
	
	public final CharSequence getTypingHint() {
		return translationBox.getHint();
	}
		
	public final void setTypingHint(CharSequence text) {
		translationBox.setHint(text);
	}
	
	public final void setTips(String[] tips) {
		this.tips = tips;
	}
	
	public final void setLessonNumber(int lessonNumber) {
		mLessonNum = lessonNumber;
	}
	
	public final void setSlideDataKey(String key) {
		slideDataKey = key;
	}
	
	// compares ignoring case, surrounding whitespace and punctuation
	public final boolean isAnswerMatch(String attempt, String answer) {
		if(attempt!=null) {
			attempt = attempt.trim().toLowerCase(Locale.US);
		} else {
			attempt = "";
		}
		if(answer!=null) {
			answer = answer.trim().toLowerCase(Locale.US);
		} else {
			answer = "";
		}
		attempt = attempt.replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f]", "");
		answer = answer.replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f]", "");

		return attempt.equals(answer);
	}

	/**
	 * Mirrors the last setVisibility argument and gates the text watcher.
	 */
	public boolean visible2;
	
	@Override
	public void setVisibility(boolean visibility) {
		super.setVisibility(visibility);
		visible2 = visibility;

		Log.d("TYpingSlideFB", "visiblity is : " + visibility);

		// On show: the box is re-enabled, slideIsVisible restores the button state from the saved
		// fields, then continue is enabled without animation. If the parent CALessonFragment runs
		// an auto timer, a 15000 ms timer starts. The parent must be a CALessonFragment or the
		// cast fails.
		if(visibility) {
			translationBox.setEnabled(true);
			
			slideIsVisible();
			
			enableContinueButtonWithoutAnimation();

			if(((CALessonFragment)getParentFragment()).isAutoTimer()) {
				((CALessonFragment)getParentFragment()).startTimer(15000);
			}

		} else {
			translationBox.clearFocus();
			translationBox.setEnabled(false);
		}

		// Checked on both show and hide. A visited slide gets the locked overlay; otherwise full
		// opacity is restored and the overlay is hidden if the view exists.
		boolean isVisited = messageListener.isCurrentSlideVisited();

		Log.d("TYpingSlideFB", "isVisited is : " + isVisited);

		if (isVisited){

			showVisitedOverlay();


		}else {
			translationBox.setAlpha(1.0f);
			animatedTranslationBox.setAlpha(1.0f);

			Log.d("TYpingSlideFB", "isVisited GONE");

			if (getView() != null)
				getView().findViewById(R.id.overlay).setVisibility(View.GONE);
		}
		
	}

	/**
	 * Locks the box at half opacity. A tap on the overlay reopens tip feedback with the typed
	 * answer, the correct options and tips[0], but only if something was typed.
	 */
	public final void showVisitedOverlay() {
		Log.d("TYpingSlideFB", "isVisited VISIBLE");
		translationBox.clearFocus();
		translationBox.setEnabled(false);
		translationBox.setAlpha(0.5f);
		animatedTranslationBox.setAlpha(0.5f);

		View.OnClickListener overlayClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String selectedOption = typedText;
				String[] correctOptions = correctTranslations;
				String tipCorrect = tips[0];
				if (selectedOption != null) {
					messageListener.showTipFeedback(selectedOption, correctOptions, tipCorrect, null);
				}
			}
		};

		View overlay = getView().findViewById(R.id.overlay);
		overlay.setVisibility(View.VISIBLE);
		overlay.setOnClickListener(overlayClickListener);
	}
	
	/**
	 * Hook for wrong answers, called before the wobble starts.
	 */
	public void sendAnalyticsEvent() {
		
	}
	
	@Override
	public void quizResultAvailable(boolean result) {
		
		messageListener.disableTipButton();
		resultAvailable = true;
		this.result = result;

		translationBox.setEnabled(false);
			
		if(this.result) {
			
			onAnswerCorrect(typedText);
			
			translationBox.setVisibility(View.INVISIBLE);
			// setActualTranslation below replaces this text with the first correct translation.
			animatedTranslationBox.setText(typedText);
			animatedTranslationBox.setEnabled(false);
			resultContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
			resultContainer.setVisibility(View.VISIBLE);
			enableContinueButton();
			
		} else {
			sendAnalyticsEvent();
			
			final Animation errorAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
			errorAnimation.setAnimationListener(new WobbleAnimationListener());
			translationBox.startAnimation(errorAnimation);


			translationBox.setPaintFlags(translationBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		}

		setActualTranslation(correctTranslations);

		showVisitedOverlay();
		
	}

	/**
	 * The tick container shows when the answer was correct or the slide was already visited. The
	 * array is stored, and its first element, trimmed, is displayed, so it must have at least one
	 * element.
	 */
	public final void setActualTranslation(String[] translations) {

		boolean isCurrentSlideVisited = messageListener.isCurrentSlideVisited();

		Log.d("TYpingInfo", "mReult " + result + ": " + isCurrentSlideVisited);

		if (result || isCurrentSlideVisited){
			resultContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
			resultContainer.setVisibility(View.VISIBLE);
		}

		correctTranslations = translations;
		animatedTranslationBox.setText(translations[0].trim());

	}
	
	/**
	 * Chooses the button for the current state. Typed text with a correct result gives the tick
	 * view and continue. Typed text otherwise gives check. Empty text gives continue if a result
	 * exists, or disables check if not.
	 */
	public void slideIsVisible() {
		if(typedText!=null && typedText.length()>0) {
			
			if(resultAvailable) {
				if(result) {
					
					
					translationBox.setVisibility(View.INVISIBLE);
					animatedTranslationBox.setEnabled(false);
					resultContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
					resultContainer.setVisibility(View.VISIBLE);
					enableContinueButton();
				} else {
					enableCheckButton();
				}
			} else {
				enableCheckButton();
			}
			
			
		} else {
			if(resultAvailable)
				enableContinueButtonWithoutAnimation();
			else
				messageListener.disableCheckButton();
		}
	}
	
	/**
	 * Both flags sent to the parent are false; the tip button is disabled while check is offered.
	 */
	public final void enableCheckButton(Bundle slideData) {
		messageListener.enableCheckButton(slideData, false, false);
		messageListener.disableTipButton();
	}
	
	/**
	 * Packs the answer, the accepted translations and the first tip for the parent's check. tips
	 * must be non-null and non-empty. slide_id is added only when set.
	 */
	public void enableCheckButton() {
		Bundle slideData = new Bundle();
		slideData.putString("selectedOption", typedText);
		slideData.putStringArray("correctOption", correctTranslations);
		
		if(mslideId!=null)
			slideData.putString("slide_id", mslideId); //local slide id
		
		slideData.putString("tipCorrect", tips[0]);
		slideData.putBoolean("shouldGenerateTipIncorrect", true);
		enableCheckButton(slideData);
	}
	
	public final void enableContinueButton(Bundle slideData) {
		messageListener.enableContinueButton(slideData);
	}
	
	/**
	 * The answer data is nested under slideDataKey; "cleared" carries result, which is false
	 * before any result exists.
	 */
	public void enableContinueButton() {
		String theKey = slideDataKey;
		
		Bundle slideData = new Bundle();
		slideData.putString("selectedOption", typedText);
		slideData.putStringArray("correctOption", correctTranslations);
		slideData.putBoolean("cleared", result);
		
		Bundle slideDataBundle = new Bundle();
		slideDataBundle.putBundle(theKey, slideData);
		enableContinueButton(slideDataBundle);
	}
	
	public final void enableContinueButtonWithoutAnimation(Bundle slideData) {
		messageListener.enableContinueButtonWithoutAnimation(slideData);
	}
	
	/**
	 * Builds the same nested bundle as enableContinueButton but asks the parent for the
	 * non-animated variant.
	 */
	public void enableContinueButtonWithoutAnimation() {
		String theKey = slideDataKey;
		
		Bundle slideData = new Bundle();
		slideData.putString("selectedOption", typedText);
		slideData.putStringArray("correctOption", correctTranslations);
		slideData.putBoolean("cleared", result);
		
		Bundle slideDataBundle = new Bundle();
		slideDataBundle.putBundle(theKey, slideData);
		
		enableContinueButtonWithoutAnimation(slideDataBundle);
	}
	
	/**
	 * Drives the wrong-answer sequence. On start, the text turns red (the alpha variant under
	 * theme 1) and is struck through. On end, the correct translation fades in over 1 s while the
	 * box fades out. The box is then cleared, turned blue and faded back in, while the container
	 * fades out over 2 s and is finally hidden with alphas reset.
	 */
	public class WobbleAnimationListener extends CAAnimationListener {
		@Override
		public void onAnimationStart(Animation anim) {

			// Colours need the activity, so a detached fragment skips the styling.
			if (!isAdded()) { return; }

			translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red));
			
			if (CAUtility.getTheme() == 1)
				translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
			translationBox.setPaintFlags(translationBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		@Override
		public void onAnimationEnd(Animation anim) {
			resultContainer.setAlpha(0.0f);
			resultContainer.setVisibility(View.VISIBLE);
			
			onWobbleAnimationEnd();
			
			containerAnimator = resultContainer.animate().alpha(1.0f).setDuration(1000);
			translationBoxAnimator = translationBox.animate().alpha(0.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					// If the slide was hidden during the fade, the box stays cleared of nothing
					// and invisible.
					if (!getVisiblity()) {

						return;

					}

					try {
						ignoreTextChange = true;
						translationBox.setText("");

						translationBox.setEnabled(true);


						// ignoreTextChange is reset before returning, so the watcher is not left
						// muted.
						if (!TypingSlide.this.isAdded()) {
							ignoreTextChange = false;
							return;
						}


						translationBox.setTextColor(ContextCompat.getColor(getActivity() , R.color.ca_blue));
						translationBox.setPaintFlags(translationBox.getPaintFlags() & ~ Paint.STRIKE_THRU_TEXT_FLAG);
						translationBoxAnimator = translationBox.animate().alpha(1.0f).setDuration(1000).setListener(null);
						containerAnimator = resultContainer.animate().alpha(0.0f).setDuration(2000).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {

								// Cancelling the animators and resetting alpha leaves the box
								// fully opaque and the container gone at alpha 1, ready to be
								// shown on the next result. An IllegalStateException here is only
								// printed in debug mode.
								try {
									translationBoxAnimator.cancel();
									containerAnimator.cancel();
									translationBox.clearAnimation();
									resultContainer.clearAnimation();
									translationBox.setAlpha(1.0f);
									resultContainer.setVisibility(View.GONE);
									resultContainer.setAlpha(1.0f);
								} catch (IllegalStateException e) {
									if (CAUtility.isDebugModeOn) {
										CAUtility.printStackTrace(e);
									}
								}

							}
						});


						ignoreTextChange = false;
					} catch (IllegalStateException e) {
						if (CAUtility.isDebugModeOn) {
							CAUtility.printStackTrace(e);
						}
					}
				}

			});
		}
	}

	/**
	 * Hook run after the result container becomes visible at alpha 0 and before the fades begin.
	 */
	public void onWobbleAnimationEnd() {
		
	}
}
