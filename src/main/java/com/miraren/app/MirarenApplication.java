package com.miraren.app;

import base.BaseApplication;

/**
 * Adds no startup work beyond what the base application does.
 */
public final class MirarenApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
