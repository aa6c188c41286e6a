package com.weltania.android.event;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * A channel's view of the activity: its lifecycle, results and configuration changes.
 */
public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfiguration(Configuration newConfig);
}
