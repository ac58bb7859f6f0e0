/*
 * Runs the chat panel of one live webinar. It shows stored and incoming messages in a
 * RecyclerView, and it posts new messages, likes and a one-time joining alert to a push topic over
 * HTTP. It also keeps a local history for the webinar. Incoming messages arrive as local
 * broadcasts carrying the same JSON that sendMessage builds; messageReceiver filters them and
 * passes them to addChatItem or updateLikeCount. chatItems is the list the adapter copies from,
 * and ChatItem equality by chatId is what blocks duplicates and lets a like find its row.
 * onCreateView must set up the views and chatItems before loadOldMessages runs, and onDestroyView
 * undoes the receiver and the topic subscription.
 */
package com.sylenex.helloenglish.live.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sylenex.helloenglish.live.CAFirestore.FireStoreUtility;
import com.sylenex.helloenglish.live.CAFirestore.FunctionCompleteListener;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.Utils.NewDeeplinkUtility;
import com.sylenex.helloenglish.live.Utils.TextViewClickMovement;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.app.CAFragment;
import com.sylenex.helloenglish.live.common.CATextWatcher;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.customZoom.customizedmeetingui.MyMeetingActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the arguments 'id' and 'isInteractive'. The close button and the personal-message popup
 * only act when the hosting activity is a MyMeetingActivity.
 */
public class ChatFragment extends CAFragment {

    /**
     * Rows in display order. The adapter holds its own copy, so a change here only shows after
     * appendItems, updateItem or replaceItems.
     */
    public ArrayList<ChatItem> chatItems;
    public RecyclerView chatList;
    public EditText chatInput;
    public TextView submitButton,speakButton;
    /**
     * Text that sendMessage sends. Callers assign it first, because sendMessage takes no text
     * parameter and refuses an empty value.
     */
    public String message;
    public ChatRecyclerViewAdapter chatAdapter;
    /**
     * Action string that messageReceiver is registered for in onCreateView; a broadcast needs this
     * action to reach the chat.
     */
    public static String CHAT_RECEIVER = "chat.receiver.testing";
    /**
     * webinarId keeps its default until the arguments supply 'id'. liveSessionId is copied from it
     * and names the push topic, the block check and the view-count lookup.
     */
    public String webinarId = "webinar_id",messageId, liveSessionId;
    public LinearLayoutManager layoutManager;
    public boolean isInteractive;
    /**
     * Each flag makes its analytics event fire at most once per fragment instance.
     */
    public boolean hasSentChat, hasReceivedChat;
    /**
     * Viewer total from fetchViewCount, raised by one for each joining alert received. It is only
     * shown once it exceeds 50.
     */
    public int viewCount;
    public View rootView;
    /**
     * Screen density used to turn dp sizes into pixels; for example, 30 dp at density 2.0 is 60
     * px.
     */
    public float density;
    /**
     * Subscription badges indexed by the tier that getIconAndColor computes, one tier per 30 days
     * of duration. This regular-plan table has twelve entries.
     */
    public static int[] icons = {R.drawable.subscribe, R.drawable.subscribe, R.drawable.subscribe, R.drawable.subscribe, R.drawable.subscribe,
            R.drawable.subscribe, R.drawable.subscribe, R.drawable.subscribe_8_9, R.drawable.subscribe_8_9,
            R.drawable.subscribe_10_11_12, R.drawable.subscribe_10_11_12, R.drawable.subscribe_10_11_12};
    /**
     * Six-entry badge table, used when the subscription month type is 6.
     */
    public static int[] icons_6 = {R.drawable.subscribe, R.drawable.subscribe, R.drawable.subscribe, R.drawable.subscribe,
            R.drawable.subscribe_8_9, R.drawable.subscribe_10_11_12};
    /**
     * Name colors per tier. Both color tables are shorter than their icon tables, so higher tiers
     * get an empty color and the bind code falls back to red.
     */
    public static String[] colors_6 = {"#a788ae", "#49C9AF", "#F8CE46", "#FE5C57"};
    public static String[] colors = {"#a788ae", "#49bdec", "#49C9AF", "#F8CE46", "#F8CE46", "#FE5C57", "#FE5C57"};


