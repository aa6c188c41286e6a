package com.weltania.android.core;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Hands the application to WeltaNiaApi at start-up, and configuration changes after it.
 */
public class WeltaNiaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        WeltaNiaApi.getInstance().onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WeltaNiaApi.getInstance().onConfiguration(newConfig);
    }
}
