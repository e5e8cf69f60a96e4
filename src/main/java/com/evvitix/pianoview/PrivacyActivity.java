/*
 * Shows the privacy screen, whose accept button passes through an interstitial ad before
 * acceptance is saved and MainActivity opens. An interstitial starts loading in onCreate. On a
 * tap, showInterstitial either shows the loaded ad and attaches a listener that calls
 * showAfterAd(1) on close or on a failed load, or calls showAfterAd(1) at once. showAfterAd acts
 * only on adType 1, so the other numbers its callers can forward do nothing.
 */
package com.evvitix.pianoview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PrivacyActivity extends AppCompatActivity {
    InterstitialAd mInterstitialAd;
    /**
     * Holds the acceptance flag that SplashActivity reads to choose between this screen and
     * MainActivity.
     */
    LuxPrefs prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        prefs=new LuxPrefs(this);
        mInterstitialAd = new InterstitialAd(PrivacyActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // Loading starts with the screen, so an ad may be ready by the time the button is tapped.
        loadAd();

        Button btnAccept=findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tap itself saves nothing; acceptance is written in showAfterAd, after the ad
                // step has finished.
                showInterstitial(1);
            }
        });
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void initAndLoadInterstitialAds(int adType) {
        // The action runs once on close, and another load is requested afterwards under an empty
        // listener, so that a failed reload does not run it again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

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
                // A failed load still completes acceptance, so the ad does not keep the user on
                // this screen.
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


    public void showAfterAd(int adType){
        switch (adType){
            case 1:
                // finish() only marks the activity to close, so the lines after it still run,
                // saving the flag and starting MainActivity.
                finish();
                prefs.setPrivacy(true);
                Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing
                // MainActivity in the task instead of adding another one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }

    }
}
