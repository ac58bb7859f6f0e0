package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAAnimationListener;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.MutableInteger;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.ConversationSLidesListener;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * This is a base class which has to be extended in order to write a new Jum type game/slide.
 */
public abstract class JumbleSlide extends CASlide {
	public final static String HAS_SHOWN_TIP_STORAGE_KEY = "HAS_SHOWN_JUMBLE_TIP";
	// Flag to know whether or not we have initialized the view set.
	public boolean                  isInitialized;
	public View                     overlayView;
	public String                   slideType;
	// Layouts to hold the set of words synchronously(both options and selections).
	public LinearLayout             currentOptionSet;
	public LinearLayout             currentSelectionSet;
	// Layout in which the above set of words are put in the rows.
	public LinearLayout             optionRows;
	// Layout in which the selections rows are put.
	public LinearLayout             selectionRows;
	// TextView which holds the hint which is shown in the case of tablets.
	public TextView                 tipHint;
	// Contains the monster image and text.
	public RelativeLayout           monsterLayout;
	public ViewGroup                rootView;
	// Layout to hold the heading.
	public TextView                 headingView;
	// The options to be shown in the list.
	public String[]                 options  = new String[0];
	//their Order When JumbleSlide is called , Before Shuffling
	public String[]                 originalOptions;
	// The selections inputted by the user.
	public String[]                 selections;
	// The answer to this word jum.
	public String                   correctOption;
	public String                   selectedOption;
	// The layout to animate the words.
	public RelativeLayout           animationLayer;
	// A flag to determine whether a word is animating or not.
	public boolean                  animating;
	// A list of clicks that are to be done after the animations.
	public ArrayList<View>          pendingClicks   = new ArrayList<>();
	// Listener to which the slide posts its messages.
	public CASlideMessageListener   messageListener;
	public ConversationSLidesListener conversationListener;
	// Timer to schedule a disabling the overlay after some time so that the user will not now that all the words are in place.
	public Timer hintTimer;
	// Box holding the tip content.
	public LinearLayout          tipBox;
	public ImageView                submitButton;
	// The result of this word jum.
	public boolean                  result;
	// A timer is scheduled(say 1000ms) to clear all the pending clicks in order to make sure that the word jum queue request is not stuck.
	public Timer                    clearTimer;
	// The remaining widths of the current rows and the usable width of the screen.
	public int availableOptionWidth, availableSelectionWidth, screenWidth;
	public boolean                  optionSetStarted = false;
	public boolean                  resultAvailable;
	public boolean                  isTipAnimating;
	public boolean                  checkPending;
	public String                   slideDataKey;
	// The current try count for this query.
	public int                      tryCount         = 0;
	public int                      blinkCount       = 0;
	public int                      blinkFlag        = 0;
	public String                   calledFromQuiz;
	public String                   calledFromConversation;
	public final Handler                handler          = new Handler();
	public JSONObject               optionsMap = null;
	// A timer to dispatch the check button press.
	public Timer          checkTimer;
	// Alternates the background of the hinted word while it blinks.
	public final Runnable blinkRunnable = new Runnable() {
		@Override
		public void run() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					blinkCount++;
					if (!isAdded()) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (blinkCount % 2 == 0) {
								if (calledFromConversation.equals("true")) {
									blinkView.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_5dp);
								} else {
									blinkView.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_10dp);
								}
							} else {
								if (calledFromConversation.equals("true")) {
									blinkView.setBackgroundResource(R.drawable.rounded_corner_ca_green_lighter_10_5dp);
								} else {
									blinkView.setBackgroundResource(R.drawable.rounded_corner_ca_green_lighter_10_10dp);
								}
							}
						}
					});
				}
			}).start();
			handler.postDelayed(blinkRunnable, 600);
		}
	};
	// A flag to denote whether the UI has been inflated and will be set to true when {@link JumbleSlide#setupUserInterface() setupUserInterface} is invoked.
	public boolean isUiSetUp;
	public View blinkView;

	public final void addAllOptions() {
		int selectionLength = selections == null ? 0 : selections.length;
		availableOptionWidth = screenWidth;
		Log.d("TransLirtt", "Isndie populateOptions " + options);
		for (int index = 0; index < options.length + selectionLength; index++) {
			if (index < options.length) {
				if (calledFromConversation.equals("true")) {
					addOption(options[index], true, 100 * index);
				} else {
					addOption(options[index].toUpperCase(Locale.US), true, 100 * index);
				}
			} else {
				addOption(selections[index - options.length], false, 0);
			}
		}
	}

	/**
	 * Method which is used to add the given word to the options.
	 *
	 * @param word
	 * 		word to be added.
	 * @param isOption
	 * 		whether the word is placed into the option rows.
	 * @param delay
	 * 		start offset of the slide-in animation.
	 */
	public final void addOption(String word, boolean isOption, long delay) {
		TextView textView = getOptionTextView(word);
		if (textView == null) {
			return;
		}
		if (calledFromConversation.equals("true")) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		// There will be 15dp spacing between words in a row.
		int space = CAUtility.dpToPx(15, getActivity());
		// If this is the first word in the set then there is no need for left margin.
		int textWidth = getTextViewWidth(textView);
		if (isOption && currentOptionSet.getChildCount() > 0 || (!isOption && !optionSetStarted) || currentOptionSet.getChildCount() > 0) {
			textWidth += space;
		}
		// Check whether we have enough space to fill this in the current row.
		if (textWidth <= availableOptionWidth) {
			// Check whether this is not first word then we need to add a left margin to it.
			if (currentOptionSet.getChildCount() > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(space, 0, 0, 0);
				textView.setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
				textView.setLayoutParams(params);
			}
		} else {
			// We don't have enough space in the current option set.
			if ((isOption && currentOptionSet.getChildCount() == 0) || (!isOption && optionSetStarted)) {
				// Reaching here means that the width of the text view is more than the size of all the screen.
				// Let the text be the full with of the screen.
				textView.setWidth(availableOptionWidth);
				textWidth = availableOptionWidth;
			} else {
				// create a new row and add the word.
				createNewOptionSet();
				// Since this is the first word we don't need any spacing.
				if (!isOption) {
					optionSetStarted = true;
				}
				textWidth -= space;
			}
		}
		availableOptionWidth -= textWidth;
		if (isOption) {
			currentOptionSet.addView(textView);
			boolean visited = (((CALessonFragment) getParentFragment()).isCurrentSlideVisited() || isResultAvailable() ? true : false);
			// Call not to animate when unanswered homework is on or current slide is visited.
			if (DeviceUtility.canAnimate(getActivity()) && !visited) {
				animateOptionIn(word, textView, screenWidth - textView.getRight(), delay);
			}
		} else {
			optionSetStarted = false;
		}
	}

	/**
	 * Method to animate the sliding in of a word.
	 *
	 * @param word
	 * 		word to be added.
	 * @param textView
	 * 		view that slides in.
	 */
	public final void animateOptionIn(final String word, final View textView, int maxDis, final long delay) {
		textView.setVisibility(View.INVISIBLE);
		TranslateAnimation animation = new TranslateAnimation(maxDis, 0, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(500);
		animation.setStartOffset(delay);
		animation.setAnimationListener(new CAAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				textView.setVisibility(View.VISIBLE);
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				animation.reset();
				textView.clearAnimation();
				if (correctOption.toLowerCase().startsWith(word.toLowerCase())) {
					blinkView = textView;
					startBlink();
				}
			}
		});
		textView.startAnimation(animation);
	}

	/**
	 * Creates a new set of options and inserts into the current view.
	 */
	public final void createNewOptionSet() {
		availableOptionWidth = screenWidth;
		if (!isAdded()) {
			return;
		}
		// Inflate the draggable_view_set.xml.
		currentOptionSet = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.draggable_view_set, optionRows, false);
		// Set the layout parameters of the current set.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (!isAdded()) {
			return;
		}
		// Add space of 8dp between every rows.
		params.topMargin = CAUtility.dpToPx(8, getActivity());
		currentOptionSet.setLayoutParams(params);
		// Add the newly created set to the options list.
		optionRows.addView(currentOptionSet);

	}

	/**
	 * Method which is used to add the given word to the selections.
	 *
	 * @param word
	 * 		word to be added.
	 */
	public final void addSelection(String word) {
		TextView textView = getSelectionTextView(word);
		if (calledFromConversation.equals("true")) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		int textWidth = getTextViewWidth(textView);
		if (currentSelectionSet == null) {
			createNewSelectionSet();
			if (textWidth > availableSelectionWidth) {
				textView.setWidth(availableSelectionWidth);
				textWidth = availableSelectionWidth;
			}
		} else {
			textWidth += currentSelectionSet.getChildCount() == 0 ? 0 : CAUtility.dpToPx(15, getActivity());
			if (textWidth > availableSelectionWidth) {
				if (currentSelectionSet.getChildCount() == 0) {
					textView.setWidth(availableSelectionWidth);
					textWidth = availableSelectionWidth;
				} else {
					createNewSelectionSet();
				}
			} else if (currentSelectionSet.getChildCount() > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(CAUtility.dpToPx(15, getActivity()), 0, 0, 0);
				textView.setLayoutParams(params);
			}
		}
		availableSelectionWidth -= textWidth;
		currentSelectionSet.addView(textView);
	}

	/**
	 * Creates a new set of selections and inserts into the current view.
	 */
	public final void createNewSelectionSet() {
		if (calledFromConversation.equals("true")) {
			availableSelectionWidth = screenWidth - (selectionRows.getChildCount() == 0 ? 80 : 0);
		} else {
			availableSelectionWidth = screenWidth;
		}
		int gap = CAUtility.dpToPx(3, getActivity());
		int rowCount = selectionRows.getChildCount();
		final View bar2 = getView().findViewById(R.id.bar_2);
		RelativeLayout.LayoutParams barparams = (RelativeLayout.LayoutParams) bar2.getLayoutParams();
		if (((isOrientationPortrait() && rowCount >= 2) || (isOrientationLandscape() && rowCount >= 1))) {
			int totalHeight = (rowCount + 1) * (barparams.bottomMargin + gap);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectionRows.getLayoutParams();
			params.height = totalHeight;
			selectionRows.requestLayout();
			if (isOrientationPortrait()) {
				final View bar3 = getView().findViewById(R.id.bar_3);
				bar3.setVisibility(View.VISIBLE);
			} else {
				bar2.setVisibility(View.VISIBLE);
			}
		}
		// Inflate the draggable_view_set.xml.
		currentSelectionSet = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.draggable_view_set, selectionRows, false);
		selectionRows.addView(currentSelectionSet);
		currentSelectionSet.setGravity(Gravity.CENTER_VERTICAL);
		// Set the layout parameters of the current set.
		LinearLayout.LayoutParams params = null;
		if (calledFromConversation.equals("true")) {
			params = new LinearLayout.LayoutParams(availableSelectionWidth, barparams.bottomMargin);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barparams.bottomMargin);
		}
		// Add space of 3dp between every rows.
		params.topMargin = gap;
		currentSelectionSet.setLayoutParams(params);
	}

	/**
	 * Create and return a TextView object reflecting the given word.
	 *
	 * @param word
	 * 		word for the textview.
	 * @return Created TextView
	 */
	public TextView getOptionTextView(String word) {
		if (!isAdded()) {
			return null;
		}
		boolean visited = (((CALessonFragment) getParentFragment()).isCurrentSlideVisited() || isResultAvailable() ? true : false);
		// Inflate the draggable_text_view.xml.
		TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.draggable_text_view, currentOptionSet, false);
		int colorInt = ContextCompat.getColor(CAApplication.Companion.get(), (R.color.ca_blue_20_lighter));
		if (CAUtility.getTheme() == 1) {
			if (this.calledFromConversation.equals("true"))
				textView.setBackgroundResource(R.drawable.rounded_corner_ca_yellow_lighter_10_5dp);
			else {
				textView.setBackgroundResource(R.drawable.rounded_corner_ca_yellow_lighter_10_10dp);
			}
			colorInt = ContextCompat.getColor(CAApplication.Companion.get(), (R.color.ca_blue_20_lighter));
			textView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), (R.color.ca_blue)));
			rootView.findViewById(R.id.bar_1).setBackgroundColor(ContextCompat.getColor(getActivity(), (R.color.ca_yellow)));
			rootView.findViewById(R.id.bar_2).setBackgroundColor(ContextCompat.getColor(getActivity(), (R.color.ca_yellow)));
			rootView.findViewById(R.id.bar_3).setBackgroundColor(ContextCompat.getColor(getActivity(), (R.color.ca_yellow)));
		} else {
			textView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), (R.color.white)));
			if (this.calledFromConversation.equals("true"))
				textView.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_5dp);
			else {
				textView.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_10dp);
			}
			colorInt = ContextCompat.getColor(CAApplication.Companion.get(), (R.color.white_alpha_87));
			rootView.findViewById(R.id.bar_1).setBackgroundColor(ContextCompat.getColor(getActivity(), (R.color.ca_red)));
			rootView.findViewById(R.id.bar_2).setBackgroundColor(ContextCompat.getColor(getActivity(), (R.color.ca_red)));
			rootView.findViewById(R.id.bar_3).setBackgroundColor(ContextCompat.getColor(getActivity(), (R.color.ca_red)));
		}
		textView.setText(word);
		try {
			String str = "" + word;
			int start = str.lastIndexOf("(");
			int end = str.lastIndexOf(")") + 1;
			Log.d("JumbleCOLO", "start " + start + ";" + end);
			if (start > 0 && end > 0) {
				ForegroundColorSpan fcs = new ForegroundColorSpan(colorInt);
				Spannable sb = new SpannableString(word);
				sb.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(sb);
			}
		} catch (Exception e) {

		}
		if (CAUtility.isTablet(getActivity())) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}

		if (visited) {
			textView.setAlpha(0.5f);
		}
		if (!resultAvailable && !visited) {
			// this is to avoid users clicking fast, resulting in all text in bottom
			OptionClickListener listener = new OptionClickListener();
			textView.setOnClickListener(listener);
			textView.setOnTouchListener(new TouchClickListener(textView, listener));
		}

		// return the text view.
		return textView;
	}

	/**
	 * Create and return a TextView object reflecting the given word.
	 *
	 * @param word
	 * 		word for the textview.
	 * @return Created TextView
	 */
	public TextView getSelectionTextView(String word) {
		// Inflate the draggable_text_view.xml.
		TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.draggable_text_view, currentSelectionSet, false);
		textView.setText(word);
		if (CAUtility.isTablet(getActivity())) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
		boolean visited = (((CALessonFragment) getParentFragment()).isCurrentSlideVisited() || isResultAvailable() ? true : false);
		if (visited) {
			textView.setAlpha(0.5f);
			if (this.calledFromConversation.equals("true"))
				textView.setBackgroundResource(R.drawable.rounded_corner_ca_green_darker_10_5dp);
			else {
				textView.setBackgroundResource(R.drawable.rounded_corner_ca_green_darker_10_15dp);
			}
		} else {
			if (CAUtility.getTheme() == 1) {
				if (this.calledFromConversation.equals("true"))
					textView.setBackgroundResource(R.drawable.rounded_corner_ca_yellow_lighter_10_5dp);
				else {
					textView.setBackgroundResource(R.drawable.rounded_corner_ca_yellow_lighter_10_10dp);
				}
				textView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), (R.color.ca_blue)));
			} else {
				textView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), (R.color.white)));

				if (this.calledFromConversation.equals("true"))
					textView.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_5dp);
				else {
					textView.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_10dp);
				}
			}
		}
		if (!resultAvailable && !visited) {
			SelectionClickListener listener = new SelectionClickListener();
			textView.setOnClickListener(listener);
			textView.setOnTouchListener(new TouchClickListener(textView, listener));
		}
		return textView;
	}

	/**
	 * Setup all the UI elements of the current slide.
	 */
	public final void setupUserInterface() {
		currentOptionSet.getViewTreeObserver().addOnGlobalLayoutListener(new EqualHeightListener(currentOptionSet));
		boolean visited = (((CALessonFragment) getParentFragment()).isCurrentSlideVisited() || isResultAvailable() ? true : false);
		if (CAUtility.isTablet(getActivity()) && originalOptions.length <= 8) {
			tipHint.setVisibility(View.VISIBLE);
			monsterLayout.setVisibility(View.GONE);
		}
		if (visited) {
			String[] newOptions = {};
			String[] newSelections = {};
			int[] positions = {};
			String answer = correctOption.trim().toLowerCase().replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c\u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "");
			for (int i = 0; i < originalOptions.length; i++) {
				String option = originalOptions[i];
				Pattern pattern = Pattern.compile("(?<!\\w)" + Pattern.quote(option.trim().toLowerCase().replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c\u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "")) + "(?!\\w)", Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(answer);
				if (matcher.find()) {
					newSelections = Arrays.copyOf(newSelections, newSelections.length + 1);
					newSelections[newSelections.length - 1] = option;
					positions = Arrays.copyOf(positions, positions.length + 1);
					positions[positions.length - 1] = matcher.start();
				} else {
					newOptions = Arrays.copyOf(newOptions, newOptions.length + 1);
					newOptions[newOptions.length - 1] = option;
				}

			}
			// Order the selections by their position in the answer.
			for (int i = 1; i < positions.length; i++) {
				for (int j = 0; j < i; j++) {
					if (positions[i] < positions[j]) {
						int tempPosition = positions[i];
						positions[i] = positions[j];
						positions[j] = tempPosition;
						String tempOp = newSelections[i];
						newSelections[i] = newSelections[j];
						newSelections[j] = tempOp;
					}
				}
			}
			options = newOptions;
			Log.d("TransLirttIsha", "Seltting 1 " + Arrays.toString(newSelections));
			selections = newSelections;
		}
		addAllOptions();
		addAllSelections();
		isUiSetUp = true;
	}

	@Override
	public void onBannerHideAnimationEnded() {
		super.onBannerHideAnimationEnded();
	}

	/**
	 * Adds all the selections to the selection rows.
	 */
	public final void addAllSelections() {
		availableSelectionWidth = screenWidth;
		for (int index = 0; index < selections.length; index++) {
			if (calledFromConversation.equals("true")) {
				addSelection(selections[index]);
			} else {
				addSelection(selections[index].toUpperCase(Locale.US));
			}
		}
		selectedOption = CAUtility.join(selections, " ");
		if (resultAvailable) {
			enableContinueButton();
		}

	}

	/**
	 * Reset the check timer.
	 */
	public final void resetCheckTimer() {
		if (checkTimer != null) {
			checkTimer.cancel();
			checkTimer = null;
		}
	}

	/**
	 * Wrapper around onTouch and onClick events since we want to catch ACTION_MOVE on the view.
	 */
	public class TouchClickListener implements View.OnTouchListener {
		// View.Onclicklistener for TextView view.
		public View.OnClickListener clickListener;
		// The view on which the click action has to be performed.
		public View            targetView;

		/**
		 * Base constructor for TouchClickListener.
		 *
		 * @param targetView
		 * 		view on which this Touch and CLick will be attached.
		 * @param clickListener
		 * 		clickListener which will be invoked when the this touch event is triggered.
		 */
		public TouchClickListener(View targetView, View.OnClickListener clickListener) {
			this.clickListener = clickListener;
			this.targetView = targetView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				try {
					targetView.setOnTouchListener(null);
					clickListener.onClick(targetView);
					return true;
				} catch (Throwable e) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(e);
					}
				}
			}
			return false;
		}
	}

	/**
	 * This class defines the common functionality shared by {@link OptionClickListener} and {@link SelectionClickListener}.
	 */
	public abstract class WordClickListener implements View.OnClickListener {
		/**
		 * Checks for each row whether it is an empty set, if so removes the row.
		 *
		 * @param isOption
		 * 		boolean specifying whether the row to be removed is a option set or not.
		 */
		public final void removeEmptyRows(boolean isOption) {
			if (!isOption) {

				int gap = CAUtility.dpToPx(3, getActivity());
				if (getView() == null) {
					return;
				}
				final View bar2 = getView().findViewById(R.id.bar_2);
				RelativeLayout.LayoutParams barparams = (RelativeLayout.LayoutParams) bar2.getLayoutParams();
				for (int row = isOrientationPortrait() ? 2 : 1; row < selectionRows.getChildCount();
						row++) {
					LinearLayout set = (LinearLayout) selectionRows.getChildAt(row);
					if (set.getChildCount() == 0) {
						selectionRows.removeView(set);
						int totalHeight = (selectionRows.getChildCount()) * (barparams.bottomMargin + gap);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectionRows.getLayoutParams();
						params.height = totalHeight;
						selectionRows.requestLayout();
						if (isOrientationPortrait()) {
							final View bar3 = getView().findViewById(R.id.bar_3);
							bar3.setVisibility(View.INVISIBLE);
						} else {
							bar2.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}

		/**
		 * Method to add the given word at the end of the options or selections.
		 *
		 * @param word
		 * 		Word to be added.
		 * @param isOption
		 * 		Flag indicating whether the word is to be added to options array or not.
		 */
		public void addWord(String word, boolean isOption) {
			// we will add the word to the selected list or to the scarmbled list.
			String[] array = (isOption ? options : selections);
			// Copy the array and add the word to it.
			String[] newArray;
			if (array == null) {
				newArray = new String[1];
			} else {
				newArray = Arrays.copyOf(array, array.length + 1);
			}
			newArray[newArray.length - 1] = word;
			// Store the new array.
			if (isOption) {
				options = newArray;
			} else {
				selections = newArray;
				Log.d("TransLirttIsha", "Seltting 3 " + Arrays.toString(newArray));
				selectedOption = CAUtility.join(selections, " ");
				if (calledFromConversation.equals("true")) {
					if (correctOption.trim().toLowerCase().equalsIgnoreCase(selectedOption.trim().toLowerCase())) {
						conversationListener.sendAnswer(selectedOption, mslideId, correctOption, slideType, -1, 0);
					}
					refreshSubmitButton();
				}
				// If the tip box view is currently visible then collapse it and apply animation.
				if (tipBox.getVisibility() == View.VISIBLE) {
					toggleTipBox();
				}
				if (!checkPending) {
					enableCheckButton();
				}
			}
		}

		/**
		 * This method rearranges the words in the words list so that spacing between the words is reduced and is evenly spread out.
		 *
		 * @param isOption
		 * 		flag indicating whether the options list is to rearranged or not.
		 */
		public void rearrangeWords(boolean isOption) {
			LinearLayout layout;
			String[] list;
			// Fetch the words array and also the words Linear Layout container depending on the option.
			if (isOption) {
				layout = optionRows;
				list = options;
			} else {
				layout = selectionRows;
				list = selections;
			}
			setBlinkPreference();
			if (list != null && list.length > 0) {
				/**
				 * We could have just done {@code options = rearrangeWords(options, layout, -1)} but since sometimes
				 * while we are reforming the words an extrs word gets added(by rare case scenario) to the list and this in turn
				 * errors out the execution. So, to safeguard such scenario we have hard coded the value - 1.
				 */
				String[] rearrangedWords = new String[list.length - 1];
				int rowCount = layout.getChildCount();
				// The previous row width is intialized to 0.
				MutableInteger previousRowWidth = new MutableInteger(0);
				int wordIndex = 0;
				int space = CAUtility.dpToPx(15, getActivity());
				for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
					LinearLayout row = (LinearLayout) layout.getChildAt(rowIndex);
					// The current row width is the width of the row when inflated by auto layout width.
					MutableInteger currentRowWidth = new MutableInteger(row.getWidth());
					int wordCount = row.getChildCount();
					//Check if there are no words and
					if (wordCount == 0 && rowCount > rowIndex + 1) {//also check if there are more rows below.
						LinearLayout nextRow = (LinearLayout) layout.getChildAt(rowIndex + 1);
						// Now, shift words from next row to current row.
						for (int i = 0; i < nextRow.getChildCount(); i++) {
							TextView word = (TextView) nextRow.getChildAt(i);
							wordCount++;
							nextRow.removeView(word);
							row.addView(word);
						}
					}
					for (int wordPosition = 0; wordPosition < wordCount; wordPosition++) {
						if (list.length - 1 <= wordIndex) {
							break;
						}
						TextView word = (TextView) row.getChildAt(wordPosition);
						String text = word.getText().toString();
						if (optionsMap != null && optionsMap.has(text.toLowerCase())) {
							text = optionsMap.optString(text.toLowerCase());
						}
						rearrangedWords[wordIndex++] = text;
						Log.d("TransLirtt", "Case 1 " + text);
						MutableInteger position = new MutableInteger(wordPosition);
						MutableInteger count = new MutableInteger(wordCount);
						placeWord(layout, row, count, currentRowWidth, previousRowWidth, word, rowIndex, position, space);
						// Update the word position and count.
						wordPosition = position.value();
						wordCount = count.value();
						if (wordCount == 0 && rowCount > rowIndex + 1) {//also check if there are more rows below.
							LinearLayout nextRow = (LinearLayout) layout.getChildAt(rowIndex + 1);
							// Now, shift words from next row to current row.
							for (int i = 0; i < nextRow.getChildCount(); i++) {
								word = (TextView) nextRow.getChildAt(i);
								wordCount++;
								nextRow.removeView(word);
								row.addView(word);
							}
						}
					}
					previousRowWidth = currentRowWidth;
				}
				if (isOption) {
					options = rearrangedWords;
				} else {
					Log.d("TransLirttIsha", "Seltting 2 " + Arrays.toString(rearrangedWords));
					selections = rearrangedWords;
					selectedOption = CAUtility.join(selections, " ");

					if (calledFromConversation.equals("true")) {
						refreshSubmitButton();
					}
					// Enable check button after a word has been added properly to the list.
					if (selections.length == 0) {
						if (calledFromConversation.equals("false"))
							messageListener.disableCheckButton();
					} else if (!checkPending) {
						enableCheckButton();
					}
				}
				removeEmptyRows(isOption);
			}
		}

		public final void placeWord(LinearLayout rows, LinearLayout row, MutableInteger wordCount, MutableInteger currentRowWidth, MutableInteger previousRowWidth, TextView word, int rowIndex, MutableInteger wordPosition, int space) {
			int wordWidth = word.getWidth();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) word.getLayoutParams();
			// Check for the current row whether we can put this word in this row.
			// Reduce the width of the current row by word width and also by space(if present).
			if (rowIndex == 0) {
				if (currentRowWidth.value() > wordWidth) {
					if (wordPosition.value() == 0) {
						params.setMargins(0, 0, 0, 0);
						currentRowWidth.minus(wordWidth);
					} else if (currentRowWidth.value() > wordWidth + space) {
						params.setMargins(space, 0, 0, 0);
						currentRowWidth.minus(wordWidth + space);
					}
				} else {
					if (wordPosition.value() == 0) {
						params.setMargins(0, 0, 0, 0);
						currentRowWidth.updateValue(0);
					}
				}
			} else {

				final LinearLayout previousRow = (LinearLayout) rows.getChildAt(rowIndex - 1);
				if (previousRow.getChildCount() > 0) {
					// Check whether we can shorten the line if the current word can be fit into the preceding row.
					if (previousRowWidth.value() > wordWidth + space && wordPosition.value() == 0) {
						// change the margins of the current word.
						// place the word into the upper row.
						row.removeView(word);
						wordPosition.updateValue(wordPosition.value() - 1);
						wordCount.updateValue(wordCount.value() - 1);
						params.setMargins(space, 0, 0, 0);
						previousRow.addView(word);
						previousRowWidth.minus(wordWidth + space);
					} else if (currentRowWidth.value() > wordWidth) {
						if (wordPosition.value() == 0) {
							params.setMargins(0, 0, 0, 0);
							currentRowWidth.minus(wordWidth);
						} else if (currentRowWidth.value() > wordWidth + space) {
							params.setMargins(space, 0, 0, 0);
							currentRowWidth.minus(wordWidth + space);
						}
					} else {
						if (wordPosition.value() == 0) {
							params.setMargins(0, 0, 0, 0);
							currentRowWidth.updateValue(0);
						}
					}
				} else {

					//place the current word to the previous rows.
					row.removeView(word);
					wordPosition.updateValue(wordPosition.value() - 1);
					wordCount.updateValue(wordCount.value() - 1);
					params.setMargins(0, 0, 0, 0);
					previousRow.addView(word);
					if (previousRowWidth.value() > wordWidth) {
						previousRowWidth.minus(wordWidth);
					} else {
						previousRowWidth.updateValue(0);
					}
				}
			}
			word.requestLayout();
		}
	}

	/**
	 * The view's onClick listener which is called on clicking one of the option word.
	 */
	public class OptionClickListener extends WordClickListener {
		@Override
		public void onClick(View view) {
			if (!isAdded()) {
				return;
			}
			// Play the sound positive sound.
			((CALessonFragment) getParentFragment()).playSound("positive_tap");

			// Ignore clicks once the result is known and queue them while a word is moving.
			if (resultAvailable || animating) {
				if (animating && !pendingClicks.contains(view)) {
					pendingClicks.add(view);
				}
				return;
			}
			// Set the animation to true.
			animating = true;

			// Schedule a clear timer.
			scheduleClear();

			// get the text view from the view.
			TextView textView = (TextView) view;
			Log.d("JmbleTranslitrt", "option text is " + textView.getText().toString());
			boolean canSpeak = Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true);
			if (canSpeak && calledFromConversation.equals("false")) {
				String word = textView.getText().toString();
				Log.d("JumblSpeaking", "Before " + word);

				word = optionsMap != null && optionsMap.has(word.toLowerCase()) ? optionsMap.optString(word.toLowerCase()) : word;
				Log.d("JumblSpeaking", "After " + word);
			}
			// clear any existing animation.
			try {
				view.clearAnimation();
			} catch (Exception e) {
			}
			// Fetch the height of the current option row after it has been inflated.
			int height = currentOptionSet.getHeight();

			for (int i = 0; i < optionRows.getChildCount(); i++) {
				LinearLayout options = (LinearLayout) optionRows.getChildAt(i);

				LinearLayout.LayoutParams op = ((LinearLayout.LayoutParams) options.getLayoutParams());
				op.height = height;
				currentOptionSet.setLayoutParams(op);
			}

			int padding;
			int childCount = 0;
			int margin = CAUtility.dpToPx(15, getActivity());
			int viewWidth = textView.getWidth();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
			// There is no necessity to check whether is there any row in the selection as there is surely at least one row.
			// Since this is the default design.
			if (selectionRows.getChildCount() > 0) {
				boolean flag = false;
				padding = 0;
				for (int row = 0; row < selectionRows.getChildCount(); row++) {
					// Only the last row, or a row followed by an empty one, can take the word.
					if (row >= selectionRows.getChildCount() - 1 || ((LinearLayout) selectionRows.getChildAt(row + 1)).getChildCount() <= 0) {
						LinearLayout set = (LinearLayout) selectionRows.getChildAt(row);
						int count = set.getWidth();
						for (int index = 0, length = set.getChildCount(); index < length; index++) {
							View child = set.getChildAt(index);
							LinearLayout.LayoutParams marg = (LinearLayout.LayoutParams) child.getLayoutParams();
							count -= child.getWidth() + marg.leftMargin + marg.rightMargin;
						}
						if (set.getChildCount() > 0) {
							params.leftMargin = margin;
						} else {
							params.leftMargin = 0;
						}
						if (params.leftMargin + viewWidth <= count) {
							flag = true;
							currentSelectionSet = set;
							childCount = currentSelectionSet.getWidth() - count;
							padding = currentSelectionSet.getTop();
							break;
						}
					}
				}

				if (!flag) {
					createNewSelectionSet();
					params.leftMargin = 0;
					int lastRow = selectionRows.getChildCount() - 1;
					padding = CAUtility.dpToPx(8, getActivity()) + lastRow * (height + CAUtility.dpToPx(10, getActivity()));
				}
			} else {
				createNewSelectionSet();
				params.leftMargin = 0;
				padding = CAUtility.dpToPx(10, getActivity());
			}

			// Get the coordinates of the clicked
			int fromXDelta = textView.getLeft() + CAUtility.dpToPx(8, getActivity());
			int fromYDelta = textView.getTop() + ((ViewGroup) textView.getParent()).getTop() + optionRows.getTop();

			// the destination is the selection layout
			int toXDelta = childCount + params.leftMargin + CAUtility.dpToPx(8, getActivity());
			int toYDelta = CAUtility.dpToPx(8, getActivity()) + padding + selectionRows.getTop();

			// Setup the animation view.
			TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
			animation.setDuration(250);
			// Create the animation and the new options text view.
			TextView animatingTextView = getAnimatingTextView(textView.getText().toString());
			final TextView selectionTextView = getSelectionTextView(textView.getText().toString());
			Log.d("TransLirtt", "animating " + textView.getText());
			// Set the animation listener in order to post message to the listener after the animation is completed.
			animation.setAnimationListener(new WordMoveListener(animatingTextView, textView, selectionTextView, (ViewGroup) textView.getParent(), currentSelectionSet, params, this));
			animatingTextView.setAnimation(animation);
			Log.d("newJumbleSuccinctNew", "eweww");
			animationLayer.addView(animatingTextView);
			if (calledFromConversation.equals("false")) {
				messageListener.disableTipButton();
			}
		}
	}

	public final boolean getHasShownTipStatus() {
		if (!isAdded()) {
			return true;
		}
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(HAS_SHOWN_TIP_STORAGE_KEY, false);
	}

	public final void setHasShownTip() {
		if (!isAdded()) {
			return;
		}
		SharedPreferences.Editor editor = getActivity().getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE).edit();
		editor.putBoolean(HAS_SHOWN_TIP_STORAGE_KEY, true);
		editor.commit();
	}

	/**
	 * The view's onClick listener which is called on clicking one of the selections.
	 */
	public class SelectionClickListener extends WordClickListener {
		@Override
		public void onClick(View view) {
			// Check whether the result is available or word is animating.
			if (resultAvailable || animating) {
				if (animating && !pendingClicks.contains(view)) {
					pendingClicks.add(view);
				}
				return;
			}
			// Set the animating to true
			animating = true;
			// Schedule the clear timer.
			scheduleClear();
			try {
				// Get the TextView from the click action.
				TextView textView = (TextView) view;
				int viewWidth = textView.getWidth();
				int margin = CAUtility.dpToPx(15, getActivity());
				// Get the layout parameters from the view.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();

				int difference = 0;
				// Horizontal offset in the chosen row, -1 when no row has room.
				int offset = -1;
				// Iterate through the children rows and find a suitable place the textView can be placed.
				for (int line = 0; line < optionRows.getChildCount(); line++) {
					LinearLayout set = (LinearLayout) optionRows.getChildAt(line);
					int fullSpace = set.getWidth();
					for (int index = 0, length = set.getChildCount(); index < length; index++) {
						View child = set.getChildAt(index);
						LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) child.getLayoutParams();
						fullSpace -= p.leftMargin + child.getWidth() + p.rightMargin;
					}
					// Check whether there are any words in the current row.
					if (set.getChildCount() > 0) {
						if (fullSpace < (viewWidth + margin)) {
							continue;
						}
						// Words are present in the current row, so give the word a left margin of 15dp.
						params.leftMargin = margin;
					} else {
						// The current row is empty, so give no left margin to the word.
						params.leftMargin = 0;
					}
					currentOptionSet = set;
					offset = currentOptionSet.getWidth() - fullSpace;
					break;
				}
				if (offset == -1) {
					// We did not find a suitable position. So, create a new row.
					createNewOptionSet();
					params.leftMargin = 0;
				} else {
					difference = offset;
				}

				// Set the starting and ending coordinates.
				int marginInPixels = CAUtility.dpToPx(8, getActivity());
				int fromXDelta = textView.getLeft() + marginInPixels;
				int fromYDelta = textView.getTop() + ((ViewGroup) textView.getParent()).getTop() + selectionRows.getTop();
				int translationY = (currentOptionSet.getHeight() - textView.getHeight()) / 2;
				int toXDelta = marginInPixels + difference + params.leftMargin;
				int toYDelta = translationY + currentOptionSet.getTop() + optionRows.getTop();
				// Create the animation view.
				TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
				animation.setDuration(250);
				// Setup the animating Text view and the destination text view.
				TextView animatingView = getAnimatingTextView(textView.getText().toString());
				TextView destinationView = getOptionTextView(textView.getText().toString());
				if (destinationView == null) {
					return;
				}
				Log.d("TransLirtt", "Animating " + textView.getText() + " ; " + destinationView.getText());

				animation.setAnimationListener(new WordMoveListener(animatingView, textView, destinationView, (ViewGroup) textView.getParent(), currentOptionSet, params, this));
				animatingView.setAnimation(animation);
				animationLayer.addView(animatingView);
			} catch (Throwable e) {
				if (CAUtility.isDebugModeOn) {
					CAUtility.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * Animation class which is used to animate the actual click listeners.
	 */
	public class WordMoveListener extends CAAnimationListener {
		public TextView          destinationView;
		public TextView          animatingView;
		public TextView          sourceView;
		public LinearLayout.LayoutParams layoutParams;
		public ViewGroup         sourceParent;
		public ViewGroup         destinationParent;
		public WordClickListener wordListener;

		/**
		 * Base constructor to be used to create this object.
		 *
		 * @param animatingView
		 * 		View to be animated.
		 * @param sourceView
		 * 		View from which the animating view originated.
		 * @param destinationView
		 * 		View at the destination.
		 * @param sourceParent
		 * 		The parent group to which the source is attached.
		 * @param destinationParent
		 * 		The parent group to which the destination word will be attached.
		 * @param layoutParams
		 * 		The layout parameters which the destination word will have.
		 * @param wordListener
		 * 		The word listener which has to be triggered
		 */
		public WordMoveListener(TextView animatingView, TextView sourceView, TextView destinationView, ViewGroup sourceParent, ViewGroup destinationParent, LinearLayout.LayoutParams layoutParams, WordClickListener wordListener) {
			this.animatingView = animatingView;
			this.sourceView = sourceView;
			this.sourceParent = sourceParent;
			this.destinationView = destinationView;
			this.destinationParent = destinationParent;
			this.wordListener = wordListener;
			this.layoutParams = layoutParams;
			// Hide the original textview until the animation is complete.
			sourceView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Remove the text view from layout.
			animationLayer.removeView(animatingView);
			// Remove the source view from its row.
			sourceParent.removeView(sourceView);
			if (wordListener.getClass().equals(SelectionClickListener.class)) {
				wordListener.rearrangeWords(false);
				String selectedWord = sourceView.getText().toString();
				String finalSelectedWord = optionsMap != null && optionsMap.has(selectedWord.toLowerCase()) ? optionsMap.optString(selectedWord.toLowerCase()) : selectedWord;
				wordListener.addWord(finalSelectedWord, true);
				Log.d("TransLirtt", "Animation End " + sourceView.getText());
			} else {
				wordListener.rearrangeWords(true);
				String selectedWord = sourceView.getText().toString();
				String finalSelectedWord = optionsMap != null && optionsMap.has(selectedWord.toLowerCase()) ? optionsMap.optString(selectedWord.toLowerCase()) : selectedWord;
				wordListener.addWord(finalSelectedWord, false);
				Log.d("TransLirtt", "AnimationElse End " + sourceView.getText());
			}
			// Set the final length and parameters of the new textView.
			destinationView.setLayoutParams(layoutParams);
			// Add the destination text view to the drag layout.
			destinationParent.addView(destinationView);
			// Check whether any existing hint timers have to be removed and schedule a new one.
			if (checkPending) {
				checkPending = false;
				if (hintTimer != null) {
					hintTimer.cancel();
					hintTimer = null;
				}
				hintTimer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						Handler refresh = new Handler(Looper.getMainLooper());
						refresh.post(new Runnable() {
							public void run() {
								if (calledFromConversation.equals("false") && messageListener != null) {
									messageListener.allowContinue();
								}
								if (tryCount >= 2) {
									enableContinueButton();
								}
								Log.d("DEbugJSONVI", "GON 2 ");
								overlayView.setVisibility(View.GONE);
							}
						});
					}
				};
				hintTimer.schedule(task, 700);
			}
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						cancelClearTimer();
						animating = false;
						if (pendingClicks.size() > 0 && isVisible() && getActivity() != null && isAdded() && !isDetached() && !isHidden() && !isInLayout() && !isRemoving() && isResumed()) {
							// If so, fetch the top of the click and perform click.
							View view = pendingClicks.get(0);
							pendingClicks.remove(0);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								view.callOnClick();
							} else {
								view.performClick();
							}
						}
					} catch (Throwable e) {
						cancelClearTimer();
						animating = false;
						if (CAUtility.isDebugModeOn) {
							CAUtility.printStackTrace(e);
						}
					}
				}
			}, 50);
		}
	}

	/**
	 * Cancels the current Clear timer.
	 */
	public final void cancelClearTimer() {
		if (clearTimer != null) {
			clearTimer.cancel();
			clearTimer = null;
		}
	}

	/**
	 * Method to schedule the clear timer.
	 */
	public final void scheduleClear() {
		cancelClearTimer();
		clearTimer = new Timer();
		clearTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						pendingClicks.clear();
						animating = false;
					}
				});
			}
		}, 1000);
	}

	/**
	 * Gets the dummy textview which is used to animate the clicked words.
	 *
	 * @param word
	 * 		word for the textview.
	 * @return created text view.
	 */
	public TextView getAnimatingTextView(String word) {
		/*  Inflate the draggable_text_view.xml.*/
		TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.draggable_text_view, animationLayer, false);
		// Set the desired background and text color.
		textView.setBackgroundResource(R.drawable.rounded_corner_ca_red_darker_10_10dp);
		if (CAUtility.getTheme() == 1) {
			textView.setBackgroundResource(R.drawable.rounded_corner_ca_yellow_lighter_10_10dp);
			textView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), (R.color.ca_blue)));
		} else {
			textView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), (R.color.white)));
			textView.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_10dp);
		}
		textView.setText(word);
		if (CAUtility.isTablet(getActivity())) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
		return textView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray("options", options);
		outState.putStringArray("originalOptions", originalOptions);
		if (selections != null) {
			outState.putStringArray("selections", selections);
		}
		outState.putString("answer", correctOption);
		if (tipBox != null) {
			outState.putInt("isTipVisible", tipBox.getVisibility());
		}

		outState.putBoolean("resultAvailable", resultAvailable);
		outState.putBoolean("result", result);

		outState.putInt("mTryCount", tryCount);
		outState.putString("slideId", mslideId);
		if (optionsMap != null)
			outState.putString("mOptionsMapObjVAl", optionsMap.toString());
	}

	public void onRestoreSavedState(Bundle savedState) {
		// Parse the arguments to get the question and answer options.
		options = savedState.getStringArray("options");
		originalOptions = savedState.getStringArray("originalOptions");
		if (savedState.containsKey("selections")) {
			selections = savedState.getStringArray("selections");
		}
		correctOption = savedState.getString("answer");

		// Restore the result
		resultAvailable = savedState.getBoolean("resultAvailable");
		result = savedState.getBoolean("result");
		tryCount = savedState.getInt("mTryCount");
		mslideId = savedState.getString("slideId");
		try {
			optionsMap = new JSONObject(savedState.getString("mOptionsMapObjVAl"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getArguments() != null) {
			calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
			calledFromConversation = getArguments().getString("CalledFromConversation", "false");
			slideType = getArguments().getString("type", "jumble");
		}
	}

	/**
	 * Creates and returns the view for the fragment, and also sets the user interface.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_08, container, false);
		animationLayer = (RelativeLayout) rootView;
		if (calledFromConversation.equals("false")) {
			try {
				messageListener = (CASlideMessageListener) getParentFragment();
			} catch (ClassCastException e) {
				throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
			}
		}
		try {
			conversationListener = (ConversationSLidesListener) getParentFragment();
		} catch (ClassCastException e) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
		// The overlay swallows clicks.
		overlayView = rootView.findViewById(R.id.overlay);
		overlayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		headingView = (TextView) rootView.findViewById(R.id.heading);

		submitButton = (ImageView) rootView.findViewById(R.id.submitButton);

		optionRows = (LinearLayout) rootView.findViewById(R.id.draggable_option);

		selectionRows = (LinearLayout) rootView.findViewById(R.id.draggable_selection);

		tipBox = (LinearLayout) rootView.findViewById(R.id.tip_content_box);
		monsterLayout = (RelativeLayout) rootView.findViewById(R.id.monster_layout);

		tipHint = (TextView) rootView.findViewById(R.id.tipHintForTab);
		if (calledFromConversation.equals("true")) {
			submitButton.setVisibility(View.VISIBLE);
			monsterLayout.setVisibility(View.GONE);
			conversationListener.setVisibilityContainer();
		} else {
			submitButton.setVisibility(View.GONE);
		}
		monsterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleTipBox();
			}
		});
		currentOptionSet = (LinearLayout) inflater.inflate(R.layout.draggable_view_set, optionRows, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = CAUtility.dpToPx(8, getActivity());
		currentOptionSet.setLayoutParams(params);
		optionRows.addView(currentOptionSet);

		optionRows.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (getVisiblity() && currentOptionSet.getWidth() > 0 && !isInitialized) {
					initLayout();
				}
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedOption != null) {
					conversationListener.sendAnswer(selectedOption, mslideId, correctOption, slideType, -1, 0);
				}
			}
		});

		blinkFlag = getBlinkPreference();

		// Restore the state of the Slide
		if (savedInstanceState != null) {
			onRestoreSavedState(savedInstanceState);
		}
		if (CAUtility.isTablet(getActivity())) {
			CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
		}
		if (calledFromQuiz.equals("true") || calledFromConversation.equals("true"))
			setVisibility(true);
		return rootView;
	}

	public final void refreshSubmitButton() {
		int sdk = Build.VERSION.SDK_INT;
		if (selections.length > 0) {
			if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
				submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_green));
			} else {
				submitButton.setBackground(getResources().getDrawable(R.drawable.circle_green));
			}
		} else {
			if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
				submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_purpleshade));
			} else {
				submitButton.setBackground(getResources().getDrawable(R.drawable.circle_purpleshade));
			}
		}
	}

	public final CharSequence getHeading() {
		return headingView.getText();
	}

	/**
	 * Sets the heading for the current slide.
	 * Objects of this class must have a proper xml with {@code R.id.heading} as a TextView.
	 *
	 * @param heading
	 * 		Heading of the slide.
	 */
	public final void setHeading(CharSequence heading) {
		headingView.setText(Html.fromHtml(heading.toString()));
		int colorInt = ContextCompat.getColor(CAApplication.Companion.get(), (R.color.ca_blue_20_lighter));
		if (CAUtility.getTheme() == 1) {
			headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), (R.color.white_alpha_87)));
			colorInt = ContextCompat.getColor(CAApplication.Companion.get(), (R.color.white_alpha_54));
		} else {
			headingView.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), (R.color.ca_blue)));
			colorInt = ContextCompat.getColor(CAApplication.Companion.get(), (R.color.ca_blue_20_lighter));
		}
		try {
			String str = "" + headingView.getText();
			int start = str.lastIndexOf("(");
			int end = str.lastIndexOf(")") + 1;
			Log.d("JumbleCOLO", "start " + start + ";" + end);
			if (start > 0 && end > 0) {
				ForegroundColorSpan fcs = new ForegroundColorSpan(colorInt);
				Spannable sb = new SpannableString(headingView.getText());
				sb.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				headingView.setText(sb);
			}
		} catch (Exception e) {

		}

		// Right-align headings that contain Arabic script.
		Pattern arabic = Pattern.compile("[\u0600-\u06FF\uFB50-\uFDFF\uFE70-\uFEFF]");
		Matcher matcher;
		try {
			matcher = arabic.matcher(heading);
			if (matcher.find()) {
				headingView.setGravity(Gravity.RIGHT);
			}
		} catch (Throwable t) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(t);
			}
		}
	}

	/**
	 * Cancel the timers on exit.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		/* Cancel the timers before exiting.
		 * Timer used to cancel the hint animation.
		 * Timer to remove the current pending list of clicks.
		 */
		if (hintTimer != null) {
			hintTimer.cancel();
			hintTimer = null;
		}
		if (clearTimer != null) {
			clearTimer.cancel();
			clearTimer = null;
		}
		handler.removeCallbacks(blinkRunnable);
	}

	/**
	 * Used to set the slide visibility.
	 *
	 * @param isVisibleToUser
	 * 		the status of whether this slide is visible or not.
	 */
	@Override
	public void setVisibility(boolean isVisibleToUser) {
		super.setVisibility(isVisibleToUser);
		/**
		 * Content is fully displayed to user, after scroll was finished. Check if
		 * all dragLayout were inflated and if not, do that. Usually if user visits the
		 * page, because widths are correct on very first scroll of content.
		 */
		boolean visited = (((CALessonFragment) getParentFragment()).isCurrentSlideVisited() || isResultAvailable());
		if (isVisibleToUser && ((currentOptionSet.getWidth() > 0 && !isInitialized) || (visited))) {
			if (visited) {
				int rowCount = optionRows.getChildCount();
				// We will not remove row 0 since that's the row to which the clicks are performed will be placed.
				for (int i = rowCount - 1; i > 0; i--) {
					optionRows.removeViewAt(i);
				}
				currentOptionSet = (LinearLayout) optionRows.getChildAt(0);
				currentOptionSet.removeAllViews();

				selectionRows.removeAllViews();
				currentSelectionSet = null;
				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				float barHeight = (metrics.density) * 102;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectionRows.getLayoutParams();
				params.height = (int) barHeight;
				selectionRows.requestLayout();

				RelativeLayout.LayoutParams params_ = (RelativeLayout.LayoutParams) optionRows.getLayoutParams();
				params_.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				optionRows.requestLayout();
			}
			initLayout();
		} else if (isVisibleToUser && !visited) {
			if (currentOptionSet.getWidth() > 0 && ((CALessonFragment) getParentFragment()).isAutoTimer()) {
				((CALessonFragment) getParentFragment()).startTimer(computeTimerMillis());
			}
		}
	}

	/**
	 * Initializes the current view by:<br /><ul>
	 * <li>Determining the available width of the options and selections</li>
	 * <li>Setting up the UI based on the Options and Selections that were passed</li>
	 * </ul>
	 */
	public final void initLayout() {
		isInitialized = true;
		// Get the screen width.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = (getResources().getDisplayMetrics().widthPixels);
		float dpi = getResources().getDisplayMetrics().density;
		if (isOrientationLandscape()) {
			screenWidth -= (int) (dpi * 52);
			screenWidth = Math.round(screenWidth * 0.7f);
		}

		// Setup the user interface.
		if (options.length > 0 || (selections != null && selections.length > 0)) {
			setupUserInterface();
		}
		slideIsVisible();
		if (tryCount >= 2) {
			enableContinueButton();
		}
		boolean visited = (((CALessonFragment) getParentFragment()).isCurrentSlideVisited() || isResultAvailable());
		if (((CALessonFragment) getParentFragment()).isAutoTimer() && !visited) {
			((CALessonFragment) getParentFragment()).startTimer(computeTimerMillis());
		}
	}

	/**
	 * Computes the time for the slide.
	 *
	 * @return Time the slide should display for.
	 */
	public final int computeTimerMillis() {
		int headingLength = getHeading().toString().length();
		int numberOfOptions = optionRows.getChildCount();
		int numberOfOptions_ = 0;
		for (int i = 0; i < numberOfOptions; i++) {
			numberOfOptions_ += ((LinearLayout) optionRows.getChildAt(i)).getChildCount();
		}
		int timer = (int) (((int) (headingLength / 10) + numberOfOptions_) * 4);
		int finalTimer = Math.max(timer, 15);
		if (CAUtility.isDebugModeOn) {
			Toast.makeText(getActivity(), "Jumble headingLength = " + headingLength + "\nnumberOfOptions = " + numberOfOptions_ + "\ntimer = " + timer + "\nfinalTimer = " + finalTimer, Toast.LENGTH_LONG).show();
		}
		return finalTimer * 1000;
	}

	/**
	 * Animation listener that shows/hides the solution tip box.
	 */
	private class CloseSolOverlayListener extends CAAnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			isTipAnimating = false;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			isTipAnimating = true;
		}
	}

	/**
	 * Toggle the tip box.
	 */
	public final void toggleTipBox() {
		if (isTipAnimating) {
			return;
		}
		Animation animation;
		if (tipBox.getVisibility() == View.INVISIBLE) {
			animation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.65f);
		} else {
			animation = new ScaleAnimation(1f, 0, 1f, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.65f);
		}
		animation.setDuration(250);
		animation.setAnimationListener(new CloseSolOverlayListener());
		// Start the animation.
		tipBox.startAnimation(animation);
	}

	/**
	 * Sets the options to the current Slide.
	 *
	 * @param options
	 * 		Array of options that the user has to select.
	 * @param correctOption
	 * 		Answer to the Word Jum question.
	 * @param saveQuestionsAndAnswer
	 * 		when true, options or selections that are already present are kept.
	 * @param optionsMap
	 * 		map from the shown words to the words that are stored.
	 */
	public final void populateOptions(String[] options, String correctOption, boolean saveQuestionsAndAnswer, JSONObject optionsMap) {
		if (saveQuestionsAndAnswer) {
			// If no answer/question was passed to this object and if none was stored before, just return altogether.
			if ((this.options.length > 0)) {
				// The fragment has its provided answer and question from saved state.
				// That takes precedence over the question provided now since the state of the popup could change.
				return;
			}
			if (selections != null && selections.length > 0) {
				return;
			}
		}

		// Cleanup everything.
		this.selections = new String[0];
		this.options = new String[0];
		/*
		 * Remove all existing children from options and selections.
		 */
		for (int index = selectionRows.getChildCount() - 1; index >= 0; index--) {
			selectionRows.removeViewAt(index);
		}

		for (int index = optionRows.getChildCount() - 1; index >= 0; index--) {
			optionRows.removeViewAt(index);
		}
		// Immediately inflate a new option set.
		createNewOptionSet();
		this.correctOption = correctOption;
		this.options = options;
		this.originalOptions = options;
		this.optionsMap = optionsMap;
		CAUtility.shuffleArray(options);
		// Setup the UI.
		setupUserInterface();
	}

	/**
	 * Callback to set the quiz visibility.
	 *
	 * @param result
	 * 		Result of the quiz. It will be true if the answer has been cleared.
	 */
	@Override
	public void quizResultAvailable(boolean result) {
		// Set the result available and also it's value.
		resultAvailable = true;
		this.result = result;
		tryCount++;
		// Enable the continue button if the quiz is correct.
		if (result) {
			enableContinueButton();
		}
		setVisibility(true);
	}

	/**
	 * Returns whether the quiz is cleared or not.
	 *
	 * @return - <code>true</code> if quiz cleared, <code>false</code> otherwise.
	 */
	public final boolean getResult() {
		return result;
	}

	public final void setResultAvailable(boolean resultAvailable, boolean result) {
		this.resultAvailable = resultAvailable;
		this.result = result;
	}

	public final String getSlideDataKey() {
		return slideDataKey;
	}

	public final void setSlideDataKey(String slideDataKey) {
		this.slideDataKey = slideDataKey;
	}

	/**
	 * Sends the current selection and the answer to the listener so that the check button can be enabled.
	 */
	public void enableCheckButton() {
		Bundle data = new Bundle();
		Log.d("JmbleTranslitrt", "mSelectedOption  is " + selectedOption);
		String selection = selectedOption;
		Log.d("JmbleTranslitrt", "sterSTr " + selection + ";" + correctOption + ";");
		data.putString("selectedOption", selection);
		data.putString("correctOption", correctOption);
		if (mslideId != null) {
			data.putString("slide_id", mslideId);
		}
		if (tryCount >= 1) {
			data.putString("tipIncorrect", "Correct Answer is \"" + correctOption + "\"");
		}
		Log.d("TransLirtt", "Isnei enableCheckButtin " + selectedOption + " ; " + correctOption);
		enableCheckButton(data);
	}

	/**
	 * Enabled the continue button by sending a message to the listener.
	 */
	public void enableContinueButton() {
		String slideId = slideDataKey;
		Bundle data = new Bundle();
		// Put the selected text.
		data.putString("selectedOption", selectedOption);
		// Put the answer to the current word jum.
		data.putString("correctOption", correctOption);
		// Put whether the quiz is cleared or not
		data.putBoolean("cleared", result);

		Bundle resultData = new Bundle();
		resultData.putBundle(slideId, data);
		enableContinueButton(resultData);
	}

	/**
	 * Enables the continue button by sending a message to the Listener.
	 *
	 * @param data
	 * 		Data to be passed to the Lesson Page Fragment.
	 */
	public final void enableContinueButton(Bundle data) {
		if (calledFromConversation.equals("false")) {
			messageListener.enableContinueButton(data);
		}
	}

	/**
	 * Checks whether the given answer is correct.
	 * Also, sends a message to the Lesson page fragment with the correctness of the answer.
	 *
	 * @param data
	 * 		Bundle object that has all the data.
	 */
	public final void enableCheckButton(Bundle data) {
		CAUtility.printBundle(data, "TransLirttIsha");
		String selection = data.getString("selectedOption").trim().toLowerCase(Locale.US).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "");
		String answer = correctOption.trim().toLowerCase(Locale.US).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "");
		Log.d("TransLirttIsha", "_selected " + selection + " ; " + answer);
		// Dispatch the check right away when the answer is correct.
		if (selection.equalsIgnoreCase(answer)) {
			setCheckTimer(0);
		}
		if (calledFromConversation.equals("false")) {
			messageListener.enableCheckButton(data, false);
		}
	}


	/**
	 * Set's off a delayed check button dispatching.
	 *
	 * @param delay
	 * 		the delay in milliseconds after which the check button has to be pressed.
	 */
	public final void setCheckTimer(long delay) {
		resetCheckTimer();
		checkTimer = new Timer();
		checkTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Post to the UI thread through the heading view.
				headingView.post(new Runnable() {
					@Override
					public void run() {
						try {
							messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
						} catch (Throwable t) {
							if (CAUtility.isDebugModeOn) {
								CAUtility.printStackTrace(t);
							}
						}
					}
				});
			}
		}, delay);
	}

	/**
	 * Method to return whether the user has answered the question and outcome is known.
	 *
	 * @return - true if the result is available otherwise false
	 */
	public final boolean isResultAvailable() {
		return resultAvailable;
	}

	/**
	 * Gives every option row the height of the first one once it is known.
	 */
	public class EqualHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
		public View view;

		public EqualHeightListener(View view) {
			this.view = view;
		}

		@Override
		public void onGlobalLayout() {
			if (!isUiSetUp) {
				return;
			}
			int height = -1;
			for (int i = 0; i < optionRows.getChildCount(); i++) {
				View optionRow = optionRows.getChildAt(i);
				if (height == -1) {
					height = ((LinearLayout.LayoutParams) optionRow.getLayoutParams()).height;
					if (height == 0) {
						break;
					}
				} else {
					((LinearLayout.LayoutParams) optionRow.getLayoutParams()).height = height;
					optionRow.requestLayout();
				}
			}
			if (height > 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		}
	}

	public final void startBlink() {
		if (blinkFlag == 1)
			return;
		try {
			handler.removeCallbacks(blinkRunnable);
			handler.postDelayed(blinkRunnable, 1000);
		} catch (Exception e) {
			CAUtility.printStackTrace(e);
		}
	}

	public int getBlinkPreference() {
		return Preferences.get(getActivity(), "USER_JUMLE_SLIDE_BLINK_FLAG", 0);
	}

	public abstract void slideIsVisible();

	public void setBlinkPreference() {
		Preferences.put(getActivity(), "USER_JUMLE_SLIDE_BLINK_FLAG", 1);
	}
}
