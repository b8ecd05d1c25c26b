/*
 * Base for interstitial ad helpers: a caller hands show() an action, and the subclass's getState()
 * decides whether it runs before the ad, right after show(), when the ad closes, or when it closes
 * or fails. runPendingAction clears the action after running it, so it runs at most once. Static
 * fields hold audio state that the nested receiver updates from a broadcast.
 */
package com.mivorio.dev623844.app666101;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    static AudioItem lastAudioItem;
    static boolean audioPendingRestore;
    static Context appContext;
    static LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
    boolean enabled;
    private Runnable pendingAction;

    public String getPlacementName() {
        return "developer_forgot_about_this_one";
    }

    public InterstitialHelperBase() {
        this.enabled = true;
    }

    /**
     * Clearing after the run means later callbacks find nothing left to repeat.
     */
    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    protected abstract boolean displayAd(Activity activity);

    /**
     * With RUN_BEFORE_SHOW the action runs first; if canShow() is false, or the state is
     * RUN_AFTER_SHOW, it runs here, unless already run. The return value is canShow().
     */
    public final boolean show(Runnable runnable) {
        this.pendingAction = runnable;
        if (this.getState() == AdConstants.RUN_BEFORE_SHOW) {
            this.runPendingAction();
            AdHelper.onInterstitialDone();
        }
        boolean canShow = this.canShow();
        if (!canShow || this.getState() == AdConstants.RUN_AFTER_SHOW) {
            this.runPendingAction();
            AdHelper.onInterstitialDone();
        }
        return canShow;
    }

    protected abstract boolean isReady();

    protected abstract int getState();

    protected abstract boolean isLoading();

    protected abstract boolean canShow();

    protected abstract void load();

    protected final void onAdClosed() {
        // Only the two close-based states run the action here; AdHelper is told the ad is done
        // either way.
        if (this.getState() == AdConstants.RUN_ON_CLOSE || this.getState() == AdConstants.RUN_ON_CLOSE_OR_FAIL) {
            this.runPendingAction();
        }
        AdHelper.onInterstitialDone();
    }

    protected final void onAdFailed() {
        // With RUN_ON_CLOSE a failed ad leaves the action pending, since only RUN_ON_CLOSE_OR_FAIL
        // runs it here.
        if (this.getState() == AdConstants.RUN_ON_CLOSE_OR_FAIL) {
            this.runPendingAction();
        }
        AdHelper.onInterstitialDone();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if ("".equals(intent.getAction())) {
                String state = intent.getStringExtra("");
                // Only the Paused playback state reaches the steps after the switch; any other
                // state returns.
                switch (AudioPlaybackService.PlaybackState.valueOf(state)) {
                    default: {
                        return;
                    }
                    case Paused: 
                }
                // The item is stored only while a restore is pending, and the flag is cleared so
                // later broadcasts do not replace it.
                if (!audioPendingRestore) return;
                lastAudioItem = intent.getParcelableExtra("");
                audioPendingRestore = false;
            }
        }
    }

}
