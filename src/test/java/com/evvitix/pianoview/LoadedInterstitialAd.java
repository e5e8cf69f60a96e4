/*
 * Lets a screen's ad path run, since the stubbed parent never loads: isLoaded always answers true
 * and setAdListener just keeps the listener, so a test fires its callbacks by hand.
 */
package com.evvitix.pianoview;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An interstitial that is always loaded, and keeps the listener that a screen set so that a test
 * can close the ad or fail the next load.
 */
class LoadedInterstitialAd extends InterstitialAd {
    AdListener listener;

    LoadedInterstitialAd(Context context) {
        super(context);
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
