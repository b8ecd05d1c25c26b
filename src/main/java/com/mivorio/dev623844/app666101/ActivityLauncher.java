/*
 * Passes an intent straight to the given activity's startActivity; the dashboard's tile taps start
 * their screens through it.
 */
package com.mivorio.dev623844.app666101;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {
    private ActivityLauncher() { }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
