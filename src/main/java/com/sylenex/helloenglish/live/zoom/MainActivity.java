package com.sylenex.helloenglish.live.zoom;

import com.sylenex.helloenglish.live.app.CAFragmentActivity;

/**
 * The launcher. Holds the title and description of the live lesson that TitleSlide shows.
 */
public class MainActivity extends CAFragmentActivity {
    public static String lessonTitle;
    public static String lessonDescription;
}
