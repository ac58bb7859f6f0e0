/*
 * Maps rows of the SQLite "Lessons" table to Lesson objects and back, and trims a lesson's slide
 * list against the lesson's downloaded lesson.json file. Every reader builds a Lesson with the
 * eleven-argument constructor, which parses the stored slides text into a JSONArray and the
 * extra_params text into a JSONObject, and every writer turns a Lesson back into columns through
 * getValues. Rows are found and updated by lesson number, course id and organization together.
 * Static methods either use a SQLiteDatabase passed by the caller or open one from the application
 * context when none is given. The lesson count per course and organization is also cached in
 * preferences as a JSON object.
 */
package com.sylenex.helloenglish.live.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.sylenex.helloenglish.live.app.CAApplication;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideLoader;
import com.sylenex.helloenglish.live.lessons.slides.templates.AeroplaneTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.CombinedTypingTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.DropdownTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageLearningOptionsListenTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageLearningOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageNativeOptionsListenTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageNativeOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageTwoLearningOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageTwoNativeOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.InputTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.JumbleTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.LearningTextOptionsListenTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.LearningTextOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.LearningTypingTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ListenableTypingTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.MultipleCorrectTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.NativeTextOptionsListenTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.NativeTextOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.NativeTypingTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.PronunciationTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.SuccinctTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.VideoNativePlayerTemplateNew;
import com.sylenex.helloenglish.live.lessons.slides.templates.VideoTwoTextOptionTemplateNew;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lesson {

    /**
     * Used with courseId and organization as the lookup key in every single-row query and update,
     * and it is the only field that equals and hashCode look at.
     */
    public int lessonNumber;
    public String lessonId;
    public String lessonTitle;
    public int courseId;
    public boolean downloaded;
    /**
     * Slide numbers as strings in play order, for example "02" or "99"; getValues and toString
     * call toString on it, so it must be set before a lesson is saved.
     */
    public JSONArray slides;
    public int questionCount;
    public int perQuestionCoins;
    /**
     * Stored in the organization column and part of the row key; the readers take it from their
     * argument, which matches the column because the WHERE clause filters on it.
     */
    public int organization;
    /**
     * NORMAL_LESSONS and ADVANCE_LESSONS are the values written to the type column; the list
     * readers and the count return only NORMAL_LESSONS rows, and delete() removes only
     * ADVANCE_LESSONS rows.
     */
    public static final int NORMAL_LESSONS = 0;
    public static final int ADVANCE_LESSONS = 1;
    public int lessonType;

    /**
     * Returns the held object itself, so keys the caller adds to it are written by getValues and
     * shown by toString.
     */
    public final JSONObject getExtraParams() {
        return extraParams;
    }

    /**
     * Starts as an empty object; the constructors and setExtraParams replace it only when the
     * given text is non-empty and parses, so an empty or invalid string keeps the previous object.
     */
    public JSONObject extraParams = new JSONObject();

    /**
     * Leaves slides null and every number zero, so getValues would throw until slides is assigned.
     */
    public Lesson() {
    }

    /**
     * Always marks the lesson as NORMAL_LESSONS; the String-based add uses this form, so rows
     * inserted through it are normal lessons. A malformed extraParamsString only prints a stack
     * trace and leaves extraParams empty.
     */
    public Lesson(String extraParamsString, int lessonNumber, String lessonId, String lessonTitle,
                  int courseId, boolean downloaded, JSONArray slides, int questionCount, int perQuestionCoins, int organization) {
        this.lessonNumber = lessonNumber;
        this.lessonId = lessonId;
        this.lessonTitle = lessonTitle;
        this.courseId = courseId;
        this.downloaded = downloaded;
        this.slides = slides;
        this.questionCount = questionCount;
        this.perQuestionCoins = perQuestionCoins;
        this.organization = organization;
        this.lessonType = NORMAL_LESSONS;
        if (!TextUtils.isEmpty(extraParamsString)) {
            try {
                extraParams = new JSONObject(extraParamsString);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the ten-argument form but keeps the given lessonType; every database reader in this
     * class uses it so the stored type survives a read and a later write.
     */
    public Lesson(String extraParamsString, int lessonNumber, String lessonId, String lessonTitle,
                  int courseId, boolean downloaded, JSONArray slides, int questionCount, int perQuestionCoins, int organization, int lessonType) {
        this.lessonNumber = lessonNumber;
        this.lessonId = lessonId;
        this.lessonTitle = lessonTitle;
        this.courseId = courseId;
        this.downloaded = downloaded;
        this.slides = slides;
        this.questionCount = questionCount;
        this.perQuestionCoins = perQuestionCoins;
        this.organization = organization;
        this.lessonType = lessonType;

        if (!TextUtils.isEmpty(extraParamsString)) {
            try {
                extraParams = new JSONObject(extraParamsString);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads one lesson through the caller's database handle, which lets code already holding a
     * database (for example during setup) avoid opening another one; get(int, int, int) is the
     * same lookup on the application database.
     */
    public static Lesson findLesson(int lessonNumber, int course_id, int organization, SQLiteDatabase db) {

        Cursor cursor = db.query("Lessons", null, "lessonNumber=? and courseId=? and organization=?", new String[]{String.valueOf(lessonNumber), String.valueOf(course_id), String.valueOf(organization)}, null, null, null);

        Lesson lesson = null;
        // Only the first matching row is used, since the table has no unique key and duplicates
        // are possible; with no match the method returns null.
        if (cursor.moveToFirst()) {
            try {

                int number = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
                String lessonId = cursor.getString(cursor.getColumnIndex("lessonId"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                int courseId = cursor.getInt(cursor.getColumnIndex("courseId"));
                // The column holds 1 for downloaded; any other stored value, including 0 or NULL,
                // reads as false.
                boolean downloaded = cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1 ? true : false;
                String slides = cursor.getString(cursor.getColumnIndex("slides"));
                int qCount = cursor.getInt(cursor.getColumnIndex("questionCount"));
                int perQuestionCoin = cursor.getInt(cursor.getColumnIndex("perQuestionCoins"));
                int lessonType = cursor.getInt(cursor.getColumnIndex("type"));
                String extraParamsString = cursor.getString(cursor.getColumnIndex("extra_params"));
                // new JSONArray throws JSONException if the slides text is not a JSON array, in
                // which case the catch below leaves lesson null and the caller sees the same
                // result as a missing row.
                lesson = new Lesson(extraParamsString, number, lessonId, title, courseId, downloaded, new JSONArray(slides), qCount, perQuestionCoin, organization, lessonType);

            } catch (JSONException e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
        }
        cursor.close();

        return lesson;
    }

    /**
     * Builds a NORMAL_LESSONS lesson from the raw values and inserts it; a null tempDb means the
     * application database is used.
     */
    public static void add(String extraParamsString, int lessonNumber, String lessonId, String lessonTitle, int courseId, boolean downloaded,
                           JSONArray slides, int questionCount, int perQuestionCoins, int organization, SQLiteDatabase tempDb) {
        Lesson lesson = new Lesson(extraParamsString, lessonNumber, lessonId, lessonTitle, courseId, downloaded, slides, questionCount, perQuestionCoins, organization);
        Lesson.add(lesson, tempDb);
    }

    /**
     * Inserts the lesson as a new row. A null tempDb opens a writable database through
     * DatabaseInterface; otherwise the caller's handle is used.
     */
    public static void add(Lesson lesson, SQLiteDatabase tempDb) {
        SQLiteDatabase db;
        if (tempDb == null) {
            CAApplication app = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(app);
            db = databaseInterface.getWritableDatabase();
        } else {
            db = tempDb;
        }
        // insertOrThrow throws SQLException on failure rather than returning -1. The table has no
        // unique constraint, so inserting the same key twice makes two rows; update(String, ...)
        // checks for an existing row first to avoid that.
        db.insertOrThrow("Lessons", null, lesson.getValues());
    }

    /**
     * Writes every column of the lesson over the rows that match its number, course id and
     * organization, using the caller's database or the application one when tempDb is null.
     */
    public static void updateLessonRecord(Lesson lesson, SQLiteDatabase tempDb) {
        SQLiteDatabase db;
        if (tempDb == null) {
            CAApplication app = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(app);
            db = databaseInterface.getWritableDatabase();
        } else {
            db = tempDb;
        }
        try {
            // Any SQLiteException from the update is logged in debug mode and swallowed; because
            // setTransactionSuccessful is then skipped, endTransaction in finally rolls the change
            // back.
            db.beginTransactionNonExclusive();
            String where = "lessonNumber=? and courseId=? and organization=?";
            // The key is read from the lesson itself, so changing lessonNumber, courseId or
            // organization on the object before this call makes the update aim at a different row,
            // or at none.
            String whereArgs[] = new String[]{String.valueOf(lesson.getLessonNumber()), String.valueOf(lesson.getCourseId()), String.valueOf(lesson.getOrganization())};
            db.update("Lessons", lesson.getValues(), where, whereArgs);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Insert-or-update by key. For example, with no row for lesson 4 of course 3 and organization
     * 0, it inserts a normal lesson; with a row present, it loads that row, overwrites the mutable
     * fields and saves it back.
     */
    public static void update(String extraParamsString, int lessonNumber, String lessonId, String lessonTitle, int courseId, boolean downloaded,
                              JSONArray slides, int questionCount, int perQuestionCoins, int organization, SQLiteDatabase tempDb) {
        // The lookup goes to the same database the write will use: the application database
        // through get when tempDb is null, otherwise the caller's handle through findLesson.
        Lesson lesson = tempDb == null ? Lesson.get(lessonNumber, courseId, organization) : Lesson.findLesson(lessonNumber, courseId, organization, tempDb);
        if (lesson == null)
            Lesson.add(extraParamsString, lessonNumber, lessonId, lessonTitle, courseId, downloaded, slides, questionCount, perQuestionCoins, organization, tempDb);
        else {
            // lessonNumber, organization and lessonType are not touched, so the key stays the same
            // and an ADVANCE_LESSONS row keeps its type; setCourseId writes back the value that
            // was just used to find the row.
            lesson.setCourseId(courseId);
            lesson.setIsDownloaded(downloaded);
            lesson.setLessonId(lessonId);
            lesson.setLessonTitle(lessonTitle);
            lesson.setPerQuestionCoins(perQuestionCoins);
            lesson.setQuestionCount(questionCount);
            lesson.setSlides(slides);
            // An empty extraParamsString keeps the extra parameters already stored, so this path
            // cannot clear them.
            lesson.setExtraParams(extraParamsString);
            Lesson.updateLessonRecord(lesson, tempDb);
        }
    }

    /**
     * Same transactional update as updateLessonRecord, but always against the application
     * database, so it must not be used while a caller's own transaction holds a different handle.
     */
    public static void update(Lesson lesson) {
        SQLiteDatabase db;
        DatabaseInterface databaseInterface;
        CAApplication app = CAApplication.Companion.get();
        databaseInterface = new DatabaseInterface(app);
        db = databaseInterface.getWritableDatabase();
        try {
            db.beginTransactionNonExclusive();
            String where = "lessonNumber=? and courseId=? and organization=?";
            String whereArgs[] = new String[]{String.valueOf(lesson.getLessonNumber()), String.valueOf(lesson.getCourseId()), String.valueOf(lesson.getOrganization())};
            db.update("Lessons", lesson.getValues(), where, whereArgs);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Deletes every row in Lessons, normal and advanced; any exception is swallowed, so the caller
     * cannot tell whether the delete took place.
     */
    public static void clearLesson() {
        try {
            CAApplication app = CAApplication.Companion.get();
            DatabaseInterface databaseInterface = new DatabaseInterface(app);
            SQLiteDatabase db = databaseInterface.getReadableDatabase();
            db.delete("Lessons", null, null);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Removes only ADVANCE_LESSONS rows and returns how many were deleted, 0 when there were none.
     */
    public static int delete() {
        CAApplication app = CAApplication.Companion.get();
        DatabaseInterface databaseInterface = new DatabaseInterface(app);
        SQLiteDatabase db = databaseInterface.getReadableDatabase();
        return db.delete("Lessons", "type=?", new String[]{String.valueOf(Lesson.ADVANCE_LESSONS)});
    }

    /**
     * Single-row lookup on the application database; null when no row matches or the stored slides
     * text is not a JSON array.
     */
    public static Lesson get(int lessonNumber, int courseId, int organization) {
        Lesson lesson = null;
        CAApplication app = CAApplication.Companion.get();
        DatabaseInterface databaseInterface = new DatabaseInterface(app);
        SQLiteDatabase db = databaseInterface.getReadableDatabase();

        Cursor cursor = db.query("Lessons", null, "lessonNumber=? and courseId=? and organization=?", new String[]{String.valueOf(lessonNumber), String.valueOf(courseId), String.valueOf(organization)}, null, null, null);
        if (cursor.moveToFirst()) {
            try {
                int number = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
                String lessonId = cursor.getString(cursor.getColumnIndex("lessonId"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                int courseId2 = cursor.getInt(cursor.getColumnIndex("courseId"));
                boolean downloaded = cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1 ? true : false;
                String slides = cursor.getString(cursor.getColumnIndex("slides"));
                int qCount = cursor.getInt(cursor.getColumnIndex("questionCount"));
                int perQuestionCoin = cursor.getInt(cursor.getColumnIndex("perQuestionCoins"));
                int lessonType = cursor.getInt(cursor.getColumnIndex("type"));
                String extraParamsString = cursor.getString(cursor.getColumnIndex("extra_params"));
                lesson = new Lesson(extraParamsString, number, lessonId, title, courseId2, downloaded, new JSONArray(slides), qCount, perQuestionCoin, organization, lessonType);
            } catch (JSONException e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
        }
        cursor.close();
        return lesson;
    }

    /**
     * Exact, case-sensitive match on simple class names; a null template throws
     * NullPointerException.
     */
    public static boolean isTypingSlide(String template) {
        return (template.equals(LearningTypingTemplate.class.getSimpleName()) || template.equals(NativeTypingTemplate.class.getSimpleName()) || template.equals(InputTemplate.class.getSimpleName()));
    }

    /**
     * Returns all NORMAL_LESSONS rows for the course and organization, or an empty list when there
     * are none. There is no ORDER BY, so callers that need lesson order must sort the result.
     */
    public static ArrayList<Lesson> get(int courseId, int organization) {
        ArrayList<Lesson> lessons = new ArrayList<>();
        CAApplication app = CAApplication.Companion.get();
        DatabaseInterface databaseInterface = new DatabaseInterface(app);
        SQLiteDatabase db = databaseInterface.getReadableDatabase();
        String condition = "courseId=? and organization=? and type=?";
        String conditionArgs[] = new String[]{
                String.valueOf(courseId), String.valueOf(organization), String.valueOf(Lesson.NORMAL_LESSONS)
        };
        // If the query throws, the exception is swallowed, cursor stays null and the method
        // returns an empty list.
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("Lessons", null, condition, conditionArgs, null, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // A row whose slides text does not parse is skipped and the loop goes on, so the list can
        // be shorter than the number of matching rows.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    int number = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
                    String lessonId = cursor.getString(cursor.getColumnIndex("lessonId"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int courseId2 = cursor.getInt(cursor.getColumnIndex("courseId"));
                    boolean downloaded = cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1 ? true : false;
                    String slides = cursor.getString(cursor.getColumnIndex("slides"));
                    int qCount = cursor.getInt(cursor.getColumnIndex("questionCount"));
                    int perQuestionCoin = cursor.getInt(cursor.getColumnIndex("perQuestionCoins"));
                    int lessonType = cursor.getInt(cursor.getColumnIndex("type"));
                    String extraParamsString = cursor.getString(cursor.getColumnIndex("extra_params"));
                    Lesson lesson = new Lesson(extraParamsString, number, lessonId, title, courseId2, downloaded, new JSONArray(slides), qCount, perQuestionCoin, organization, lessonType);
                    lessons.add(lesson);
                } catch (final JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return lessons;
    }

    /**
     * Same as get(courseId, organization) but on the caller's database handle.
     */
    public static ArrayList<Lesson> get(int courseId, int organization, SQLiteDatabase db) {
        ArrayList<Lesson> lessons = new ArrayList<>();
        String condition = "courseId=? and organization=? and type=?";
        String conditionArgs[] = new String[]{
                String.valueOf(courseId), String.valueOf(organization), String.valueOf(Lesson.NORMAL_LESSONS)
        };
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("Lessons", null, condition, conditionArgs, null, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    int number = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
                    String lessonId = cursor.getString(cursor.getColumnIndex("lessonId"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int courseId2 = cursor.getInt(cursor.getColumnIndex("courseId"));
                    boolean downloaded = cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1 ? true : false;
                    String slides = cursor.getString(cursor.getColumnIndex("slides"));
                    int qCount = cursor.getInt(cursor.getColumnIndex("questionCount"));
                    int perQuestionCoin = cursor.getInt(cursor.getColumnIndex("perQuestionCoins"));
                    int lessonType = cursor.getInt(cursor.getColumnIndex("type"));
                    String extraParamsString = cursor.getString(cursor.getColumnIndex("extra_params"));
                    Lesson lesson = new Lesson(extraParamsString, number, lessonId, title, courseId2, downloaded, new JSONArray(slides), qCount, perQuestionCoin, organization, lessonType);
                    lessons.add(lesson);
                } catch (final JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lessons;
    }


    /**
     * Range query that includes both ends and does not filter on type, so advanced lessons come
     * back too. For example, from 3 to 5 returns any rows numbered 3, 4 or 5.
     */
    public static ArrayList<Lesson> get(int courseId, int organization, int from, int to) {
        ArrayList<Lesson> lessons = new ArrayList<>();
        // An inverted range such as from 5 to 3 returns an empty list without opening the
        // database.
        if (to < from) {
            return lessons;
        }
        CAApplication app = CAApplication.Companion.get();
        DatabaseInterface databaseInterface = new DatabaseInterface(app);
        SQLiteDatabase db = databaseInterface.getReadableDatabase();
        String condition = "courseId=? and lessonNumber>=? and lessonNumber<=? and organization=?";
        String conditionArgs[] = new String[]{
                String.valueOf(courseId), String.valueOf(from), String.valueOf(to), String.valueOf(organization)
        };
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("Lessons", null, condition, conditionArgs, null, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    int number = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
                    String lessonId = cursor.getString(cursor.getColumnIndex("lessonId"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int courseId2 = cursor.getInt(cursor.getColumnIndex("courseId"));
                    boolean downloaded = cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1 ? true : false;
                    String slides = cursor.getString(cursor.getColumnIndex("slides"));
                    int qCount = cursor.getInt(cursor.getColumnIndex("questionCount"));
                    int perQuestionCoin = cursor.getInt(cursor.getColumnIndex("perQuestionCoins"));
                    int lessonType = cursor.getInt(cursor.getColumnIndex("type"));
                    String extraParamsString = cursor.getString(cursor.getColumnIndex("extra_params"));
                    Lesson lesson = new Lesson(extraParamsString, number, lessonId, title, courseId2, downloaded, new JSONArray(slides), qCount, perQuestionCoin, organization, lessonType);
                    lessons.add(lesson);
                } catch (final JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lessons;
    }

    // Counts are cached in preferences as a JSON object keyed by "courseId-organization".
    public static int getNumberOfLessons(int courseId, int organization) {
        int count = 0;
        CAApplication app = CAApplication.Companion.get();
        try {
            // optInt returns 0 when the key is missing or not a number, so only a positive cached
            // count ends the method early. Once a positive count is stored, later calls return it
            // without querying, so rows added afterwards do not change what this method returns.
            String maxLessonsCount = Preferences.get(app, "MAX_LESSONS_COUNT", "");
            if (CAUtility.isValidString(maxLessonsCount)) {
                JSONObject lessonsObj = new JSONObject(maxLessonsCount);
                String key = courseId + "-" + organization;
                int cachedCount = lessonsObj.optInt(key);
                if (cachedCount > 0) {
                    return cachedCount;
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        DatabaseInterface databaseInterface;
        try {
            databaseInterface = new DatabaseInterface(app);
            SQLiteDatabase db = databaseInterface.getReadableDatabase();
            // COUNT over the same filter as get(courseId, organization), so advanced lessons are
            // not counted.
            String columns[] = {"COUNT(lessonNumber)"};
            String condition = "courseId=? and organization=? and type=?";
            String conditionArgs[] = new String[]{
                    String.valueOf(courseId), String.valueOf(organization), String.valueOf(Lesson.NORMAL_LESSONS)
            };
            Cursor cursor = null;
            db.beginTransaction();
            try {
                cursor = db.query("Lessons", columns, condition, conditionArgs, null, null, null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn)
                    e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            // COUNT gives a single row; the loop reads it, and with more rows the last value would
            // win.
            if (cursor != null && cursor.moveToFirst()) {
                count = 0;
                do {
                    count = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("ServerHW1", "catcg ");
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        // Only positive counts are cached, so a course with no lessons is queried again on every
        // call. For example, courseId 3 and organization 0 give the key "3-0", which is added to
        // the stored object or replaces its earlier value while other keys are kept.
        if (count > 0) {
            try {
                String maxLessonsCount = Preferences.get(app, "MAX_LESSONS_COUNT", "");
                JSONObject lessonsObj = new JSONObject();
                if (CAUtility.isValidString(maxLessonsCount)) {
                    lessonsObj = new JSONObject(maxLessonsCount);
                }
                String key = courseId + "-" + organization;
                lessonsObj.put(key, count);
                Preferences.put(app, "MAX_LESSONS_COUNT", lessonsObj.toString());
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    /**
     * Title search among normal lessons; the filter is wrapped as "%filter%", so any title
     * containing it matches, and % or _ inside the filter act as LIKE wildcards. SQLite's default
     * LIKE ignores case for ASCII letters.
     */
    public static ArrayList<Lesson> get(int courseId, int organization, String filter) {
        ArrayList<Lesson> lessons = new ArrayList<>();
        CAApplication app = CAApplication.Companion.get();
        DatabaseInterface databaseInterface = new DatabaseInterface(app);
        SQLiteDatabase db = databaseInterface.getReadableDatabase();
        String condition = "courseId=? and title LIKE ? and organization=? and type=?";
        String conditionArgs[] = new String[]{
                String.valueOf(courseId), "%" + filter + "%", String.valueOf(organization), String.valueOf(Lesson.NORMAL_LESSONS)
        };
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("Lessons", null, condition, conditionArgs, null, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    int number = cursor.getInt(cursor.getColumnIndex("lessonNumber"));
                    String lessonId = cursor.getString(cursor.getColumnIndex("lessonId"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int courseId2 = cursor.getInt(cursor.getColumnIndex("courseId"));
                    boolean downloaded = cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1 ? true : false;
                    String slides = cursor.getString(cursor.getColumnIndex("slides"));
                    int qCount = cursor.getInt(cursor.getColumnIndex("questionCount"));
                    int perQuestionCoin = cursor.getInt(cursor.getColumnIndex("perQuestionCoins"));
                    int lessonType = cursor.getInt(cursor.getColumnIndex("type"));
                    String extraParamsString = cursor.getString(cursor.getColumnIndex("extra_params"));

                    Lesson lesson = new Lesson(extraParamsString, number, lessonId, title, courseId2, downloaded, new JSONArray(slides), qCount, perQuestionCoin, organization, lessonType);
                    lessons.add(lesson);
                } catch (final JSONException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lessons;
    }


    /**
     * Creates the table. _id is the only key; no constraint stops two rows from sharing
     * lessonNumber, courseId and organization.
     */
    public static void onCreate(final SQLiteDatabase db) {
        final String CREATE_TABLE = "CREATE TABLE Lessons(" +
                "_id INTEGER PRIMARY KEY," +
                "lessonNumber INTEGER," +
                "lessonId TEXT," +
                "title TEXT," +
                "courseId INTEGER," +
                "isDownloaded INTEGER," +
                "slides TEXT," +
                "questionCount INTEGER," +
                "perQuestionCoins INTEGER," +
                "type INTEGER," +
                "extra_params TEXT," +
                "organization INTEGER" +
                ")";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Databases older than version 2 get the table created; any other upgrade leaves it as it is.
     */
    public static void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (oldVersion < 2) {
            onCreate(db);
        }
    }

    public final int getLessonNumber() {
        return lessonNumber;
    }

    public final void setLessonNumber(int lessonNumber) {
        this.lessonNumber = lessonNumber;
    }

    public final String getLessonId() {
        return lessonId;
    }

    public final void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public final String getLessonTitle() {
        return lessonTitle;
    }

    public final void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public final int getCourseId() {
        return courseId;
    }

    public final void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public final boolean isDownloaded() {
        return downloaded;
    }

    public final void setIsDownloaded(boolean isDownloaded) {
        this.downloaded = isDownloaded;
    }

    public final JSONArray getSlides() {
        return slides;
    }

    public final void setSlides(JSONArray slides) {
        this.slides = slides;
    }

    public final int getQuestionCount() {
        return questionCount;
    }

    public final void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public final int getPerQuestionCoins() {
        return perQuestionCoins;
    }

    public final void setPerQuestionCoins(int perQuestionCoins) {
        this.perQuestionCoins = perQuestionCoins;
    }

    /**
     * _id is left out, so an insert gets a new id and an update keeps the existing one. The
     * boolean isDownloaded is bound as 1 or 0, matching the == 1 test in the readers.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("lessonNumber", this.getLessonNumber());
        values.put("lessonId", this.getLessonId());
        values.put("title", this.getLessonTitle());
        values.put("courseId", this.getCourseId());
        values.put("isDownloaded", this.isDownloaded());
        values.put("slides", this.getSlides().toString());
        values.put("questionCount", this.getQuestionCount());
        values.put("perQuestionCoins", this.getPerQuestionCoins());
        values.put("organization", this.organization);
        values.put("type", this.lessonType);
        values.put("extra_params", this.extraParams.toString());
        return values;
    }

    public int getOrganization() {
        return organization;
    }

    public void setOrganization(int organization) {
        this.organization = organization;
    }

    /**
     * True for every listed option, jumble, dropdown, pronunciation, video and combined or
     * listenable typing template; LearningTypingTemplate and NativeTypingTemplate count as quizzes
     * only when isTypingSlideQuiz is true. InputTemplate, which isTypingSlide(String) treats as
     * typing, is never a quiz here.
     */
    public static boolean isQuizSlide(CASlide slide, boolean isTypingSlideQuiz) {
        boolean isQuiz = false;
        if (slide instanceof ImageLearningOptionsTemplate || slide instanceof ImageNativeOptionsTemplate || slide instanceof ImageLearningOptionsListenTemplate ||
                slide instanceof ImageNativeOptionsListenTemplate || slide instanceof ImageTwoLearningOptionsTemplate || slide instanceof ImageTwoLearningOptionsTemplate ||
                slide instanceof LearningTextOptionsListenTemplate || slide instanceof LearningTextOptionsTemplate || slide instanceof AeroplaneTemplate ||
                slide instanceof MultipleCorrectTemplate || slide instanceof NativeTextOptionsListenTemplate || slide instanceof NativeTextOptionsTemplate ||
                slide instanceof DropdownTemplate || slide instanceof JumbleTemplate || slide instanceof SuccinctTemplate || slide instanceof PronunciationTemplate
                || slide instanceof ListenableTypingTemplate || slide instanceof CombinedTypingTemplate || slide instanceof ImageTwoNativeOptionsTemplate
                || slide instanceof VideoTwoTextOptionTemplateNew || slide instanceof VideoNativePlayerTemplateNew
        )
            isQuiz = true;
        else if (isTypingSlideQuiz)
            isQuiz = (slide instanceof LearningTypingTemplate || slide instanceof NativeTypingTemplate);
        return isQuiz;
    }

    /**
     * Name-based twin of the instanceof version, for slide data that has not been loaded into
     * objects. For example, "LearningTypingTemplate" gives false with isTypingSlideQuiz false and
     * true with it true, while "InputTemplate" gives false either way. A null template throws
     * NullPointerException.
     */
    public static boolean isQuizSlide(String template, boolean isTypingSlideQuiz) {
        boolean isQuiz = false;
        if (template.equals(ImageLearningOptionsTemplate.class.getSimpleName()) || template.equals(ImageNativeOptionsTemplate.class.getSimpleName()) ||
                template.equals(ImageLearningOptionsListenTemplate.class.getSimpleName()) || template.equals(ImageNativeOptionsListenTemplate.class.getSimpleName()) ||
                template.equals(ImageTwoLearningOptionsTemplate.class.getSimpleName()) || template.equals(ImageTwoLearningOptionsTemplate.class.getSimpleName()) ||
                template.equals(LearningTextOptionsListenTemplate.class.getSimpleName()) || template.equals(LearningTextOptionsTemplate.class.getSimpleName()) ||
                template.equals(AeroplaneTemplate.class.getSimpleName()) || template.equals(MultipleCorrectTemplate.class.getSimpleName()) ||
                template.equals(NativeTextOptionsListenTemplate.class.getSimpleName()) || template.equals(NativeTextOptionsTemplate.class.getSimpleName()) ||
                template.equals(DropdownTemplate.class.getSimpleName()) || template.equals(JumbleTemplate.class.getSimpleName()) ||
                template.equals(SuccinctTemplate.class.getSimpleName()) || template.equals(PronunciationTemplate.class.getSimpleName()) ||
                template.equals(ListenableTypingTemplate.class.getSimpleName()) || template.equals(CombinedTypingTemplate.class.getSimpleName()) ||
                template.equals(ImageTwoNativeOptionsTemplate.class.getSimpleName()) || template.equals(VideoTwoTextOptionTemplateNew.class.getSimpleName()) ||
                template.equals(VideoNativePlayerTemplateNew.class.getSimpleName())
        )

            isQuiz = true;
        else if (isTypingSlideQuiz)
            isQuiz = template.equals(LearningTypingTemplate.class.getSimpleName()) || template.equals(NativeTypingTemplate.class.getSimpleName());
        return isQuiz;
    }

    /**
     * Looks up the slide number at slideIndex in this lesson's slides, finds the entry with the
     * same number in slideData (the parsed lesson.json), and checks its template name. An index
     * past the end of slides throws JSONException to the caller, while errors inside the search
     * are only logged.
     */
    public boolean isTypingSlide(Context context, int slideIndex, JSONArray slideData) throws JSONException {
        boolean isTypingSlide = false;
        final String slideNumber = this.getSlides().getString(slideIndex);
        // These numbers are answered false without a lookup, which also covers "01.1", a value the
        // two-digit formatting below could never produce.
        if (slideNumber.equalsIgnoreCase("01") || slideNumber.equalsIgnoreCase("01.1") || slideNumber.equalsIgnoreCase("98") || slideNumber.equalsIgnoreCase("99") || slideNumber.equalsIgnoreCase("1001") || slideNumber.equalsIgnoreCase("1002")) {
            return isTypingSlide;
        }
        try {
            for (int i = 0; i < slideData.length(); i++) {
                JSONObject jslide = slideData.getJSONObject(i);
                // The entry's integer slide number is padded to at least two digits to match the
                // stored strings: 5 becomes "05", 12 stays "12", 123 stays "123". The first match
                // wins, and with no match the result stays false.
                if (slideNumber.equals(String.format(Locale.US, "%02d", jslide.getInt("slide")))) {
                    isTypingSlide = Lesson.isTypingSlide(jslide.getString("template"));
                    break;
                }
            }
        } catch (final JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        return isTypingSlide;
    }

    /**
     * Two lessons are equal when their lesson numbers are equal, even if their course or
     * organization differ; for any other type the identity check from Object is used.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Lesson) {
            Lesson lesson = (Lesson) obj;
            return lesson.getLessonNumber() == this.getLessonNumber();
        }
        return super.equals(obj);
    }

    /**
     * Matches equals, since equal lessons share lessonNumber and therefore the same hash.
     */
    @Override
    public int hashCode() {
        return getLessonNumber();
    }

    /**
     * Drops every slide whose template is a typing template, as decided by isTypingSlide against
     * the lesson's lesson.json under the app files directory.
     */
    public void removeTypingSlides(Context context) throws JSONException {
        JSONArray lessonContent = CASlideLoader.getSlidesData(context.getFilesDir() + "/Downloadable Lessons/" + lessonId + "/lesson.json");
        // Works on a copy made through a string round trip because isTypingSlide keeps reading
        // this.slides by the original index, which must not shift while entries are removed.
        JSONArray originalSlides = new JSONArray(this.slides.toString());

        int typingSlideCount = 0;
        // i walks the original indices and i - typingSlideCount is the same slide's place in the
        // shrinking copy. For example, with "01", "02", "03" and "02" typing: at i = 1 index 1 is
        // removed and the count becomes 1, the bound stays 2 + 1 = 3, and i = 2 checks "03" at
        // copy index 1.
        for (int i = 0; i < originalSlides.length() + typingSlideCount; i++) {
            if (isTypingSlide(context, i, lessonContent)) {
                originalSlides = CAUtility.removeObjectAtIndex(i - typingSlideCount, originalSlides);
                typingSlideCount++;
            }
        }
        this.slides = originalSlides;
    }

    /**
     * Replaces the slide list with slide numbers read from lesson.json, choosing entries by
     * looking up each one's slide_id in slideToRemove. Entries keep their file order, each number
     * is padded to two digits, and the previous list is not consulted.
     */
    public void removeSlides(Context context, ArrayList<String> slideToRemove) throws JSONException {
        JSONArray lessonContent = CASlideLoader.getSlidesData(context.getFilesDir() + "/Downloadable Lessons/" + lessonId + "/lesson.json");
        JSONArray updatedSlides = new JSONArray();
        for (int i = 0; i < lessonContent.length(); i++) {
            JSONObject obj = lessonContent.optJSONObject(i);
            if (slideToRemove.contains(obj.optString("slide_id"))) {
                updatedSlides.put(String.format(Locale.US, "%02d", obj.getInt("slide")));
            }
        }
        // "99" is always added last, so the new list holds at least that one entry.
        updatedSlides.put("99");
        this.slides = updatedSlides;
    }

    /**
     * Filters the current slide list, keeping its order, against the templates named in
     * lesson.json. Any exception is logged in debug mode only, and slides stays unchanged if it
     * occurs before the final assignment.
     */
    public void removeUnSupportedSlides(Context context, boolean isPartnerOrganization) {
        try {
            JSONArray lessonContent = CASlideLoader.getSlidesData(context.getFilesDir() + "/Downloadable Lessons/" + lessonId + "/lesson.json");
            JSONArray updatedSlides = new JSONArray();
            ArrayList<String> removeable = new ArrayList<>();
            // "01.1" is always in the removal list, so that slide is dropped from every lesson
            // passed through here.
            removeable.add("01.1");
            Log.i("LessonSlideTesting", "before slides : " + slides.toString());

            for (int i = 0; i < lessonContent.length(); i++) {
                JSONObject obj = lessonContent.optJSONObject(i);
                final String template = obj.optString("template");
                boolean updateApp = obj.optBoolean("updateApp");
                // Entries flagged updateApp, or using this one template name, are skipped before
                // the class check, so their slide numbers are never added to the removal list and
                // stay in the lesson.
                if (updateApp || "NativeVideoJellyTemplate".equalsIgnoreCase(template)) {
                    continue;
                }
                final String lessonNumber = String.format(Locale.US, "%02d", obj.optInt("slide"));
                try {
                    // A template counts as supported when a class of that simple name exists in
                    // the templates package; Class.forName also loads and initializes that class.
                    // A missing class puts the entry's padded slide number into the removal list.
                    Class.forName("com.sylenex.helloenglish.live.lessons.slides.templates." + template);
                    Log.i("LessonSlideTesting", "com.sylenex.helloenglish.live.lessons.slides.templates." + template + " exists");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    removeable.add(lessonNumber);
                    Log.i("LessonSlideTesting", "com.sylenex.helloenglish.live.lessons.slides.templates." + template + " not exists");
                }
            }
            // Because the list always holds "01.1", this pass always runs; slide numbers not in
            // the list are copied in their original order.
            if (removeable.size() > 0) {
                for (int i = 0; i < slides.length(); i++) {
                    final String lessonNumber = slides.optString(i);
                    if (!removeable.contains(lessonNumber)) {
                        updatedSlides.put(lessonNumber);
                    }
                }
                this.slides = updatedSlides;
            }
            Log.i("LessonSlideTesting", "after slides : " + slides.toString());

        } catch (final Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Serializes the lesson with the same key names as the table columns; slides and extra_params
     * are nested as JSON values rather than strings.
     */
    @Override
    public String toString() {
        JSONObject lessonObject = new JSONObject();
        try {
            lessonObject.put("lessonNumber", this.getLessonNumber());
            lessonObject.put("lessonId", this.getLessonId());
            lessonObject.put("title", this.getLessonTitle());
            lessonObject.put("courseId", this.getCourseId());
            lessonObject.put("isDownloaded", this.isDownloaded());
            lessonObject.put("slides", this.getSlides());
            lessonObject.put("questionCount", this.getQuestionCount());
            lessonObject.put("perQuestionCoins", this.getPerQuestionCoins());
            lessonObject.put("organization", this.organization);
            lessonObject.put("type", this.lessonType);
            lessonObject.put("extra_params", this.extraParams);

        } catch (final JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        return lessonObject.toString();
    }

    /**
     * Parses the string into a new object; empty text, or text that fails to parse, leaves the
     * current extraParams in place.
     */
    public final void setExtraParams(String extraParamsString) {
        if (!TextUtils.isEmpty(extraParamsString)) {
            try {
                extraParams = new JSONObject(extraParamsString);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * There is no setter, so the type is fixed when the object is built and is written back
     * unchanged by getValues.
     */
    public final int getLessonType() {
        return lessonType;
    }
}
