/*
 * Checks MainActivity's keyboard, seek bar, arrows, tune, ad handling and banner. setUp builds the
 * activity to resumed and idles the main looper so that every queued per-key sound load in
 * PianoView runs. It then reads the view's private SoundPool by reflection to reach its
 * Robolectric shadow. A key's plays are counted by the cache WAV path PianoView writes for it.
 * Time passes only by idling the main looper, which also steps the piano's delayed auto-play
 * notes.
 */
package com.evvitix.pianoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.chengtao.pianoview.view.PianoView;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PianoView piano;
    private SeekBar seekBar;
    private ShadowSoundPool soundPool;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        piano = activity.findViewById(R.id.pv);
        seekBar = activity.findViewById(R.id.sb);
        // The field name must match PianoView's; the pool exists once the first size change has
        // loaded the audio.
        soundPool = shadowOf((SoundPool) ReflectionHelpers.getField(piano, "soundPool"));
    }

    /**
     * How often the white key at the position of group 4 has sounded.
     */
    private int played(int position) {
        // Built as PianoView.writeNote names its files, so each path belongs to one key.
        String path = new File(activity.getCacheDir(), "piano_WHITE_4_" + position + ".wav").getPath();
        return soundPool.getPathPlaybacks(path).size();
    }

    private void passTime(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void touchingAKeyPlaysItsNote() {
        // With 84 keys, loading reports 100 only after the last one, so this shows that all sounds
        // are loaded.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("progress:100")));
        // Seven groups of seven white keys: group 4 starts at the 29th, which the seek bar brings
        // on screen.
        int whiteKey = piano.getPianoWidth() / 49;
        // pianoWidth is 49 whole keys, so whiteKey is exact; the last division rounds progress
        // down and scroll rounds down again, so the view never scrolls past key 28's left edge.
        seekBar.setProgress(100 * 28 * whiteKey / (piano.getPianoWidth() - piano.getLayoutWidth()));
        float x = 28 * whiteKey + whiteKey / 2f - piano.getScrollX();
        long now = SystemClock.uptimeMillis();
        piano.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x,
                piano.getHeight() - 1, 0));

        assertEquals(1, played(0));
        assertEquals(0, played(1));
    }

    @Test
    public void seekBarScrollsTheKeyboard() {
        assertTrue(piano.getPianoWidth() > 2 * piano.getLayoutWidth());
        seekBar.setProgress(50);
        assertEquals((piano.getPianoWidth() - piano.getLayoutWidth()) / 2, piano.getScrollX());
    }

    @Test
    public void arrowsStepOneScreenWithinBounds() {
        // One screen's share of the keyboard in percent, rounded down.
        int step = piano.getLayoutWidth() * 100 / piano.getPianoWidth();
        activity.findViewById(R.id.iv_right_arrow).performClick();
        assertEquals(step, seekBar.getProgress());
        // At a step of 13, eight clicks in all would reach 104, so the bar must stop at 100.
        for (int i = 0; i < 100 / step; i++) {
            activity.findViewById(R.id.iv_right_arrow).performClick();
        }
        assertEquals(100, seekBar.getProgress());
        assertEquals(piano.getPianoWidth() - piano.getLayoutWidth(), piano.getScrollX());

        activity.findViewById(R.id.iv_left_arrow).performClick();
        assertEquals(100 - step, seekBar.getProgress());
        for (int i = 0; i < 100 / step; i++) {
            activity.findViewById(R.id.iv_left_arrow).performClick();
        }
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void musicButtonPlaysTheTuneOnceToItsEnd() {
        // The tune's first note is group 4's position 0, sounded at once; 500 ms later the next
        // note is position 0 again.
        activity.findViewById(R.id.iv_music).performClick();
        assertEquals(1, played(0));
        passTime(500);
        assertEquals(2, played(0));
        // A press during play does not start the tune again.
        activity.findViewById(R.id.iv_music).performClick();
        passTime(500);
        assertEquals(2, played(0));
        // The third note is position 4, not a restart at position 0.
        assertEquals(1, played(4));

        passTime(30000);
        // Plays per white key of group 4 over the whole tune; position 6 never sounds.
        int[] counts = {6, 6, 8, 8, 10, 4, 0};
        for (int position = 0; position < counts.length; position++) {
            assertEquals(counts[position], played(position));
        }
        // After the end the button starts it again.
        activity.findViewById(R.id.iv_music).performClick();
        assertEquals(7, played(0));
    }

    @Test
    public void aClickRunsOnceWhenTheReloadAfterItsAdFails() {
        LoadedInterstitialAd ad = new LoadedInterstitialAd(activity);
        // Replaces the activity's interstitial directly; the activity must have given it a
        // listener by the click, or ad.listener is null below.
        activity.mInterstitialAd = ad;
        activity.findViewById(R.id.iv_right_arrow).performClick();
        assertEquals(0, seekBar.getProgress());
        // Closing the ad runs the step that the click held back.
        ad.listener.onAdClosed();
        int step = seekBar.getProgress();
        assertTrue(step > 0);
        // A failed reload after the close must not run the step a second time.
        ad.listener.onAdFailedToLoad(2);
        assertEquals(step, seekBar.getProgress());
    }

    @Test
    public void destroyingStopsThePlayback() {
        activity.findViewById(R.id.iv_music).performClick();
        controller.pause().stop().destroy();
        passTime(30000);
        // Only the note sounded on the click; destroying must cancel the notes still queued on the
        // looper.
        assertEquals(1, played(0));
    }

    @Test
    public void bannerHasTheAdaptiveSizeOfTheScreenWidth() {
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        AdView banner = (AdView) container.getChildAt(0);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Screen width in dp, truncated, which the AdSize stub hands back unchanged.
        assertEquals((int) (metrics.widthPixels / metrics.density), banner.getAdSize().getWidth());
    }
}
