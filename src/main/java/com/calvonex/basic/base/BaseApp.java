package com.calvonex.basic.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: keeps the running instance and the open activities. Java, so that Kotlin reaches
 * it both as BaseApp.instance and BaseApp.getInstance(), and Java as the static field.
 */
public class BaseApp extends Application {

    /**
     * Null until onCreate runs; set there and never cleared.
     */
    public static BaseApp instance;

    /**
     * Activities created and not yet destroyed, oldest first.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create and removed only on destroy, so a finished but not yet destroyed
                // activity is still listed.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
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
        });
    }

    /**
     * 退出应用：结束所有打开的 Activity
     */
    public static void exitApplication() {
        // Iterates a copy, because onActivityDestroyed changes the list. finish() only asks; each
        // activity leaves the list once it is destroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
