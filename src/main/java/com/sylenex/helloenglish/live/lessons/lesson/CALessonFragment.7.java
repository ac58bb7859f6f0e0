package com.sylenex.helloenglish.live.lessons.lesson;

import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.CoinsAnimationLesson;
import com.sylenex.helloenglish.live.common.DeviceUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.lessons.slides.base.BannerLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.EndSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JellySlide;
import com.sylenex.helloenglish.live.lessons.slides.base.NativeLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideScroller;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideViewer;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManager;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlidesManagerListener;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows a lesson's slides in a pager, along with the feedback banner, coin claim and
 * doubler popups, the theme and end warning dialogs, and the share buttons. It receives slide, ad
 * slide, media player and YouTube callbacks through the interfaces below.
 */
public class CALessonFragment extends CAFragment implements
		CASlideMessageListener,
		JellySlide.CAJellySlideMessageListener,
		EndSlide.ChangeLessonActivityLayout,
		NativeLessonAdSlide.ChangeLessonActivityLayoutFromNativeAd,
		CASlidesManagerListener,
		CASlideViewer.OnSwipeOutListener,
		BannerLessonAdSlide.InteractWithLesson,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener,
		YouTubePlayer.OnInitializedListener,
		EndSlide.AdProScreenListener  {

	public LinearLayout bannerLayout;
	public TextView subtitleText;
	public TextView bannerTitleText;
	public long currentSlideIndex; // slide to move to once the pager is laid out
	public TextView topper1Text;
	public TextView bannerSubtitleText;
	public FrameLayout lessonOuterContainer;
	public TextView counterText1;
	public TextView answerText;
	public RelativeLayout paneBackgroundShade;
	public RelativeLayout doublerLayout;
	public TextView coinImageText;
	public RelativeLayout endPopUpLayout;
	public LinearLayout topperLayout3;
	public RelativeLayout coinStackNewScreen;
	public LinearLayout choiceLayout1;
	public LinearLayout rightPanel;
	public LinearLayout taskEndBlueStrip;
	public LinearLayout bubbleLayout;
	public LinearLayout coinsLayout;
	public RelativeLayout lessonEndWarningDialog;
	public LinearLayout smsLayout;
	public ImageView cancelFatFingersButton;
	public RelativeLayout themeDialog;
	public TextView downloadAudioText;
	public LinearLayout actionLayout;
	public ImageView badgeImage;
	public LinearLayout theme1Layout;
	public LinearLayout twitterButton;
	public RelativeLayout badgeLayout2;
	public LinearLayout theme2Layout;
	public LinearLayout choiseLayout6;
	public RelativeLayout badgeLayout;
	public LinearLayout theme3Layout;
	public int lessonState;
	public TextView badgeUserNameText;
	public int slideCount;
	public RelativeLayout bottomStripLayout;
	public RelativeLayout adLayout;
	public RelativeLayout fullAdLayout;
	public int resumePosition;
	public FrameLayout jellyContainer;
	public RelativeLayout pauseLayout;
	public YouTubePlayerSupportFragment youTubePlayerFragment;
	public ImageView audioButton;
	public Bundle previousState;
	public Bundle argumentsBundle;
	public ImageView impressionImage;
	public RelativeLayout replayLayout;
	public ImageView avatarPlaceholder;
	public ImageView replayButton;
	public TextView noThanksText;
	public TextView noThanksSubtitleText;
	public FrameLayout slideContainer;
	public TextView boostCoinsSubtitleText;
	public LinearLayout boostCoinsLayout;
	public CoinsAnimationLesson coinsAnimation;
	public LinearLayout noThanksLayout;
	public FrameLayout coinStackLayout;
	public int courseId;
	public int lessonNumber;
	public ImageView cancelPopup;
	public ImageView audioIconImage;
	public boolean isActive;
	public View toolbarShadow;
	public RelativeLayout lessonBackgroundLayout;
	public TextView footerText;
	public TextView progressMessage;
	public TextView badgeTitleText;
	public boolean isInitialLesson;
	public FirebaseAnalytics analytics;
	public TextView blueStripSubtitle;
	public Lesson lesson;
	public RelativeLayout progressLayout;
	public ImageView checkIcon;
	public RelativeLayout toolbarLayout;
	public ImageView key2Image;
	public int lessonHeight;
	public View rootView;
	public RelativeLayout topStripLayout;
	public ImageView key3Image;
	public int mLastUnansweredSlide;
	public HashMap<String, String> mResponses;
	public ProgressBar progressBar;
	public LinearLayout coinsContainer;
	public ImageView key4Image;
	public LinearLayout questionTimerLayout;
	public ImageView key5Image;
	public ImageView infoIcon;
	public ImageView impressionImage1;
	public CASlideViewer slideViewer;
	public ImageView key14Image;
	public CASlidesManager slidesManager;
	public ImageView checkImage;
	public HashMap<String, Boolean> slideVisitedMap;
	public boolean isBusy;
	public JSONObject endScreenData;
	public ImageView heartIcon;
	public View touchScreen;
	public ImageView homeIcon;
	public RelativeLayout bottomBarLayout;
	public Button continueButton;
	public ImageView logoImage;
	public int delayMillis;
	public TextView tipButton;
	public TextView instructionText;
	public TextView coinsTextView;
	public ImageView helpIcon;
	public MediaPlayer mediaPlayer;
	public ImageView arrowIcon;
	public String infoText;
	public String batchNumber;
	public View bannerOverlay;
	// screen height in density independent pixels
	public float layoutDp = 0.0f;
	public float density = 0.0f;
	public float screenWidthDp = 0.0f;
	public int taskType = 0;
	// keeps the slides, so that the same slides are used again when the state is restored
	public JSONArray slidesForAds = new JSONArray();
	public String lastAnswer = "";
	public boolean isBottomStripHidden;
	public String impressionKey;
	public String impressionSource;
	public int extraCoinsMultiplier;
	public int lastCorrectIndex;
	public int correctAnswerCount;
	public int incorrectAttempt;
	public boolean hideBackSlider;
	public long perQuestionCoins;
	public boolean unitKeyFlowTagged;
	public boolean autoTimer;
	public int autoTimerMultiple;
	public Map<String, Object> mapForAnalyticsObject;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_lesson, container, false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// The fields' current values serve as defaults, so a missing key leaves the field as
			// it was, 0 or false unless set earlier.
			perQuestionCoins = bundle.getLong("perQuestionCoins", perQuestionCoins);
			autoTimerMultiple = bundle.getInt("autoTimerMultiple", autoTimerMultiple);
			courseId = bundle.getInt("courseId");
			// Missing task number and task type both default to 1. Task type 1 is handled as
			// trivia below. The impression key is "L" plus the number, for example "L7".
			lessonNumber = bundle.getInt("TASK_NUMBER", 1);
			taskType = bundle.getInt("TASK_TYPE", 1);
			impressionKey = "L" + lessonNumber;
			questionTimerLayout = (LinearLayout) rootView.findViewById(R.id.questionTimerLayout);
			bundle.getInt("lessonTheme", 1);
			lastAnswer = bundle.getString("shouldTrack", "");
			batchNumber = bundle.getString("batchNumber", "1");
			autoTimer = bundle.getBoolean("autoTimer", autoTimer);
			currentSlideIndex = bundle.getLong("slideNumber", currentSlideIndex);
			lessonHeight = bundle.getInt("lessonHeight");
		}
		mResponses = new HashMap<>();
		// An existing visited map is kept, so visits recorded before the view was recreated are
		// not lost.
		if (slideVisitedMap == null) {
			slideVisitedMap = new HashMap<>();
		}

		coinsTextView = (TextView) rootView.findViewById(R.id.unitCoinsWonTV);
		instructionText = (TextView) rootView.findViewById(R.id.pageCntTV);
		jellyContainer = (FrameLayout) rootView.findViewById(R.id.videoLayout);

		LinearLayout brandedTitleLayout = (LinearLayout) rootView.findViewById(R.id.brandedTextLayout);
		RelativeLayout brandedLayout = (RelativeLayout) rootView.findViewById(R.id.brandedLayout);
		TextView personalizedTitle = (TextView) rootView.findViewById(R.id.personalizedTitle);
		TextView brandedMessage = (TextView) rootView.findViewById(R.id.brandedMessageTV);

		audioIconImage = (ImageView) rootView.findViewById(R.id.lessonBackGround);
		lessonBackgroundLayout = (RelativeLayout) rootView.findViewById(R.id.lessonBackGroundLayout);
		RelativeLayout progressBarView = (RelativeLayout) rootView.findViewById(R.id.progressBarView);
		footerText = (TextView) rootView.findViewById(R.id.progressCoinsTV);
		progressMessage = (TextView) rootView.findViewById(R.id.progressMsg);
		badgeTitleText = (TextView) rootView.findViewById(R.id.blueStripTitle);
		blueStripSubtitle = (TextView) rootView.findViewById(R.id.blueStripSubTitle);

		checkIcon = (ImageView) rootView.findViewById(R.id.key1IV);
		key2Image = (ImageView) rootView.findViewById(R.id.key2IV);
		key3Image = (ImageView) rootView.findViewById(R.id.key3IV);
		key4Image = (ImageView) rootView.findViewById(R.id.key4IV);
		key5Image = (ImageView) rootView.findViewById(R.id.key5IV);

		infoIcon = (ImageView) rootView.findViewById(R.id.key11IV);
		impressionImage1 = (ImageView) rootView.findViewById(R.id.key12IV);
		key14Image = (ImageView) rootView.findViewById(R.id.key13IV);
		checkImage = (ImageView) rootView.findViewById(R.id.key14IV);
		heartIcon = (ImageView) rootView.findViewById(R.id.key15IV);

		topper1Text = (TextView) rootView.findViewById(R.id.topper1TV);
		subtitleText = (TextView) rootView.findViewById(R.id.topper2TV);
		counterText1 = (TextView) rootView.findViewById(R.id.topper3TV);

		doublerLayout = (RelativeLayout) rootView.findViewById(R.id.fatestFingersRL);
		coinsLayout = (LinearLayout) rootView.findViewById(R.id.topperLL1);
		rightPanel = (LinearLayout) rootView.findViewById(R.id.topperLL2);
		topperLayout3 = (LinearLayout) rootView.findViewById(R.id.topperLL3);

		cancelFatFingersButton = (ImageView) rootView.findViewById(R.id.cancelFFPopup);

		badgeImage = (ImageView) rootView.findViewById(R.id.badgeIV);
		badgeLayout2 = (RelativeLayout) rootView.findViewById(R.id.badgeRL);
		badgeUserNameText = (TextView) rootView.findViewById(R.id.badgeUserNameTV);
		badgeLayout = (RelativeLayout) rootView.findViewById(R.id.myBadgesRL);

		cancelFatFingersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getDoublerLayout(CALessonFragment.this).setVisibility(View.GONE);
			}
		});

		if (hideBackSlider) {
			rootView.findViewById(R.id.back_slider).setVisibility(View.GONE);
		}

		Log.d("TOPSCOREIN", "getTopScoreData ca;eld ");
		mapForAnalyticsObject = new HashMap<>();
		refreshTopScorers();

		// getActivity returns null once the fragment is detached, so each check returns the partly
		// set up view rather than crash. Work after an early return is skipped.
		if (!isAdded()) return rootView;

		// the global TTS setting decides whether the bottom bar audio icon is shown
		Preferences.put(getActivity(), "IS_TTS_SOUND_ON", Preferences.get(getActivity(), "TTS_STATUS", true));
		int lessonTheme = Preferences.get(getActivity(), "USER_SELECTED_LESSON_THEME", 2);

		if (!isAdded()) return rootView;
		Preferences.put(getActivity(), "LESSON_THEME", lessonTheme);

		if (!isAdded()) return rootView;
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		// get screen dimensions
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		density = getResources().getDisplayMetrics().density;
		// Height is converted from pixels to dp. For example, 1920 px at density 3.0 gives 640 dp.
		// A positive lessonHeight argument, in pixels, overrides the screen height: 1800 / 3.0
		// gives 600 dp.
		layoutDp = (outMetrics.heightPixels) / density;
		if (lessonHeight > 0) {
			layoutDp = lessonHeight / density;
		}
		screenWidthDp = (outMetrics.widthPixels) / density;


		pauseLayout = (RelativeLayout) rootView.findViewById(R.id.pauseLayout);
		RelativeLayout LYT_QUIZ_PLAY = (RelativeLayout) rootView.findViewById(R.id.playButton);
		audioButton = (ImageView) rootView.findViewById(R.id.audioButton);
		LinearLayout restartLesson = (LinearLayout) rootView.findViewById(R.id.restartLesson);
		LinearLayout stopAudio = (LinearLayout) rootView.findViewById(R.id.stopAudio);
		impressionImage = (ImageView) rootView.findViewById(R.id.impressionImage);
		FrameLayout lessonVideo = (FrameLayout) rootView.findViewById(R.id.lessonVideo);
		bottomStripLayout = (RelativeLayout) rootView.findViewById(R.id.smartRevisionLayout);
		TextView skipButton = (TextView) rootView.findViewById(R.id.skip);
		slideViewer = (CASlideViewer) rootView.findViewById(R.id.pager);
		// The pager keeps two pages alive on each side of the current one.
		slideViewer.setOffscreenPageLimit(2);
		homeIcon = (ImageView) rootView.findViewById(R.id.reportAnError);
		continueButton = (Button) rootView.findViewById(R.id.continueButton);
		tipButton = (TextView) rootView.findViewById(R.id.tipButton);
		helpIcon = (ImageView) rootView.findViewById(R.id.optionButton);
		arrowIcon = (ImageView) rootView.findViewById(R.id.backButton);
		bannerOverlay = rootView.findViewById(R.id.feedbackBannerBackgroundScreen);
		bannerLayout = (LinearLayout) rootView.findViewById(R.id.feedbackBanner);
		bannerTitleText = (TextView) rootView.findViewById(R.id.quizFeedbackResultStatus);
		bannerSubtitleText = (TextView) rootView.findViewById(R.id.quizFeedbackTipText);
		// Long tip text scrolls inside the banner instead of being cut off.
		bannerSubtitleText.setMovementMethod(new ScrollingMovementMethod());

		answerText = (TextView) rootView.findViewById(R.id.tips_got_it_button);
		progressBar = (ProgressBar) rootView.findViewById(R.id.lesson_progress);

		coinImageText = (TextView) rootView.findViewById(R.id.coinImageTextView);
		adLayout = (RelativeLayout) rootView.findViewById(R.id.adRV);
		fullAdLayout = (RelativeLayout) rootView.findViewById(R.id.adRVFull);
		endPopUpLayout = (RelativeLayout) rootView.findViewById(R.id.endPopUpLayout);
		coinStackNewScreen = (RelativeLayout) rootView.findViewById(R.id.coinStackNewScreen);
		taskEndBlueStrip = (LinearLayout) rootView.findViewById(R.id.taskEndBlueStrip);
		choiceLayout1 = (LinearLayout) rootView.findViewById(R.id.whatsapp);
		bubbleLayout = (LinearLayout) rootView.findViewById(R.id.messenger);
		smsLayout = (LinearLayout) rootView.findViewById(R.id.sms);
		actionLayout = (LinearLayout) rootView.findViewById(R.id.email);
		twitterButton = (LinearLayout) rootView.findViewById(R.id.twitter);
		choiseLayout6 = (LinearLayout) rootView.findViewById(R.id.facebook);
		downloadAudioText = (TextView) rootView.findViewById(R.id.downloadLessonAudio);
		RelativeLayout dialogLayout = (RelativeLayout) rootView.findViewById(R.id.rankRootLayout);


		// The underline spans the whole text, from 0 to its length.
		SpannableString content = new SpannableString(downloadAudioText.getText().toString());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 18);
		downloadAudioText.setText(content);


		bottomBarLayout = (RelativeLayout) rootView.findViewById(R.id.bottomAdsBarLayout);
		TextView enrollButton = (TextView) rootView.findViewById(R.id.title);
		TextView descriptionText = (TextView) rootView.findViewById(R.id.description);
		logoImage = (ImageView) rootView.findViewById(R.id.logoImage);
		avatarPlaceholder = (ImageView) rootView.findViewById(R.id.avatar_placeholder);
		slideContainer = (FrameLayout) rootView.findViewById(R.id.sparkleLayout);
		boostCoinsLayout = (LinearLayout) rootView.findViewById(R.id.boostCoinsLayout);

		coinStackLayout = (FrameLayout) rootView.findViewById(R.id.coinStackLayout);
		LinearLayout claimCoinsLayout = (LinearLayout) rootView.findViewById(R.id.claimCoinsLayout);


		// analytics is only assigned further down in this method, so this event is logged only
		// when the field still holds an instance from an earlier view creation of this fragment.
		if (analytics != null) {
			Bundle eventParams = new Bundle();
			eventParams.putString("id", String.valueOf(lessonNumber));
			analytics.logEvent("Trivia_Open", eventParams);
		}

		lessonOuterContainer = (FrameLayout) rootView.findViewById(R.id.lessonOuterContainer);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lessonOuterContainer.getLayoutParams();
		// layoutDp is turned back into pixels, for example 640 dp * 3.0 = 1920 px. The outer and
		// inner containers both get this fixed height.
		params.height = (int) (layoutDp * density);
		lessonOuterContainer.setLayoutParams(params);

		RelativeLayout lessonInnerContainer = (RelativeLayout) rootView.findViewById(R.id.lessonInnerContainer);

		rootView.findViewById(R.id.lessonInnerContainer).getLayoutParams().height = (int) (layoutDp * density);

		touchScreen = rootView.findViewById(R.id.touchScreen);

		//Replay lesson layout/button
		replayLayout = (RelativeLayout) rootView.findViewById(R.id.replayRL);
		replayButton = (ImageView) rootView.findViewById(R.id.replayButton);
		noThanksText = (TextView) rootView.findViewById(R.id.noThanksTV);
		progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressRL);
		noThanksSubtitleText = (TextView) rootView.findViewById(R.id.noThanksSubtitleTV);
		boostCoinsSubtitleText = (TextView) rootView.findViewById(R.id.boostCoinsSubtitleTV);
		noThanksLayout = (LinearLayout) rootView.findViewById(R.id.noThanksLayout);
		cancelPopup = (ImageView) rootView.findViewById(R.id.cancelPopup);
		// The close icon starts hidden.
		cancelPopup.setVisibility(View.GONE);

		final LinearLayout keysTopRootView = (LinearLayout) rootView.findViewById(R.id.keysTopRootView);
		final LinearLayout keysHighlightTopRootView = (LinearLayout) rootView.findViewById(R.id.keysHighlightTopRootView);

		// Setting a click listener makes the view clickable, so taps on the popup are consumed
		// instead of reaching the views behind it.
		coinStackNewScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("CancelPopup", "Called 1 ");
			}
		});

		coinStackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.d("CancelPopup", "Called 2 ");
			}
		});

		cancelPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.d("KeysFLOWAck", "Called 3 ");
				// callOnClick exists only from this API level. Older devices use performClick, and
				// both run the no-thanks handler.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					getNoThanksLayout(CALessonFragment.this).callOnClick();
				} else {

					getNoThanksLayout(CALessonFragment.this).performClick();
				}

			}
		});

		replayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getReplayLayout(CALessonFragment.this).setVisibility(View.GONE);
				getPaneBackgroundShade(CALessonFragment.this).setVisibility(View.GONE);
				getYouTubePlayer(CALessonFragment.this).seekToMillis(Integer.valueOf(getReplayStartMillis(CALessonFragment.this)));
				getYouTubePlayer(CALessonFragment.this).play();
			}
		});

		paneBackgroundShade = (RelativeLayout) rootView.findViewById(R.id.paneBackgroundShade);
		// Returning true consumes every touch on the shade, so views underneath never get it, and
		// any touch, not only a tap, triggers onPaneShadeTouched.
		paneBackgroundShade.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onPaneShadeTouched(CALessonFragment.this);
				return true;
			}
		});

		toolbarLayout = (RelativeLayout) rootView.findViewById(R.id.slide1_toolbar);
		toolbarShadow = rootView.findViewById(R.id.slide1_toolbar_shadow);
		topStripLayout = (RelativeLayout) rootView.findViewById(R.id.topStrip);
		coinsContainer = (LinearLayout) rootView.findViewById(R.id.progreesBarRL);

		noThanksLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Log.d("KeysFLOWAck", "no Thanks  click " + isClaimDisabled(CALessonFragment.this));


				// The claim flag makes a second tap a no-op. It is set before the coin stack
				// animation starts, and both buttons are then disabled and dimmed to 0.51 alpha so
				// neither can be pressed again.
				if (!isClaimDisabled(CALessonFragment.this)) {

					Log.d("KeysFLOWAck", "Callled 3 ");
					HashMap<String, String> eventParams = new HashMap<>();
					eventParams.put("id", String.valueOf(getTaskNumber(CALessonFragment.this)));
					eventParams.put("task", "lesson");
					if (!isAdded()) return;
					CAUtility.event(getActivity(), "ClaimClicked", eventParams);
					setClaimDisabled(CALessonFragment.this, true);
					getNoThanksLayout(CALessonFragment.this).setEnabled(false);
					getNoThanksLayout(CALessonFragment.this).setAlpha(0.51f);
					getBoostCoinsLayout(CALessonFragment.this).setEnabled(false);
					getBoostCoinsLayout(CALessonFragment.this).setAlpha(0.51f);
					getCoinsAnimation(CALessonFragment.this).showExtraCoinStack(false, getTaskNumber(CALessonFragment.this), extraCoinsMultiplier, false, getLessonMode(CALessonFragment.this), false);
				}
			}
		});
		boostCoinsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The doubler is marked as claimed before the attachment check. If the fragment is
				// detached, the flag is still set but the event and the button disabling are
				// skipped.
				setDoublerClaimed(CALessonFragment.this, true);
				HashMap<String, String> eventParams = new HashMap<>();
				eventParams.put("id", String.valueOf(getTaskNumber(CALessonFragment.this)));
				eventParams.put("task", "lesson");
				if (!isAdded()) return;
				CAUtility.event(getActivity(), "DoublerClicked", eventParams);
				getNoThanksLayout(CALessonFragment.this).setEnabled(false);
				getNoThanksLayout(CALessonFragment.this).setAlpha(0.51f);
				getBoostCoinsLayout(CALessonFragment.this).setEnabled(false);
				getBoostCoinsLayout(CALessonFragment.this).setAlpha(0.51f);
			}
		});

		//tracking start of the game for trivia
		if (taskType == 1) {
			// A failure in the trivia start tracking is caught, so it cannot stop view creation.
			// The stack trace is printed only in debug mode.
			try {
				HashMap<String, String> eventParams = new HashMap<>();
				eventParams.put("id", String.valueOf(lessonNumber));
				if (!isAdded()) return rootView;
				CAUtility.event(getActivity(), "TriviaGame_Started", eventParams);
				slideEvent(1);
				Log.d("ImpAnalytixLesson", "Callled 1");
				loadImpressionAnalytics(impressionKey, impressionSource);
			} catch (Exception e) {
				if (CAUtility.isDebugModeOn) e.printStackTrace();
			}
		}

		lessonEndWarningDialog = (RelativeLayout) rootView.findViewById(R.id.lessonEndWarningDialogBox);

		themeDialog = (RelativeLayout) rootView.findViewById(R.id.themeDialogBox);

		theme1Layout = (LinearLayout) rootView.findViewById(R.id.theme1);
		theme2Layout = (LinearLayout) rootView.findViewById(R.id.theme2);
		theme3Layout = (LinearLayout) rootView.findViewById(R.id.theme3);

		// The theme values do not follow the layout order: theme1 sets 0, theme2 sets 2 and theme3
		// sets 1.
		theme1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLessonTheme(CALessonFragment.this, 0);
			}
		});
		theme2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLessonTheme(CALessonFragment.this, 2);
			}
		});
		theme3Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLessonTheme(CALessonFragment.this, 1);
			}
		});

		rootView.findViewById(R.id.cancelthemeDialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getThemeDialog(CALessonFragment.this).setVisibility(View.GONE);
			}
		});

		themeDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});// prevent clicks to transparent background
		// Theme 1 is blue and 2 is white; any other value falls through to yellow.
		if(CAUtility.getTheme() == 1) {
			// Blue theme
			if (!isAdded()) return rootView;
			rootView.findViewById(R.id.lesson).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));

			if (!isAdded()) return rootView;
			((ImageView) rootView.findViewById(R.id.back_slider_icon)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

			if (!isAdded()) return rootView;
			arrowIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

			if (!isAdded()) return rootView;
			audioButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

			if (!isAdded()) return rootView;
			helpIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
			helpIcon.setAlpha(.87f);

			Log.d("BGCl","1");
			if(!isAdded()) return rootView;

			bottomBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
		}
		else if (CAUtility.getTheme() == 2) {
			//white theme
			rootView.findViewById(R.id.lesson).setBackgroundColor(Color.parseColor("#FFFFFF"));
			bottomBarLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		else {
			//yellow theme

			if (!isAdded()) return rootView;
			rootView.findViewById(R.id.lesson).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));

			if (!isAdded()) return rootView;
			bottomBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
		}
		previousState = new Bundle();

		// argumentsBundle is replaced with an empty bundle on every view creation. The banner
		// colouring further down depends on lastCheckResult being put into this fresh bundle
		// before that point.
		argumentsBundle = new Bundle();

		if (!isAdded()) return rootView;
		analytics = FirebaseAnalytics.getInstance(getActivity());

		// "Lesson started" is logged only on a fresh creation, not when the view is rebuilt from
		// saved state.
		if (savedInstanceState != null) {
			onRestoreSavedState(savedInstanceState);
		}
		else {
			logLessonStarted();
		}
		// Lesson.get may return null. Then the pager, listeners and share buttons below are never
		// set up and the bare view is returned.
		lesson = Lesson.get(lessonNumber, courseId, delayMillis);
		lastCorrectIndex = getLastHighestEarnedCoins();


		if (lesson != null) {

			if (!isAdded()) return rootView;

			// Unsupported slides are removed before the slide array is cached into slidesForAds,
			// so the cached and saved set is already filtered.
			lesson.removeUnSupportedSlides(getActivity(), isInitialLesson);

			// A failure while removing slides is caught so the rest of the view setup continues.
			// The bottom strip is shown only when it is not marked hidden.
			try {
				if (!isBottomStripHidden) {
					if (!isAdded()) return rootView;
					lesson.removeSlides(getActivity(), new ArrayList<String>());
				}

				if (!isBottomStripHidden) {
					bottomStripLayout.setVisibility(View.VISIBLE);
				}
			} catch (Throwable throwable) {
				if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(throwable);
			}

			// maxCoins is questions times coins per question, for example 10 * 5 = 50. The guard
			// keeps the percentage from dividing by zero for a lesson with no questions or no
			// coins; 30 of 50 gives 60.
			int maxCoins = lesson.getQuestionCount() * lesson.getPerQuestionCoins();
			correctAnswerCount = maxCoins;
			if (maxCoins > 0) {
				int percentageScore = (lastCorrectIndex * 100) / maxCoins;
			}
			// The saved slide set is restored here so a recreated view shows the same slides, ad
			// slides included. If the JSON cannot be parsed, slidesForAds stays as it was and the
			// lesson's slides are used below.
			if (savedInstanceState != null) {
				String strSli = savedInstanceState.getString("slidesForAds");
				Log.d("slidesForAds", "before if - strSli: " + strSli);
				try {

					slidesForAds = new JSONArray(strSli);
				} catch (JSONException e) {
					Log.d("slidesForAds", "before if - CATCH");
					CAUtility.printStackTrace(e);
				}
			} else {
				Log.d("slidesForAds", "before else");
			}
			if (taskType == 1) {
				TextView title = (TextView) rootView.findViewById(R.id.warningText);
				title.setText(getString(R.string.trivia_game_end_warning_text));

				// The lesson's own slides are used only when no saved set was restored. Otherwise
				// setSlides below replaces them with the saved set, so slideCount and the pager
				// match what was shown before recreation.
				if (slidesForAds != null && slidesForAds.length() == 0)
					slidesForAds = lesson.getSlides();
			}
			else {
				if (slidesForAds != null && slidesForAds.length() == 0) {
					Log.d("NativeAdsDeBug", "Insid e sli.le called");
					slidesForAds = lesson.getSlides();
				}
			}
			Log.d("NativeAdsDeBug", "After sli is " + slidesForAds);
			lesson.setSlides(slidesForAds);

			slideCount = lesson.getSlides().length();

			Log.d("NativeAdsDeBug", "CALesson- slideCount is " + slideCount);

			if (!isAdded()) return rootView;
			// The manager is built only after setSlides, so it sees the final slide set.
			slidesManager = new CASlidesManager(getChildFragmentManager(), progressBar, getActivity(), lesson, delayMillis);

			slidesManager.updateNumberOfVisibleSlidesCount(1);

			slidesManager.setListener(this);
			if (savedInstanceState != null) {
				// The swipe limit is carried across recreation and defaults to 2 when the key is
				// missing.
				int maxNumberOfSlidesAllowedForSwipe = savedInstanceState.getInt("maxNumberOfSlidesAllowedForSwipe", 2);
				slidesManager.setMaxNumberOfSlidesAllowedForSwipe(maxNumberOfSlidesAllowedForSwipe);
			}


			slideViewer.setOnSwipeOutListener(this);
			// The manager is both the page change listener and the adapter. The listener is added
			// before the adapter is set.
			slideViewer.addOnPageChangeListener(slidesManager);
			slideViewer.setAdapter(slidesManager);

			if (!hideBackSlider) {
				slideViewer.setEnabled(true);
			}

			// move to the requested slide once the pager has been laid out
			slideViewer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// Zero means nothing is pending. The listener clears the pending number and
					// removes itself after the first move, so later layout passes cannot pull the
					// pager back to that slide.
					if (getPendingSlideNumber(CALessonFragment.this) > 0) {
						moveToSlide((int) getPendingSlideNumber(CALessonFragment.this));
						setPendingSlideNumber(CALessonFragment.this, 0L);
						getSlideViewer(CALessonFragment.this).removeOnLayoutChangeListener(this);
					}
				}
			});

			answerText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The next slide is animated in after 5000 ms only when the last check was
					// correct and the inactivity timer is enabled. Otherwise closing the banner
					// just hides it.
					if (getArgumentsBundle(CALessonFragment.this).getBoolean("lastCheckResult") && getArgumentsBundle(CALessonFragment.this).getBoolean("enableInactivityTimer")) {
						Log.d("AnimateNext", "called 4");
						animateNextSlide(CALessonFragment.this, 5000L);
					}
					hideFeedbackBanner(CALessonFragment.this);

					if (unitKeyFlowTagged) {
						// The preference is read after a 900 ms delay, and attachment is checked
						// again because the fragment may be detached by then. The flag is written
						// only once.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isAdded()) return;
								boolean shownLostFeedback = Preferences.get(getActivity(), "KEY_IS_KEY_LOST_FEEDBACK_SHOWN", false);
								Log.d("KEYSUNITDIALOG", "Isnide shownLostFeedback" + shownLostFeedback + ":" + incorrectAttempt);
								if (!shownLostFeedback) {
									if (!isAdded()) return;
									Preferences.put(getActivity(), "KEY_IS_KEY_LOST_FEEDBACK_SHOWN", true);
								}
							}
						}, 900L);
					}
				}
			});
			rootView.findViewById(R.id.back_slider).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.i("DBSNA", "onContinueButtonClicked: " + getSlideViewer(CALessonFragment.this).getCurrentItem() + "; " + mLastUnansweredSlide);
					// Playing audio is stopped before the pager changes slide.
					stopMedia();
					if (getSlideViewer(CALessonFragment.this).getCurrentItem() > 0) {
						//go back one step
						int backPosition = getSlideViewer(CALessonFragment.this).getCurrentItem() - 1;
						int maxNumberOfSlidesAllowedForSwipe = getSlidesManager(CALessonFragment.this).getMaxNumberOfSlidesAllowedForSwipe();
						Log.d("DBSNA", "back 2001: " + backPosition + " ; " + maxNumberOfSlidesAllowedForSwipe);
						// The slide at backPosition may not have been created yet. A null entry
						// takes the plain back path below.
						CASlide slide = getSlidesManager(CALessonFragment.this).mSlides[backPosition];
						Log.d("DBSNA", "back slide 1 " + slide);

						if (slide != null && slide instanceof BannerLessonAdSlide) {
							BannerLessonAdSlide bannerSlide = (BannerLessonAdSlide) slide;
							Log.d("DBSNA", "back 2002");
							int isBannerLoaded = bannerSlide.isBannerAdLoaded;
							Log.d("DBSNA", "back 2003: " + isBannerLoaded);
							// A banner slide whose ad has not loaded (isBannerAdLoaded is 0) is
							// skipped, so this goes back two positions and raises the swipe limit
							// by one. For example, going back from slide 5 when slide 4 is such a
							// banner lands on slide 3.
							if (isBannerLoaded == 0) {
								// skip the banner slide whose ad is not loaded
								getSlidesManager(CALessonFragment.this).setMaxNumberOfSlidesAllowedForSwipe(maxNumberOfSlidesAllowedForSwipe + 1);
								ViewPager pager = getSlideViewer(CALessonFragment.this);
								pager.setCurrentItem(backPosition - 1);
								getSlidesManager(CALessonFragment.this).setVisibleSlide(backPosition - 1);

							} else {
								getSlideViewer(CALessonFragment.this).setCurrentItem(backPosition);
								getSlidesManager(CALessonFragment.this).setVisibleSlide(backPosition);

							}
						} else {
							Log.d("DBSNA", "back 2004");
							getSlideViewer(CALessonFragment.this).setCurrentItem(backPosition);
							getSlidesManager(CALessonFragment.this).setVisibleSlide(backPosition);
						}

						// The back slider stays visible only when not on the first slide, when
						// back sliding is not disabled, and when lessonMode is not 1.
						if (backPosition != 0 && !isBackSliderDisabled(CALessonFragment.this)) {
							showBottomStrip();

							if (getLessonMode(CALessonFragment.this) == 1) {
								getLessonView(CALessonFragment.this).findViewById(R.id.back_slider).setVisibility(View.GONE);
							} else {
								getLessonView(CALessonFragment.this).findViewById(R.id.back_slider).setVisibility(View.VISIBLE);
							}
						} else {
							getLessonView(CALessonFragment.this).findViewById(R.id.back_slider).setVisibility(View.GONE);
						}


						resetQuestionTick(CALessonFragment.this);

						Log.d("NewPronunciaitionJHUE", "10001");
						enableContinueButtonWithoutAnimation(null);

						disableTipButton();

						if (!isAdded()) return;
						if (DeviceUtility.canAnimate(getActivity())) {

							// SCROLL_DURATION_FACTOR is a static field shared by every scroller.
							// It is set back to 1.0 after a back step, but only when the device
							// can animate.
							CASlideScroller.SCROLL_DURATION_FACTOR = 1.0;
						}
					}
				}
			});

			arrowIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("KeysFLOWAck", "isBackEnabled" + isBackEnabled(CALessonFragment.this));
					backButtonPressed();
				}
			});

			helpIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showQuitMenu();
				}
			});
			if (argumentsBundle.containsKey("lastCheckResult")) {
				if (argumentsBundle.getBoolean("lastCheckResult")) {

					if (!isAdded()) return rootView;
					bannerTitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
					if (!isAdded()) return rootView;
					bannerSubtitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
					if (!isAdded()) return rootView;
					answerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
					bannerLayout.setBackgroundResource(R.drawable.feedback_banner_green);
				} else {

					if (!isAdded()) return rootView;
					bannerTitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
					if (!isAdded()) return rootView;
					bannerSubtitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
					if (!isAdded()) return rootView;
					answerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
					bannerLayout.setBackgroundResource(R.drawable.feedback_banner_red);
				}
			}

			initLessonUi();


			if (!isAdded()) return rootView;
			coinsAnimation = new CoinsAnimationLesson(rootView, getActivity(), this);
			adjustTabletLayout();
			// The empty listeners make these views clickable, so they swallow taps rather than
			// pass them through.
			homeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			rootView.findViewById(R.id.reportAnError1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			// used to end the lesson
			rootView.findViewById(R.id.oklessonEndWarningDialog).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					endLesson(CALessonFragment.this);
				}
			});

			rootView.findViewById(R.id.cancellessonEndWarningDialog).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getLessonEndWarningDialog(CALessonFragment.this).setVisibility(View.GONE);
				}
			});

			// Tapping the dialog's background closes it the same way as the cancel button.
			lessonEndWarningDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getLessonEndWarningDialog(CALessonFragment.this).setVisibility(View.GONE);
				}
			});

			if (savedInstanceState != null) {
				savedInstanceState.getBoolean("wasReportAnErrorPopupOpen");
			}

			rootView.findViewById(R.id.lesson).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					getLessonView(CALessonFragment.this).findViewById(R.id.lesson).getWindowVisibleDisplayFrame(r);

					// r.bottom is the position above the soft keypad or device buttons,
					// so it gets smaller when the keypad is shown
					int keypadHeight = getLessonView(CALessonFragment.this).findViewById(R.id.lesson).getRootView().getHeight() - (r.bottom - r.top);

					// The keyboard counts as open when the root view is at least 150 px taller
					// than the visible frame. For example, a root of 1920 with a visible height of
					// 1200 gives 720, which counts as open. A 126 px navigation bar alone stays
					// below the limit.
					setKeyboardOpen(CALessonFragment.this, keypadHeight >= 150);
				}
			});
			// Each share button logs the click, starts the share and then calls onShareFinished,
			// in that order.
			choiceLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logShareClicked(CALessonFragment.this, "WhatsApp");
					shareViaWhatsApp(CALessonFragment.this);
					onShareFinished(CALessonFragment.this);
				}
			});

			bubbleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logShareClicked(CALessonFragment.this, "Messenger");
					shareViaMessenger(CALessonFragment.this);
					onShareFinished(CALessonFragment.this);
				}
			});

			smsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logShareClicked(CALessonFragment.this, "SMS");
					shareViaSms(CALessonFragment.this);
					onShareFinished(CALessonFragment.this);
				}
			});

			actionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logShareClicked(CALessonFragment.this, "Email");
					shareViaEmail(CALessonFragment.this);
					onShareFinished(CALessonFragment.this);
				}
			});
			twitterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logShareClicked(CALessonFragment.this, "Twitter");
					shareViaTwitter(CALessonFragment.this);
					onShareFinished(CALessonFragment.this);
				}
			});

			choiseLayout6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logShareClicked(CALessonFragment.this, "Facebook");
					shareViaFacebook(CALessonFragment.this);
					onShareFinished(CALessonFragment.this);
				}
			});

			if (!isAdded()) return rootView;
			// fetch the user's hello code in the background when it is not known yet
			if ("-1".equalsIgnoreCase(Preferences.get(getActivity(), "USER_HELLO_CODE", "-1")) && CAUtility.isConnectedToInternet(getActivity())) {
				// The hello code is fetched off the main thread, and attachment is checked again
				// inside the thread before getActivity is used.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (!isAdded()) return;
						CAUtility.getUserHelloCode(getActivity());
					}
				}).start();
			}
			return rootView;
		}
		// Reached only when no lesson could be loaded.
		Log.d("FINSISHS", "Calld 3");
		return rootView;
	}
}
