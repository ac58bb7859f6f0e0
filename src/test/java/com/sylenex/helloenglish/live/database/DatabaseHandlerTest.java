package com.sylenex.helloenglish.live.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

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
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        for (String table : new String[]{"C0hatStudent", "ChatTeacher", "ActivitySession", "Lessons", "SlidePerformanceLog"}) {
            assertTrue(table, tables.contains(table));
        }
    }

    @Test
    public void addedLessonIsFoundByNumberCourseAndOrganization() throws Exception {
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
        CAUtility.writeToFile(context, "[{\"slide\":3,\"template\":\"JumbleTemplate\"},"
                        + "{\"slide\":4,\"template\":\"NoSuchTemplate\"},"
                        + "{\"slide\":5,\"template\":\"NewerTemplate\",\"updateApp\":true}]",
                context.getFilesDir() + "/Downloadable Lessons/T7/lesson.json");
        Lesson lesson = new Lesson("{}", 7, "T7", "Lesson", 5, true,
                new JSONArray("[\"01\",\"01.1\",\"03\",\"04\",\"05\",\"99\"]"), 1, 10, 0);

        lesson.removeUnSupportedSlides(context, false);

        assertEquals("[\"01\",\"03\",\"05\",\"99\"]", lesson.getSlides().toString());
    }
}
