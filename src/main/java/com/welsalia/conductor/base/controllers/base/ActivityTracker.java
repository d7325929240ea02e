/*
 * Counts how many activities are currently started and resumed by listening to application
 * lifecycle callbacks, so static queries can tell whether any activity is visible or in the
 * foreground. BaseApp registers the single lazily created instance in onCreate; each start or
 * resume increments the matching counter and each stop or pause decrements it.
 */
package com.welsalia.conductor.base.controllers.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private int startedCount;
    private int resumedCount;

    private static ActivityTracker instance;
    private boolean started = false;
    private boolean resumed = false;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Two activities started and then one stopped leaves startedCount at 1, so
        // isAnyActivityStarted stays true.
        startedCount++;
        setStarted(startedCount > 0);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        setResumed(resumedCount > 0);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
        setResumed(resumedCount > 0);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        setStarted(startedCount > 0);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void setStarted(boolean started) {
        if (this.started != started) {
            this.started = started;
        }
    }

    private void setResumed(boolean resumed) {
        if (this.resumed != resumed) {
            this.resumed = resumed;
        }
    }

    /**
     * Answers from the counter rather than the started flag, going through getInstance so a
     * tracker exists even before registration.
     */
    public static boolean isAnyActivityStarted() {
        return getInstance().startedCount > 0;
    }

    public static boolean isAnyActivityResumed() {
        return getInstance().resumedCount > 0;
    }

    /**
     * Zeroes both counters and both flags, so the queries report false until the next start or
     * resume callback.
     */
    public void reset() {
        resumedCount = 0;
        startedCount = 0;
        started = false;
        resumed = false;
    }

}
