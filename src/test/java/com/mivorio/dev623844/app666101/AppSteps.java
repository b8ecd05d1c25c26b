/*
 * The steps build on each other. startLauncher resolves the launch intent as a home screen would.
 * follow takes the intent that the last step started and builds that activity. openGrid and
 * openViewer chain taps through the dashboard and then the grid. Robolectric's setup brings each
 * activity to resumed and visible before the next step runs. contextItem picks a long-press menu
 * entry, and waitFor waits out background image loads.
 */
package com.mivorio.dev623844.app666101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What a user does, step by step, from the app's launcher.
 */
final class AppSteps {
    private AppSteps() { }

    static Activity startLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Loads the component's class by name; asSubclass fails the step if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Opens the activity that the last step started. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the next recorded start off Robolectric's queue, so each follow needs a start of
        // its own.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The started intent is passed on, so its extras, such as the viewer's position, reach the
        // new activity.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static Gallery102372 openGrid() throws Exception {
        Activity dashboard = startLauncher();
        RecyclerView tiles = (RecyclerView) dashboard.findViewById(R.id.recycler);
        tiles.getChildAt(0).performClick();
        return follow(dashboard, Gallery102372.class);
    }

    static Gallery102372_Content openViewer(int position) throws Exception {
        Gallery102372 grid = openGrid();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        // The holder is null unless that position is laid out, so the position must be on screen.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        return follow(grid, Gallery102372_Content.class);
    }

    /** A long-press on the view: its context menu, and the item of the given group in it. */
    static MenuItem contextItem(View view, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Asks the view's context-menu listener, such as an activity that called
        // registerForContextMenu on it, to fill the menu.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no context menu item in group " + groupId);
    }

    /** Lets background work and the main thread run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about 5 seconds. Each round runs queued main-thread
        // work, such as an ImageTask's onPostExecute, then gives background threads time to run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
