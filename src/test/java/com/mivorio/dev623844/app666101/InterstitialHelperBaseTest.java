/*
 * Uses a minimal subclass to check when InterstitialHelperBase.show runs its pending action for
 * each AdConstants state. It also checks how the audio receiver updates the static fields
 * audioPendingRestore and lastAudioItem. Those fields are set directly before each step, and each
 * step's outcome depends on the values the step before it left.
 */
package com.mivorio.dev623844.app666101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /** An example ad helper: the ad shows when it can, and its state says when the action runs. */
    static final class ExampleInterstitial extends InterstitialHelperBase {
        /**
         * The state is fixed per instance. canShow drives displayAd, isReady and canShow alike,
         * and load does nothing.
         */
        final int state;
        final boolean canShow;

        ExampleInterstitial(int state, boolean canShow) {
            this.state = state;
            this.canShow = canShow;
        }

        @Override protected boolean displayAd(Activity activity) { return canShow; }
        @Override protected boolean isReady() { return canShow; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoading() { return false; }
        @Override protected boolean canShow() { return canShow; }
        @Override protected void load() { }
    }

    /**
     * A one-element array, so the lambda can count runs through an effectively final reference.
     */
    private final int[] runs = new int[1];
    private final Runnable action = () -> runs[0]++;

    /** Runs of the action after show(), after a failure, then after a close. */
    private int[] runsOf(int state, boolean canShow) {
        ExampleInterstitial interstitial = new ExampleInterstitial(state, canShow);
        runs[0] = 0;
        // show must report whether the ad was shown, which here equals canShow.
        assertEquals(canShow, interstitial.show(action));
        int afterShow = runs[0];
        // Fires the failure callback and then the close callback on the same instance, counting
        // after each.
        interstitial.onAdFailed();
        int afterFail = runs[0];
        interstitial.onAdClosed();
        return new int[] { afterShow, afterFail, runs[0] };
    }

    @Test
    public void eachStateRunsTheActionOnceAtItsMoment() {
        assertEquals("[1, 1, 1]", java.util.Arrays.toString(runsOf(AdConstants.RUN_BEFORE_SHOW, true)));
        assertEquals("[1, 1, 1]", java.util.Arrays.toString(runsOf(AdConstants.RUN_AFTER_SHOW, true)));
        // RUN_ON_CLOSE runs nothing after show or the failure and runs once after the close.
        // RUN_ON_CLOSE_OR_FAIL runs on the failure, and the close does not run it again.
        assertEquals("[0, 0, 1]", java.util.Arrays.toString(runsOf(AdConstants.RUN_ON_CLOSE, true)));
        assertEquals("[0, 1, 1]", java.util.Arrays.toString(runsOf(AdConstants.RUN_ON_CLOSE_OR_FAIL, true)));
    }

    @Test
    public void anAdThatCannotShowStillRunsTheAction() {
        // With canShow false, the action runs during show itself, and neither later callback runs
        // it again.
        assertEquals("[1, 1, 1]", java.util.Arrays.toString(runsOf(AdConstants.RUN_ON_CLOSE, false)));
    }

    @Test
    public void audioReceiverRecordsOnePauseWhileARestoreIsPending() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // Each intent carries a playback state's enum name as its only extra.
        Intent paused = new Intent("").putExtra("", AudioPlaybackService.PlaybackState.Paused.name());
        Intent playing = new Intent("").putExtra("", AudioPlaybackService.PlaybackState.Playing.name());

        InterstitialHelperBase.audioPendingRestore = true;
        // A Playing broadcast leaves a pending restore in place.
        receiver.onReceive(RuntimeEnvironment.getApplication(), playing);
        assertTrue(InterstitialHelperBase.audioPendingRestore);

        InterstitialHelperBase.lastAudioItem = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.audioPendingRestore);
        // The one extra name holds the state, so no item comes with it.
        assertNull(InterstitialHelperBase.lastAudioItem);

        AudioItem kept = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.lastAudioItem = kept;
        // audioPendingRestore is already false, so this second pause leaves the item untouched.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(kept, InterstitialHelperBase.lastAudioItem);
    }

    @Test
    public void audioItemSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        // Writes an item built from an empty parcel so that it can be read back.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(Parcel.obtain()), 0);
        // Rewinds, so the read starts where the write began.
        parcel.setDataPosition(0);
        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        parcel.recycle();
    }
}
