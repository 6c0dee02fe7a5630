package com.jalbedor.lib.ui.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalbedor.baselibrary.utils.ApiUtils;

/**
 * 前后台切换：回到前台时上报
 */
public class SplashActivityLifecycleCallBack implements Application.ActivityLifecycleCallbacks {
    public static boolean useForegroundBackground = true;
    private static Application registered;
    private int started;

    public static void register(Application application) {
        if (registered == application) {
            return;
        }
        registered = application;
        application.registerActivityLifecycleCallbacks(new SplashActivityLifecycleCallBack());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && useForegroundBackground) {
            ApiUtils.report("app_foreground");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
