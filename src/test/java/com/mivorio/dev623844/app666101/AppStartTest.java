/*
 * Starts the app from its launch intent and checks four things: the dashboard's tiles, its share
 * handling, its Up handling, and the Glide module that the manifest declares.
 */
package com.mivorio.dev623844.app666101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsOneTilePerScreenAndATapOpensIt() throws Exception {
        Activity dashboard = AppSteps.startLauncher();
        RecyclerView tiles = (RecyclerView) dashboard.findViewById(R.id.recycler);
        assertEquals(1, tiles.getAdapter().getItemCount());
        // The tile text is the target activity's manifest label.
        assertEquals("Photos", ((TextView) tiles.getChildAt(0)).getText().toString());

        tiles.getChildAt(0).performClick();
        AppSteps.follow(dashboard, Gallery102372.class);
    }

    @Test
    public void shareActionSharesTheAppAndUpFinishes() throws Exception {
        Activity dashboard = AppSteps.startLauncher();
        // The share item must start a chooser that wraps an ACTION_SEND whose text names the app
        // and its package.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Have a look at Picture Gallery: market://details?id=com.mivorio.dev623844.app666101",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // An item other than Up is left unhandled, while Up is consumed and finishes the screen.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void glideReadsTheConfigurationFromTheManifest() {
        List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        // Exactly one Glide module may be declared, and it must be GlideConfiguration.
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
    }
}
