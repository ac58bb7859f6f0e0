/*
 * Exercises the webinar chat screen end to end in Robolectric. CAWebinarChatActivity hosts a
 * ChatFragment, and its sends go to ChatFragment.sendUrl, which setUp points at a local
 * PushServiceReplacement. The WorkKeepingJobScheduler shadow captures the work queued for
 * CAChatService, and runChatWork later feeds it to the service by hand so the tests can inspect
 * fragment items and views afterwards. Static state shared across tests is reset in setUp and
 * tearDown: the cached preferences, the request singleton, the captured work and the send URL.
 * Several screens can be open in one process, and the stored user code decides whose device is
 * current at each step.
 */
package com.sylenex.helloenglish.live.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseAppInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseDBInstance;
import com.sylenex.helloenglish.live.CAFirestore.FirebaseFunctionInstance;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import fcm.PushServiceReplacement;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatFragmentTest.WorkKeepingJobScheduler.class)
public class ChatFragmentTest {

    /** Keeps the work queued for a JobIntentService, so the test runs it as the system would. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * The list is static because Robolectric creates the shadow instance; it is copy-on-write
         * so runChatWork can remove entries while iterating.
         */
        static final List<Intent> work = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is recorded before delegating, so the normal shadow scheduling still
            // happens.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    /**
     * Saved once when the class loads, so tearDown can restore it after each test has overridden
     * it.
     */
    private static final String DEFAULT_SEND_URL = ChatFragment.sendUrl;
    private Context context;

    @Before
    public void setUp() throws Exception {
        Preferences.currentPrefs = null;
        RequestSingleton.instance = null;
        WorkKeepingJobScheduler.work.clear();
        context = RuntimeEnvironment.getApplication();
        // Sends go to the local push replacement, whose URL start returns, instead of the default
        // endpoint.
        ChatFragment.sendUrl = PushServiceReplacement.start(context);
    }

    @After
    public void tearDown() {
        PushServiceReplacement.stop();
        ChatFragment.sendUrl = DEFAULT_SEND_URL;
    }

    /** Two users' chat screens of webinar 42 in one app: the preferences say whose device it is at each step. */
    @Test
    public void messagesSentInTheChatReachTheOtherUsersListAndLikesCount() throws Exception {
        // Each screen is opened while its own user is signed in.
        signIn("111", "Asha");
        ActivityController<CAWebinarChatActivity> ashaScreen = openChat();
        ChatFragment asha = chatOf(ashaScreen);
        signIn("222", "Ravi");
        ActivityController<CAWebinarChatActivity> raviScreen = openChat();
        ChatFragment ravi = chatOf(raviScreen);

        // The first user is signed back in before sending, so the two messages carry code 111.
        signIn("111", "Asha");
        send(asha, "Hello everyone");
        send(asha, "Is the class on?");
        // Sending finishes asynchronously, so the test waits until every item on both screens is
        // marked sent.
        waitFor(() -> allSent(asha) && allSent(ravi));
        // Switching to the receiver's code before running the queued work keeps the service from
        // dropping the messages as the device's own.
        signIn("222", "Ravi");
        runChatWork();

        ChatFragment.ChatItem hello = itemOf(ravi, "Hello everyone");
        assertEquals("other", hello.type);
        assertEquals("Asha", hello.name);
        assertEquals("other", itemOf(ravi, "Is the class on?").type);
        assertTrue(ravi.chatAdapter.items.contains(hello));

        int position = ravi.chatAdapter.items.indexOf(hello);
        // The row must be scrolled into view and laid out before findViewHolderForAdapterPosition
        // returns a holder for it.
        ravi.chatList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        ChatFragment.ChatRecyclerViewAdapter.OtherViewHolder holder =
                (ChatFragment.ChatRecyclerViewAdapter.OtherViewHolder) ravi.chatList.findViewHolderForAdapterPosition(position);
        assertEquals("Hello everyone", holder.message.getText().toString());
        // The like raises the local count at once and is also sent onward, which shows up as newly
        // captured work.
        holder.likeLayout.performClick();
        assertEquals(1, hello.likeCount);
        waitFor(() -> !WorkKeepingJobScheduler.work.isEmpty());
        raviScreen.pause().stop().destroy();

        signIn("111", "Asha");
        // Running the like's work as the first user gives the liked message a count of 1, while
        // the other message stays at 0.
        runChatWork();
        assertEquals(1, itemOf(asha, "Hello everyone").likeCount);
        assertEquals(0, itemOf(asha, "Is the class on?").likeCount);
    }

