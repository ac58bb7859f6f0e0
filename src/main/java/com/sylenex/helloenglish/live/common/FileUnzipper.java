/*
 * Extracts a zip archive, read from a file path or from a supplied stream, into outputDirectory,
 * creating folders for directory entries and writing each file entry beneath that root. All four
 * extraction methods share the same setup: zipPath wins over inputStream, the output root is
 * created first, and every entry name is checked with isInsideOutputDirectory before anything is
 * written. unzip and unzipCustomAvatar send entries ending in "Sangria.json" or "Taco.json" to
 * parseJsonEntry instead of writing them. unzipLessons reports progress through the listener given
 * to setOnProgressListener. A failure on one entry is logged only in debug mode and extraction
 * moves on to the next entry.
 */
package com.sylenex.helloenglish.live.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class FileUnzipper {

    /**
     * Source archive path; when non-null it is used in preference to inputStream.
     */
    public String zipPath = null;
    /**
     * Used only when zipPath is null; it is read once and is closed together with the zip stream
     * wrapped around it.
     */
    public InputStream inputStream = null;
    /**
     * Entry names are appended to this by plain string concatenation, so it is expected to end
     * with a path separator.
     */
    public String outputDirectory;

    /**
     * Only unzipLessons calls this: setMax once with the entry count, onProgressUpdate for each
     * file entry, then a final full update and onZipFinished after a successful pass.
     */
    public interface ProgressListener {
        void setMax(int max);
        void onProgressUpdate(int value, int totalCount);
        void onZipFinished();
    }

    public ProgressListener progressListener;
    /**
     * Counts how many times unzipCustomAvatar has restarted itself, which caps the retries at
     * three.
     */
    public int retryCount = 0;

    public FileUnzipper(String zipPath, String outputDirectory) {
        this.zipPath = zipPath;
        this.outputDirectory = outputDirectory;
    }

    public FileUnzipper(String zipPath, String outputDirectory, boolean temp) {
        this.zipPath = zipPath;
        this.outputDirectory = outputDirectory;
    }

    /**
     * The stream can be consumed only once, so unzipCustomAvatar cannot count its entries in
     * advance.
     */
    public FileUnzipper(InputStream inputStream, String outputDirectory, boolean temp) {
        this.inputStream = inputStream;
        this.outputDirectory = outputDirectory;
    }

    public void setOnProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Returns true once every entry has been visited, even if some entries failed. Returns false
     * when no source is set or when the archive cannot be opened, read or closed.
     */
    public boolean unzip() {
        ZipInputStream zipStream = null;
        try {
            if (zipPath != null) {
                FileInputStream fin = new FileInputStream(zipPath);
                zipStream = new ZipInputStream(fin);
            } else if (inputStream != null) {
                zipStream = new ZipInputStream(inputStream);
            } else {
                return false;
            }
            // Creates the output root itself so that later writes have an existing parent.
            createDirectory("");
            ZipEntry ze;
            while ((ze = zipStream.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    // Directory entries whose names escape the root are skipped quietly, while
                    // file entries that escape it throw below.
                    if (isInsideOutputDirectory(ze.getName())) {
                        createDirectory(ze.getName());
                    }
                    continue;
                }
                try {
                    // These entries are only parsed to check their structure and are never written
                    // to disk.
                    if(ze.getName().endsWith("Sangria.json") || ze.getName().endsWith("Taco.json")) {
                        int lessonNumber;
                        try {
                            // Takes the lesson number from the name of the folder that holds the
                            // archive: ".../12/pack.zip" gives 12, and a non-numeric folder name
                            // gives 0.
                            lessonNumber = Integer.parseInt(new File(zipPath).getParentFile().getName());
                        } catch (NumberFormatException e) {
                            lessonNumber = 0;
                        }
                        parseJsonEntry(ze, zipStream, lessonNumber);
                    } else {
                        if (!isInsideOutputDirectory(ze.getName())) {
                            throw new IOException("Entry is outside of the target directory: " + ze.getName());
                        }
                        writeEntry(zipStream, ze.getName());
                    }
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                } finally {
                    // Runs even after a failure, so the stream skips any unread bytes and is
                    // positioned at the next entry.
                    zipStream.closeEntry();
                }
            }
            zipStream.close();
            return true;
        } catch (FileNotFoundException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } catch (IOException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } finally {
            close(zipStream);
        }
        return false;
    }

    /**
     * Handles entries the same way unzip does, but may stop early and restart, and it reports
     * nothing to its caller.
     */
    public void unzipCustomAvatar() {
        ZipInputStream zipStream = null;
        try {
            if (zipPath != null) {
                FileInputStream fin = new FileInputStream(zipPath);
                zipStream = new ZipInputStream(fin);
            } else if (inputStream != null) {
                zipStream = new ZipInputStream(inputStream);
            } else {
                return;
            }
            createDirectory("");
            ZipEntry ze;
            // Counts the entries by reading through the file once, then reopens it. A plain
            // inputStream cannot be read twice, so it is not counted.
            int totalFiles = 0;
            if (zipPath != null) {
                while ((ze = zipStream.getNextEntry()) != null) {
                    totalFiles++;
                }
                zipStream.close();
                zipStream = new ZipInputStream(new FileInputStream(zipPath));
            }
            int fileCount = 0;
            while ((ze = zipStream.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    if (isInsideOutputDirectory(ze.getName())) {
                        createDirectory(ze.getName());
                    }
                } else {
                    try {
                        if(ze.getName().endsWith("Sangria.json") || ze.getName().endsWith("Taco.json")) {
                            int lessonNumber;
                            try {
                                lessonNumber = Integer.parseInt(new File(zipPath).getParentFile().getName());
                            } catch (NumberFormatException e) {
                                lessonNumber = 0;
                            }
                            parseJsonEntry(ze, zipStream, lessonNumber);
                        } else {
                            if (!isInsideOutputDirectory(ze.getName())) {
                                throw new IOException("Entry is outside of the target directory: " + ze.getName());
                            }
                            writeEntry(zipStream, ze.getName());
                        }
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                    } finally {
                        zipStream.closeEntry();
                    }
                }
                fileCount++;
                // fileCount counts directory entries as well as files. On the first two passes
                // (retryCount 0 or 1) the loop stops after totalFiles - 10 entries; from
                // retryCount 2 on it reads to the end. With 50 entries, passes 0 and 1 stop at 40
                // and pass 2 reads all 50. With only an inputStream, totalFiles is 0, so the
                // target is -10 and is never reached.
                if(fileCount != (totalFiles - 10) || retryCount >= 2) {
                    System.out.println("unzipper fileCount:" + fileCount);
                    continue;
                }
                break;
            }
            zipStream.close();
            System.out.println("unzipper totalFiles:" + totalFiles + "/" + fileCount);
            // Following the 50-entry example: 40 < 50 starts a new pass, and when pass 2 reaches
            // 50 the condition is false and the restarts end. The stream case ends with fileCount
            // at least 0, so it never restarts.
            if (fileCount < totalFiles && retryCount < 3) {
                System.out.println("unzipper tryCount:" + retryCount);
                retryCount++;
                // Each restart reopens the archive from zipPath and extracts from the first entry
                // again, overwriting files written by earlier passes.
                unzipCustomAvatar();
            }
        } catch (FileNotFoundException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } catch (IOException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } finally {
            close(zipStream);
        }
    }

    /**
     * Use this function if we don't require any progress listener
     */
    public void unzipFile() {
        // Unlike unzip, this writes every file entry, JSON ones included, and reports no result.
        ZipInputStream zipStream = null;
        try {
            if (zipPath != null) {
                FileInputStream fin = new FileInputStream(zipPath);
                zipStream = new ZipInputStream(fin);
            } else if (inputStream != null) {
                zipStream = new ZipInputStream(inputStream);
            } else {
                return;
            }
            createDirectory("");
            ZipEntry ze;
            while ((ze = zipStream.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    if (isInsideOutputDirectory(ze.getName())) {
                        createDirectory(ze.getName());
                    }
                    continue;
                }
                try {
                    if (!isInsideOutputDirectory(ze.getName())) {
                        throw new IOException("Entry is outside of the target directory: " + ze.getName());
                    }
                    writeEntry(zipStream, ze.getName());
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                } finally {
                    zipStream.closeEntry();
                }
            }
            zipStream.close();
        } catch (FileNotFoundException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } catch (IOException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } finally {
            close(zipStream);
        }
    }

    /**
     * Use this function if we require any progress listener
     */
    public void unzipLessons() {
        ZipInputStream zipStream = null;
        try {
            if (zipPath != null) {
                FileInputStream fin = new FileInputStream(zipPath);
                zipStream = new ZipInputStream(fin);
            } else if (inputStream != null) {
                zipStream = new ZipInputStream(inputStream);
            } else {
                return;
            }
            createDirectory("");
            ZipEntry ze;
            // ZipFile needs zipPath. With only an inputStream the constructor throws, the
            // exception is logged in debug mode, and zipLength stays 0.
            int zipLength = 0;
            try {
                ZipFile zipFile = new ZipFile(zipPath);
                zipLength = zipFile.size();
                zipFile.close();
                if(progressListener != null) progressListener.setMax(zipLength);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) e.printStackTrace();
            }
            int i = 0;
            while ((ze = zipStream.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    if (isInsideOutputDirectory(ze.getName())) {
                        createDirectory(ze.getName());
                    }
                    continue;
                }
                // i counts only file entries, while zipLength also counts directories. With 10
                // entries, 2 of them folders, the updates run from 1 to 8 of 10, and the call
                // after the loop then reports 10 of 10.
                if(progressListener != null) {
                    progressListener.onProgressUpdate(++i, zipLength);
                }
                try {
                    if (!isInsideOutputDirectory(ze.getName())) {
                        throw new IOException("Entry is outside of the target directory: " + ze.getName());
                    }
                    writeEntry(zipStream, ze.getName());
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                } finally {
                    zipStream.closeEntry();
                }
            }
            zipStream.close();
            if(progressListener != null) {
                progressListener.onProgressUpdate(zipLength, zipLength);
                progressListener.onZipFinished();
            }
        } catch (FileNotFoundException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } catch (IOException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } finally {
            close(zipStream);
        }
    }

    /**
     * Appends directory to outputDirectory without adding a separator and creates every missing
     * folder. Passing "" creates the output root.
     */
    public final void createDirectory(String directory) {
        File file = new File(outputDirectory + directory);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison, and a null
     * or empty outputDirectory means the working directory. The prefix ends with a separator so
     * that base /data/out does not accept /data/outside/x. Example: entry "../x" becomes /data/x,
     * which lacks the prefix "/data/out/", so the result is false.
     */
    private boolean isInsideOutputDirectory(String entryName) throws IOException {
        String dir = (outputDirectory == null || outputDirectory.isEmpty()) ? "." : outputDirectory;
        File base = new File(dir).getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.equals(base) || target.getPath().startsWith(prefix);
    }

    // Reads the entry and parses it as JSON with a "data" array; the parsed result is not kept.
    public static void parseJsonEntry(ZipEntry ze, ZipInputStream zipStream, int lessonNumber) throws Throwable {
        // Reads the rest of the current entry. The reader is not closed, because closing it would
        // also close zipStream, which the caller's loop still needs. Line breaks are dropped. A
        // JSONException is thrown unless the text is an object holding a "data" array.
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(zipStream, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        new JSONObject(builder.toString()).getJSONArray("data");
    }

    /** Writes the current entry of zipStream to outputDirectory + name, creating its folders. */
    private void writeEntry(ZipInputStream zipStream, String name) throws IOException {
        File outFile = new File(outputDirectory + name);
        if (outFile.getParentFile() != null) outFile.getParentFile().mkdirs();
        FileOutputStream fOut = new FileOutputStream(outFile);
        try {
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 when the current entry ends, so only this entry's bytes are copied.
            while ((count = zipStream.read(buffer)) > 0) {
                fOut.write(buffer, 0, count);
            }
            fOut.flush();
        } finally {
            fOut.close();
        }
    }

    /**
     * Tolerates a null stream and swallows close errors, so it can run in every finally block,
     * even after an explicit close.
     */
    private static void close(ZipInputStream zipStream) {
        if (zipStream != null) {
            try {
                zipStream.close();
            } catch (IOException e) {
                if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
            }
        }
    }
}
