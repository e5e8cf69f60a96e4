/*
 * Checks SplashActivity's timed routing: after 7 s of main-looper time it starts PrivacyActivity,
 * or MainActivity once consent is stored, and nothing sooner. With a loaded interstitial the route
 * waits for the ad to close and is taken once, even when the reload fails.
 */
package com.evvitix.pianoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Returns the intent the splash started within millis, or null, and asserts that the splash is
     * finishing exactly when it started one.
     */
    private Intent launchAndWait(long millis) {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(next != null, splash.isFinishing());
        return next;
    }

    @Test
    public void withoutConsentRoutesToPrivacyAfterSevenSeconds() {
        assertEquals(PrivacyActivity.class.getName(), launchAndWait(7000).getComponent().getClassName());
    }

    @Test
    public void withConsentRoutesToMain() {
        // Consent is stored before the splash is built.
        new LuxPrefs(RuntimeEnvironment.getApplication()).setPrivacy(true);
        assertEquals(MainActivity.class.getName(), launchAndWait(7000).getComponent().getClassName());
    }

    @Test
    public void staysBeforeSevenSeconds() {
        // 100 ms short of the 7 s delay.
        assertNull(launchAndWait(6900));
    }

    @Test
    public void routesOnceWhenTheReloadAfterTheAdFails() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        LoadedInterstitialAd ad = new LoadedInterstitialAd(splash);
        splash.mInterstitialAd = ad;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        // Time is up, but the loaded ad was shown in place of the route.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ad.listener.onAdClosed();
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        ad.listener.onAdFailedToLoad(2);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
