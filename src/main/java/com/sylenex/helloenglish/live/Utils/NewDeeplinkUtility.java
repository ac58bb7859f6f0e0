/*
 * Activity that resolves an incoming link and opens the matching screen. onCreate asks Firebase
 * Dynamic Links for a pending link. A link with a true "referrer" parameter is only logged;
 * anything else goes through dispatchLink to handleLink. handleLink picks the link, the "url"
 * extra or the intent data. If the scheme matches and the host is on the allowlist, it routes the
 * link to the Zoom MainActivity, a Firestore lesson in CALesson, a live-class setup that writes
 * session preferences, or a web view. Other links go to the system ACTION_VIEW handler.
 */
package com.sylenex.helloenglish.live.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sylenex.helloenglish.live.CAFirestore.FireStoreUtility;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.CommonWebViewActivity;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.lesson.CALesson;
import com.sylenex.helloenglish.live.live.CAWebinarChatActivity;
import com.sylenex.helloenglish.live.zoom.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.net.URL;
import java.util.Locale;
import java.util.Map;

public class NewDeeplinkUtility extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_deeplink);

        // Makes sure the default FirebaseApp exists before FirebaseDynamicLinks.getInstance() is
        // called.
        FirebaseApp.initializeApp(this);
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        // The data is null when the intent carries no dynamic link.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }

                        // getBooleanQueryParameter counts any value except "false" or "0" as true,
                        // so "?referrer=abc" ends the activity without routing.
                        if (deepLink != null && deepLink.getBooleanQueryParameter("referrer", false)) {
                            Log.i("ReferralTesting" , "onSuccess called referrer = " + deepLink.getQueryParameter("referrer"));
                            finish();
                        }else {
                            // Passing null makes handleLink fall back to the intent's own extras
                            // or data.
                            dispatchLink(NewDeeplinkUtility.this, deepLink != null ? deepLink.toString() : null);
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        dispatchLink(NewDeeplinkUtility.this, null);
                    }
                });
    }



    /**
     * The source is chosen in this order: a non-null deepLink, then the "url" extra, then the
     * intent data. The data is read only when the intent has no "url" extra.
     */
    public final void handleLink(String deepLink) {
        Intent intent = getIntent();
        String data = deepLink;

        if (intent != null && intent.hasExtra("url")) {
            if (deepLink == null) {
                data = intent.getStringExtra("url");
            }
        } else if (intent != null && intent.getData() != null && deepLink == null) {
            data = intent.getData().toString();
        }

        Log.d("DeeplinkAnalytics", "data is " + data);

        if(data != null && data.contains("?")) {
            // The -1 limit keeps trailing empty strings, so tokens[1] exists whenever "?" does:
            // "a?" splits to ["a", ""].
            String[] tokens = data.split("[?]+", -1);
            String questionTagData = tokens[1];
            Log.d("DeeplinkAnalytics", "questionTagData is " + questionTagData);
        }
        Log.i("NewDeepSiteStructure", "data = " + data);
        try {
                // The scheme test is a substring match anywhere in the string, and the host must
                // also pass isTrustedHost.
                if (data != null && (data.contains("http://") || data.contains("android://")
                        || data.contains("https://"))
                        && isTrustedHost(data)) {

                    String [] tokens = data.split("[/]+");
                    for(int i = 0; i < tokens.length; i ++) {
                        Log.i("NewDeepSiteStructure", "tokens = " + tokens[i]);
                    }
                    String token = tokens[2];

                    Log.d("NewDeepSiteStructure", "token is " + token );
                    //Live Classes

                    if (data.contains("liveclasses.example")) {
                        URL url = new URL(data);
                        Map<String, String> query = CAUtility.splitQuery(url);
                        // The meeting number is taken from the "meetingNumber" query parameter and
                        // stored for MainActivity.
                        String meetingNo = query.get("meetingNumber");

                        Preferences.put(getApplicationContext(), "KEY_ZOOM_MEETING_ID", meetingNo);
                        Intent actionIntent = new Intent(NewDeeplinkUtility.this, MainActivity.class);
                        Bundle bundle = new Bundle();
                        actionIntent.putExtras(bundle);
                        // NEW_TASK together with CLEAR_TASK clears the existing task, so
                        // MainActivity becomes its root.
                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(actionIntent);
                        finish();
                        overridePendingTransition(R.anim.right_in,R.anim.left_out);
                    } else if (token.equalsIgnoreCase("lesson")) {
                        // The lesson id is the path segment after "lesson", e.g. "42" in the
                        // example above.
                        String lessonId = tokens[3];
                        // The progress bar stays visible until getLesson calls success or error.
                        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                        FireStoreUtility.getLesson(NewDeeplinkUtility.this, lessonId, 10L, new FireStoreUtility.CompleteListener() {
                            @Override
                            public void title(String title) {
                            }

                            @Override
                            public void success(int taskNumber) {
                                findViewById(R.id.progressBar).setVisibility(View.GONE);
                                Log.i("FSLesson", "getLesson activity launch taskNumber = " + taskNumber);

                                Intent intent = new Intent(NewDeeplinkUtility.this, CALesson.class);
                                // taskNumber comes from the getLesson callback; the other extras
                                // are fixed values.
                                intent.putExtra("TASK_NUMBER", taskNumber);
                                intent.putExtra("TASK_TYPE", CALesson.TASK_TYPE_TRIVIA_GAME);
                                intent.putExtra("lessonTheme", 0);
                                intent.putExtra("courseId", 5);


                                startActivity(intent);
                                finish();
                            }


                            @Override
                            public void description(String desc) {
                            }

                            @Override
                            public void error(String desc) {
                                findViewById(R.id.progressBar).setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Error, Please try again", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else if (token.contains("teacherChat") || token.contains("studentChat")) {
                    } else if (token.contains("liveclass")) {
                        // The webinar id is cleared first so one from an earlier link does not
                        // carry over. It is set again only when segment 4 has the "webinar_"
                        // prefix.
                        Preferences.put(getApplicationContext(), "KEY_ZOOM_WEBINAR_ID", "");
                        // Live-class path layout: segment 3 is the meeting id, segment 4 is an
                        // email or "webinar_<id>", then name, code and pro flag. Missing segments
                        // leave their preferences unchanged.
                        if(tokens.length > 3) {
                            String meetingId = tokens[3].trim();
                            Preferences.put(getApplicationContext(), "KEY_ZOOM_MEETING_ID", meetingId);
                        }

                        if(tokens.length > 4 && !tokens[4].contains("webinar_")) {
                            String userEmail = tokens[4].trim();
                            if (!userEmail.isEmpty()) {
                                String email = Preferences.get(getApplicationContext(), "USER_EMAIL", "").trim();

                                // The link's email proves nothing: another user is signed out, and MainActivity
                                // asks them to sign in.
                                if (!email.equals(userEmail)) {
                                    Preferences.put(NewDeeplinkUtility.this, "IsLoggedIn", false);
                                    Preferences.put(getApplicationContext(), "IsLoggedInCompleted", false);
                                }
                            }
                        } else if(tokens.length > 4 && tokens[4].contains("webinar_")) {
                            // replaceAll removes every "webinar_" occurrence: "webinar_77" becomes
                            // "77".
                            String wId = tokens[4].trim().replaceAll("webinar_", "").trim();
                            Preferences.put(getApplicationContext(), "KEY_ZOOM_WEBINAR_ID", wId);
                        }

                        if(tokens.length > 5) {
                            String userName = tokens[5].trim();
                            if (!userName.isEmpty()) {
                                Preferences.put(getApplicationContext(), "USER_FIRSTNAME", userName);
                            }
                        }

                        if(tokens.length > 6) {
                            String helloCode = tokens[6].trim();
                            if (!helloCode.isEmpty()) {
                                Preferences.put(getApplicationContext(), "USER_HELLO_CODE", helloCode);
                            }
                        }

                        if(tokens.length > 7) {
                            String isPro = tokens[7].trim();
                            // Exactly "1" marks a pro user; any other present value stores false.
                            if("1".equalsIgnoreCase(isPro)) {
                                Preferences.put(getApplicationContext(), "IS_PRO_USER", true);
                            } else {
                                Preferences.put(getApplicationContext(), "IS_PRO_USER", false);
                            }
                        }



                        // Both branches open MainActivity with the same flags and an empty bundle.
                        if (Preferences.get(getApplicationContext(), "IsLoggedIn", false)) {
                            Intent actionIntent = new Intent(NewDeeplinkUtility.this, MainActivity.class);
                            Bundle bundle = new Bundle();
                            actionIntent.putExtras(bundle);
                            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(actionIntent);
                            finish();
                            overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }else {
                            Intent actionIntent = new Intent(NewDeeplinkUtility.this, MainActivity.class);
                            Bundle bundle = new Bundle();
                            actionIntent.putExtras(bundle);
                            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(actionIntent);
                            finish();
                            overridePendingTransition(R.anim.right_in,R.anim.left_out);
                        }
                    } else {
                        // The marker is appended with "?" or "&" as needed: ".../page" becomes
                        // ".../page?isApp=true" and ".../page?x=1" becomes
                        // ".../page?x=1&isApp=true".
                        if (!data.endsWith("isApp")) {
                            if (data.contains("?")) {

                                data = data + "&isApp=true";

                            }
                            else {
                                data = data + "?isApp=true";
                            }

                        }

                        intent = new Intent(NewDeeplinkUtility.this, CommonWebViewActivity.class);
                        // A "facebook_live" substring anywhere in the link switches to the webinar
                        // chat screen, which also gets the original intent's extras.
                        if(data.contains("facebook_live")) {
                            intent = new Intent(NewDeeplinkUtility.this, CAWebinarChatActivity.class);
                            if (getIntent().getExtras() != null) {
                                intent.putExtras(getIntent().getExtras());
                            }
                        }
                        // The same string is passed under both the "url" and "data" keys.
                        intent.putExtra("url", data);
                        intent.putExtra("data", data);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // Links that failed the scheme or host test go to the system handler. With
                    // null data, Uri.parse throws and the outer catch finishes the activity.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        if ((CAUtility.isDebugModeOn))
                            e.printStackTrace();
                    }

                    finish();
                    overridePendingTransition(R.anim.right_in,R.anim.left_out);
                }


        } catch (Exception e) {
            // Any error during routing, such as a missing path segment or a malformed URL, just
            // closes the activity.
            finish();
            overridePendingTransition(R.anim.right_in,R.anim.left_out);
        }
    }

    private static boolean isTrustedHost(String data) {
        String host = Uri.parse(data).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        String[] domains = {"learnapp.example", "partnerapp.example", "liveclasses.example", "com.sylenex.helloenglish.live"};
        for (String domain : domains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public static void dispatchLink(NewDeeplinkUtility instance, String deeplinkValue) {
        instance.handleLink(deeplinkValue);
    }
}
