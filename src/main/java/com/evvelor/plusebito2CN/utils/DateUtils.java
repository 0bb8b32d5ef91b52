package com.evvelor.plusebito2CN.utils;

/**
 * Timing of the app's update check.
 */
public class DateUtils {

    /** The app asks the update server at most once a day. */
    private static final long UPDATE_INTERVAL_MS = 24L * 60 * 60 * 1000;

    /**
     * Whether the update check is due: never done (lastTime 0) or done more than a day before
     * now.
     */
    public static boolean isNeedUpdate(long now, long lastTime) {
        return now - lastTime >= UPDATE_INTERVAL_MS;
    }
}
