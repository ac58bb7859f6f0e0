package com.sylenex.helloenglish.live.lessons.lesson;

import android.content.Context;

import com.sylenex.helloenglish.live.common.preferences.Preferences;

/**
 * This class handles unzipping of lesson files.
 */
public final class CALessonUnzipper implements Runnable {
    public static final float VERSION_LESSONS = 1.0f;
    public static final String ACTION_LESSONS_UNZIPPED = "LESSONS_UNZIPPED";
    public static CALessonUnzipper instance;
    public static boolean unzipping;
    public Thread unzipThread;

    /**
     * Threaded mode sets unzipping and runs this class on a new thread. Otherwise the work runs on
     * the caller's thread.
     */
    public static void startUnzipping(boolean isThreaded,boolean clearContent) {
        if (isThreaded) {
            synchronized (CALessonUnzipper.class) {
                unzipping = true;
                instance = new CALessonUnzipper();
                instance.unzipThread = new Thread(instance);
                instance.unzipThread.start();
            }
        } else {
            unzipLessons();
        }
    }

    /**
     * returns true if lessons have been previously unzipped; false otherwise
     */
    public static boolean hasUnzipped(Context context) {
        // Returns false when the flag has never been stored.
        return Preferences.get(context, "LESSONS_UNZIPPED_INITIALLY", false);
    }


    /**
     * Using shared preferences to keep track of unzipping.
     */
    public static void resetContent(Context context) {
        // After this, hasUnzipped returns false until the flag is set again.
        Preferences.put(context, "LESSONS_UNZIPPED_INITIALLY", false);
    }

    /**
     * Interrupts and clears any running unzip thread.
     */
    public static synchronized void cancelUnzipping() {
        // interrupt only signals the thread; it stops only if the running work checks for
        // interruption.
        if (instance != null && instance.unzipThread != null) {
            instance.unzipThread.interrupt();
            instance.unzipThread = null;
        }
        instance = null;
        unzipping = false;
    }

    public static boolean isUnzipping() {
        return unzipping;
    }

    public static void unzipLessons() {
    }

    /**
     * Runs on the unzip thread.
     */
    @Override
    public void run() {
        unzipLessons();
        // cancelUnzipping or a newer start may already have replaced instance, hence the identity check.
        synchronized (CALessonUnzipper.class) {
            if (instance == this) {
                try {
                    instance.unzipThread = null;
                    instance = null;
                    unzipping = false;
                } catch (Throwable e) {
                    // simply ignore
                }
            }
        }
    }
}
