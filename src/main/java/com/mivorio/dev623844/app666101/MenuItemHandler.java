package com.mivorio.dev623844.app666101;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Menu items that every screen handles alike.
 */
public final class MenuItemHandler {
    private MenuItemHandler() { }

    /**
     * Up (home) finishes the screen; other items are left to the caller.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The activity's position among its getActivityClasses() entries, which are names relative to
     * the package, or -1 when it is not listed.
     */
    public static int resolveIndex(MivorioActivity activity) {
        String[] classNames = activity.getActivityClasses();
        String fullActivityName = activity.getClass().getName();
        String classNamePrefix = activity.getPackageName() + ".";
        for (int i = 0; i < classNames.length; ++i) {
            if (fullActivityName.equals(classNamePrefix + classNames[i])) {
                return i;
            }
        }
        return -1;
    }
}
