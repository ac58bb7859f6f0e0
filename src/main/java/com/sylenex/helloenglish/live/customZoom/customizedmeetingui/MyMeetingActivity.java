/*
 * Runs a live class screen in which the viewer watches the teacher's video beside a lesson that
 * the teacher drives from a shared session record. onCreate picks the session id, installs the
 * chat and starts fetchWebinarData. fetchWebinarData leads to loadLesson, whose success applies
 * the session data and, on the first success only, subscribes to live updates that pass each
 * change through applyWebinarData again. applyWebinarData uses the shared fields lessonFragment,
 * currentSlide, showNativeChat and isChatClosed to choose between rebuilding the lesson, moving
 * its slide, showing the answer and starting a timer. A touch listener on contentOverlay drags the
 * thumbnail panel, and a tap on it swaps the two panels through swapLayouts.
 */
package com.sylenex.helloenglish.live.customZoom.customizedmeetingui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.sylenex.helloenglish.live.CAFirestore.FireStoreUtility;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAFragmentActivity;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.common.tts.CATTSUtility;
import com.sylenex.helloenglish.live.lessons.lesson.CALesson;
import com.sylenex.helloenglish.live.lessons.lesson.CALessonFragment;
import com.sylenex.helloenglish.live.live.ChatFragment;
import com.sylenex.helloenglish.live.zoom.MainActivity;

import java.util.Calendar;
import java.util.Map;

/**
 * The live class's meeting screen: the teacher's video and the class content (the live lesson and
 * the chat) as two panels, one full screen and one a thumbnail; a tap on the thumbnail swaps them.
 * The lesson follows the session document liveAppSessionParameters/{id} as CALesson's does.
 */
