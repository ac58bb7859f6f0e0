/*
 * Handles incoming chat payloads delivered as job work and keeps a stored history of chat messages
 * for each webinar. onHandleWork parses the "message" extra and drops hidden messages and the
 * current user's own messages. It then adds fields, applies block updates to preferences, saves
 * the message through saveOldMsg and rebroadcasts the extras locally to
 * ChatFragment.CHAT_RECEIVER. History is kept under the "oldChatMsg" key as a map from webinar id
 * to a list of JSON strings. getOldMsg reads it, saveOldMsg appends to or merges into it, and
 * hasChatMessage and updateLikeCount find entries by chatId.
 */
package com.sylenex.helloenglish.live.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class CAChatService extends CAJobIntentService {

    /**
     * These commentType values, compared ignoring case, make a message update a stored like
     * counter instead of adding a new entry.
     */
    public static final String COMMENT_LIKE = "commentLike";
    public static final String COMMENT_DISLIKE = "commentDisLike";
    /**
     * Starts as a placeholder and is replaced by each handled message's webinarId before that
     * message's history is saved.
     */
    public String webinarId = "webinar_id";

    /**
     * Work is queued under one fixed job id. Any exception from the enqueue call is swallowed and
     * only printed in debug mode, so the caller gets no sign of failure.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
            JobIntentService.enqueueWork(context, CAChatService.class, 8080, work);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the first stored entry whose chatId matches the update, ignoring case. It adds 1 for a
     * like or subtracts 1 when commentType is commentDisLike, and writes the entry back in place.
     * Example: a stored likeCount of 3 with a dislike becomes 2, and an entry without likeCount
     * counts from 0. likeHelloCode is copied only when the update carries it. Entries that are not
     * valid JSON are skipped, and false means nothing matched, so the caller appends the update as
     * a new entry.
     */
    public static boolean updateLikeCount(ArrayList<String> oldArrayList, JSONObject jsonObject) {
        for (int i = 0; i < oldArrayList.size(); i++) {
            try {
                JSONObject object = new JSONObject(oldArrayList.get(i));
                if (jsonObject.optString("chatId").equalsIgnoreCase(object.optString("chatId"))) {
                    int count = 1;
                    if (COMMENT_DISLIKE.equalsIgnoreCase(jsonObject.optString("commentType"))) {
                        count = -1;
                    }
                    object.put("likeCount", object.optInt("likeCount") + count);
                    if (jsonObject.has("likeHelloCode")) {
                        object.put("likeHelloCode", jsonObject.optString("likeHelloCode", ""));
                    }
                    oldArrayList.set(i, object.toString());
                    return true;
                }

            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Reports whether any stored entry has the same chatId, ignoring case. Entries that are not
     * valid JSON are skipped rather than ending the scan.
     */
    public static boolean hasChatMessage(ArrayList<String> oldArrayList, JSONObject jsonObject) {
        for (int i = 0; i < oldArrayList.size(); i++) {
            try {
                JSONObject object = new JSONObject(oldArrayList.get(i));
                if (jsonObject.optString("chatId").equalsIgnoreCase(object.optString("chatId"))) {
                    return true;
                }

            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns a two-slot array: slot 0 is the whole stored map and slot 1 is this webinar's list.
     * Slot 1 is null when nothing is stored, the map is empty, the webinar has no entry or reading
     * throws, because errors are swallowed.
     */
    public static Object[] getOldMsg(Context mContext, String webinarId) {
        HashMap<String, ArrayList<String>> map = null;
        ArrayList<String> oldArrayList = null;
        try {
            map = (HashMap<String, ArrayList<String>>) CAUtility.getObject(mContext, "oldChatMsg");
            if (null != map && map.size() > 0) {
                oldArrayList = map.get(webinarId);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        Object[] data = new Object[2];
        data[0] = map;
        data[1] = oldArrayList;
        return data;
    }

    /**
     * Writes a new map holding only this webinar's list, so afterwards the "oldChatMsg" entry
     * holds no other webinar ids.
     */
    public static void saveOldAllMsg(Context mContext, String webinarId, ArrayList<String> oldAllMsg) {
        try {
            HashMap<String, ArrayList<String>> msg = new HashMap<>();
            msg.put(webinarId, oldAllMsg);
            CAUtility.saveObject(mContext, msg, "oldChatMsg");
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads this webinar's list, starting empty when none exists, adds the message and writes the
     * map back. Like and dislike updates are merged into a matching entry instead of being added.
     */
    public static void saveOldMsg(Context mContext, String webinarId, JSONObject object, String messageCategory) {
        try {
            Object[] oldData = getOldMsg(mContext, webinarId);
            ArrayList<String> oldArrayList = (ArrayList<String>) oldData[1];
            HashMap<String, ArrayList<String>> msg = new HashMap<>();
            if (null == oldArrayList) {
                oldArrayList = new ArrayList<>();
            }

            // A join alert without a chatId gets one built from the sender's helloCode, so
            // helloCode abc gives Joined_abc. A repeated join by the same user is then found by
            // hasChatMessage and not stored again.
            if ("joiningAlert".equalsIgnoreCase(messageCategory)) {
                if (!CAUtility.isValidString(object.optString("chatId"))) {
                    object.put("chatId", "Joined_" + object.optString("helloCode"));
                }
                if (hasChatMessage(oldArrayList, object)) {
                    return;
                }
            }
            // When the list is empty, the message is added as it is, even if it is a like or
            // dislike update.
            if (oldArrayList.size() <= 0) {
                oldArrayList.add(object.toString());
            } else if ((COMMENT_LIKE.equalsIgnoreCase(object.optString("commentType")) || COMMENT_DISLIKE.equalsIgnoreCase(object.optString("commentType")))) {
                if (!updateLikeCount(oldArrayList, object)) {
                    oldArrayList.add(object.toString());
                }
            } else {
                oldArrayList.add(object.toString());
            }
            // As in saveOldAllMsg, the saved map holds only this webinar's list.
            msg.put(webinarId, oldArrayList);
            CAUtility.saveObject(mContext, msg, "oldChatMsg");
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds a comma separated list without any item exactly equal to id, compared
     * case-sensitively. Example: removeId("a,b,c", "b") gives "a,c", with no leading or trailing
     * comma.
     */
    private static String removeId(String list, String id) {
        StringBuilder result = new StringBuilder();
        for (String item : list.split(",")) {
            if (!item.equals(id)) {
                if (result.length() > 0) {
                    result.append(",");
                }
                result.append(item);
            }
        }
        return result.toString();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if (null != intent) {
            Log.i("MyMessagingService", "onHandleWork called");
            Bundle extras = intent.getExtras();
            if (null != extras) {
                try {

                    String message = extras.getString("message");
                    if (CAUtility.isValidString(message)) {
                        JSONObject data = new JSONObject(message);
                        String helloCode = data.optString("helloCode");
                        // Messages flagged visible false are dropped before anything is saved or
                        // broadcast; a missing flag counts as visible.
                        if (!data.optBoolean("visible", true)) {
                            return;
                        }
                        webinarId = data.optString("webinarId");
                        Log.i("MyMessagingService", "onHandleWork helloCode = " + helloCode);
                        // Echoes of the current user's own messages are ignored; the helloCodes
                        // are compared ignoring case.
                        if (helloCode.equalsIgnoreCase(CAUtility.getUserHelloCode(getApplicationContext()))) {
                            return;
                        }


                        // The stored copy gets the delivery id, is marked as coming from another
                        // user and is stamped with the receive time converted to GMT.
                        data.put("id", extras.getString("id"));
                        data.put("type", "other");

                        data.put("time", CAUtility.getGMTFromLocal(Calendar.getInstance().getTime().getTime()));
                        String messageCategory = "public";
                        JSONObject messageCategoryObject = data.optJSONObject("messageCategory");
                        if (null != messageCategoryObject) {
                            // block updates are stored as comma separated id lists in preferences
                            if ("blockSession".equalsIgnoreCase(messageCategoryObject.optString("type"))) {
                                // A block update aimed at a different user ends handling here, so
                                // it is neither stored nor broadcast.
                                if (!messageCategoryObject.optString("user").equalsIgnoreCase(CAUtility.getUserHelloCode(getApplicationContext()))) {
                                    return;
                                }
                                boolean value = messageCategoryObject.optBoolean("value");
                                String sessionId = messageCategoryObject.optString("id");
                                String updatedData = Preferences.get(getApplicationContext(), "USER_WEBINAR_SESSION_BLOCK_DATA", "");
                                if (value) {
                                    // Wrapping both sides in commas makes the test match whole ids
                                    // only. With "12,34" stored and id 3, ",12,34," does not
                                    // contain ",3,", so 3 is appended to give "12,34,3".
                                    if (!("," + updatedData + ",").contains("," + sessionId + ",")) {
                                        if (!"".equalsIgnoreCase(updatedData)) {
                                            updatedData += ",";
                                        }
                                        updatedData += sessionId;
                                    }
                                } else {
                                    // Unblocking removes the id only when it is present, so an
                                    // empty list stays empty.
                                    if (("," + updatedData + ",").contains("," + sessionId + ",")) {
                                        updatedData = removeId(updatedData, sessionId);
                                    }
                                }
                                Preferences.put(getApplicationContext(), "USER_WEBINAR_SESSION_BLOCK_DATA", updatedData);
                            } else if ("blockTeacher".equalsIgnoreCase(messageCategoryObject.optString("type"))) {
                                if (!messageCategoryObject.optString("user").equalsIgnoreCase(CAUtility.getUserHelloCode(getApplicationContext()))) {
                                    return;
                                }
                                boolean value = messageCategoryObject.optBoolean("value");
                                String teacherHelloCode = messageCategoryObject.optString("helloCode");
                                String updatedData = Preferences.get(getApplicationContext(), "USER_WEBINAR_TEACHER_BLOCK_DATA", "");
                                if (value) {
                                    // Uses the same whole-id test as session blocks, here applied
                                    // to the teacher's helloCode.
                                    if (!("," + updatedData + ",").contains("," + teacherHelloCode + ",")) {
                                        if (!"".equalsIgnoreCase(updatedData)) {
                                            updatedData += ",";
                                        }
                                        updatedData += teacherHelloCode;
                                    }
                                } else {
                                    if (("," + updatedData + ",").contains("," + teacherHelloCode + ",")) {
                                        updatedData = removeId(updatedData, teacherHelloCode);
                                    }
                                }
                                Preferences.put(getApplicationContext(), "USER_WEBINAR_TEACHER_BLOCK_DATA", updatedData);
                            } else if ("blockApp".equalsIgnoreCase(messageCategoryObject.optString("type"))) {
                                if (!messageCategoryObject.optString("user").equalsIgnoreCase(CAUtility.getUserHelloCode(getApplicationContext()))) {
                                    return;
                                }
                                // The app-wide block is stored as a single boolean rather than a
                                // list.
                                Preferences.put(getApplicationContext(), "USER_WEBINAR_APP_BLOCK_DATA", messageCategoryObject.optBoolean("value"));
                            } else if ("personal".equalsIgnoreCase(messageCategoryObject.optString("type"))) {
                                // Personal messages are neither stored nor broadcast.
                                return;
                            }
                            // Any other type, including the block types after they are applied,
                            // becomes the category; messages without the object stay public.
                            messageCategory = messageCategoryObject.optString("type");
                        }


                        data.put("category", messageCategory);
                        // Ensures the stored copy has a notes string, which is empty when the
                        // payload had none.
                        data.put("notes", data.optString("notes"));


                        // Tries the first image path pattern with the sender's helloCode and falls
                        // back to the second. imagePath is set only when CAUtility.isUrlAvaialable
                        // accepts one of them.
                        String imagePath = String.format(Locale.US, getString(R.string.user_image_path1), helloCode);
                        if (!CAUtility.isUrlAvaialable(imagePath)) {
                            imagePath = String.format(Locale.US, getString(R.string.user_image_path2), helloCode);
                            if (CAUtility.isUrlAvaialable(imagePath)) {
                                data.put("imagePath", imagePath);
                            }
                        } else {
                            data.put("imagePath", imagePath);
                        }

                        // ctaVisibility and classRating messages are still broadcast but are kept
                        // out of the history.
                        if (!("ctaVisibility".equalsIgnoreCase(messageCategory) || "classRating".equalsIgnoreCase(messageCategory))) {
                            saveOldMsg(getApplicationContext(), webinarId, data, messageCategory);
                        }

                        // The broadcast carries the original extras, including the raw message
                        // string, plus imagePath, which is empty when none was found. The added
                        // id, type, time and category fields exist only in the stored copy.
                        Intent intent1 = new Intent(ChatFragment.CHAT_RECEIVER);
                        extras.putString("imagePath", data.optString("imagePath"));
                        intent1.putExtras(extras);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
                        Log.i("MyMessagingService", "onHandleWork send broadcast");
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
