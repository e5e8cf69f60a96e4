/*
 * Runs the full-screen landscape piano: a PianoView, a SeekBar that scrolls it, two arrow buttons
 * that step the scroll, and a music button that auto-plays a tune parsed from an asset config
 * file. Every button tap goes through showInterstitial. It either shows a loaded interstitial and
 * defers the tap's action to the ad's close, or runs the action at once; both paths end in
 * showAfterAd with the tap's adType. Arrow taps only change SeekBar progress, and
 * onProgressChanged turns that progress into a PianoView scroll. Auto-play start and end callbacks
 * keep isPlay current for showAfterAd.
 */
package com.evvitix.pianoview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.chengtao.pianoview.entity.AutoPlayEntity;
import com.chengtao.pianoview.entity.Piano;
import com.chengtao.pianoview.listener.OnLoadAudioListener;
import com.chengtao.pianoview.listener.OnPianoAutoPlayListener;
import com.chengtao.pianoview.listener.OnPianoListener;
import com.chengtao.pianoview.utils.AutoPlayUtils;
import com.chengtao.pianoview.view.PianoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The activity registers itself for piano, audio-load, SeekBar, click and auto-play callbacks, so
 * all of them land in this one object and share its fields.
 */
public class MainActivity extends Activity implements OnPianoListener, OnLoadAudioListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener, OnPianoAutoPlayListener {
    private PianoView pianoView;
    private SeekBar seekBar;
    /**
     * Thumb offset in dp; onCreate converts it to pixels with convertDpToPixel before handing it
     * to the SeekBar.
     */
    private static final float SEEKBAR_OFFSET_SIZE = -12;
    /**
     * 左右按钮
     */
    private Button leftArrow;
    private Button rightArrow;
    /**
     * 自动钢琴测试配置文件小星星
     */
    private ArrayList<AutoPlayEntity> litterStarList = null;
    /**
     * 短分隔
     */
    private static final long LITTER_STAR_BREAK_SHORT_TIME = 500;
    /**
     * 长分隔
     */
    private static final long LITTER_STAR_BREAK_LONG_TIME = 1000;
    /**
     * 是否使用配置文件配置小星星
     */
    private static final boolean USE_CONFIG_FILE = true;
    /**
     * 往左往右滚动基准scrollProgress
     */
    private int scrollProgress = 0;
    /**
     * 是否正在播放小星星
     */
    private boolean isPlay = false;
    /**
     * Asset name opened in onCreate; AutoPlayUtils parses its contents into litterStarList, the
     * list the music button plays.
     */
    private static final String CONFIG_FILE_NAME = "simple_little_star_config";

