/*
 * Drives CAChatService.onHandleWork directly with inAppChat intents and checks three things: which
 * messages are rebroadcast on ChatFragment.CHAT_RECEIVER and kept in the stored history, how a
 * teacher's block messages change CAUtility.isSessionBlocked, and how updateLikeCount edits stored
 * JSON entries. setUp drops the cached preferences and makes 111 the device user's code. Every
 * received message is followed by idling the main looper, so local broadcasts reach the collecting
 * receiver before the assertions run.
 */
package com.sylenex.helloenglish.live.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CAChatServiceTest {
    private Context context;
    private CAChatService service;
    /**
     * Collects every intent delivered on the chat receiver action, in arrival order; JUnit builds
     * a new test object per test, so the list starts empty each time.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        // Dropping the cached preferences object stops values stored by an earlier test from
        // carrying over.
        Preferences.currentPrefs = null;
        context = RuntimeEnvironment.getApplication();
        Preferences.put(context, "USER_HELLO_CODE", "111");
        service = Robolectric.buildService(CAChatService.class).create().get();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(ChatFragment.CHAT_RECEIVER));
    }

    @Test
    public void ownAndInvisibleMessagesAreDropped() throws Exception {
        // A message from the device's own code 111 and a message marked visible:false are both
        // dropped, so nothing is broadcast and no history is kept for webinar 42.
        receive(message("111", "1_111"));
        receive(message("222", "2_222").put("visible", false));
        assertTrue(broadcasts.isEmpty());
        // Index 1 of getOldMsg's result holds the stored history list, which stays null while
        // nothing has been kept.
        assertNull(CAChatService.getOldMsg(context, "42")[1]);

        receive(message("222", "3_222"));
        assertEquals(1, broadcasts.size());
        // Only the visible message from 222 is stored, and it is typed "other" because it came
        // from another user.
        ArrayList<String> history = (ArrayList<String>) CAChatService.getOldMsg(context, "42")[1];
        assertEquals(1, history.size());
        assertEquals("other", new JSONObject(history.get(0)).getString("type"));
    }

    @Test
    public void blockMessagesForThisUserAreStored() throws Exception {
        // User 111 is blocked for session 42 and for teacher 999; isSessionBlocked takes a session
        // id and a teacher code, so session 7 counts as blocked with teacher 999 but not with 555.
        receive(block("blockSession", "111", "id", "42", true));
        receive(block("blockTeacher", "111", "helloCode", "999", true));
        assertTrue(CAUtility.isSessionBlocked("42", ""));
        assertTrue(CAUtility.isSessionBlocked("7", "999"));
        assertFalse(CAUtility.isSessionBlocked("7", "555"));

        // Unblocking session 42 clears it, and an app block aimed at user 333 changes nothing on
        // this device.
        receive(block("blockSession", "111", "id", "42", false));
        receive(block("blockApp", "333", "id", "", true));
        assertFalse(CAUtility.isSessionBlocked("42", ""));

        // An app-wide block for 111 makes session 7 blocked even with no teacher code.
        receive(block("blockApp", "111", "id", "", true));
        assertTrue(CAUtility.isSessionBlocked("7", ""));
    }

    @Test
    public void blockingAndUnblockingAnIdThatIsPartOfAnotherKeepsBothRight() throws Exception {
        // Id 4 is a substring of 42, so blocking and then unblocking 4 must affect only 4 and
        // leave 42 blocked.
        receive(block("blockSession", "111", "id", "42", true));
        receive(block("blockSession", "111", "id", "4", true));
        assertTrue(CAUtility.isSessionBlocked("4", ""));

        receive(block("blockSession", "111", "id", "4", false));
        assertFalse(CAUtility.isSessionBlocked("4", ""));
        assertTrue(CAUtility.isSessionBlocked("42", ""));
    }

    @Test
    public void updateLikeCountCountsLikesAndDislikesOfTheMessage() throws Exception {
        ArrayList<String> history = new ArrayList<>(Arrays.asList("{\"chatId\":\"1_222\"}", "{\"chatId\":\"2_222\",\"likeCount\":4}"));

        // A like on 2_222 raises its count from 4 to 5 and records the liker's code; a dislike
        // brings it back to 4; an unknown chatId returns false and leaves the first entry without
        // a likeCount.
        assertTrue(CAChatService.updateLikeCount(history, new JSONObject().put("chatId", "2_222").put("commentType", "commentLike").put("likeHelloCode", "111")));
        assertEquals(5, new JSONObject(history.get(1)).getInt("likeCount"));
        assertEquals("111", new JSONObject(history.get(1)).getString("likeHelloCode"));
        assertTrue(CAChatService.updateLikeCount(history, new JSONObject().put("chatId", "2_222").put("commentType", "commentDisLike")));
        assertEquals(4, new JSONObject(history.get(1)).getInt("likeCount"));
        assertFalse(CAChatService.updateLikeCount(history, new JSONObject().put("chatId", "9_222").put("commentType", "commentLike")));
        assertEquals(0, new JSONObject(history.get(0)).optInt("likeCount"));
    }

    private void receive(JSONObject message) {
        // Every test message arrives as type inAppChat with intent id 7, while the webinarId
        // inside the message says 42.
        service.onHandleWork(new Intent().putExtra("type", "inAppChat").putExtra("id", "7").putExtra("message", message.toString()));
        // Idling delivers the posted local broadcasts, so broadcasts holds them before the test
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject message(String helloCode, String chatId) throws Exception {
        return new JSONObject().put("webinarId", "42").put("msg", "Hi").put("name", "Ravi").put("helloCode", helloCode).put("chatId", chatId);
    }

    /** The teacher's (999) block message about a user: on/off for the session or teacher named by key. */
    private static JSONObject block(String type, String user, String key, String id, boolean value) throws Exception {
        // The block payload travels in messageCategory of an ordinary message from 999 with an
        // empty chatId.
        JSONObject category = new JSONObject().put("type", type).put("user", user).put(key, id).put("value", value);
        return message("999", "").put("messageCategory", category);
    }
}
