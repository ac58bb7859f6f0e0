/*
 * Checks under Robolectric that a downloaded lesson whose only slide uses JellyTemplate with an
 * empty data object is loaded as a DummySlide and does not fail.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sylenex.helloenglish.live.lessons.slides.base.DummySlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JellyTemplateTest {

    @Test
    public void jellySlideWithoutTextsLoadsAsDummySlide() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file is placed in the app's files directory, under the lesson folder T7, where the
        // test expects the loader to find that lesson's download.
        File lesson = new File(context.getFilesDir(), "Downloadable Lessons/T7/lesson.json");
        // Files.write does not create missing parent directories, so the folders must exist first.
        lesson.getParentFile().mkdirs();
        Files.write(lesson.toPath(), "[{\"slide\":29,\"slide_id\":\"s29\",\"template\":\"JellyTemplate\",\"data\":{}}]"
                .getBytes(StandardCharsets.UTF_8));

        // Slide number 29 matches the "slide" field of the single written entry.
        assertTrue(new CASlideLoader(context).getDownloadedSlide("T7", "29", 1, 7) instanceof DummySlide);
    }
}
