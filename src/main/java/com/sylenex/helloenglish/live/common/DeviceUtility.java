/*
 * Reports the device's total RAM in megabytes and decides from it whether animations are allowed.
 * getTotalRAM asks ActivityManager on API 16+, or parses /proc/meminfo on older versions, and
 * stores its result in cachedTotalRam. Once that value is set, getDeviceRam returns it without
 * measuring again. canAnimate computes its answer once per process and then keeps returning it.
 */
package com.sylenex.helloenglish.live.common;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.RandomAccessFile;

@SuppressWarnings("ALL")
public final class DeviceUtility {

    public static boolean animationChecked;

    /**
     * Stays true until canAnimate has measured the RAM.
     */
    public static boolean animationAllowed = true;

    /**
     * -1 means not yet measured; a failed /proc/meminfo read stores 0.
     */
    public static long cachedTotalRam = -1;

    public static final boolean canAnimate(@NonNull Context context) {
        if (!animationChecked) {
            // The threshold is 1024 MB; for example, a 768 MB device gets no animations.
            animationAllowed = getTotalRAM(context) >= 1024;
            animationChecked = true;
        }
        return animationAllowed;
    }


    @TargetApi(11)
    public static long getDeviceRam(@NonNull Context cleanupContext) {
        return cachedTotalRam < 0 ? getTotalRAM(cleanupContext) : cachedTotalRam;
    }

    /**
     * Gets the total amount of RAM in megabytes and caches it.
     *
     * @param context The target context.
     * @return The total amount of RAM in megabytes.
     */
    @TargetApi(16)
    public static long getTotalRAM(@NonNull Context context) {

        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemory;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Converts bytes to megabytes; for example, 2,147,483,648 bytes gives 2048.
            totalMemory = memInfo.totalMem / 0x100000L;
        } else {
            // Before API 16, read MemTotal from /proc/meminfo.
            // The value there is in kB, so we convert it to MB.
            RandomAccessFile reader = null;
            String load = null;
            totalMemory = 0;
            try {
                reader = new RandomAccessFile("/proc/meminfo", "r");
                while ((load = reader.readLine()) != null) {

                    // Get the Number value from the string
                    if (load.contains("MemTotal:")) {
                        // Takes the number between "MemTotal:" and "kB" and divides it by 1024;
                        // for example, "MemTotal: 1930452 kB" gives 1885 MB after integer
                        // division.
                        totalMemory = Long.parseLong(load.substring(load.indexOf("MemTotal:") + 9, load.indexOf("kB")).trim()) / 0x400L;
                        break;
                    }
                }
            } catch (Throwable ex) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(ex);
                }
                // Any parse or read failure reports 0 MB, which canAnimate treats as below its
                // threshold.
                totalMemory = 0;
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        cachedTotalRam = totalMemory;
        return totalMemory;
    }
}
