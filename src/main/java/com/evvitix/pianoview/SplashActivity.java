/*
 * Shows a full-screen splash, initializes the Mobile Ads SDK and starts an interstitial load, then
 * after a fixed delay shows the ad if it is ready. When the ad closes, fails to load, or was never
 * ready, showAfterAd(1) finishes the splash. It then opens MainActivity if LuxPrefs says privacy
 * was accepted, or PrivacyActivity otherwise. The delayed Runnable is the only caller of
 * showInterstitial, and it always passes adType 1.
 */
package com.evvitix.pianoview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends AppCompatActivity {
    InterstitialAd mInterstitialAd;
    LuxPrefs luxPrefs;
    /**
     * Owns the delayed routing Runnable, which onDestroy removes.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so the title and
        // full-screen flags are set ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The SDK is initialized before this screen's first ad request.
        MobileAds.initialize(this);
        // Read only when routing, inside showAfterAd.
        luxPrefs = new LuxPrefs(this);
        mInterstitialAd = new InterstitialAd(SplashActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        loadAd();


        // The 7000 ms delay gives the interstitial time to load. If it has not loaded, the user
        // moves on without it. The Handler is created in onCreate, so the Runnable runs on the
        // main thread. onDestroy drops it, so that leaving during the wait opens nothing.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {



                showInterstitial(1);

            }
        },7000);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void initAndLoadInterstitialAds(int adType) {
        // The routing runs once on close, and another load is requested afterwards under an empty
        // listener, so that a failed reload does not route again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Every case forwards its own number, but showAfterAd acts only on 1, the only
                // value this screen passes.
                switch (adType) {
                    case 1:
                        showAfterAd(1);
                        break;
                    case 2:
                        showAfterAd(2);
                        break;
                    case 3:
                        showAfterAd(3);
                        break;
                    case 4:
                        showAfterAd(4);
                        break;
                    case 5:
                        showAfterAd(5);
                        break;
                    case 6:
                        showAfterAd(6);
                        break;
                }
                mInterstitialAd.setAdListener(new AdListener() {
                });
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // As on close, a failed load still routes onward, so the splash does not wait on
                // the ad.
                switch (adType) {
                    case 1:
                        showAfterAd(1);
                        break;
                    case 2:
                        showAfterAd(2);
                        break;
                    case 3:
                        showAfterAd(3);
                        break;
                    case 4:
                        showAfterAd(4);
                        break;
                    case 5:
                        showAfterAd(5);
                        break;
                    case 6:
                        showAfterAd(6);
                        break;
                }
                loadAd();

            }

            @Override
            public void onAdLoaded() {
            }
        });
    }


    private void showInterstitial(int adType) {
        // Show the ad if it's ready. Otherwise continue right away and reload the ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            initAndLoadInterstitialAds(adType);


        } else {
            switch (adType) {
                case 1:
                    showAfterAd(1);
                    break;
                case 2:
                    showAfterAd(2);
                    break;
                case 3:
                    showAfterAd(3);
                    break;

                case 4:
                    showAfterAd(4);
                    break;

                case 5:
                    showAfterAd(5);
                    break;
                case 6:
                    showAfterAd(6);
                    break;

            }

            loadAd();
        }
    }


    public void showAfterAd(int adType) {
        switch (adType) {
            case 1:

                // finish() does not return from this method, so the routing below still runs, and
                // the splash leaves the back stack so Back does not return to it.
                finish();
                // isPrivacy() is false until PrivacyActivity stores acceptance, so a first launch
                // goes to PrivacyActivity and later launches go straight to MainActivity.
                if(luxPrefs.isPrivacy())
                {
                    Intent intent = new Intent(this, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of
                    // the target in the task rather than stacking a new one on them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(this, PrivacyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);



                }

                break;
        }

    }


}