public class MyMeetingActivity extends CAFragmentActivity {
    /**
     * These bounds clamp the thumbnail drag and set the lesson's height.
     */
    public int screenWidth, screenHeight;
    public DisplayMetrics displayMetrics;
    /**
     * This flag is true while the video is the full panel. swapLayouts uses it to pick the panel
     * that fades, and updateScrollButton reads it.
     */
    public boolean isFullVideoEnabled;
    /**
     * This becomes true at the first successful lesson load and stays true, so the live-update
     * listener is added only once.
     */
    public boolean lessonLoaded;
    public String teacherHelloCode = "";
    public View videoListLayout;
    /**
     * The meeting's own two panels, kept from onCreate: a loaded slide can hold a view with the id
     * videoLayout too.
     */
    public View videoLayout, contentLayout;
    /**
     * The session id: the webinar id, or the meeting id when no webinar id is saved.
     */
    public String sessionId;
    /**
     * getLessonId reads the course id from this url. loadLesson sets it before calling
     * getLessonId.
     */
    public String lessonUrl = "";
    public int taskNumber;
    /**
     * This holds the last slide applied; a differing value in new session data means the teacher
     * changed slides.
     */
    public long currentSlide;
    /**
     * This is the chat flag from the last session data applied. It starts false, and a change to
     * it forces the lesson to be rebuilt.
     */
    public boolean showNativeChat;
    public boolean isChatClosed;
    /**
     * When this is null, the next applyWebinarData creates a new lesson fragment instead of
     * updating the existing one.
     */
    public CALessonFragment lessonFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_meeting);
        displayMetrics = CAUtility.getMetrics(this);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        videoListLayout = findViewById(R.id.videoListLayout);
        videoLayout = findViewById(R.id.videoLayout);
        contentLayout = findViewById(R.id.contentLayout);

        // trim makes a whitespace-only saved id count as empty, so the meeting id is used in that
        // case.
        sessionId = Preferences.get(this, "KEY_ZOOM_WEBINAR_ID", "").trim();
        if (sessionId.isEmpty()) {
            sessionId = Preferences.get(this, "KEY_ZOOM_MEETING_ID", "").trim();
        }
        // The viewer who joins is recorded for the session.
        FireStoreUtility.saveMeetingData(this, sessionId);

        // At start the video panel is the thumbnail, because isFullVideoEnabled is false.
        enableOverlayDrag(videoLayout);
        findViewById(R.id.reloadLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the fragment makes the next applyWebinarData rebuild the lesson.
                // lessonLoaded stays true, so no second listener is added.
                lessonFragment = null;
                fetchWebinarData();
            }
        });
        findViewById(R.id.scrollButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopening the chat clears isChatClosed, which makes updateScrollButton hide the
                // button again.
                isChatClosed = false;
                findViewById(R.id.chatLayout).setVisibility(View.VISIBLE);
                updateScrollButton();
            }
        });

        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        // The chat uses the same session id as the lesson.
        bundle.putString("id", sessionId);
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.chatLayout, chatFragment).commit();

        fetchWebinarData();
        // TTS setup runs off the main thread; a failure there is only printed, and only in debug
        // mode.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    CATTSUtility.initiateInstance("english", "english", MyMeetingActivity.this);
                    CATTSUtility.initTTS(MyMeetingActivity.this);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The time since the screen came to the front is stored as one session of this meeting.
        long now = Calendar.getInstance().getTime().getTime();
        // The stored length is now minus the inherited lastResumeTime, in milliseconds. For
        // example, 90000 means 90 seconds in front.
        FireStoreUtility.storeUserSessions(this, localTime(lastResumeTime), localTime(now),
                now - lastResumeTime, getClass().getSimpleName(), sessionId);
        super.onPause();
    }

    public static String localTime(long millis) {
        return CAUtility.getDate(millis) + " " + CAUtility.getFormattedTime(millis);
    }

    /**
     * As in CALesson: the lesson loads only when the session is a native lesson.
     */
    public final void fetchWebinarData() {
        FireStoreUtility.getWebinarData(this, sessionId, new FireStoreUtility.Listener() {
            @Override
            public void webinarData(Map<String, Object> data) {
                // A missing or false isNativeLesson only hides the spinner; in that case no lesson
                // loads and no live listener is added.
                if (data == null || !data.containsKey("isNativeLesson") || !(boolean) data.get("isNativeLesson")) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                } else {
                    loadLesson(data);
                }
            }
        });
    }

    public final void loadLesson(final Map<String, Object> data) {
        // The coin limit per question is 10 when the session sets none.
        long maxCoins = 10;
        if (data.containsKey("maxCoinsPerQuestion")) {
            maxCoins = (long) data.get("maxCoinsPerQuestion");
        }
        lessonUrl = (String) data.get("lessonUrl");
        FireStoreUtility.getLesson(this, getLessonId(), maxCoins, new FireStoreUtility.CompleteListener() {
            @Override
            public void description(String description) {
                // The title and description go into MainActivity's static fields for other screens
                // to read.
                MainActivity.lessonDescription = description;
            }

            @Override
            public void title(String title) {
                MainActivity.lessonTitle = title;
            }

            @Override
            public void success(int taskNumber) {
                // taskNumber must be set before applyWebinarData, because showLessonFragment
                // passes it to the new fragment.
                MyMeetingActivity.this.taskNumber = taskNumber;
                applyWebinarData(data);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                // On a reload, only the data is applied again, because the live listener already
                // exists.
                if (lessonLoaded) {
                    return;
                }
                lessonLoaded = true;
                updateScrollButton();
                // Live updates are subscribed to once; a reload only rebuilds the lesson.
                FireStoreUtility.getWebinarListener(MyMeetingActivity.this, sessionId, new FireStoreUtility.Listener() {
                    @Override
                    public void webinarData(Map<String, Object> data) {
                        if (data != null) {
                            applyWebinarData(data);
                        }
                    }
                });
            }

            @Override
            public void error(String errorMessage) {
                // lessonLoaded stays false here, so the reload button can retry the whole first
                // load.
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                CAUtility.showToast("Error, Please try again");
            }
        });
    }

    /**
     * The session fields as CALesson.applyWebinarData reads them; a change of the chat's
     * visibility rebuilds the lesson, whose height depends on it.
     */
    public final void applyWebinarData(Map<String, Object> data) {
        // Missing flags read as false and missing numbers as 0. The exception is showNativeChat,
        // which reads as true when absent.
        boolean showNativeLesson = data.containsKey("showNativeLesson") && (boolean) data.get("showNativeLesson");
        long currentSlide = data.containsKey("currentSlide") ? (long) data.get("currentSlide") : 0;
        boolean showAnswer = data.containsKey("showAnswer") && (boolean) data.get("showAnswer");
        long timer = data.containsKey("timer") ? (long) data.get("timer") : 0;
        boolean autoTimer = data.containsKey("autoTimer") && (boolean) data.get("autoTimer");
        boolean showChat = !data.containsKey("showNativeChat") || (boolean) data.get("showNativeChat");
        // The lesson's height depends on whether the chat shows, so a change to the chat flag
        // drops the fragment for a rebuild.
        if (showChat != showNativeChat) {
            lessonFragment = null;
        }
        showNativeChat = showChat;
        // The chat shows only while the teacher allows it and the viewer has not closed it.
        findViewById(R.id.chatLayout).setVisibility(showNativeChat && !isChatClosed ? View.VISIBLE : View.GONE);

        // INVISIBLE hides the lesson but keeps its space in the layout.
        findViewById(R.id.container).setVisibility(showNativeLesson ? View.VISIBLE : View.INVISIBLE);
        if (!showNativeLesson) {
            return;
        }
        // Only one action is taken per update, in this order. For example, if the slide goes from
        // 3 to 4 while showAnswer is true, the lesson only moves to slide 4.
        if (lessonFragment == null) {
            this.currentSlide = currentSlide;
            showLessonFragment(timer, autoTimer);
        } else if (this.currentSlide != currentSlide) {
            this.currentSlide = currentSlide;
            lessonFragment.moveToSlide((int) currentSlide);
        } else if (showAnswer) {
            lessonFragment.onContinueButtonClicked(false, false, false);
        } else if (timer != 0 && !autoTimer) {
            // The timer value is in seconds and converted to milliseconds, so 30 starts a 30000 ms
            // timer. An auto timer is left to the fragment, which was given it at creation.
            lessonFragment.startTimer((int) timer * 1000);
        }
    }

    public final void showLessonFragment(long duration, boolean isTimerTask) {
        // Each call creates a new fragment and replaces whatever the container holds.
        lessonFragment = new CALessonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CALesson.EXTRA_TASK_NUMBER, taskNumber);
        bundle.putInt(CALesson.EXTRA_TASK_TYPE, CALesson.TASK_TYPE_TRIVIA_GAME);
        bundle.putLong("slideNumber", currentSlide);
        bundle.putBoolean("checkAnswer", true);
        bundle.putLong("timer", duration);
        bundle.putInt("lessonTheme", 0);
        bundle.putInt("courseId", 5);
        bundle.putBoolean("autoTimer", isTimerTask);
        // With the chat on, 150 dp is kept free for it. For example, a screen 2000 px high at
        // density 3 gives 2000 − 450 = 1550.
        int lessonHeight = screenHeight;
        if (showNativeChat) {
            lessonHeight -= (int) (150 * displayMetrics.density);
        }
        bundle.putInt("lessonHeight", lessonHeight);
        lessonFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, lessonFragment).commit();
    }

    /**
     * The course id in lessonUrl ("...courseId=42&..." gives "42"), "" before a lesson is known or
     * when the url has no course id.
     */
    public String getLessonId() {
        // For "lesson?courseId=42&t=1", the id starts at "courseId=" and ends at the next "&",
        // which gives "42".
        if (!CAUtility.isValidString(lessonUrl)) {
            return "";
        }
        int start = lessonUrl.indexOf("courseId=");
        if (start < 0) {
            return "";
        }
        String searchString = lessonUrl.substring(start);
        int end = searchString.indexOf("&");
        // When no "&" follows, the id runs to the end of the url.
        return searchString.substring(0, end < 0 ? searchString.length() : end).replace("courseId=", "").trim();
    }

    /**
     * The close button of the chat: the chat panel goes until the scroll button brings it back.
     */
    public void hideChatLayout() {
        isChatClosed = true;
        findViewById(R.id.chatLayout).setVisibility(View.GONE);
        updateScrollButton();
    }

    /**
     * Tells the viewer that someone liked the viewer's message at that position in the chat.
     */
    public void showPersonalMessage(ChatFragment.ChatItem chatItem, int position) {
        CAUtility.showToast(chatItem.name + " liked your message");
    }

    /**
     * The scroll button shows while the lesson is on the full panel and the viewer has closed a
     * chat that the teacher has on.
     */
    public void updateScrollButton() {
        // All four conditions must hold for the button to show: a loaded lesson, the content on
        // the full panel, the chat allowed and the chat closed.
        boolean show = lessonLoaded && !isFullVideoEnabled && showNativeChat && isChatClosed;
        findViewById(R.id.scrollButton).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * These static forms let code that holds only an activity reference reach its members.
     */
    public static void updateScrollButtonStatic(MyMeetingActivity activity) {
        activity.updateScrollButton();
    }

    public static View getVideoListLayout(MyMeetingActivity activity) {
        return activity.videoListLayout;
    }

    /**
     * The full panel fades out; LayoutSwapAnimatorListener then swaps the sizes and fades the new
     * thumbnail in. Dragging stays off until then.
     */
    public void swapLayouts() {
        // The panel that is full now fades out, and the current thumbnail is handed to the
        // listener to become full.
        View full = isFullVideoEnabled ? videoLayout : contentLayout;
        View thumbnail = isFullVideoEnabled ? contentLayout : videoLayout;
        // Removing the touch listener stops drags and taps on the overlay while the swap animates.
        findViewById(R.id.contentOverlay).setOnTouchListener(null);
        ObjectAnimator animator = ObjectAnimator.ofFloat(full, View.ALPHA, 1f, 0f);
        animator.setDuration(300);
        animator.addListener(new LayoutSwapAnimatorListener(this, thumbnail, full,
                (RelativeLayout) findViewById(R.id.meetingLayout)));
        animator.start();
    }

    public static void enableOverlayDragStatic(MyMeetingActivity activity, View view) {
        activity.enableOverlayDrag(view);
    }

    /**
     * contentOverlay lies over the thumbnail: dragging it moves both, a tap swaps the panels.
     */
    public void enableOverlayDrag(final View thumbnail) {
        final View overlay = findViewById(R.id.contentOverlay);
        // touchSlop is the distance the finger may move while a touch still counts as a tap rather
        // than a drag.
        final int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        overlay.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            int startTop, startRight;
            boolean dragged;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // The drag offsets are measured from the finger's raw position and the
                        // margins taken at the down event.
                        startTop = lp.topMargin;
                        startRight = lp.rightMargin;
                        dragged = false;
                        // Consuming the down event is needed for the later move and up events of
                        // the same touch to arrive here.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        // Once the slop is passed, the touch counts as a drag for the rest of the
                        // gesture, so lifting the finger will not swap.
                        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            dragged = true;
                        }
                        // The margins are clamped so the thumbnail stays on screen. The right
                        // margin shrinks as the finger moves right: from a start of 40, dx 30
                        // gives 10, and dx 60 gives −20, clamped to 0.
                        lp.topMargin = Math.max(0, Math.min(screenHeight - lp.height, startTop + (int) dy));
                        lp.rightMargin = Math.max(0, Math.min(screenWidth - lp.width, startRight - (int) dx));
                        thumbnail.setLayoutParams(lp);
                        // The overlay copies the thumbnail's margins so it stays over the
                        // thumbnail and keeps catching touches.
                        RelativeLayout.LayoutParams overlayLp = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
                        overlayLp.topMargin = lp.topMargin;
                        overlayLp.rightMargin = lp.rightMargin;
                        overlay.setLayoutParams(overlayLp);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A touch that ends without passing the slop is a tap, and a tap swaps the
                        // panels.
                        if (!dragged) {
                            swapLayouts();
                        }
                        return true;
                }
                // Other actions, such as a cancel, are not consumed here.
                return false;
            }
        });
    }
}
