/*
 * Static helpers that move live-session data between the app and the secondary Firestore project
 * and its callable functions. One-shot reads and snapshot listeners hand raw document maps to
 * small callback interfaces, or null when a read fails or finds nothing. The three listener
 * registrations live in static fields: each get*Listener call first drops its previous
 * registration, and callers end one with the matching remove method. Lesson loading runs
 * getLesson, falls back to getCreatedLesson, and ends in saveTriviaLesson, which builds and caches
 * a Lesson and writes its JSON to disk. The save methods write user, meeting, coin and usage
 * records with merge and report no outcome.
 */
package com.sylenex.helloenglish.live.CAFirestore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageOnlyTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageTipTemplate;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FireStoreUtility {

  /**
   * Ends the webinar snapshot listener if one exists. The field is cleared afterwards, so a second
   * call with nothing registered does nothing.
   */
  public static void removeListener() {
    if (webinarRegistration != null) webinarRegistration.remove();
    webinarRegistration = null;
  }

  /**
   * What addSnapshotListener returned for the current webinar, top-scorer and badge listeners,
   * null when none is registered.
   */
  private static ListenerRegistration topScorerRegistration, badgesRegistration, webinarRegistration;

  /**
   * Same pattern as removeListener, for the top-scorer registration.
   */
  public static void removeTopScorerListener() {
    if (topScorerRegistration != null) topScorerRegistration.remove();
    topScorerRegistration = null;
  }

  /**
   * Same pattern as removeListener, for the badge registration.
   */
  public static void removeBadgesListener() {
    if (badgesRegistration != null) badgesRegistration.remove();
    badgesRegistration = null;
  }

  /**
   * Lesson-loading callback. On success saveTriviaLesson calls success, then title, then
   * description, in that order. On any failure only error is called.
   */
  public interface CompleteListener {
    void success(int lessonNumber);

    void error(String error);

    void title(String title);

    void description(String description);
  }

  /**
   * Receives a webinar document's field map, or null when the document is missing, empty or could
   * not be read.
   */
  public interface Listener {
    void webinarData(Map<String, Object> webinarData);
  }

  /**
   * Receives the quiz-response document's field map, or null when it is missing or unreadable.
   */
  public interface TopScoreListener {
    void topScoreData(Map<String, Object> topscoreData);
  }

  /**
   * Receives the current badge details map, or null when it is missing or unreadable.
   */
  public interface BadgesListener {
    void badgesData(Map<String, Object> badgesData);
  }

  /**
   * Passes every argument straight to saveTriviaLesson. Both lesson readers reach the parser
   * through this one entry.
   */
  public static void saveLesson(
    Context context,
    String json,
    String taskNumber,
    long startTime,
    String lessonTitle,
    String lessonDecription,
    CompleteListener completeListener
  ) {
    FireStoreUtility.saveTriviaLesson(
      context,
      json,
      taskNumber,
      startTime,
      lessonTitle,
      lessonDecription,
      completeListener
    );
  }

  /**
   * One-shot read of /liveAppSessionParameters/{webinarId}. The listener gets the field map, or
   * null on any failure.
   */
  public static void getWebinarData(
    Context context,
    String webinarId,
    Listener listener
  ) {
    // A null context ends the call with no callback at all, unlike the failure paths below, which
    // call back with null.
    if (context == null) return;
    try {
      FirebaseDBInstance
        .getDBInstance(context)
        .document("/liveAppSessionParameters/" + webinarId)
        .get()
        .addOnCompleteListener(
          new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
              if (task.isSuccessful()) {
                Log.d("WebinarTesting", "getWebinarData success");
                DocumentSnapshot result = task.getResult();
                // Reading an absent document still counts as a successful task, so missing data is
                // reported here as null rather than as an error.
                if (result == null || result.getData() == null) {
                  if (listener != null) listener.webinarData(null);
                } else {
                  Map<String, Object> webinarData = result.getData();
                  if (listener != null) listener.webinarData(webinarData);
                }
              } else {
                Log.d(
                  "WebinarTesting",
                  "getWebinarData error = " + task.getException().getMessage()
                );
                if (listener != null) listener.webinarData(null);
              }
            }
          }
        );
    } catch (Exception ignored) {
      if (CAUtility.isDebugModeOn) ignored.printStackTrace();
      if (listener != null) listener.webinarData(null);
    }
  }

  /**
   * Calls the listener on every change to /liveAppSessionParameters/{webinarId}. Once the activity
   * is finishing or destroyed, its next event removes the listener instead.
   */
  public static void getWebinarListener(
    Activity activity,
    String webinarId,
    Listener listener
  ) {
    // Dropping any earlier registration first keeps at most one webinar listener alive, so
    // repeated calls do not stack callbacks.
    removeListener();
    // A dead activity gets no listener and no callback.
    if (activity == null || CAUtility.isActivityDestroyed(activity)) return;
    try {
      webinarRegistration = FirebaseDBInstance
        .getDBInstance(activity)
        .document("/liveAppSessionParameters/" + webinarId)
        .addSnapshotListener(
          new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(
              @Nullable DocumentSnapshot documentSnapshot,
              @Nullable FirebaseFirestoreException error
            ) {
              // Checked before anything else, so a listener that outlives its activity detaches on
              // the next event without calling back into the finished screen.
              if (CAUtility.isActivityDestroyed(activity)) {
                removeListener();
                return;
              }
              // Errors are only logged. Firestore then passes a null snapshot, so the branch below
              // still hands null to the listener.
              if (error != null) Log.d(
                "WebinarTesting",
                "getWebinarListener error = " + error.getMessage()
              );
              if (documentSnapshot == null || documentSnapshot.getData() == null) {
                if (listener != null) listener.webinarData(null);
              } else {
                Map<String, Object> webinarData = documentSnapshot.getData();
                if (listener != null) listener.webinarData(webinarData);
              }
            }
          }
        );
    } catch (Exception ignored) {
      if (CAUtility.isDebugModeOn) ignored.printStackTrace();
      if (listener != null) listener.webinarData(null);
    }
  }

  /**
   * Listens to /liveAppSessionQuizResponse/{quizSessionID} and replaces any earlier top-scorer
   * registration. It has no lifecycle check, so it runs until removeTopScorerListener is called. A
   * null context leaves nothing registered, and exceptions raised while registering reach the
   * caller.
   */
  public static void getTopScorerListener(
    Context context,
    String quizSessionID,
    TopScoreListener listener
  ) {
    removeTopScorerListener();
    if (context == null) return;
    topScorerRegistration = FirebaseDBInstance
      .getDBInstance(context)
      .document("/liveAppSessionQuizResponse/" + quizSessionID)
      .addSnapshotListener(
        new EventListener<DocumentSnapshot>() {
          @Override
          public void onEvent(
            @Nullable DocumentSnapshot documentSnapshot,
            @Nullable FirebaseFirestoreException error
          ) {
            if (error != null) Log.d(
              "TOPSCOREIN",
              "topScoreData error = " + error.getMessage()
            );
            if (documentSnapshot == null || documentSnapshot.getData() == null) {
              if (listener != null) listener.topScoreData(null);
            } else {
              Map<String, Object> topScoreData = documentSnapshot.getData();
              if (listener != null) listener.topScoreData(topScoreData);
            }
          }
        }
      );
  }

  /**
   * Listens to the details document in the currentBadge subcollection under
   * /liveAppSessionParameters/{quizSessionID}. It replaces any earlier badge registration and
   * stays active until removeBadgesListener is called.
   */
  public static void getBadgesListener(
    Context context,
    String quizSessionID,
    BadgesListener listener
  ) {
    removeBadgesListener();
    if (context == null) return;
    badgesRegistration = FirebaseDBInstance
      .getDBInstance(context)
      .document("/liveAppSessionParameters/" + quizSessionID)
      .collection("currentBadge")
      .document("details")
      .addSnapshotListener(
        new EventListener<DocumentSnapshot>() {
          @Override
          public void onEvent(
            @Nullable DocumentSnapshot documentSnapshot,
            @Nullable FirebaseFirestoreException error
          ) {
            if (error != null) Log.d(
              "BadgeInfo",
              "topScoreData error = " + error.getMessage()
            );
            if (documentSnapshot == null || documentSnapshot.getData() == null) {
              if (listener != null) listener.badgesData(null);
            } else {
              Map<String, Object> topScoreData = documentSnapshot.getData();
              if (listener != null) listener.badgesData(topScoreData);
            }
          }
        }
      );
  }

  /**
   * Calls the getLiveSessionViewCount callable on the regional functions client with the map
   * {"sessionId": webinarID} and maps the result to a String.
   */
  public static Task<String> fetchSessionViewCountTask(String webinarID) {
    Map<String, Object> data = new HashMap<>();
    data.put("sessionId", webinarID);
    return FirebaseFunctionInstance
      .getRegionFunctionInstance(CAApplication.Companion.get())
      .getHttpsCallable("getLiveSessionViewCount")
      .call(data)
      .continueWith(
        new Continuation<HttpsCallableResult, String>() {
          @Override
          public String then(@NonNull Task<HttpsCallableResult> task)
            throws Exception {
            // If the call failed, getResult throws and the returned task fails as well. A payload
            // that is not a String fails it with ClassCastException.
            return (String) task.getResult().getData();
          }
        }
      );
  }

  /**
   * Reports the view-count String through success, or the failure's message through error. A null
   * listener just drops the outcome.
   */
  public static void getLiveSessionViewCount(
    String webinarId,
    FunctionCompleteListener listener
  ) {
    FireStoreUtility
      .fetchSessionViewCountTask(webinarId)
      .addOnCompleteListener(
        new OnCompleteListener<String>() {
          @Override
          public void onComplete(@NonNull Task<String> task) {
            if (task.isSuccessful()) {
              if (listener != null) listener.success(task.getResult());
            } else {
              if (listener != null) listener.error(
                task.getException().getMessage()
              );
            }
          }
        }
      );
  }

  /**
   * Records that the signed-in user joined a webinar, under
   * sessionCollection/androidLive/webinarData/{date}/webinar/{webinarID}/userData/{authId}. The
   * date segment is built by CAUtility from the current time.
   */
  public static void saveMeetingData(Context context, String webinarID) {
    try {
      String userId = CAUtility.getFirebaseAuthId(context);
      Map<String, Object> userMap = new HashMap<>();
      String date = CAUtility.getDate(
        CAUtility.getGMTTimeFromLocalInMills(
          Calendar.getInstance().getTime().getTime()
        )
      );
      // The name is read from PREFS_ORG_NAME with the USER_FIRSTNAME lookup as its default, and
      // that lookup defaults to "User". Email follows the same chain with an empty final default.
      userMap.put(
        "name",
        Preferences.get(
          context,
          "PREFS_ORG_NAME",
          Preferences.get(context, "USER_FIRSTNAME", "User")
        )
      );
      userMap.put(
        "email",
        Preferences.get(
          context,
          "PREFS_ORG_EMAIL",
          Preferences.get(context, "USER_EMAIL", "")
        )
      );
      userMap.put(
        "phone",
        Preferences.get(context, "PREFS_ORG_PHONE", "")
      );
      userMap.put(
        "org",
        Preferences.get(context, "PREFS_ORG_ORG", "HE")
      );
      userMap.put(
        "empId",
        Preferences.get(context, "PREFS_ORG_EMPID", "")
      );
      userMap.put("helloCode", CAUtility.getUserHelloCode(context));
      userMap.put("gcmId", Preferences.get(context, "GCM_ID", ""));
      userMap.put("authId", userId);
      userMap.put("os", "androidHE");
      // A separate try means a failure while building the device info only drops the info field.
      // The rest of the record is still written.
      try {
        JSONObject infoJSON = new JSONObject();
        infoJSON.put("manufacturer", Build.MANUFACTURER);
        infoJSON.put("brand", Build.BRAND);
        infoJSON.put("model", Build.MODEL);
        infoJSON.put("android", Build.VERSION.SDK_INT);
        userMap.put("info", infoJSON.toString());
      } catch (Exception ignored) {
        if (CAUtility.isDebugModeOn) ignored.printStackTrace();
      }
      // Written with merge, so fields of an existing record that this map lacks are kept. The
      // write is not awaited and its outcome is not reported.
      FirebaseDBInstance
        .getDBInstance(context)
        .document(
          "/sessionCollection/androidLive/webinarData/" +
          date +
          "/webinar/" +
          webinarID +
          "/userData/" +
          userId
        )
        .set(userMap, SetOptions.merge());
    } catch (Exception ignored) {
      if (CAUtility.isDebugModeOn) ignored.printStackTrace();
    }
  }

  /**
   * Merges the given name and email plus stored organisation fields into
   * userCollection/{authId}/userData/androidLive. loginEmail is read from USER_EMAIL with the
   * passed email as its default.
   */
  public static void saveUserData(Context context, String name, String email) {
    try {
      String userId = CAUtility.getFirebaseAuthId(context);
      Map<String, Object> userMap = new HashMap<>();
      userMap.put("name", name);
      userMap.put("email", email);
      userMap.put(
        "loginEmail",
        Preferences.get(context, "USER_EMAIL", email)
      );
      userMap.put(
        "phone",
        Preferences.get(context, "PREFS_ORG_PHONE", "")
      );
      userMap.put(
        "org",
        Preferences.get(context, "PREFS_ORG_ORG", "HE")
      );
      userMap.put(
        "empId",
        Preferences.get(context, "PREFS_ORG_EMPID", "")
      );
      userMap.put("helloCode", CAUtility.getUserHelloCode(context));
      userMap.put("gcmId", Preferences.get(context, "GCM_ID", ""));
      FirebaseDBInstance
        .getDBInstance(context)
        .document(
          "userCollection/" +
          userId +
          "/userData/androidLive"
        )
        .set(userMap, SetOptions.merge());
    } catch (Exception ignored) {
      if (CAUtility.isDebugModeOn) ignored.printStackTrace();
    }
  }

  /**
   * Records coins won for a lesson under /liveAppSessionCoinsWon/{id}/users/{email}. It takes its
   * context from the application object, so no context is passed in.
   */
  public static void saveLessonCoins(
    String coursePackageNumber,
    int coins,
    String lesson
  ) {
    try {
      String webinarID = Preferences
        .get(
          CAApplication.Companion.get(),
          "KEY_ZOOM_WEBINAR_ID",
          ""
        )
        .trim();
      // A blank webinar id, such as "  " after trimming to "", falls back to the meeting id, so
      // meeting sessions write into the same collection.
      if (webinarID.equalsIgnoreCase("")) {
        webinarID =
          Preferences
            .get(
              CAApplication.Companion.get(),
              "KEY_ZOOM_MEETING_ID",
              ""
            )
            .trim();
      }
      // Here the user document is keyed by email, unlike the auth id used by the other save
      // methods.
      String userId = CAUtility.getEmail();

      Map<String, Object> userMap = new HashMap<>();
      userMap.put("BatchNumber", coursePackageNumber);
      userMap.put("CoinWon", coins);
      userMap.put(
        "CreatedAt",
        CAUtility.geFromLocalFormat(Calendar.getInstance().getTime().getTime())
      );
      userMap.put("EmployeeID", CAUtility.getEmpId());
      userMap.put("LessonID", lesson);
      userMap.put("Name", CAUtility.getName());
      userMap.put("Organization", CAUtility.getOrg());
      userMap.put("UserID", userId);
      userMap.put("WebinarID", webinarID);

      FirebaseDBInstance
        .getDBInstance(CAApplication.Companion.get())
        .document(
          "/liveAppSessionCoinsWon/" +
          webinarID +
          "/users/" +
          userId
        )
        .set(userMap, SetOptions.merge());
    } catch (Exception ignored) {
      if (CAUtility.isDebugModeOn) ignored.printStackTrace();
    }
  }

  /**
   * Writes one usage record per session start. CAUtility turns the start string into millis and
   * then into date and time strings that form the path. Sessions whose start formats to the same
   * time share a document and are merged.
   */
  public static void storeUserSessions(
    Context context,
    String dataStr,
    String lastSessionData,
    long duration,
    String activityName,
    String id
  ) {
    try {
      String userID = CAUtility.getFirebaseAuthId(context);
      long timeInMills = CAUtility.getGMTTimeFromLocal(dataStr);
      String onlyDate = CAUtility.getDate(timeInMills);
      String time = CAUtility.getFormattedTime(timeInMills);
      Map<String, Object> usageMap = new HashMap<>();
      usageMap.put("str", dataStr);
      usageMap.put("end", lastSessionData);
      usageMap.put("dur", duration);
      usageMap.put("activity", activityName);
      usageMap.put("id", id);
      FirebaseDBInstance
        .getDBInstance(context)
        .document(
          "/sessionCollection/androidLive/activitySessions/" +
          Preferences.get(context, "PREFS_ORG_ORG", "HE") +
          "/" +
          onlyDate +
          "/" +
          userID +
          "/sessionTime/" +
          time
        )
        .set(usageMap, SetOptions.merge());
    } catch (Exception ignored) {
      if (CAUtility.isDebugModeOn) ignored.printStackTrace();
    }
  }

  /**
   * Fallback reader for /createdLessonData/{taskNumber}, used by getLesson when the course
   * document has no data. A missing document reports "no data available". Otherwise title and
   * description default to empty strings and the lesson goes through saveLesson.
   */
  public static void getCreatedLesson(
    Context context,
    String taskNumber,
    long startTime,
    CompleteListener completeListener
  ) {
    try {
      Log.i("FSLesson", "getLesson taskNumber = " + taskNumber);
      FirebaseDBInstance
        .getDBInstance(context)
        .document("/createdLessonData/" + taskNumber)
        .get()
        .addOnCompleteListener(
          new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
              if (task.isSuccessful()) {
                Map<String, Object> lessonMap = task.getResult().getData();
                if (lessonMap == null) {
                  if (completeListener != null) completeListener.error(
                    "no data available"
                  );
                } else {
                  // If "json" is absent, jsonString is null and the parse in saveTriviaLesson
                  // throws. That exception is caught there and reported through error.
                  String jsonString = (String) lessonMap.get("json");
                  Log.i("FSLesson", "getLesson success json = " + jsonString);
                  String lessonTitle = "";
                  if (
                    (lessonMap.containsKey("lessonTitle"))
                  ) {
                    lessonTitle =
                      (String) lessonMap.get("lessonTitle");
                  }
                  String lessonDescription = "";
                  if (
                    (lessonMap.containsKey("lessonDescription"))
                  ) {
                    lessonDescription =
                      (String) lessonMap.get("lessonDescription");
                  }
                  FireStoreUtility.saveLesson(
                    context,
                    jsonString,
                    taskNumber,
                    startTime,
                    lessonTitle,
                    lessonDescription,
                    completeListener
                  );
                }
              } else {
                Log.i(
                  "FSLesson",
                  "getLesson error = " + task.getException().getMessage()
                );
                if (completeListener != null) completeListener.error(
                  task.getException().getMessage()
                );
              }
            }
          }
        );
    } catch (Exception ignored) {
      if (CAUtility.isDebugModeOn) ignored.printStackTrace();
      if (completeListener != null) completeListener.error(
        "error getLesson crashed"
      );
    }
  }

  /**
   * Main lesson loader. It reads /courseJSON/{taskNumber} and, when that document has no data,
   * hands the same arguments to getCreatedLesson. Results arrive later on the Firestore task's
   * completion callback.
   */
  public static void getLesson(
    Context context,
    String taskNumber,
    long startTime,
    CompleteListener completeListener
  ) {
    try {
      Log.i("FSLesson", "getLesson taskNumber = " + taskNumber);
      FirebaseDBInstance
        .getDBInstance(context)
        .document("/courseJSON/" + taskNumber)
        .get()
        .addOnCompleteListener(
          new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
              if (task.isSuccessful()) {
                Map<String, Object> lessonMap = task.getResult().getData();
                // An empty course document is not an error here; the created-lesson collection is
                // tried next.
                if (lessonMap == null) {
                  FireStoreUtility.getCreatedLesson(
                    context,
                    taskNumber,
                    startTime,
                    completeListener
                  );
                } else {
                  String jsonString = (String) lessonMap.get("json");
                  Log.i("FSLesson", "getLesson success json = " + jsonString);
                  String lessonTitle = "";
                  if (
                    (lessonMap.containsKey("lessonTitle"))
                  ) {
                    lessonTitle =
                      (String) lessonMap.get("lessonTitle");
                  }
                  String lessonDescription = "";
                  if (
                    (lessonMap.containsKey("lessonDescription"))
                  ) {
                    lessonDescription =
                      (String) lessonMap.get("lessonDescription");
                  }
                  FireStoreUtility.saveLesson(
                    context,
                    jsonString,
                    taskNumber,
                    startTime,
                    lessonTitle,
                    lessonDescription,
                    completeListener
                  );
                }
              } else {
                Log.i(
                  "FSLesson",
                  "getLesson error = " + task.getException().getMessage()
                );
                if (completeListener != null) completeListener.error(
                  task.getException().getMessage()
                );
              }
            }
          }
        );
    } catch (Exception ignored) {
      if (CAUtility.isDebugModeOn) ignored.printStackTrace();
      if (completeListener != null) completeListener.error(
        "error getLesson crashed"
      );
    }
  }

  /**
   * Parses the slide array, registers it as the only cached lesson, and writes the raw JSON to
   * disk. Any exception is reported to the listener through error.
   */
  public static void saveTriviaLesson(
    Context context,
    String jsonString,
    String taskNumber,
    long startTime,
    String lessonTitle,
    String lessonDecription,
    CompleteListener completeListener
  ) {
    try {
      JSONArray slides = new JSONArray();
      JSONArray slidesJSonArray = new JSONArray(jsonString);
      int numberOfQuiz = 0;
      // slides holds two-digit slide ids between "01" and "99". Slide values 2 and 5 give
      // ["01","02","05","99"], and a slide without a number counts as 0 and becomes "00".
      slides.put("01");
      for (int i = 0; i < slidesJSonArray.length(); i++) {
        // An entry that is not an object gives null here. The next line then throws, and the
        // listener gets error.
        JSONObject jsonObject = slidesJSonArray.optJSONObject(i);
        int slideNumber = jsonObject.optInt("slide");
        slides.put(String.format(Locale.US, "%02d", slideNumber));
        String template = jsonObject.optString("template");
        // Counts slides whose template Lesson.isQuizSlide accepts; the total is passed into the
        // Lesson below.
        if (Lesson.isQuizSlide(template, false)) {
          numberOfQuiz++;
        }
        // Image preloading is best effort for each slide. Its failure does not stop the lesson
        // from loading.
        try {
          preloadTipImages(jsonObject);
        } catch (Exception ignored) {
          if (CAUtility.isDebugModeOn) ignored.printStackTrace();
        }
      }
      slides.put("99");
      // Keeps only digits and dots, then prefixes T. "task-12" becomes "12" and then "T12", and 12
      // is what success receives. A leftover dot, as in "1.2", or no digits at all makes
      // Integer.valueOf throw, and the listener gets error.
      taskNumber = taskNumber.replaceAll("[^\\d.]", "");

      taskNumber  = "T" + taskNumber;

      Lesson lesson = new Lesson(
              "{}",
              Integer.valueOf(taskNumber.replace("T","")),
              taskNumber,
              "Trivia game",
              5,
              true,
              slides,
              numberOfQuiz,
              (int) startTime,
              0,
              1
      );
      // The lesson is cached before the file write, so a failed write still reports error even
      // though the lesson is already registered.
      Lesson.clearLesson();
      Lesson.add(lesson, null);
      // The path ends like "/Downloadable Lessons/T12/lesson.json". The raw input string is
      // stored, not the rebuilt slide list.
      CAUtility.writeToFile(
        context,
        jsonString,
        context.getFilesDir() +
              "/Downloadable Lessons/" +
              taskNumber +
              "/lesson.json"
      );
      // success runs before title and description, so a listener reacting to success has seen
      // neither of them yet.
      if (completeListener != null) {
          completeListener.success(Integer.valueOf(taskNumber.replace("T","")));
        completeListener.title(lessonTitle);
        completeListener.description(lessonDecription);
      }
    } catch (Exception ignored) {
      if (CAUtility.isDebugModeOn) ignored.printStackTrace();
      if (completeListener != null) completeListener.error(
        "error saveTriviaLesson crashed"
      );
    }
  }

  /**
   * For slides whose template matches ImageTipTemplate or ImageOnlyTemplate, ignoring case, it
   * takes the first valid string of each tip array and pulls the path out of its <img src='...'/>
   * tag. The path is loaded through Glide. A missing data or tips object throws, which
   * saveTriviaLesson catches for each slide.
   */
  public static void preloadTipImages(JSONObject jsonObject) {
    String template = jsonObject.optString("template");
    if (
      ImageTipTemplate.class
        .getSimpleName()
        .equalsIgnoreCase(template) ||
      ImageOnlyTemplate.class .getSimpleName().equalsIgnoreCase(template)
    ) {
      JSONArray tipsArray = jsonObject
        .optJSONObject("data")
        .optJSONArray("tips");
      for (int j = 0; j < tipsArray.length(); j++) {
        JSONArray singleTipJsonArray = tipsArray.optJSONArray(j);
        String text = "";
        // Stops at the first valid string. If none is valid, text ends as the last element and the
        // check below skips the tip.
        for (int k = 0; k < singleTipJsonArray.length(); k++) {
          text = singleTipJsonArray.optString(k);
          if (CAUtility.isValidString(text)) {
            break;
          }
        }
        if (CAUtility.isValidString(text)) {
          int indexOfImage = text.indexOf("<img src");
          if (indexOfImage >= 0) {
            // extract the image path from the tip's <img src='...'/> tag
            text = text.substring(indexOfImage);
            // For "Tip <img src='a/b.png'/>" the three steps give "<img src='a/b.png'/>", then
            // "<img src='a/b.png", then "a/b.png". Without a closing '/> the index is -1 and
            // substring throws.
            text = text.substring(0, text.indexOf("'/>"));
            text = text.replace("<img src='", "");
            if (CAUtility.isValidString(text)) {
              // Relative paths get the fixed storage base URL prefixed; values already starting
              // with http are used as they are.
              if (!text.startsWith("http")) {
                text = "https://storage.googleapis.com/example-uploads/" + text;
              }
              Glide
                .with(CAApplication.Companion.get())
                .asBitmap()
                .load(text)
                .into(
                  new SimpleTarget<Bitmap>() {
                    // The bitmap is ignored; loading into this empty target only fills Glide's
                    // caches.
                    @Override
                    public void onResourceReady(
                      @NonNull Bitmap resource,
                      @Nullable Transition<? super Bitmap> transition
                    ) {
                    }
                  }
                );
            }
          }
        }
      }
    }
  }
}
