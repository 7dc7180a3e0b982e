package com.andriod.lib;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import java.util.ArrayList;

import unnamed.ClockUtils;
import unnamed.ExecutorPool;
import unnamed.RegistrationTask;

/**
 * Registered by the application: records the system's memory and configuration events as tokens,
 * and uploads the pending ones (RegistrationTask) once the app's UI is hidden.
 */
public final class ComponentCallbackListener implements ComponentCallbacks2 {
    public static final ArrayList pendingTokens = new ArrayList();
    public final Application application;

    public ComponentCallbackListener(Application application) {
        this.application = application;
    }

    private void addToken(String event, int value) {
        synchronized (pendingTokens) {
            pendingTokens.add(event + ":" + value + ":" + ClockUtils.currentOffsetTimeMillis(application));
        }
    }

    @Override
    public void onTrimMemory(int level) {
        addToken("trim_memory", level);
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            ExecutorPool.executor.execute(new RegistrationTask(this));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        addToken("configuration", newConfig.orientation);
    }

    @Override
    public void onLowMemory() {
        addToken("low_memory", 0);
    }
}
