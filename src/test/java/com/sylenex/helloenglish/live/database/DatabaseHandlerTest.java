/*
 * Tests the local SQLite database layer. It checks that the handler creates its tables and that
 * Lesson rows round-trip and are found by number, course and organization. It also checks that
 * unsupported slides are pruned, that chat and chathead rows read back, and that slide performance
 * logs are exported to CSV and posted to a local server as session data.
 * DatabaseInterface.databaseHandler and the cached preferences are cleared before each test, so no
 * handler or store from an earlier test is reused.
 */
package com.sylenex.helloenglish.live.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import com.sylenex.helloenglish.live.app.server.PHPServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import appserver.AppServerReplacement;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
    }

    @Test
    public void createsEveryTable() {
        SQLiteDatabase db = new DatabaseHandler(context).getReadableDatabase();
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every schema object, and only rows of type 'table' are kept.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        // Each name is checked exactly as written, so a renamed table fails with its name as the
        // message.
        for (String table : new String[]{"C0hatStudent", "ChatTeacher", "ActivitySession", "Lessons", "SlidePerformanceLog", "ChatheadData"}) {
            assertTrue(table, tables.contains(table));
        }
    }

    @Test
    public void addedLessonIsFoundByNumberCourseAndOrganization() throws Exception {
        // The lesson is stored with number 42 and 5, marked downloaded, with three slides and 10
        // coins per question. Lesson.get(42, 5, 0) must find it, while changing the last key to 1
        // or the number to 43 must find nothing.
        Lesson.add("{\"level\":2}", 42, "T42", "Trivia game", 5, true, new JSONArray("[\"01\",\"03\",\"99\"]"), 1, 10, 0, null);

        Lesson lesson = Lesson.get(42, 5, 0);
        assertEquals("T42", lesson.getLessonId());
        assertEquals("Trivia game", lesson.getLessonTitle());
        assertTrue(lesson.isDownloaded());
        assertEquals("[\"01\",\"03\",\"99\"]", lesson.getSlides().toString());
        assertEquals(10, lesson.getPerQuestionCoins());
        assertEquals(2, lesson.getExtraParams().getInt("level"));
        assertNull(Lesson.get(42, 5, 1));
        assertNull(Lesson.get(43, 5, 0));
    }

    @Test
    public void removeUnSupportedSlidesDropsSlidesWithoutATemplateClass() throws Exception {
        // The lesson file is written where removeUnSupportedSlides reads it, under Downloadable
        // Lessons/T7, matching the lesson id T7 below.
        CAUtility.writeToFile(context, "[{\"slide\":3,\"template\":\"JumbleTemplate\"},"
                        + "{\"slide\":4,\"template\":\"NoSuchTemplate\"},"
                        + "{\"slide\":5,\"template\":\"NewerTemplate\",\"updateApp\":true}]",
                context.getFilesDir() + "/Downloadable Lessons/T7/lesson.json");
        Lesson lesson = new Lesson("{}", 7, "T7", "Lesson", 5, true,
                new JSONArray("[\"01\",\"01.1\",\"03\",\"04\",\"05\",\"99\"]"), 1, 10, 0);

        // From 01, 01.1, 03, 04, 05 and 99 the result is 01, 03, 05 and 99. Slide 04, whose
        // template has no class, is dropped along with 01.1. Slide 05 stays while it carries
        // updateApp.
        lesson.removeUnSupportedSlides(context, false);

        assertEquals("[\"01\",\"03\",\"05\",\"99\"]", lesson.getSlides().toString());
    }

    @Test
    public void chatAndChatheadRowsRoundTrip() throws Exception {
        // The row is keyed by 3 and 701, the same pair the lookup below uses.
        ChatStudent.add(null, 3, 701L, "stu9", ChatStudent.SENDER_IS_STUDENT, "{\"text\":\"Good morning\"}", 1700000000000L, 1);
        // The last number before the JSON, 9, must be read back as maxCountOverall for offer1.
        ChatheadData.update(null, "popup", "offer1", 1, 3, 2, 5, 4, 9, "{}");

        ChatStudent chat = ChatStudent.get(null, 3, 701L);
        assertEquals("stu9", chat.studentId);
        assertEquals(ChatStudent.SENDER_IS_STUDENT, chat.sender);
        assertEquals("Good morning", chat.data.getString("text"));
        assertEquals(1700000000000L, chat.time);
        assertEquals(9, ChatheadData.get("offer1").maxCountOverall);
    }

    @Test
    public void slideLogRowsAreExportedAndPostedAsSessionData() throws Exception {
        // The stored email decides which user the server files the posted session data under.
        Preferences.put(context, "USER_EMAIL", "riya@mail.example");
        SlidePerformanceLog.add(null, "s1", "1200", "cat", 1);
        SlidePerformanceLog.add(null, "s2", "3400", "dog", 0);
        SlidePerformanceLog.add(null, "s1", "5600", "bat", 0);

        // export writes one CSV line per row in insertion order, with fields joined by commas and
        // no header line.
        SlidePerformanceLog.export(context);
        List<String> csv = Files.readAllLines(new File(context.getFilesDir(), "AppLogs/SlideLogs.csv").toPath(), StandardCharsets.UTF_8);
        assertEquals("[s1,1200,cat,1, s2,3400,dog,0, s1,5600,bat,0]", csv.toString());

        AppServerReplacement server = AppServerReplacement.start();
        try {
            PHPServer.Companion.setBaseUrl(server.homeUrl());
            // Three rows for two slides give two posted objects. The two s1 rows are grouped in
            // order, so s1's second response is bat.
            SlidePerformanceLog.buildSessionData(context);

            List<JSONObject> sent = server.sessionData.get("riya@mail.example");
            assertEquals(2, sent.size());
            assertEquals("s1", sent.get(0).getString("slide_id"));
            assertEquals("bat", sent.get(0).getJSONArray("responses").getJSONObject(1).getString("response"));
            // A successful post must set SYNC_OLD_PROGRESS_ONCE.
            assertTrue(Preferences.get(context, "SYNC_OLD_PROGRESS_ONCE", false));
        } finally {
            // The server is stopped even when an assertion fails, so later tests do not find it
            // still running.
            server.stop();
        }
    }
}
