package com.evvelor.plusebito2CN.application;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's open screens, oldest first, so that one kind of screen or all of them can be
 * closed from anywhere.
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    private final List<Activity> mActivityStack = new ArrayList<>();

    private AppManager() {
    }

    @NonNull
    public static AppManager getInstance() {
        return sInstance;
    }

    /**
     * Puts the screen on top of the stack; screens already destroyed leave it.
     */
    public synchronized void addActivity(@NonNull Activity activity) {
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDestroyed()) {
                iterator.remove();
            }
        }
        mActivityStack.add(activity);
    }

    /**
     * Finishes every open screen of the given class.
     */
    public synchronized void finishActivity(@NonNull Class<?> cls) {
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    /**
     * Closes the app: every open screen is finished.
     */
    public synchronized void appExit() {
        for (Activity activity : mActivityStack) {
            activity.finish();
        }
        mActivityStack.clear();
    }
}
