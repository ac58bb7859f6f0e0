/*
 * Hosts a live lesson screen whose contents are driven by a Firestore webinar document. `onCreate`
 * sizes a 16:9 video area in portrait, fetches the webinar data and starts TTS set-up on a
 * background thread. If the document marks a native lesson, `loadLesson` fetches the lesson by the
 * courseId found in its URL. On success it applies the first data set and then subscribes to live
 * updates, which pass through the same `applyWebinarData` path. That path toggles the chat and
 * lesson container, and either creates a `CALessonFragment` or moves, reveals or times the one
 * already showing. The slides visited in that fragment are saved and restored across recreation.
 */
package com.sylenex.helloenglish.live.lessons.lesson;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.sylenex.helloenglish.live.CAFirestore.FireStoreUtility;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAFragmentActivity;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.common.tts.CATTSUtility;
import com.sylenex.helloenglish.live.zoom.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class CALesson extends CAFragmentActivity {
    public static final String EXTRA_TASK_NUMBER = "TASK_NUMBER";
    public static final String EXTRA_TASK_TYPE = "TASK_TYPE";
    public static final String EXTRA_TASK_ID = "TASK_ID";
    public static final int TASK_TYPE_LESSON = 0;
    public static final int TASK_TYPE_TRIVIA_GAME = 1;
    public static final String LESSON_SAVE_PATH = "/Downloadable Lessons/";

    /**
     * serving url base path
     */
    public static String BASE_PATH = "https://storage.lessons.example/English-App/Downloadable_Lessons_V3/";
    /**
     * `taskNumber` is replaced by the value `getLesson` reports on success; nothing in this class
     * reassigns `taskId`, which keys both Firestore reads and the saved meeting id.
     */
    public int taskNumber = 0;
    public String taskId = "999999999";
    /**
     * These are set only in portrait and are used by `showLessonFragment` to work out the lesson's
     * height.
     */
    public int screenHeight, videoHeight;
    public float density;
    public CALessonFragment lessonFragment;
    public boolean showNativeChat;
    /**
     * This holds the restored or saved map of visited slides, which is handed to each new lesson
     * fragment.
     */
    public HashMap<String, Boolean> slideVisitedMap;
    public String lessonUrl = "";
    /**
     * This holds the slide last shown, and `showLessonTab` compares incoming values against it to
     * tell a slide change from other updates.
     */
    public long currentSlide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved map is restored here so that `showLessonFragment` can pass it to the fragment
        // created after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("slideVisitedMap")) {
            slideVisitedMap = (HashMap<String, Boolean>) savedInstanceState.getSerializable("slideVisitedMap");
        }
        setContentView(R.layout.activity_lesson);
        // The meeting id is stored under `taskId`, and any coin value left under
        // PREFS_MEETING_COINS is removed each time the activity is created.
        Preferences.put(this, "KEY_ZOOM_MEETING_ID", taskId);
        Preferences.remove(this, "PREFS_MEETING_COINS");
        if (!isLandscape()) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            screenHeight = outMetrics.heightPixels;
            density = outMetrics.density;
            findViewById(R.id.videoLayout).getLayoutParams().width = outMetrics.widthPixels;
            // The video area is given a 16:9 ratio from the screen width using integer maths; for
            // example, 1080 px wide gives 9 * 1080 / 16 = 607 px high.
            videoHeight = (int) (9 * outMetrics.widthPixels / 16);
            findViewById(R.id.videoLayout).getLayoutParams().height = videoHeight;
        }

        fetchWebinarData();
        // TTS set-up runs off the main thread; any exception is swallowed and printed only in
        // debug mode.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    CATTSUtility.initiateInstance("english", "english", CALesson.this);
                    CATTSUtility.initTTS(CALesson.this);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        });
        t.start();
    }

    public final void fetchWebinarData() {
        FireStoreUtility.getWebinarData(this, taskId, new FireStoreUtility.Listener() {
            @Override
            public void webinarData(Map<String, Object> data) {
                Log.i("WebinarTesting", "data = " + data);
                // The progress bar is hidden and no lesson is loaded when the document is missing,
                // lacks isNativeLesson, or has it set to false.
                if (data == null || !data.containsKey("isNativeLesson") || !(boolean) data.get("isNativeLesson")) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                } else {

                    loadLesson(data);
                }
            }
        });
    }

    public final boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final void loadLesson(final Map<String, Object> data) {
        // The default is 10 coins per question; the cast expects the Firestore value to be a Long.
        long maxCoins = 10;
        if (data.containsKey("maxCoinsPerQuestion")) {
            maxCoins = (long) data.get("maxCoinsPerQuestion");
        }
        lessonUrl = (String) data.get("lessonUrl");
        // "...?courseId=42&x=1" gives "42". Without a following "&" the rest of the URL is used;
        // without "courseId=" the id is empty.
        String searchString = lessonUrl.contains("courseId=") ? lessonUrl.substring(lessonUrl.indexOf("courseId=")) : "";
        int courseIdEnd = searchString.indexOf("&");
        String courseId = (courseIdEnd == -1 ? searchString : searchString.substring(0, courseIdEnd)).replace("courseId=", "").trim();
        FireStoreUtility.getLesson(this, courseId, maxCoins, new FireStoreUtility.CompleteListener() {
            @Override
            public void description(String description) {
                // The description and title are stored in static fields on `MainActivity`, where
                // other screens read them.
                MainActivity.lessonDescription = description;
            }

            @Override
            public void title(String title) {
                MainActivity.lessonTitle = title;
            }

            // Order matters: the first data set is applied before live updates are subscribed to.
            // An error hides the progress bar and asks the user to try again.
            @Override
            public void success(int taskNumber) {
                CALesson.this.taskNumber = taskNumber;
                applyWebinarData(data);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                subscribeWebinarUpdates();
            }

            @Override
            public void error(String errorMessage) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                Toast.makeText(CALesson.this, "Error, Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This is called for the first data set and again for every live update, so each field falls
     * back to its default when absent: no lesson, slide 0, no answer, timer 0 and chat shown.
     */
    public final void applyWebinarData(Map<String, Object> data) {
        boolean showNativeLesson = false;
        if (data.containsKey("showNativeLesson")) {
            showNativeLesson = (boolean) data.get("showNativeLesson");
        }

        long currentSlide = 0;
        if (data.containsKey("currentSlide")) {
            currentSlide = (long) data.get("currentSlide");

        }

        boolean showAnswer = false;
        if (data.containsKey("showAnswer")) {
            showAnswer = (boolean) data.get("showAnswer");

        }

        long timer = 0;
        if (data.containsKey("timer")) {
            timer = (long) data.get("timer");
        }

        showNativeChat = true;
        if (data.containsKey("showNativeChat")) {
            showNativeChat = (boolean) data.get("showNativeChat");
        }

        // In portrait, a change in chat visibility drops the current fragment so that
        // `showLessonTab` builds a new one, because the fragment's lessonHeight depends on whether
        // the chat is shown.
        if (!isLandscape() && ((showNativeChat && findViewById(R.id.chatLayout).getVisibility() == View.GONE) ||
                (!showNativeChat && findViewById(R.id.chatLayout).getVisibility() == View.VISIBLE))) {
            lessonFragment = null;
        }
        if (!isLandscape()) {
            if (showNativeChat) {
                findViewById(R.id.chatLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.chatLayout).setVisibility(View.GONE);
            }
        }
        // When the lesson is hidden, the container only becomes invisible; the fragment stays in
        // place and receives updates again once showNativeLesson returns.
        if (showNativeLesson) {
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            showLessonTab(data, currentSlide, showAnswer, timer);
        } else {
            findViewById(R.id.container).setVisibility(View.INVISIBLE);
        }

    }

    public final void subscribeWebinarUpdates() {
        // Every later change to the webinar document goes through `applyWebinarData` in the same
        // way as the first data set.
        FireStoreUtility.getWebinarListener(this, taskId, new FireStoreUtility.Listener() {
            @Override
            public void webinarData(Map<String, Object> data) {
                applyWebinarData(data);
            }
        });
    }

    /**
     * Updates are applied by priority: a new fragment when none exists, otherwise a slide change,
     * otherwise revealing the answer, otherwise starting the timer.
     */
    public void showLessonTab(Map<String, Object> data, long currentSlide, boolean showAnswer, long timer) {
        boolean autoTimer = false;
        if (data.containsKey("autoTimer")) {
            autoTimer = (boolean) data.get("autoTimer");
        }
        if (lessonFragment == null) {
            this.currentSlide = currentSlide;
            showLessonFragment(taskNumber, timer, autoTimer);
        } else {
            if (this.currentSlide != currentSlide) {
                this.currentSlide = currentSlide;
                // The activity records the new slide before moving the fragment, so a repeated
                // update with the same slide falls through to the answer or timer branches.
                lessonFragment.moveToSlide((int) currentSlide);
            } else if (showAnswer) {
                lessonFragment.onContinueButtonClicked(false, false, false);
            } else {
                if (timer != 0 && !autoTimer) {
                    // The timer value is in seconds and is converted to milliseconds, so 30
                    // becomes 30000; it starts only when autoTimer is off and the value is
                    // non-zero.
                    lessonFragment.startTimer((int) timer * 1000);
                }
            }
        }
    }

    public final void showLessonFragment(int taskNumber, long duration, boolean isTimerTask) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // set lesson fragment
        lessonFragment = new CALessonFragment();
        // An empty restored map is not passed on, so the fragment keeps whatever map it already
        // had.
        if (slideVisitedMap != null && slideVisitedMap.size() > 0) {
            lessonFragment.slideVisitedMap = slideVisitedMap;
        }

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TASK_NUMBER, taskNumber);
        bundle.putInt(EXTRA_TASK_TYPE, TASK_TYPE_TRIVIA_GAME);
        // `currentSlide` has already been set by `showLessonTab`, so the new fragment opens on the
        // slide most recently received.
        bundle.putLong("slideNumber", currentSlide);
        bundle.putBoolean("checkAnswer", true);
        bundle.putLong("timer", duration);
        bundle.putInt("lessonTheme", 0);
        bundle.putInt("courseId", 5);
        bundle.putBoolean("autoTimer", isTimerTask);
        if (!isLandscape()) {
            // The lesson height is the screen height minus the video height, minus a further 150
            // dp when the chat is shown; for example, 2340 − 607 − 150 × 3.0 = 1283 px with chat
            // and 1733 px without.
            int lessonHeight = screenHeight;
            if (showNativeChat) {
                lessonHeight -= videoHeight;
                lessonHeight -= (int) (150 * density);
            } else {
                lessonHeight -= videoHeight;
            }
            bundle.putInt("lessonHeight", lessonHeight);
        }
        lessonFragment.setArguments(bundle);

        // Replacing the fragment in the container removes any earlier lesson fragment, so only one
        // is present at a time.
        ft.replace(R.id.container, lessonFragment).commit();
    }

    /**
     * This parses the URL the same way as `loadLesson` and returns "" when
     * `CAUtility.isValidString` rejects lessonUrl, which includes the state before any lesson has
     * loaded.
     */
    public String getLessonId() {
        if (!CAUtility.isValidString(lessonUrl)) {
            return "";
        }
        String searchString = lessonUrl.contains("courseId=") ? lessonUrl.substring(lessonUrl.indexOf("courseId=")) : "";
        int courseIdEnd = searchString.indexOf("&");
        String courseId = (courseIdEnd == -1 ? searchString : searchString.substring(0, courseIdEnd)).replace("courseId=", "").trim();
        return courseId;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment's current map is copied back before saving, so the slides visited in this
        // session survive recreation and reach the next fragment through `onCreate`.
        if (lessonFragment != null) {
            slideVisitedMap = lessonFragment.slideVisitedMap;
            outState.putSerializable("slideVisitedMap", slideVisitedMap);
        }
    }

}