    private Button btnMusic;
    /**
     * A single interstitial shared by all three buttons; loadAd requests a new one after each
     * close, after each failed load under the show listener, and whenever a tap finds none loaded.
     */
    InterstitialAd mInterstitialAd;
    FrameLayout adContainerView;
    /**
     * Banner built in code rather than in the layout, placed inside adContainerView and destroyed
     * in onDestroy.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and full-screen flags are set before super.onCreate and
        // setContentView, because requestWindowFeature must be called before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Interstitial loading starts first, giving the ad the most time to be ready before the
        // first button tap.
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        loadAd();


        // The banner needs its unit ID and parent before loadBanner sets its size and sends the
        // request.
        adContainerView = findViewById(R.id.ad_view_container);
        // Create an AdView and set the ad unit ID on it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        adContainerView.addView(adView);
        loadBanner();


        pianoView = findViewById(R.id.pv);
        // 同时播放的最大音频流数
        pianoView.setSoundPollMaxStream(10);
        seekBar = findViewById(R.id.sb);
        // Example: -12 dp on a 480 dpi screen becomes -12 × 3 = -36 px, cast to int for
        // setThumbOffset.
        seekBar.setThumbOffset((int) convertDpToPixel(SEEKBAR_OFFSET_SIZE));
        leftArrow = findViewById(R.id.iv_left_arrow);
        rightArrow = findViewById(R.id.iv_right_arrow);
        // The arrow and music buttons share onClick and are told apart there by view ID.
        btnMusic = findViewById(R.id.iv_music);

        pianoView.setPianoListener(this);
        pianoView.setAutoPlayListener(this);
        pianoView.setLoadAudioListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        rightArrow.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        btnMusic.setOnClickListener(this);
        AssetManager assets = getAssets();
        try {
            // If opening or parsing throws IOException, only the message is logged and
            // litterStarList keeps its null initial value.
            InputStream inputStream = assets.open(CONFIG_FILE_NAME);
            litterStarList = AutoPlayUtils
                    .getAutoPlayEntityListByCustomConfigInputStream(inputStream);
        } catch (IOException e) {
            Log.e("TAG", e.getMessage());
        }
    }

    /**
     * 初始化要播放的音乐
     */
    private void initLitterStarList() {
        // Replaces litterStarList with 42 entries built in code, all on the same key type and
        // first number; every seventh entry uses the long break and the rest use the short break.
        litterStarList = new ArrayList<AutoPlayEntity>();
        /**
         * 自动弹奏钢琴类型，音调，音阶，停留时间（第一个构造方法），音律（第二个构造方法）
         */
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 0,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 0,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 4,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 4,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 5,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 5,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 4,
                LITTER_STAR_BREAK_LONG_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 3,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 3,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 2,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 2,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 1,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 1,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 0,
                LITTER_STAR_BREAK_LONG_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 4,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 4,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 3,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 3,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 2,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 2,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 1,
                LITTER_STAR_BREAK_LONG_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 4,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 4,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 3,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 3,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 2,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 2,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 1,
                LITTER_STAR_BREAK_LONG_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 0,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 0,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 4,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 4,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 5,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 5,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 4,
                LITTER_STAR_BREAK_LONG_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 3,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 3,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 2,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 2,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 1,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 1,
                LITTER_STAR_BREAK_SHORT_TIME));
        litterStarList.add(new AutoPlayEntity(
                Piano.PianoKeyType.BLACK, 4, 0,
                LITTER_STAR_BREAK_LONG_TIME));
    }

    @Override
    public void onPianoClick(Piano.PianoKeyType key, Piano.PianoVoice voice, int octave, int index) {
    }

    /**
     * 初始化
     */
    @Override
    public void onPianoInitFinish() {

    }

    /**
     * SeekBar回调
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * SeekBar回调
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 加载音频进度
     */
    @Override
    public void loadPianoAudioProgress(int progress) {
        // Logs each progress value PianoView reports while loading its audio; nothing else reacts
        // to it.
        Log.e("TAG","progress:"+progress);
    }

    /**
     * 加载音频开始
     */
    @Override
    public void loadPianoAudioStart() {

    }

    /**
     * 加载音频完成
     */
    @Override
    public void loadPianoAudioFinish() {
    }

    /**
     * 加载音频失败
     */
    @Override
    public void loadPianoAudioError(Exception e) {

    }

    /**
     * SeekBar回调，进度改变
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so this runs both for drags and for setProgress calls from
        // showAfterAd; that is how the arrow buttons actually scroll the keyboard.
        pianoView.scroll(progress);
    }

    /**
     * 锁定手机横屏
     */
    @Override
    protected void onResume() {
        // Requesting landscape only when something else is requested avoids repeating the same
        // request on every resume.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    /**
     * Button点击回调
     */
    @Override
    public void onClick(View view) {
        // scrollProgress is the SeekBar step for one arrow tap, worked out on the first tap and
        // kept once non-zero. Example: a 1080 px visible width on a 4320 px piano gives 1080 × 100
        // / 4320 = 25. Integer division can yield 0, and any exception, such as a zero piano
        // width, is swallowed; either way the value stays 0 and the next tap tries again.
        if (scrollProgress == 0) {
            try {
                // 每次点击可滚动一屏宽度占钢琴总宽度的百分比
                scrollProgress = ((pianoView.getLayoutWidth() * 100) / pianoView.getPianoWidth());

            } catch (Exception e) {

            }
        }


        // Each button maps to an adType, 1 for music, 2 for the right arrow and 3 for the left
        // arrow, and showAfterAd performs the matching action once the interstitial step is done.
        switch (view.getId()) {
            case R.id.iv_music:

                showInterstitial(1);

                break;
            case R.id.iv_right_arrow:

                showInterstitial(2);


                break;
            case R.id.iv_left_arrow:

                showInterstitial(3);


                break;

        }
    }

    /**
     * densityDpi divided by DENSITY_DEFAULT (160) gives pixels per dp; at 320 dpi the factor is 2,
     * so 10 dp becomes 20 px.
     */
    private float convertDpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public void onPianoAutoPlayStart() {
        // Set when PianoView starts auto-play, so showAfterAd skips a music tap that arrives while
        // a tune is playing.
        isPlay = true;
    }

    @Override
    public void onPianoAutoPlayEnd() {
        // Cleared at the end of playback so the next music tap can start the tune again.
        isPlay = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pianoView != null) {
            // The null check covers destruction before onCreate bound the views.
            pianoView.releaseAutoPlay();
            // adView is assigned earlier in onCreate than pianoView, so a non-null pianoView means
            // the banner exists and can be destroyed here.
            adView.destroy();
        }
    }





    //banner ad

    private void loadBanner() {
        // Create an ad request; the registered test device gets test ads.
        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();

        // The size must be on this AdView before loadAd is called on it.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);


        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }


    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the display width from pixels to dp, the unit the adaptive banner size takes.
        // Example: 2340 px at density 3.0 gives 780 dp; a fractional result is truncated by the
        // int cast.
        int adWidth = (int) (widthPixels / density);


        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    //Interstitial_ads


    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // A loaded interstitial is shown once. After it closes, the listener calls this again to
        // fetch the next one.
        mInterstitialAd.loadAd(adRequest);
    }

    private void initAndLoadInterstitialAds(int adType) {
        // The listener is replaced on every show so its callbacks carry the adType of the click
        // that showed the ad. Close runs that action once and then requests a new ad under an
        // empty listener, so that a failed reload does not run it again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // adType is captured by this anonymous listener; each case forwards the same
                // number, so the switch calls showAfterAd(adType) for 1 to 6 and ignores any other
                // value.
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
                // A failed load still runs the tap's action, so the tap is not lost, and another
                // load is requested.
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

            // Nothing happens on load; a loaded ad is shown only on a later tap, when
            // showInterstitial sees isLoaded() return true.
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
            // With no ad ready, the tap's action runs immediately through the same 1 to 6 mapping
            // the listener uses.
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


    /**
     * Performs a tap's action: 1 starts auto-play of litterStarList unless one is already running,
     * 2 and 3 move the SeekBar right or left by scrollProgress, and 4, 5, 6 or any other value
     * change nothing.
     */
    public void showAfterAd(int adType) {

        switch (adType) {
            case 1:
                if (!isPlay) {
                    pianoView.autoPlay(litterStarList);
                }
                break;
            case 2:
                // Clamped to 100, and a step of 0 jumps straight to 100. Example: progress 80 plus
                // step 25 gives 105, so 100 is used.
                int progress = (scrollProgress == 0 ? 100 : (seekBar.getProgress() + scrollProgress <= 100 ? seekBar.getProgress() + scrollProgress : 100));
                seekBar.setProgress(progress);
                break;
            case 3:

                // Clamped to 0 the same way, and a step of 0 jumps straight to 0. Example:
                // progress 10 minus step 25 gives -15, so 0 is used.
                int progress1 = (scrollProgress == 0 ? 0 : (seekBar.getProgress() - scrollProgress >= 0 ? seekBar.getProgress() - scrollProgress : 0));
                seekBar.setProgress(progress1);

                break;
            case 4:

                break;
        }

    }

}
