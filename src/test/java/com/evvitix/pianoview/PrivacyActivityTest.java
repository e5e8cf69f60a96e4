/*
 * Checks that accepting on PrivacyActivity stores consent in LuxPrefs, starts MainActivity and
 * finishes. With a loaded interstitial the start waits for the ad to close and happens only once.
 */
package com.evvitix.pianoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void acceptStoresConsentAndOpensMain() {
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        assertFalse(new LuxPrefs(privacy).isPrivacy());

        privacy.findViewById(R.id.btnAccept).performClick();

        assertTrue(new LuxPrefs(privacy).isPrivacy());
        assertEquals(MainActivity.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void opensMainOnceWhenTheReloadAfterTheAdFails() {
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        LoadedInterstitialAd ad = new LoadedInterstitialAd(privacy);
        privacy.mInterstitialAd = ad;
        privacy.findViewById(R.id.btnAccept).performClick();
        // The accept click only showed the ad, so nothing has started yet.
        assertNull(shadowOf(privacy).getNextStartedActivity());
        ad.listener.onAdClosed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        ad.listener.onAdFailedToLoad(2);
        // getNextStartedActivity consumed the earlier intent, so null means the failed reload
        // started nothing more.
        assertNull(shadowOf(privacy).getNextStartedActivity());
    }
}
