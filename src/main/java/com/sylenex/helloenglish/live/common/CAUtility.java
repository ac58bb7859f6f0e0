package com.sylenex.helloenglish.live.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.icu.text.Transliterator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sylenex.helloenglish.live.CAFirestore.FireStoreUtility;
import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.app.Defaults;
import com.sylenex.helloenglish.live.app.Utility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers shared by the whole app: display sizes, lesson texts, bitmaps, analytics, the
 * user's stored details, times, query strings and small files.
 */
public class CAUtility {

    /**
     * Guards the debug logging everywhere; off in this build.
     */
    public static boolean isDebugModeOn = false;

    /**
     * Told when a sign-in through firebaseAuthentication ends.
     */
    public interface CompleteListener {
        void success();

        void error(String error);
    }

    // display

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * getDensity(context));
    }

    public static int pxToDp(int px, Context context) {
        return Math.round(px / getDensity(context));
    }

    public static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * The platform's navigation bar height in pixels, 0 where the platform defines none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Text views already scaled, so a layout passed in again keeps its tablet sizes.
     */
    private static final Map<TextView, Boolean> scaledTextViews = Collections.synchronizedMap(new WeakHashMap<TextView, Boolean>());

    /**
     * Scales the text of every TextView in the view tree by the tablet factor of Defaults, once
     * per TextView.
     */
    public static void setFontSizeToAllTextView(Context context, View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (scaledTextViews.put(textView, Boolean.TRUE) == null) {
                float factor = Defaults.Companion.get().getTabletFontSizeScaleFactor();
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * factor);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFontSizeToAllTextView(context, group.getChildAt(i));
            }
        }
    }

    /**
     * height is in pixels; percent scales it (1 keeps it).
     */
    public static void setViewHeight(Context context, View view, float height, float percent) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) (height * percent);
        view.setLayoutParams(params);
    }

    public static void setViewHeightWidth(Context context, View view, float height, float width, float percent) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) (height * percent);
        params.width = (int) (width * percent);
        view.setLayoutParams(params);
    }

    /**
     * Height in pixels that text takes in textView's paint and line spacing when wrapped to width.
     */
    public static int getHeightOfMultiLineText(String text, TextView textView, int width) {
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), Math.max(width, 0), Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        return layout.getHeight();
    }

    /**
     * The lesson theme that CALessonFragment.setLessonTheme stores, 2 until one is chosen.
     */
    public static int getTheme() {
        return Preferences.get(CAApplication.Companion.get(), "LESSON_THEME", 2);
    }

    /**
     * 0 when no resource has that name.
     */
    public static int getResourceId(Context context, String name, String type, String packageName) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    // text

    public static boolean isValidString(String string) {
        return string != null && !string.isEmpty();
    }

    /**
     * Input slides store what the user typed under their key ("name", "friendName", ...) in the
     * "SyleNex Lessons" file, and lesson texts name those values as &lt;key&gt;. Each such
     * variable is replaced by the stored value; an unset name falls back to the user's first name,
     * and an unset name, friendName or countryName to the app's example value. Other tags, such
     * as &lt;b&gt;, stay as they are.
     */
    public static String replaceVariables(String text, Activity activity) {
        if (text == null || activity == null) {
            return text;
        }
        SharedPreferences lessonData = activity.getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE);
        Matcher matcher = Pattern.compile("<(\\w+)>").matcher(text);
        StringBuffer replaced = new StringBuffer();
        while (matcher.find()) {
            String key = matcher.group(1);
            Object stored = lessonData.getAll().get(key);
            String value = stored instanceof String && isValidString((String) stored) ? (String) stored : null;
            if (value == null && "name".equals(key)) {
                value = Preferences.get(activity, "USER_FIRSTNAME", "");
            }
            if (!isValidString(value)) {
                value = null;
                if ("name".equals(key)) {
                    value = activity.getString(R.string.default_name);
                } else if ("friendName".equals(key)) {
                    value = activity.getString(R.string.default_friend_name);
                } else if ("countryName".equals(key)) {
                    value = activity.getString(R.string.default_country_name);
                }
            }
            matcher.appendReplacement(replaced, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(replaced);
        return replaced.toString();
    }

    /**
     * The transliteration of text from the KEY_TRANSLITERATION_DATA object in Preferences, keyed
     * by lower-case text: the whole text's entry, else the text with each word that has an entry
     * replaced, else "" when no word has one.
     */
    public static String getTransLiteratedString(String text) {
        try {
            String data = Preferences.get(CAApplication.Companion.get(), Preferences.KEY_TRANSLITERATION_DATA, "");
            if (!isValidString(data) || !isValidString(text)) {
                return "";
            }
            JSONObject transliterations = new JSONObject(data);
            String whole = transliterations.optString(text.trim().toLowerCase(Locale.US));
            if (isValidString(whole)) {
                return whole;
            }
            String[] words = text.trim().split("\\s+");
            boolean found = false;
            for (int i = 0; i < words.length; i++) {
                String word = transliterations.optString(words[i].toLowerCase(Locale.US));
                if (isValidString(word)) {
                    words[i] = word;
                    found = true;
                }
            }
            return found ? join(words, " ") : "";
        } catch (Exception e) {
            if (isDebugModeOn) printStackTrace(e);
            return "";
        }
    }

    /**
     * Text in another script written in Latin letters, such as a name typed in Japanese; the text
     * as it is before Android 10, which has no transliterator.
     */
    public static String getDefaultTranslation(Context context, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        return Transliterator.getInstance("Any-Latin; Latin-ASCII").transliterate(text);
    }

    public static String join(String[] strings, String separator) {
        return TextUtils.join(separator, strings);
    }

    /**
     * "riya SHARMA" becomes "Riya Sharma".
     */
    public static String titleCase(String text) {
        if (!isValidString(text)) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            builder.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            startOfWord = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * Short form of a count: 950 stays "950", 1500 gives "1.5K", 2000000 gives "2M".
     */
    public static String getNumberString(int number) {
        if (number < 1000) {
            return String.valueOf(number);
        }
        double value = number < 1000000 ? number / 1000.0 : number / 1000000.0;
        String unit = number < 1000000 ? "K" : "M";
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + unit;
    }

    /**
     * Milliseconds as minutes and seconds: 75000 gives "01:15".
     */
    public static String timeFormatMinSec(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static <T> void shuffleArray(T[] array) {
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            T t = array[i];
            array[i] = array[j];
            array[j] = t;
        }
    }

    /**
     * The text of the named file in the app's files folder.
     */
    public static String readFileForName(Context context, String fileName) throws IOException {
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), fileName))) {
            return readAll(in);
        }
    }

    /**
     * The whole stream as UTF-8 text.
     */
    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    // bitmaps

    /**
     * Decodes the drawable at no more than about twice the requested size.
     */
    public static Bitmap getBitmap(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = getSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Decodes the image file at path; options may be null.
     */
    public static Bitmap getBitmap(String path, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = getSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A picture of the view as it is drawn now.
     */
    public static Bitmap getBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int getSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    public static Bitmap roundedCornerBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Writes the bitmap to path itself, as PNG when extension is ".png" and JPEG otherwise.
     */
    public static void saveBitmapLocally(Bitmap bitmap, String path, String extension) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.CompressFormat format = ".png".equalsIgnoreCase(extension) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            if (isDebugModeOn) printStackTrace(e);
        }
    }

    // logging and analytics

    public static void printStackTrace(Throwable throwable) {
        Utility.INSTANCE.printStackTrace(throwable);
    }

    public static void printBundle(Bundle bundle, String tag) {
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            Log.d(tag, key + " = " + bundle.get(key));
        }
    }

    /**
     * Logs the event with the params through FirebaseAnalytics.
     */
    public static void event(Context context, String name, HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                bundle.putString(param.getKey(), param.getValue());
            }
        }
        firebaseEvent(name, bundle);
    }

    public static void firebaseEvent(String name, Bundle params) {
        try {
            Events.getFirebaseAnalyticsInstance().logEvent(name, params);
        } catch (Exception e) {
            if (isDebugModeOn) printStackTrace(e);
        }
    }

    /**
     * Logs the time spent in an activity showing a task, in milliseconds.
     */
    public static void activitySpendTimeEvent(Context context, long duration, long startTime, long endTime,
                                              String taskType, String taskId, String taskOrg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(duration));
        params.put("start", String.valueOf(startTime));
        params.put("end", String.valueOf(endTime));
        params.put("type", taskType);
        params.put("id", taskId);
        params.put("org", taskOrg);
        event(context, "ActivitySpendTime", params);
    }

    /**
     * Logs the click on a trivia slide's ad image and opens its link.
     */
    public static void triviaAdClicked(Activity activity, String url, int lessonNumber) {
        if (!isValidString(url) || isActivityDestroyed(activity)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(lessonNumber));
        params.put("location", "triviaSlide");
        event(activity, "Trivia_ad_clicked", params);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            if (isDebugModeOn) printStackTrace(e);
        }
    }

    public static void premiumPaymentSuccess(Context context, String product, String paymentChannel, String location,
                                             String eventPrice, String eventCurrency, String price, String currency,
                                             boolean afterTrial, HashMap<String, String> extraParams) {
        HashMap<String, String> params = paymentParams(product, paymentChannel, location, eventPrice, eventCurrency, price, currency, extraParams);
        params.put("afterTrial", String.valueOf(afterTrial));
        event(context, "PremiumPaymentSuccess", params);
    }

    public static void premiumPaymentUnsuccessfull(Context context, String product, String paymentChannel, String location,
                                                   String eventPrice, String eventCurrency, String price, String currency,
                                                   HashMap<String, String> extraParams) {
        event(context, "PremiumPaymentUnsuccessful",
                paymentParams(product, paymentChannel, location, eventPrice, eventCurrency, price, currency, extraParams));
    }

    private static HashMap<String, String> paymentParams(String product, String paymentChannel, String location, String eventPrice,
                                                         String eventCurrency, String price, String currency,
                                                         HashMap<String, String> extraParams) {
        HashMap<String, String> params = new HashMap<>();
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.put("product", product);
        params.put("channel", paymentChannel);
        params.put("location", location);
        params.put("eventPrice", eventPrice);
        params.put("eventCurrency", eventCurrency);
        params.put("price", price);
        params.put("currency", currency);
        return params;
    }

    // state

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isConnectedToInternet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Despite the name, true when every slide of the lesson can be shown, and false when a slide
     * asks for an app update (its entry in lesson.json is flagged updateApp or its template has no
     * class here). Without a lesson object the stored lesson is read.
     */
    public static boolean isUnSupportedSlideType(int lessonNumber, Activity activity, Lesson lesson, int courseId) {
        if (lesson == null) {
            lesson = Lesson.get(lessonNumber, courseId, 0);
        }
        if (lesson == null) {
            return true;
        }
        JSONArray lessonContent = CASlideLoader.getSlidesData(activity.getFilesDir() + "/Downloadable Lessons/" + lesson.lessonId + "/lesson.json");
        for (int i = 0; i < lessonContent.length(); i++) {
            JSONObject slide = lessonContent.optJSONObject(i);
            if (slide == null) {
                continue;
            }
            if (slide.optBoolean("updateApp")) {
                return false;
            }
            try {
                Class.forName("com.sylenex.helloenglish.live.lessons.slides.templates." + slide.optString("template"));
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        return true;
    }

    public static void showToast(String message) {
        Toast.makeText(CAApplication.Companion.get(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String message) {
        Toast.makeText(CAApplication.Companion.get(), message, Toast.LENGTH_LONG).show();
    }

    // the user

    public static String getEmail() {
        Context context = CAApplication.Companion.get();
        return Preferences.get(context, "PREFS_ORG_EMAIL", Preferences.get(context, "USER_EMAIL", ""));
    }

    public static String getEmpId() {
        return Preferences.get(CAApplication.Companion.get(), "PREFS_ORG_EMPID", "");
    }

    public static String getName() {
        Context context = CAApplication.Companion.get();
        return Preferences.get(context, "PREFS_ORG_NAME", Preferences.get(context, "USER_FIRSTNAME", "User"));
    }

    public static String getOrg() {
        return Preferences.get(CAApplication.Companion.get(), "PREFS_ORG_ORG", "HE");
    }

    /**
     * The hello code the live class link gave, "-1" while none is known.
     */
    public static String getUserHelloCode(Context context) {
        return Preferences.get(context, "USER_HELLO_CODE", "-1");
    }

    public static boolean isProUser() {
        return Preferences.get(CAApplication.Companion.get(), "IS_PRO_USER", false);
    }

    /**
     * The Firebase user id of the signed-in user, "" when nobody is signed in.
     */
    public static String getFirebaseAuthId(Context context) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? "" : user.getUid();
    }

    /**
     * Signs in to Firebase with the Google id token that GoogleSignInActivity stored.
     */
    public static void firebaseAuthentication(Activity activity, final CompleteListener listener) {
        signInWithGoogleToken(Preferences.get(activity, "KEY_ACCOUNT_TOKEN_ID", "")).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (listener == null) {
                    return;
                }
                if (task.isSuccessful()) {
                    listener.success();
                } else {
                    Exception exception = task.getException();
                    listener.error(exception == null ? "" : exception.getMessage());
                }
            }
        });
    }

    /**
     * Completes the login of the user a live class link named: signs in to Firebase with the given
     * Google id token, or the stored one when it is empty, then saves the user's name and email
     * with FireStoreUtility.saveUserData and sets IsLoggedInCompleted.
     */
    public static void doLoginForLiveApp(final Context context, String idToken) {
        String token = isValidString(idToken) ? idToken : Preferences.get(context, "KEY_ACCOUNT_TOKEN_ID", "");
        signInWithGoogleToken(token).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FireStoreUtility.saveUserData(context, Preferences.get(context, "USER_FIRSTNAME", ""),
                            Preferences.get(context, "USER_EMAIL", ""));
                    Preferences.put(context, "IsLoggedInCompleted", true);
                }
            }
        });
    }

    private static Task<AuthResult> signInWithGoogleToken(String idToken) {
        return FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null));
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            if (isDebugModeOn) printStackTrace(e);
            return "";
        }
    }

    /**
     * The install time in GMT, as getGMTFromLocal formats it; worked out once from the package's
     * first install time and kept in USER_INSTALL_GMT_TIME.
     */
    public static String getUserInstallGMTTime(Context context) {
        String installTime = Preferences.get(context, Preferences.KEY_USER_INSTALL_GMT_TIME, "");
        if (!isValidString(installTime)) {
            try {
                long firstInstall = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                installTime = getGMTFromLocal(firstInstall);
                Preferences.put(context, Preferences.KEY_USER_INSTALL_GMT_TIME, installTime);
            } catch (Exception e) {
                if (isDebugModeOn) printStackTrace(e);
            }
        }
        return installTime;
    }

    // times

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, long millis, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(millis);
    }

    /**
     * The moment as GMT date and time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getGMTFromLocal(long millis) {
        return format(DATE_TIME, millis, TimeZone.getTimeZone("GMT"));
    }

    /**
     * The moment as GMT date and time, "dd/MM/yyyy HH:mm:ss" like the quiz responses' CreatedAt.
     */
    public static String geFromLocalFormat(long millis) {
        return format("dd/MM/yyyy HH:mm:ss", millis, TimeZone.getTimeZone("GMT"));
    }

    /**
     * Shifts the moment by the device's offset, so that formatting the result on the device
     * (getDate, getFormattedTime) shows GMT's date and time.
     */
    public static long getGMTTimeFromLocalInMills(long millis) {
        return millis - TimeZone.getDefault().getOffset(millis);
    }

    /**
     * A device date and time "yyyy-MM-dd HH:mm:ss" shifted as getGMTTimeFromLocalInMills does;
     * 0 when it does not parse.
     */
    public static long getGMTTimeFromLocal(String dateTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.US);
            return getGMTTimeFromLocalInMills(format.parse(dateTime).getTime());
        } catch (ParseException | NullPointerException e) {
            if (isDebugModeOn) printStackTrace(e);
            return 0;
        }
    }

    /**
     * The device's date of the moment, "yyyy-MM-dd".
     */
    public static String getDate(long millis) {
        return format("yyyy-MM-dd", millis, TimeZone.getDefault());
    }

    /**
     * The device's time of day of the moment, "HH:mm:ss".
     */
    public static String getFormattedTime(long millis) {
        return format("HH:mm:ss", millis, TimeZone.getDefault());
    }

    /**
     * The English name, in lower case, of the country the time zone belongs to ("india" for
     * Asia/Kolkata); "" when the zone names no country, and before Android 7.
     */
    public static String getCountry(TimeZone timeZone) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        String region = android.icu.util.TimeZone.getRegion(timeZone.getID());
        if (region == null || !region.matches("[A-Z]{2}")) {
            return "";
        }
        return new Locale("", region).getDisplayCountry(Locale.US).toLowerCase(Locale.US);
    }

    // query strings, JSON and files

    /**
     * "a=1&b=x%20y&c" gives a=1, b=x%20y, c="": the values are not decoded.
     */
    public static HashMap<String, String> getQueryMap(String query) {
        HashMap<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            if (equals < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        return map;
    }

    /**
     * The URL's query parameters, decoded, in their order.
     */
    public static Map<String, String> splitQuery(URL url) {
        Map<String, String> map = new LinkedHashMap<>();
        String query = url.getQuery();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static JSONObject getJSONObjectFromMap(Map<String, Object> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    /**
     * A copy of the array without the entry at index; an index outside it changes nothing.
     */
    public static JSONArray removeObjectAtIndex(int index, JSONArray array) {
        JSONArray copy = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                copy.put(array.opt(i));
            }
        }
        return copy;
    }

    /**
     * Reads what saveObject stored under the name; null when nothing is stored.
     */
    public static Object getObject(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            if (isDebugModeOn) printStackTrace(e);
            return null;
        }
    }

    /**
     * Stores a Serializable object in the app's files folder under the name.
     */
    public static void saveObject(Context context, Object object, String name) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)))) {
            out.writeObject(object);
        } catch (IOException e) {
            if (isDebugModeOn) printStackTrace(e);
        }
    }

    /**
     * Writes the text to the file at path, creating its folders.
     */
    public static void writeToFile(Context context, String data, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            if (isDebugModeOn) printStackTrace(e);
        }
    }

    /**
     * True when some part of the text is a web address, such as "www.site.example" or
     * "https://site.example/page".
     */
    public static boolean isContainsUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).find();
    }

    /**
     * True when the address answers a HEAD request with 200. Runs on the calling thread.
     */
    public static boolean isUrlAvaialable(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            if (isDebugModeOn) printStackTrace(e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * True when the user may not chat in the session: CAChatService stored a block of the whole
     * app, of this session id or of this teacher's hello code.
     */
    public static boolean isSessionBlocked(String sessionId, String teacherHelloCode) {
        Context context = CAApplication.Companion.get();
        if (Preferences.get(context, "USER_WEBINAR_APP_BLOCK_DATA", false)) {
            return true;
        }
        return listContains(Preferences.get(context, "USER_WEBINAR_SESSION_BLOCK_DATA", ""), sessionId)
                || listContains(Preferences.get(context, "USER_WEBINAR_TEACHER_BLOCK_DATA", ""), teacherHelloCode);
    }

    private static boolean listContains(String commaSeparated, String id) {
        if (!isValidString(id)) {
            return false;
        }
        for (String entry : commaSeparated.split(",")) {
            if (entry.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public static void subscribeToTopic(String topic) {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } catch (Exception e) {
            if (isDebugModeOn) printStackTrace(e);
        }
    }

    public static void unSubscribeToTopic(String topic) {
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        } catch (Exception e) {
            if (isDebugModeOn) printStackTrace(e);
        }
    }

    /**
     * Opens the app's page in the store app, or in the browser where no store app is installed.
     */
    public static void updateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * "full" hides the status bar; any other mode shows it again.
     */
    public static void setScreenMode(Activity activity, String mode) {
        if ("full".equalsIgnoreCase(mode)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