    /**
     * Handles each chat broadcast. It parses the JSON in the 'message' extra and drops messages
     * from the current user, from other webinars or in the personal category. Likes are applied to
     * existing rows and everything else is appended.
     */
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Log.i("MyMessagingService", "onReceive called");
                try {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        String data = extras.getString("message");

                        // A missing or empty payload ends handling before any JSON parsing.
                        if (!CAUtility.isValidString(data))
                            return;
                        ChatItem chatItem = new ChatItem();
                        JSONObject jsonObject = new JSONObject(data);

                        String helloCode = jsonObject.optString("helloCode");
                        String id = jsonObject.optString("webinarId");
                        Log.i("MyMessagingService", "onHandleWork webinarId = " + id + " ,id = " + webinarId);
                        Log.i("MyMessagingService", "onHandleWork chathelloCode = " + helloCode + " ,userHelloCode = " + CAUtility.getUserHelloCode(getActivity()));
                        // The sender already shows its own messages locally, so echoes carrying
                        // the user's own helloCode are skipped.
                        if (helloCode.equalsIgnoreCase(CAUtility.getUserHelloCode(getActivity())))
                            return;

                        // Pushes for a different webinar on the same device are ignored; the
                        // comparison ignores case.
                        if (!webinarId.equalsIgnoreCase(id))
                            return;
                        JSONObject category = jsonObject.optJSONObject("messageCategory");
                        if (category != null) {
                            // Personal messages never become rows in this list.
                            if ("personal".equalsIgnoreCase(category.optString("type"))) {
                                return;
                            }

                            if ("donation".equalsIgnoreCase(category.optString("type")))
                                chatItem.category = "donation";
                            else if ("joiningAlert".equalsIgnoreCase(category.optString("type"))) {
                                // Each joining alert counts as one more viewer, so the counter can
                                // pass 50 and appear without a new fetch.
                                chatItem.category = "joiningAlert";
                                viewCount += 1;
                                refreshViewCount();
                            } else
                                chatItem.category = category.optString("type");
                        }


                        // imagePath, id and subscribeMonths are read from the broadcast extras,
                        // not from the JSON body.
                        String imagePath = extras.getString("imagePath", "");
                        chatItem.chatId = jsonObject.optString("chatId");
                        chatItem.isPro = jsonObject.optBoolean("isPro");
                        chatItem.isSubscribe = jsonObject.optBoolean("isSubscribe");
                        chatItem.duration = jsonObject.optInt("duration");

                        chatItem.id = extras.getString("id");
                        chatItem.subscribeMonths = extras.getInt("subscribeMonths");
                        // Every received message is drawn with the other-user layout.
                        chatItem.type = "other";
                        chatItem.msg = jsonObject.optString("msg");
                        chatItem.name = jsonObject.optString("name");
                        chatItem.notes = jsonObject.optString("notes");
                        chatItem.link = jsonObject.optString("link");
                        chatItem.imagePath = imagePath;
                        chatItem.helloCode = helloCode;
                        chatItem.image = jsonObject.optString("image");


                        // Like and dislike events do not become rows. They adjust the like count
                        // of the existing row with the same chatId and then return.
                        if ("commentDisLike".equalsIgnoreCase(jsonObject.optString("commentType")) || "commentLike".equalsIgnoreCase(jsonObject.optString("commentType"))) {
                            chatItem.commentType = jsonObject.optString("commentType");


                            // Passing -1 makes updateLikeCount find the row by chatId. It returns
                            // the row's index, or -1 when that row isn't in the list.
                            int pos = updateLikeCount(chatItem, false, -1);

                            // chatIds are built as time plus the sender's helloCode, so a chatId
                            // containing the user's helloCode marks the user's own message. A like
                            // on it is surfaced through the meeting activity.
                            if (CAUtility.isValidString(chatItem.chatId) && chatItem.chatId.contains(CAUtility.getUserHelloCode(getActivity())) && pos >= 0 && "commentLike".equalsIgnoreCase(jsonObject.optString("commentType"))) {
                                if (getActivity() instanceof MyMeetingActivity)
                                    ((MyMeetingActivity) getActivity()).showPersonalMessage(chatItem, pos);
                            }
                            return;
                        } else {
                            // Received rows carry the local receive time converted to GMT, not a
                            // time sent by the other device.
                            chatItem.time = CAUtility.getGMTFromLocal(Calendar.getInstance().getTime().getTime());
                        }

                        // false: received rows are shown but not written to local history at this
                        // point.
                        addChatItem(chatItem, false);
                        if (!hasReceivedChat) {
                            Bundle params = new Bundle();
                            params.putString("id", webinarId);
                            CAUtility.firebaseEvent("WebinarChatReceived", params);
                            hasReceivedChat = true;
                        }

                        if ("personal".equalsIgnoreCase(chatItem.category))
                            return;

                        // Every received message rechecks the block state, so a block set
                        // elsewhere appears without reopening the chat.
                        updateBlockLayout();

                    }

                } catch (Exception e) {
                    // Malformed payloads are dropped silently; stack traces print only in debug
                    // mode.
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * Endpoint and headers for the Volley request in sendMessage. getHeaders reassigns authKey on
     * every request.
     */
    public static String sendUrl = "https://fcm.googleapis.com/fcm/send";
    public String authKey = "key=YOUR_FCM_SERVER_KEY";
    public String contentType = "application/json";

    /**
     * Appends one row unless a row with the same chatId exists, and syncs the adapter. It keeps
     * the list pinned to the bottom if the user was already there. Only rows sent from this device
     * are saved to history.
     */
    public final void addChatItem(ChatItem chatItem, boolean isSend) {
        Log.i("MyMessagingService", "addNewChatItem called");
        // A joining alert without an id gets one derived from the sender, so repeated alerts from
        // the same user collapse into one row.
        if (!CAUtility.isValidString(chatItem.chatId) && "joiningAlert".equalsIgnoreCase(chatItem.category))
            chatItem.chatId = "Joined_" + chatItem.helloCode;

        // Duplicate detection relies on ChatItem.equals comparing chatId. Rows with an empty
        // chatId skip this check and are always added.
        if (CAUtility.isValidString(chatItem.chatId) && chatItems.contains(chatItem))
            return;


        chatItems.add(chatItem);
        if (chatAdapter != null) {
            // The adapter copies the whole list but announces only the last position, which
            // matches one append per call.
            chatAdapter.appendItems(chatItems);
        } else {
            initChatList();
        }

        // moveToBottom is visible only while the user has scrolled up. New rows therefore don't
        // pull the list away from what they are reading.
        View view = rootView.findViewById(R.id.moveToBottom);
        if (view.getVisibility() == View.GONE) {
            chatList.scrollToPosition(chatItems.size() - 1);
        }

        if (isSend) {
            saveChatItem(chatItem);
        }
    }

    /**
     * Removes the focus listener set by openComment, so losing focus no longer hides the chat box.
     */
    public void disableComment() {
        chatInput.setOnFocusChangeListener(null);
    }

    /**
     * Draws two row kinds: view type 0 for the user's own messages and 1 for everyone else. Each
     * kind has its own layout and holder.
     */
    public class ChatRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<ChatItem> items;

        public ChatRecyclerViewAdapter(ArrayList<ChatItem> items) {
            // Keeps its own copy, so edits to chatItems only show after an explicit update call.
            this.items = new ArrayList<>(items);
        }

        public void appendItems(ArrayList<ChatItem> items) {
            this.items = new ArrayList<>(items);
            // Announces an insert at the new last index, so callers must have added exactly one
            // item at the end.
            notifyItemInserted(this.items.size() - 1);
        }

        public void refreshItem(int position) {
            notifyItemChanged(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public int getItemViewType(int position) {
            // A type of 'me' selects the own-message layout. Any other value, including null, uses
            // the other layout.
            if ("me".equalsIgnoreCase(items.get(position).type))
                return 0;
            else
                return 1;
        }

        /**
         * Full refresh, used when many rows change at once, such as after history is restored.
         */
        public void replaceItems(ArrayList<ChatItem> items) {
            this.items = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        /**
         * Replaces the copy and redraws a single row; used after a like count changes.
         */
        public void updateItem(ArrayList<ChatItem> items, int pos) {
            this.items = new ArrayList<>(items);
            notifyItemChanged(pos);
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
            try {
                // The row is read at the holder's current adapter position. The like listeners
                // below capture the bind-time position instead.
                final ChatItem item = items.get(holder1.getAdapterPosition());
                if (holder1.getItemViewType() == 0) {
                    MyViewHolder holder = (MyViewHolder) holder1;
                    holder.message.setText(Html.fromHtml(item.msg));

                    // Own messages show a spinner until the push request succeeds and isSent is
                    // set. Restored history rows are already marked sent.
                    if (item.isSent) {
                        holder.progress.setVisibility(View.GONE);
                        holder.done.setVisibility(View.VISIBLE);
                    } else {
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.done.setVisibility(View.GONE);
                    }


                    loadAvatar(holder.image, holder.imageText, holder.imageLayout, holder.mainImageLayout, holder1.getAdapterPosition(), item);
                    holder.mainChatBox.setBackgroundResource(R.drawable.chat_box_grey);
                    holder.leftImage.setColorFilter(null);
                    holder.name.setText(getDisplayName(item.name));
                    holder.message.setVisibility(View.VISIBLE);
                    boolean isShowLike = true;
                    // Donation rows get yellow styling, with notes as the body and msg after the
                    // name. Joining alerts show the name plus 'Joined', no body and no like
                    // control.
                    if ("donation".equalsIgnoreCase(item.category)) {
                        holder.leftImage.setColorFilter(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_yellow));
                        holder.mainChatBox.setBackgroundResource(R.drawable.chat_box_yellow);
                        if (CAUtility.isValidString(item.notes))
                            holder.message.setText(item.notes);
                        else
                            holder.message.setVisibility(View.GONE);

                        holder.name.setText(getDisplayName(item.name) + " " + item.msg);
                    } else if ("joiningAlert".equalsIgnoreCase(item.category)) {
                        holder.name.setText(getDisplayName(item.name) + " Joined");
                        holder.message.setVisibility(View.GONE);
                        isShowLike = false;
                    }

                    holder.proIcon.setVisibility(View.GONE);
                    holder.subscribeIcon.setVisibility(View.GONE);
                    holder.name.setTextColor(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
                    // The avatar size is reset on every bind because holders are recycled: 30 dp
                    // normally, 25 dp inside the pro ring.
                    holder.imageLayout.getLayoutParams().height = holder.imageLayout.getLayoutParams().width = (int) (30 * density);

                    // Own rows take the pro badge from the current user's status, not from the
                    // stored item.
                    if (CAUtility.isProUser()) {
                        holder.proIcon.setVisibility(View.VISIBLE);
                        holder.mainImageLayout.setBackgroundResource(R.drawable.circle_pro);
                        holder.imageLayout.getLayoutParams().height = holder.imageLayout.getLayoutParams().width = (int) (25 * density);
                    }


                    // Like controls are reset to hidden and grey first, so a recycled holder
                    // doesn't keep the previous row's state.
                    holder.likeLayout.setVisibility(View.GONE);
                    holder.likeCount.setVisibility(View.GONE);
                    holder.likeButton.setColorFilter(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_blue));
                    holder.likeButton.setAlpha(0.54f);


                    // A like needs a chatId, because other devices match the like to a row by that
                    // id.
                    if (isShowLike && CAUtility.isValidString(item.chatId)) {
                        if (item.likeCount > 0) {
                            holder.likeCount.setText(item.likeCount + "");
                            holder.likeCount.setVisibility(View.VISIBLE);
                        }

                        // The button turns green when the current user is the one recorded in
                        // likeHelloCode; each row stores only one helloCode.
                        if (item.likeHelloCode.equalsIgnoreCase(CAUtility.getUserHelloCode(CAApplication.Companion.get()))) {
                            holder.likeButton.setColorFilter(ContextCompat.getColor(CAApplication.Companion.get(), R.color.ca_green));
                            holder.likeButton.setAlpha(1.0f);
                        }

                        holder.likeLayout.setVisibility(View.VISIBLE);

                        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Toggles the like. A tap by the user already recorded becomes a
                                // dislike and clears likeHelloCode; any other tap records a like.
                                if (item.likeHelloCode.equalsIgnoreCase(CAUtility.getUserHelloCode(CAApplication.Companion.get()))) {
                                    item.likeHelloCode = "";
                                    item.commentType = "commentDisLike";
                                } else {
                                    item.likeHelloCode = CAUtility.getUserHelloCode(CAApplication.Companion.get());
                                    item.commentType = "commentLike";
                                }

                                // Sends the event and updates the count locally; the updated row
                                // is saved to history.
                                sendLikeComment(item, position);


                            }
                        });
                    }
                } else {
                    OtherViewHolder holder = (OtherViewHolder) holder1;
                    holder.message.setText(Html.fromHtml(item.msg));
                    holder.name.setText(getDisplayName(item.name));
                    // Other-user rows get a 16 dp right margin, for example 32 px at density 2.0.
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.mView.getLayoutParams();
                    params.rightMargin = (int) (16 * density);
                    holder.mView.setLayoutParams(params);

                    holder.leftImage.setColorFilter(null);
                    holder.mainChatBox.setBackgroundResource(R.drawable.chat_box_white);
                    holder.message.setVisibility(View.VISIBLE);

                    holder.likeLayout.setVisibility(View.GONE);
                    holder.likeCount.setVisibility(View.GONE);
                    holder.likeButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                    holder.likeButton.setAlpha(0.54f);

                    // Same donation and joining-alert styling as own rows, but colors are resolved
                    // through the activity.
                    boolean isShowLike = true;
                    if ("donation".equalsIgnoreCase(item.category)) {
                        holder.leftImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
                        holder.mainChatBox.setBackgroundResource(R.drawable.chat_box_yellow);
                        if (CAUtility.isValidString(item.notes))
                            holder.message.setText(item.notes);
                        else
                            holder.message.setVisibility(View.GONE);

                        holder.name.setText(getDisplayName(item.name) + " " + item.msg);
                    } else if ("joiningAlert".equalsIgnoreCase(item.category)) {
                        holder.name.setText(getDisplayName(item.name) + " Joined");
                        holder.message.setVisibility(View.GONE);
                        isShowLike = false;
                    }

                    if (isShowLike && CAUtility.isValidString(item.chatId)) {

                        if (item.likeCount > 0) {
                            holder.likeCount.setText(item.likeCount + "");
                            holder.likeCount.setVisibility(View.VISIBLE);
                        }

                        if (item.likeHelloCode.equalsIgnoreCase(CAUtility.getUserHelloCode(getActivity()))) {
                            holder.likeButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ca_green));
                            holder.likeButton.setAlpha(1.0f);
                        }

                        holder.likeLayout.setVisibility(View.VISIBLE);

                        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (item.likeHelloCode.equalsIgnoreCase(CAUtility.getUserHelloCode(getActivity()))) {
                                    item.likeHelloCode = "";
                                    item.commentType = "commentDisLike";
                                } else {
                                    item.likeHelloCode = CAUtility.getUserHelloCode(getActivity());
                                    item.commentType = "commentLike";
                                }

                                sendLikeComment(item, position);


                            }
                        });
                    }

                    // For other users the avatar circle color depends on the row position modulo
                    // 5.
                    loadAvatar(holder.image, holder.imageText, holder.imageLayout, holder.mainImageLayout, holder1.getAdapterPosition(), item);
                    final String link = item.link;
                    // Click handler, text color and movement method are reset first, because the
                    // holder may have shown a link row before.
                    holder.mView.setOnClickListener(null);
                    holder.message.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                    holder.message.setAlpha(0.87f);
                    holder.message.setMovementMethod(null);
                    // A row with a link shows its text underlined in link blue at full opacity.
                    // Other rows get TextViewClickMovement, which handles links inside the text.
                    if (CAUtility.isValidString(link)) {
                        holder.message.setText(Html.fromHtml("<u>" + item.msg + "</u>"));
                        holder.message.setTextColor(Color.parseColor("#2e6ad2"));
                        holder.message.setAlpha(1.0f);
                        holder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    } else {
                        holder.message.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {
                            @Override
                            public void onLinkClicked(final String liked, TextViewClickMovement.LinkType linkType) {
                                if (TextViewClickMovement.LinkType.WEB_URL == linkType) {
                                    if (CAUtility.isValidString(liked)) {
                                        if (liked.contains("classRating"))
                                            return;
                                    }
                                }
                            }

                            @Override
                            public void onLongClick(String s) {
                            }
                        }, getActivity()));
                    }

                    holder.proIcon.setVisibility(View.GONE);
                    holder.subscribeIcon.setVisibility(View.GONE);
                    holder.name.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                    holder.imageLayout.getLayoutParams().height = holder.imageLayout.getLayoutParams().width = (int) (30 * density);
                    // Other rows take the pro badge from the sender's isPro flag.
                    if (item.isPro) {
                        holder.proIcon.setVisibility(View.VISIBLE);
                        holder.mainImageLayout.setBackgroundResource(R.drawable.circle_pro);
                        holder.imageLayout.getLayoutParams().height = holder.imageLayout.getLayoutParams().width = (int) (25 * density);
                    }


                    // Subscribers get a tier badge, and the tier's color also tints the name.
                    // Tiers beyond the color table clear the tint and use red.
                    if (item.isSubscribe) {
                        Object[] vals = getIconAndColor(item.duration, item.subscribeMonths);
                        if ((int) vals[0] > 0) {
                            holder.subscribeIcon.setImageResource((int) vals[0]);
                            if (CAUtility.isValidString((String) vals[1])) {
                                holder.subscribeIcon.setColorFilter(Color.parseColor((String) vals[1]));
                                holder.name.setTextColor(Color.parseColor((String) vals[1]));
                            } else {
                                holder.subscribeIcon.clearColorFilter();
                                holder.name.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red));
                            }
                        }
                        holder.subscribeIcon.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // viewType comes from getItemViewType: 0 inflates the own-message layout, any other
            // value the other-user layout.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_listitem_my, parent, false);
                return new MyViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_listitem_other, parent, false);
                return new OtherViewHolder(view);
            }
        }

        /**
         * Caches the views of an other-user row.
         */
        public class OtherViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView message, name, imageText, time;
            public final ImageView image, leftImage, proIcon, subscribeIcon;
            public final RelativeLayout imageLayout, mainImageLayout;
            public final LinearLayout mainChatBox, likeLayout;
            public final TextView likeCount;
            public final ImageView likeButton;

            public OtherViewHolder(View view) {
                super(view);
                mView = view;
                message = view.findViewById(R.id.message);
                name = view.findViewById(R.id.name);
                imageLayout = view.findViewById(R.id.imageLayout);
                image = view.findViewById(R.id.image);
                imageText = view.findViewById(R.id.imageText);
                time = view.findViewById(R.id.time);
                mainChatBox = view.findViewById(R.id.mainChatBox);
                leftImage = view.findViewById(R.id.leftImage);
                mainImageLayout = view.findViewById(R.id.mainImageLayout);
                proIcon = view.findViewById(R.id.proIcon);
                subscribeIcon = view.findViewById(R.id.subscribeIcon);
                likeLayout = view.findViewById(R.id.likeLayout);
                likeCount = view.findViewById(R.id.likeCount);
                likeButton = view.findViewById(R.id.likeButton);

            }
        }

        /**
         * Same views as OtherViewHolder plus the sending spinner and the sent tick used by own
         * messages.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView message, name, imageText, time;
            public final ProgressBar progress;
            public final ImageView image, leftImage, done, proIcon, subscribeIcon;
            public final RelativeLayout imageLayout, mainImageLayout;
            public final LinearLayout mainChatBox, likeLayout;
            public final TextView likeCount;
            public final ImageView likeButton;

            public MyViewHolder(View view) {
                super(view);
                mView = view;
                message = view.findViewById(R.id.message);
                name = view.findViewById(R.id.name);
                progress = view.findViewById(R.id.progress);
                done = view.findViewById(R.id.done);
                imageLayout = view.findViewById(R.id.imageLayout);
                image = view.findViewById(R.id.image);
                imageText = view.findViewById(R.id.imageText);
                time = view.findViewById(R.id.time);
                mainChatBox = view.findViewById(R.id.mainChatBox);
                leftImage = view.findViewById(R.id.leftImage);
                mainImageLayout = view.findViewById(R.id.mainImageLayout);
                proIcon = view.findViewById(R.id.proIcon);
                subscribeIcon = view.findViewById(R.id.subscribeIcon);
                likeLayout = view.findViewById(R.id.likeLayout);
                likeCount = view.findViewById(R.id.likeCount);
                likeButton = view.findViewById(R.id.likeButton);
            }
        }
    }

    /**
     * Draws a colored circle with the sender's initial, then tries to load a picture over it. When
     * the picture loads, the initial is hidden.
     */
    public final void loadAvatar(ImageView imageView, final TextView chatUserName, RelativeLayout imagelayout, RelativeLayout firstChar, int position, ChatItem item) {
        if ("other".equalsIgnoreCase(item.type)) {
            // Other users cycle through five colors by row index: index 7 gives 7 % 5 = 2, which
            // is purple. Own rows are always green.
            switch (position % 5) {
                case 0:
                    imagelayout.setBackgroundResource(R.drawable.circle_green);
                    firstChar.setBackgroundResource(R.drawable.circle_green);
                    break;
                case 1:
                    imagelayout.setBackgroundResource(R.drawable.circle_red);
                    firstChar.setBackgroundResource(R.drawable.circle_red);
                    break;
                case 2:
                    imagelayout.setBackgroundResource(R.drawable.circle_purple);
                    firstChar.setBackgroundResource(R.drawable.circle_purple);
                    break;
                case 3:
                    imagelayout.setBackgroundResource(R.drawable.circle_light_blue);
                    firstChar.setBackgroundResource(R.drawable.circle_light_blue);
                    break;
                case 4:
                    imagelayout.setBackgroundResource(R.drawable.circle_yellow);
                    firstChar.setBackgroundResource(R.drawable.circle_yellow);
                    break;
            }
        } else {
            imagelayout.setBackgroundResource(R.drawable.circle_green);
            firstChar.setBackgroundResource(R.drawable.circle_green);
        }

        String imagePath = null;
        String pictureUrl = item.image;
        imagePath = item.name;
        // Shows the first letter upper-cased, or nothing for an empty name.
        chatUserName.setText(imagePath.isEmpty() ? "" : imagePath.substring(0, 1).toUpperCase());
        chatUserName.setVisibility(View.VISIBLE);

        // A local image path wins over a bundled drawable name
        Object img = null;
        // A non-empty item.imagePath is loaded as given. Otherwise item.image is treated as the
        // name of a drawable in this package.
        if (CAUtility.isValidString(item.imagePath)) {
            img = item.imagePath;
        } else if (CAUtility.isValidString(pictureUrl)) {
            // getActivity and getResources need the fragment attached. When it is detached the
            // method stops here and leaves the initial showing.
            if (!isAdded())
                return;
            String packageName = getActivity().getPackageName();
            // getIdentifier returns 0 for an unknown name, which leads to clearing the image view
            // below.
            img = getResources().getIdentifier(pictureUrl, "drawable", packageName);
            if (((int) img) <= 0)
                img = null;
        }
        if (img != null) {
            // The image is cropped to a circle at 20 dp. The listener returns false, so Glide
            // still puts the result into imageView.
            Glide.with(this).load(img instanceof String ? (String) img : (int) img).circleCrop().override((int) (20 * density)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource != null)
                        chatUserName.setVisibility(View.GONE);
                    // Once a picture shows, the circle behind it switches to purple for other
                    // users.
                    if ("other".equalsIgnoreCase(item.type)) {
                        imagelayout.setBackgroundResource(R.drawable.circle_purple);
                        firstChar.setBackgroundResource(R.drawable.circle_purple);
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    return false;
                }
            }).into(imageView);
        } else {
            // Clearing cancels any earlier load into this recycled view, so it can't show another
            // row's picture.
            Glide.with(this).clear(imageView);
        }
    }

    /**
     * Shortens names longer than ten characters to their first word, cut to ten characters plus
     * '...' if still too long. 'abcd efghijklmnop' gives 'abcd', and 'abcdefghijklm xyz' gives
     * 'abcdefghij...'. Names of ten characters or fewer pass through unchanged.
     */
    public final String getDisplayName(String name) {
        if (name.length() > 10) {
            String nameArr[] = name.split(" ");
            if (nameArr != null && nameArr.length > 0) {
                name = nameArr[0];
                if (name.length() > 10) {
                    name = name.substring(0, 10);
                    name += "...";
                }
            }
        }

        return name;
    }


    /**
     * Restores this webinar's history into chatItems. Then, on the UI thread, it sends the user's
     * joining alert if the history has none and refreshes the list. The alert path uses chatInput,
     * submitButton and chatList, so this must run after those are found.
     */
    public final void loadOldMessages() {
        try {
            // Index 1 of the result holds the stored messages, each as a JSON string.
            Object[] result = CAChatService.getOldMsg(getActivity(), webinarId);
            ArrayList<String> messages = (ArrayList<String>) result[1];
            if (messages != null && messages.size() > 0) {
                for (String message : messages) {
                    JSONObject jsonObject = new JSONObject(message);
                    ChatItem chatItem = new ChatItem();
                    chatItem.chatId = jsonObject.optString("chatId");
                    chatItem.id = jsonObject.optString("id");
                    chatItem.type = jsonObject.optString("type");

                    chatItem.msg = jsonObject.optString("msg");
                    chatItem.name = jsonObject.optString("name");
                    chatItem.helloCode = jsonObject.optString("helloCode");
                    chatItem.image = jsonObject.optString("image");
                    chatItem.time = jsonObject.optString("time");
                    // The fallbacks match ChatItem's own defaults: category 'public' and 12
                    // subscription months when a key is absent.
                    chatItem.category = jsonObject.optString("category", "public");
                    chatItem.notes = jsonObject.optString("notes");
                    chatItem.link = jsonObject.optString("link");
                    chatItem.isSubscribe = jsonObject.optBoolean("isSubscribe");
                    chatItem.subscribeMonths = jsonObject.optInt("subscribeMonths", 12);
                    chatItem.duration = jsonObject.optInt("duration");
                    chatItem.isPro = jsonObject.optBoolean("isPro");
                    chatItem.imagePath = jsonObject.optString("imagePath");
                    chatItem.likeCount = jsonObject.optInt("likeCount");
                    chatItem.likeHelloCode = jsonObject.optString("likeHelloCode");
                    // Stored rows were already delivered, so they show the sent tick rather than a
                    // spinner.
                    chatItem.isSent = true;
                    chatItems.add(chatItem);

                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }


        // runOnUiThread runs the task immediately when already on the UI thread, as it is when
        // called from onCreateView.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject category = new JSONObject();
                try {
                    category.put("type", "joiningAlert");
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
                // sendMessage reads the shared message field, so the alert text must be set here
                // first.
                message = "Joined";
                ChatItem chatItem = new ChatItem();
                // A probe row holding only the alert's chatId is enough for contains, since
                // equality compares chatId. The alert is therefore sent at most once per user per
                // stored history.
                chatItem.chatId = "Joined_" + CAUtility.getUserHelloCode(CAApplication.Companion.get());

                if (!chatItems.contains(chatItem)) {
                    sendMessage(category, "", true, "Joined_" + CAUtility.getUserHelloCode(CAApplication.Companion.get()), "");
                }
                initChatList();
            }
        });

    }

    /**
     * Writes every field of one row as JSON to CAChatService on a new thread, keeping storage work
     * off the UI thread. The category is passed separately; failures print only in debug mode.
     */
    public final void saveChatItem(final ChatItem chatItem) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("chatId", chatItem.chatId);
                    jsonObject.put("id", chatItem.id);
                    jsonObject.put("msg", chatItem.msg);
                    jsonObject.put("helloCode", chatItem.helloCode);
                    jsonObject.put("name", chatItem.name);
                    jsonObject.put("type", chatItem.type);
                    jsonObject.put("image", chatItem.image);
                    jsonObject.put("time", chatItem.time);
                    jsonObject.put("category", chatItem.category);
                    jsonObject.put("notes", chatItem.notes);
                    jsonObject.put("link", chatItem.link);
                    jsonObject.put("isPro", chatItem.isPro);
                    jsonObject.put("isSubscribe", chatItem.isSubscribe);
                    jsonObject.put("subscribeMonths", chatItem.subscribeMonths);
                    jsonObject.put("duration", chatItem.duration);
                    jsonObject.put("imagePath", chatItem.imagePath);
                    jsonObject.put("likeCount", chatItem.likeCount);
                    jsonObject.put("likeHelloCode", chatItem.likeHelloCode);
                    jsonObject.put("commentType", chatItem.commentType);
                    CAChatService.saveOldMsg(CAApplication.Companion.get(), webinarId, jsonObject, chatItem.category);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Maps a subscription duration in days to a badge and a color: index = duration / 30 - 1,
     * capped at the table's last slot. 95 days with type 12 gives index 2, icons[2] and '#49C9AF'.
     * 400 days with type 6 gives 12, capped to 5, icons_6[5] and '' because colors_6 has four
     * entries.
     */
    public final Object[] getIconAndColor(int duration, int durationType) {
        int index = (duration / 30) - 1;
        index = Math.min(index, (durationType == 6 ? icons_6.length : icons.length) - 1);
        if (index >= 0) {
            if (durationType == 6) {
                if (colors_6.length > index)
                    return new Object[]{icons_6[index], colors_6[index]};
                else
                    return new Object[]{icons_6[index], ""};
            } else {
                if (colors.length > index)
                    return new Object[]{icons[index], colors[index]};
                else
                    return new Object[]{icons[index], ""};
            }
        }

        // Durations under 30 days give index -1 and reach this default badge with no color.
        return new Object[]{R.drawable.subscribe, ""};
    }

    /**
     * Reads the viewer total for liveSessionId. The result is a JSON string whose 'success' field
     * holds the count; errors leave viewCount unchanged.
     */
    public final void fetchViewCount() {
        FireStoreUtility.getLiveSessionViewCount(liveSessionId, new FunctionCompleteListener() {
            @Override
            public void success(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    viewCount = jsonObject.optInt("success");
                    refreshViewCount();
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error(String error) {
            }
        });
    }

    /**
     * Sends a like or dislike that reuses the row's chatId, then applies it locally. isSend is
     * false, so no new row is added. message is set to the row text because sendMessage rejects an
     * empty message.
     */
    public final void sendLikeComment(ChatItem item, final int pos) {
        message = item.msg;
        sendMessage(new JSONObject(), "", false, item.chatId, item.commentType);
        updateLikeCount(item, true, pos);
    }

    /**
     * Shows the block overlay and a long toast when CAUtility reports this session blocked for the
     * current meeting's teacher. Outside MyMeetingActivity an empty teacher code is passed.
     */
    public final void updateBlockLayout() {

        // Stops when detached, because the check below reads getActivity.
        if (!isAdded())
            return;


        if (CAUtility.isSessionBlocked(liveSessionId, getActivity() instanceof MyMeetingActivity ? ((MyMeetingActivity) getActivity()).teacherHelloCode : "")) {
            rootView.findViewById(R.id.blockLayout).setVisibility(View.VISIBLE);
            CAUtility.showLongToast("You cant send messages here since some messages sent by you have been marked as spam. To request a reconsideration, email us on contact@support.example");
        } else {
            rootView.findViewById(R.id.blockLayout).setVisibility(View.GONE);

        }
    }

    /**
     * Sends the trimmed input as a new message with a generated chatId. Text containing a URL is
     * refused with a toast and stays in the box.
     */
    public final void submitMessage() {

        hideKeyboard();
        message = chatInput.getText().toString();
        message = message.trim();
        if (CAUtility.isContainsUrl(message)) {
            CAUtility.showToast("This message is not allowed");
            return;
        }
        sendMessage(new JSONObject(), "", true, "", "");
    }

    /**
     * Scrolls to a row by index; negative indexes, such as a failed lookup, are ignored.
     */
    public void clickOnPersonMessage(int pos) {
        if (pos >= 0) {
            chatList.scrollToPosition(pos);
        }
    }

    public final void refreshViewCount() {
        // The counter stays hidden until there are more than 50 viewers. Once shown, it is only
        // updated here, never hidden.
        if (viewCount > 50) {
            rootView.findViewById(R.id.viewLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.settingLayout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.viewCount)).setText(CAUtility.getNumberString(viewCount));
        }

    }

    /**
     * Applies a like or dislike to a row and returns its index, or -1 if the row isn't found. With
     * p == -1 the row is found by chatId and the list's own instance is used. For likeCount 2,
     * 'commentLike' gives 3 and 'commentDisLike' gives 1. Only changes made from this device are
     * saved.
     */
    public final int updateLikeCount(ChatItem item, boolean isFromUI, int p) {
        if (p == -1) {
            p = chatItems.indexOf(item);
            if (p >= 0) {
                String commentType = item.commentType;
                // Switches to the list's instance so the change shows in the adapter, and keeps
                // the commentType that came with the event.
                item = chatItems.get(p);
                item.commentType = commentType;
            }
        }

        if (p >= 0) {
            // commentType must be set here; any value other than a dislike counts as a like.
            item.likeCount += item.commentType.equalsIgnoreCase("commentDisLike") ? -1 : 1;

            if (chatAdapter != null) {
                chatAdapter.updateItem(chatItems, p);
            } else {
                initChatList();
            }
            if (isFromUI) {
                saveChatItem(item);
            }
        }
        return p;
    }

    /**
     * Posts the shared message field to the webinar's push topic. With isSend true it also adds a
     * local 'me' row immediately, which is marked sent when the request succeeds. A given chatId
     * is reused, as likes and joining alerts need; otherwise one is generated.
     */
    public final void sendMessage(JSONObject messageCategory, final String notes, final boolean isSend, String chatId, String commentType) {
        // Every device in this webinar subscribes to this topic in onCreateView, including the
        // sender, whose own echo messageReceiver drops.
        String topic = "/topics/webinar_" + webinarId;
        if (!CAUtility.isValidString(message)) {
            CAUtility.showToast("Invalid message, Please try again");
            return;
        }

        if (!CAUtility.isValidString(chatId)) {
            // The generated id has the form <millis>_<helloCode>, which lets a receiver recognize
            // its own messages by helloCode.
            chatId = Calendar.getInstance().getTime().getTime() + "_" + CAUtility.getUserHelloCode(CAApplication.Companion.get());
        }

        hideKeyboard();
        final ChatItem item = new ChatItem();
        // The button is disabled while the row is built and re-enabled below, or on error.
        if (isSend) {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.3f);
        }


        JSONObject objBack = new JSONObject();
        try {

            // obj is the chat payload that messageReceiver parses, so its keys must match the ones
            // read there.
            JSONObject obj = new JSONObject();
            obj.put("msg", message);
            obj.put("task", "");
            obj.put("t", "regular");


            obj.put("nt", "Chat Testing");
            obj.put("nm", message);

            obj.put("name", Preferences.get(CAApplication.Companion.get(), "USER_FIRSTNAME", "User"));
            // messageId is the send time in milliseconds and serves as both the data id and msgId.
            messageId = Calendar.getInstance().getTime().getTime() + "";
            obj.put("helloCode", CAUtility.getUserHelloCode(CAApplication.Companion.get()));
            obj.put("image", Preferences.get(CAApplication.Companion.get(), "FROM_AVATARS", ""));
            obj.put("webinarId", webinarId);
            obj.put("isPro", CAUtility.isProUser());
            obj.put("platForm", "android");
            obj.put("messageCategory", messageCategory);
            obj.put("notes", notes);
            obj.put("chatId", chatId);
            obj.put("commentType", commentType);
            obj.put("msgId", messageId);


            JSONObject obj1 = new JSONObject();
            obj1.put("title", "Chat Testing");
            // The chat payload travels as a JSON string inside data.message, which is why the
            // receiver parses the 'message' extra.
            obj1.put("message", obj.toString());
            obj1.put("id", messageId);
            obj1.put("type", "inAppChat");


            objBack.put("to", topic);
            // An undelivered push expires after 3600 seconds, one hour, and is sent at high
            // priority.
            objBack.put("time_to_live", 3600);
            objBack.put("priority", "high");
            JSONObject android = new JSONObject();
            android.put("priority", "high");
            objBack.put("android", android);
            objBack.put("content_available", true);
            objBack.put("data", obj1);

            // Own messages appear before the network call; passing true to addChatItem also saves
            // them to history.
            if (isSend) {
                item.chatId = chatId;
                item.id = messageId;
                item.name = Preferences.get(CAApplication.Companion.get(), "USER_FIRSTNAME", "User");
                item.msg = message;
                item.type = "me";
                item.time = CAUtility.getGMTFromLocal(Calendar.getInstance().getTime().getTime());
                item.image = Preferences.get(CAApplication.Companion.get(), "FROM_AVATARS", "");
                if (messageCategory != null)
                    item.category = messageCategory.optString("type");
                item.helloCode = CAUtility.getUserHelloCode(CAApplication.Companion.get());
                item.notes = notes;

                addChatItem(item, true);
                submitButton.setEnabled(true);
                submitButton.setAlpha(1.0f);
                chatInput.setText("");
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(sendUrl, objBack,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (isSend) {
                                item.isSent = true;
                                if (chatAdapter != null) {
                                    // indexOf finds the row by chatId, and refreshItem then swaps
                                    // the spinner for the tick.
                                    chatAdapter.refreshItem(chatItems.indexOf(item));
                                }
                            }
                            if (!hasSentChat) {
                                Bundle params = new Bundle();
                                params.putString("id", webinarId);
                                CAUtility.firebaseEvent("WebinarChatSent", params);
                                hasSentChat = true;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the row keeps its spinner; only the button is restored.
                    submitButton.setEnabled(true);
                    submitButton.setAlpha(1.0f);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // The stored key carries filler characters that are stripped before use
                    authKey = authKey.replaceAll("#", "");
                    authKey = authKey.replaceAll("&", "");
                    params.put("Authorization", authKey);
                    params.put("Content-Type", contentType);
                    return params;
                }
            };
            // The request goes on the app-wide Volley queue, which delivers these callbacks on the
            // main thread.
            RequestSingleton.getInstance(CAApplication.Companion.get()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            // A JSON build error aborts the send and restores the button.
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        }
    }

    /**
     * Creates the adapter and layout manager once; later calls push the whole list through
     * replaceItems.
     */
    public void initChatList() {
        if (chatAdapter == null) {

            chatAdapter = new ChatRecyclerViewAdapter(chatItems);
            layoutManager = new LinearLayoutManager(getActivity());
            chatList.setHasFixedSize(true);
            // Stacking from the end keeps a short list anchored to the bottom, as a chat is
            // expected to look.
            layoutManager.setStackFromEnd(true);
            chatList.setLayoutManager(layoutManager);
            chatList.setAdapter(chatAdapter);
            chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Shows moveToBottom when the last fully visible row is more than one row from
                    // the end. With 10 rows, position 7 shows it and 8 or 9 hides it. When no row
                    // is fully visible the position is -1, which also shows it.
                    int position = layoutManager.findLastCompletelyVisibleItemPosition();

                    int numItems = chatAdapter.getItemCount() - 2;
                    if (position < numItems) {
                        rootView.findViewById(R.id.moveToBottom).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.moveToBottom).setVisibility(View.GONE);
                    }
                }
            });
        } else {
            chatAdapter.replaceItems(chatItems);
        }
    }


    public void hideKeyboard() {
        try {
            // Any error here, for instance with no activity attached, is ignored.
            chatInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);

        } catch (Throwable t) {

        }
    }

    public void showChatBox() {
        rootView.findViewById(R.id.chatLayout).setVisibility(View.VISIBLE);
    }

    public void hideChatBox() {
        rootView.findViewById(R.id.chatLayout).setVisibility(View.GONE);
    }

    /**
     * Reads the arguments, wires the input, loads history, registers for chat broadcasts and
     * subscribes to the webinar topic. Each registration is undone in onDestroyView.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.chat_fragment, container, false);

        Bundle args = getArguments();
        if (args != null) {
            webinarId = args.getString("id", webinarId);
            // The same id serves as liveSessionId for the topic, the block check and the view
            // count.
            liveSessionId = webinarId;
            isInteractive = args.getBoolean("isInteractive");
            try {
                args.getBoolean("typeWebinar");
            } catch (Exception ex) {
            }
        }

        setUserName();

        DisplayMetrics metrics = CAUtility.getMetrics(getActivity());
        int screenWidth = metrics.widthPixels;
        density = metrics.density;
        chatList = rootView.findViewById(R.id.chatList);
        chatInput = rootView.findViewById(R.id.chat);
        submitButton = rootView.findViewById(R.id.submitButton);
        speakButton = rootView.findViewById(R.id.speakButton);
        // Send starts disabled; the text watcher enables it once the input is non-empty.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.3f);

        // Must exist before loadOldMessages and before any broadcast can arrive.
        chatItems = new ArrayList<>();

        chatInput.setImeActionLabel("SEND", EditorInfo.IME_ACTION_DONE);
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    submitButton.performClick();
                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMessage();
            }
        });

        chatInput.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setAlpha(1.0f);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setAlpha(0.3f);
                }
            }
        });

        // DONE with non-blank text submits directly and returns true to consume the action; other
        // actions are not consumed.
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && chatInput.getText().toString().trim().length() > 0) {
                    submitMessage();
                    return true;
                }
                return false;
            }
        });

        // History loads before the adapter, so the first initChatList already shows the restored
        // rows.
        loadOldMessages();
        initChatList();
        try {
            // SUBSCRIBED_TOPICS is a comma-separated list. Every webinar topic except this one and
            // 'webinar_user' is unsubscribed, so chat from other sessions stops arriving.
            String topicList = Preferences.get(getActivity(), "SUBSCRIBED_TOPICS", "");
            String topics[] = topicList.split(",");
            if (topics != null && topics.length > 0) {
                for (String topic : topics) {
                    if (topic.contains("webinar_") && !topic.equalsIgnoreCase("webinar_" + webinarId) && !topic.equalsIgnoreCase("webinar_user")) {
                        CAUtility.unSubscribeToTopic(topic);
                    }
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        Bundle params = new Bundle();
        params.putString("id", webinarId);
        CAUtility.firebaseEvent("WebinarOpen", params);

        // Interactive sessions show a speak button that opens an in-app deep-link page for this
        // webinar.
        if (isInteractive) {
            speakButton.setVisibility(View.VISIBLE);
            speakButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();

                    Intent intent = new Intent(getActivity(), NewDeeplinkUtility.class);
                    intent.putExtra("isCalledFromApp", "true");
                    String url = " https://app.example/chathead/" + webinarId + "/liveWebinar/payment";
                    intent.putExtra("url", url);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });

        }

        // Checks the block state once at start; each received message checks it again.
        updateBlockLayout();

        rootView.findViewById(R.id.cancelChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(getActivity() instanceof MyMeetingActivity))
                    return;
                ((MyMeetingActivity) getActivity()).hideChatLayout();
            }
        });

        // Jumps to the last row. The button is shown and hidden by the scroll listener in
        // initChatList.
        rootView.findViewById(R.id.moveToBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chatAdapter != null)
                    chatList.scrollToPosition(chatItems.size() - 1);

            }
        });

        // The receiver registration and topic subscription here are paired with onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, new IntentFilter(CHAT_RECEIVER));
        CAUtility.subscribeToTopic("webinar_" + liveSessionId);
        fetchViewCount();
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the registrations made in onCreateView, so a destroyed view gets no further
        // broadcasts or topic pushes.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        CAUtility.unSubscribeToTopic("webinar_" + liveSessionId);
    }

    /**
     * Focuses the input and shows the keyboard. After that, losing focus hides the chat box until
     * disableComment removes the listener.
     */
    public void openComment() {
        chatInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(chatInput, InputMethodManager.SHOW_IMPLICIT);
        chatInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b)
                    hideChatBox();
            }
        });
    }

    public void setUserName() {
        if (Preferences.get(getActivity(), "USER_FIRSTNAME", "").trim().isEmpty()) {
            if (!Preferences.get(getActivity(), "USER_EMAIL", "").trim().isEmpty()) {
                Preferences.get(getActivity(), "USER_EMAIL", "").trim();
            }
        } else {
            Preferences.get(getActivity(), "USER_FIRSTNAME", "User").trim();
        }

    }

    /**
     * One chat row, local or received. Its identity is chatId alone, compared without regard to
     * case, so contains and indexOf treat two rows with the same chatId as the same row.
     */
    public class ChatItem {
        public String id, type, msg, name, helloCode, image, chatId = "", time, category = "public", notes, link, imagePath, commentType;
        public int subscribeMonths = 12, duration, likeCount;
        public boolean isSubscribe, isPro, isSent;
        /**
         * helloCode of the user who last liked this row, or empty. It decides whether the like
         * button shows green.
         */
        public String likeHelloCode = "";

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == null)
                return false;

            if (obj == this)
                return true;

            if (!(obj instanceof ChatItem))
                return false;

            ChatItem item = (ChatItem) obj;
            // Two rows with empty chatIds count as equal, which is why addChatItem only checks for
            // duplicates when the chatId is valid.
            if (chatId.equalsIgnoreCase(item.chatId))
                return true;
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same field that equals compares.
            return chatId.hashCode();
        }
    }
}
