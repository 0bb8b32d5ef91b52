package com.evvelor.plusebito2CN.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's open screens, oldest first, so that one kind of screen or all of them can be
 * closed from anywhere. A screen leaves the stack when it is destroyed.
 */
public class AppManager {

    private static volatile AppManager sInstance;

    private final List<Activity> mActivityStack = new ArrayList<>();
    /** The application whose screens are watched for their end. */
    private Application mWatchedApplication;

    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    removeActivity(activity);
                }
            };

    private AppManager() {
    }

    @NonNull
    public static AppManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Puts the screen on top of the stack; adding the same screen twice keeps one entry.
     */
    public synchronized void addActivity(@NonNull Activity activity) {
        Application application = activity.getApplication();
        if (application != null && application != mWatchedApplication) {
            if (mWatchedApplication != null) {
                mWatchedApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            }
            application.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
            mWatchedApplication = application;
        }
        mActivityStack.remove(activity);
        mActivityStack.add(activity);
    }

    private synchronized void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * Finishes every open screen of the given class.
     */
    public void finishActivity(@NonNull Class<?> cls) {
        List<Activity> toFinish = new ArrayList<>();
        synchronized (this) {
            Iterator<Activity> iterator = mActivityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (activity.getClass().equals(cls)) {
                    toFinish.add(activity);
                    iterator.remove();
                }
            }
        }
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Closes the app: every open screen is finished, newest first.
     */
    public void appExit() {
        List<Activity> toFinish;
        synchronized (this) {
            toFinish = new ArrayList<>(mActivityStack);
            mActivityStack.clear();
        }
        for (int i = toFinish.size() - 1; i >= 0; i--) {
            Activity activity = toFinish.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
