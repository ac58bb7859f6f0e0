/*
 * Robolectric tests of CAUtility helpers: text substitution from stored answers, string and URL
 * checks, query parsing, JSON array removal and time formatting. setUp clears cached preferences
 * and saves the default time zone. tearDown puts the zone back because TimeZone.setDefault changes
 * it for the whole JVM.
 */
package com.sylenex.helloenglish.live.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.preferences.Preferences;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CAUtilityTest {
    private TimeZone deviceZone;

    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        deviceZone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void replaceVariablesFillsWhatInputSlidesStored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commit writes synchronously, so the value is there before replaceVariables reads the
        // same preferences file.
        activity.getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE).edit().putString("name", "Riya").commit();

        String text = CAUtility.replaceVariables("Hi <name>, meet <friendName>.<br><b>Go</b>", activity);

        // A placeholder with a stored answer takes that answer, while <friendName> has none and
        // falls back to the default_friend_name string. HTML tags are left as they are.
        assertEquals("Hi Riya, meet " + activity.getString(R.string.default_friend_name) + ".<br><b>Go</b>", text);
    }

    @Test
    public void textChecks() {
        assertFalse(CAUtility.isValidString(null));
        assertFalse(CAUtility.isValidString(""));
        // A blank string still counts as valid, since only null and empty are rejected.
        assertTrue(CAUtility.isValidString(" "));
        assertTrue(CAUtility.isContainsUrl("join me at www.classes.example/today"));
        assertTrue(CAUtility.isContainsUrl("https://classes.example"));
        assertFalse(CAUtility.isContainsUrl("see you at 5 pm, bye"));
        assertEquals("Riya Sharma", CAUtility.titleCase("riya SHARMA"));
        // 1540 is shown in thousands with one decimal, 1.5K.
        assertEquals("1.5K", CAUtility.getNumberString(1540));
    }

    @Test
    public void queryStrings() throws Exception {
        // splitQuery decodes values, so %20 becomes a space, and a key without = maps to an empty
        // string.
        Map<String, String> query = CAUtility.splitQuery(new URL("https://live.example/join?meetingNumber=123&name=Riya%20S&solo"));
        assertEquals("123", query.get("meetingNumber"));
        assertEquals("Riya S", query.get("name"));
        assertEquals("", query.get("solo"));

        HashMap<String, String> map = CAUtility.getQueryMap("orientation=landscape&id=a%20b&flag");
        assertEquals("landscape", map.get("orientation"));
        // getQueryMap leaves values encoded.
        assertEquals("a%20b", map.get("id"));
        assertEquals("", map.get("flag"));
    }

    @Test
    public void removeObjectAtIndexCopiesTheOthers() throws Exception {
        JSONArray urls = new JSONArray("[\"a\",\"b\",\"c\"]");
        // Removing index 1 returns a new array without b, and index 3 is past the end and gives an
        // unchanged copy. The source keeps its three elements either way.
        assertEquals("[\"a\",\"c\"]", CAUtility.removeObjectAtIndex(1, urls).toString());
        assertEquals("[\"a\",\"b\",\"c\"]", CAUtility.removeObjectAtIndex(3, urls).toString());
        assertEquals(3, urls.length());
    }

    @Test
    public void timesInGMTAndOnTheDevice() {
        // Kolkata is a fixed five and a half hours ahead of GMT, so the device and GMT times of
        // one moment fall on different days here.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        long moment = 1700000000000L; // 2023-11-14 22:13:20 GMT, 2023-11-15 03:43:20 in India

        // GMT formatting ignores the default zone, while getDate uses it and so gives the later
        // day.
        assertEquals("2023-11-14 22:13:20", CAUtility.getGMTFromLocal(moment));
        assertEquals("14/11/2023 22:13:20", CAUtility.geFromLocalFormat(moment));
        assertEquals("2023-11-15", CAUtility.getDate(moment));
        // The test expects device-zone formatting of the shifted value to show the GMT day and
        // time of the moment.
        long shifted = CAUtility.getGMTTimeFromLocalInMills(moment);
        assertEquals("2023-11-14", CAUtility.getDate(shifted));
        assertEquals("22:13:20", CAUtility.getFormattedTime(shifted));
        // Parsing the device wall time of the moment gives that same shifted value.
        assertEquals(shifted, CAUtility.getGMTTimeFromLocal("2023-11-15 03:43:20"));
        // 75000 ms is 75 seconds, that is one minute and 15 seconds.
        assertEquals("01:15", CAUtility.timeFormatMinSec(75000));
        // The zone's id maps to the country name in lower case.
        assertEquals("india", CAUtility.getCountry(TimeZone.getTimeZone("Asia/Kolkata")));
    }
}