    @Test
    public void aLikeLeavesTheTypedMessageReadyToSend() throws Exception {
        signIn("111", "Asha");
        ChatFragment asha = chatOf(openChat());
        send(asha, "Hello everyone");
        waitFor(() -> allSent(asha));
        // Clearing the captured work means the next wait sees only work caused by the like.
        WorkKeepingJobScheduler.work.clear();

        // The text is typed but not sent; after the like is handled, the send button must still be
        // enabled for it.
        asha.chatInput.setText("Is the class on?");
        int position = asha.chatAdapter.items.indexOf(itemOf(asha, "Hello everyone"));
        ((ChatFragment.ChatRecyclerViewAdapter.MyViewHolder) asha.chatList.findViewHolderForAdapterPosition(position)).likeLayout.performClick();
        waitFor(() -> !WorkKeepingJobScheduler.work.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(asha.submitButton.isEnabled());
    }

    @Test
    public void aMessageWithAUrlIsRefused() throws Exception {
        signIn("111", "Asha");
        ChatFragment asha = chatOf(openChat());
        int shown = asha.chatItems.size();

        // The text contains a web address, so no item is added and the refusal toast is shown.
        send(asha, "notes at www.notes.example/class");

        assertEquals(shown, asha.chatItems.size());
        assertEquals("This message is not allowed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theViewCountShowsForMoreThanFiftyRecordedViewers() {
        // Clearing Firebase and the app's cached instances makes the database built next start
        // empty for this test.
        FirebaseApp.clearInstancesForTest();
        FirebaseAppInstance.secondary = null;
        FirebaseDBInstance.db = null;
        FirebaseFunctionInstance.mRegionFunctions = null;
        FirebaseFirestore db = FirebaseDBInstance.getDBInstance(context);
        // Fifty-two viewer documents go under webinar 42's userData, just above the fifty the test
        // name sets as the threshold.
        for (int i = 0; i < 52; i++) {
            db.document("sessionCollection/androidLive/webinarData/2024-05-01/webinar/42/userData/viewer" + i)
                    .set(Collections.singletonMap("name", "Viewer " + i), SetOptions.merge());
        }
        signIn("111", "Asha");
        ChatFragment asha = chatOf(openChat());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, asha.rootView.findViewById(R.id.viewLayout).getVisibility());
        assertEquals("52", ((TextView) asha.rootView.findViewById(R.id.viewCount)).getText().toString());
    }

    @Test
    public void aBlockedViewersTapOnSendSendsNothing() {
        signIn("111", "Asha");
        // The stored block data includes 42, the webinar opened next, so this user starts out
        // blocked there.
        Preferences.put(context, "USER_WEBINAR_SESSION_BLOCK_DATA", "7,42");
        ChatFragment asha = chatOf(openChat());
        int shown = asha.chatItems.size();
        asha.chatInput.setText("Hello everyone");
        shadowOf(Looper.getMainLooper()).idle();

        // A real tap at the button's centre is dispatched through the window, so any touch
        // handling above the button runs, which performClick would skip.
        int[] at = new int[2];
        asha.submitButton.getLocationInWindow(at);
        float x = at[0] + asha.submitButton.getWidth() / 2f, y = at[1] + asha.submitButton.getHeight() / 2f;
        View window = asha.getActivity().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The tap shows the block notice and adds no message.
        assertEquals(View.VISIBLE, asha.rootView.findViewById(R.id.blockLayout).getVisibility());
        assertEquals(shown, asha.chatItems.size());
    }

    /**
     * This only writes the two preferences; screens that are already open are not rebuilt.
     */
    private void signIn(String helloCode, String name) {
        Preferences.put(context, "USER_HELLO_CODE", helloCode);
        Preferences.put(context, "USER_FIRSTNAME", name);
    }

    private ActivityController<CAWebinarChatActivity> openChat() {
        Intent intent = new Intent(context, CAWebinarChatActivity.class)
                .putExtra("url", "https://live.example/webinar?room=42")
                .putExtra("id", "42");
        // setup drives the activity through create, start and resume, so the fragment and its
        // views exist on return.
        return Robolectric.buildActivity(CAWebinarChatActivity.class, intent).setup();
    }

    private static ChatFragment chatOf(ActivityController<CAWebinarChatActivity> screen) {
        return (ChatFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void send(ChatFragment chat, String text) {
        chat.chatInput.setText(text);
        // performClick calls the click listener directly, without touch dispatch.
        chat.submitButton.performClick();
    }

    private static boolean allSent(ChatFragment chat) {
        for (ChatFragment.ChatItem item : chat.chatItems) {
            if (!item.isSent) return false;
        }
        return true;
    }

    private static ChatFragment.ChatItem itemOf(ChatFragment chat, String msg) {
        for (ChatFragment.ChatItem item : chat.chatItems) {
            if (msg.equals(item.msg)) return item;
        }
        throw new AssertionError("not in the list: " + msg);
    }

    /** Runs the chat work the messaging service queued, as the system runs CAChatService, then delivers its broadcasts. */
    private static void runChatWork() {
        // A fresh service instance is fed the captured intents in the order they were queued.
        CAChatService service = Robolectric.buildService(CAChatService.class).create().get();
        for (Intent work : WorkKeepingJobScheduler.work) {
            // Each intent is removed before it is handled so a later call will not handle it
            // again; the copy-on-write iterator works on a snapshot, so work added during handling
            // waits for the next call.
            WorkKeepingJobScheduler.work.remove(work);
            service.onHandleWork(work);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each time
        // so posted callbacks can run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final check turns a timeout into a test failure.
        assertTrue(done.getAsBoolean());
    }
}
