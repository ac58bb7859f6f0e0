/*
 * Exercises FileUnzipper on small zip archives built in a temporary folder. The cases are lesson
 * archives with progress callbacks, entries whose parent folders have no entry of their own, flat
 * avatar archives, and an entry whose name climbs out of the target folder. Each test writes an
 * archive with the zip helper, unzips it into a folder path ending with a slash, and reads the
 * written files back as UTF-8 text.
 */
package com.sylenex.helloenglish.live.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUnzipperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Takes names and texts in pairs, e.g. ("T7/", null, "T7/a.json", "[]") gives one folder entry
     * with no data and one file entry. An odd count of arguments runs past the array. Every call
     * writes lesson.zip, and newFile refuses a name that already exists, so one test can build
     * only one archive.
     */
    private String zip(String... namesAndTexts) throws Exception {
        File file = folder.newFile("lesson.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                // A null text leaves the entry with no data, which is how folder entries such as
                // "T7/" are made.
                if (namesAndTexts[i + 1] != null) out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file.getPath();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void lessonArchiveUnzipsWithProgress() throws Exception {
        // The output path is given with a trailing slash, and the unzipper is handed that string
        // as is.
        String out = folder.newFolder("Downloadable Lessons").getPath() + "/";
        FileUnzipper unzipper = new FileUnzipper(zip("T7/", null, "T7/lesson.json", "[{\"slide\":1}]", "T7/word.mp3", "ID3"), out);
        List<String> progress = new ArrayList<>();
        unzipper.setOnProgressListener(new FileUnzipper.ProgressListener() {
            public void setMax(int max) { progress.add("max " + max); }
            public void onProgressUpdate(int value, int totalCount) { progress.add(value + "/" + totalCount); }
            public void onZipFinished() { progress.add("done"); }
        });

        unzipper.unzipLessons();

        assertEquals("[{\"slide\":1}]", read(new File(out, "T7/lesson.json")));
        assertEquals("ID3", read(new File(out, "T7/word.mp3")));
        // Three entries, the folder entry included, give max 3 and then one update per entry, so
        // the folder counts toward the total; done comes only after the last entry.
        assertEquals("[max 3, 1/3, 2/3, 3/3, done]", progress.toString());
    }

    @Test
    public void filesInFoldersWithoutFolderEntriesAreUnzipped() throws Exception {
        File out = folder.newFolder("out");
        // With no "T7/" or "T7/audio/" entry in the archive, the parent folders have to be made as
        // each file is written.
        boolean finished = new FileUnzipper(zip("T7/lesson.json", "[]", "T7/audio/word.mp3", "ID3"), out.getPath() + "/").unzip();

        assertTrue(finished);
        assertEquals("[]", read(new File(out, "T7/lesson.json")));
        assertEquals("ID3", read(new File(out, "T7/audio/word.mp3")));
    }

    @Test
    public void customAvatarArchiveIsUnzipped() throws Exception {
        File out = folder.newFolder("avatar");
        new FileUnzipper(zip("face.png", "png", "hat.png", "hat"), out.getPath() + "/").unzipCustomAvatar();

        assertEquals("png", read(new File(out, "face.png")));
        assertEquals("hat", read(new File(out, "hat.png")));
    }

    @Test
    public void entryLeadingOutsideTheTargetIsRefused() throws Exception {
        File out = folder.newFolder("out");
        // The "../" entry would land in the temporary root. The unzip still reports success and
        // goes on to write the next entry.
        boolean finished = new FileUnzipper(zip("../escaped.txt", "x", "kept.txt", "y"), out.getPath() + "/").unzip();

        assertTrue(finished);
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
        assertEquals("y", read(new File(out, "kept.txt")));
    }
}
