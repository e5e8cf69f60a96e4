// Stand-in for the PianoView library, which no registry here serves, written from its callers in MainActivity.
package com.chengtao.pianoview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.chengtao.pianoview.entity.AutoPlayEntity;
import com.chengtao.pianoview.entity.Piano;
import com.chengtao.pianoview.listener.OnLoadAudioListener;
import com.chengtao.pianoview.listener.OnPianoAutoPlayListener;
import com.chengtao.pianoview.listener.OnPianoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard of GROUP_COUNT groups (octaves), each of 7 white keys (positions 0..6, C..B) and 5
 * black keys, wider than the screen and scrolled by scroll(progress). Each key's note is
 * synthesised into a WAV file in the cache folder and played through a SoundPool.
 */
public class PianoView extends View {
    private static final int GROUP_COUNT = 7;
    /**
     * Width of a white key in dp. Black keys are 60% as wide and 60% of the height.
     */
    private static final float WHITE_KEY_WIDTH_DP = 48;
    private static final int PRESSED_COLOR = 0xFFFF9800;
    /**
     * Semitones above C of the white keys and of the black keys, and the white key left of each
     * black key.
     */
    private static final int[] WHITE_SEMITONES = {0, 2, 4, 5, 7, 9, 11};
    private static final int[] BLACK_SEMITONES = {1, 3, 6, 8, 10};
    private static final int[] BLACK_AFTER_WHITE = {0, 1, 3, 4, 5};
    private static final int SAMPLE_RATE = 22050;
    private static final int NOTE_SAMPLES = SAMPLE_RATE / 2;

    private final List<Key> whiteKeys = new ArrayList<>();
    private final List<Key> blackKeys = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint();
    private final int whiteKeyWidth;
    private int maxStream = 1;
    private SoundPool soundPool;
    private boolean initFinished = false;
    private OnPianoListener pianoListener;
    private OnLoadAudioListener loadAudioListener;
    private OnPianoAutoPlayListener autoPlayListener;

    private static class Key {
        final Piano.PianoKeyType type;
        final int group;
        final int position;
        final Piano.PianoVoice voice;
        /**
         * MIDI note number: group 4 holds middle C (60) and A4 (69).
         */
        final int note;
        final Rect rect = new Rect();
        int soundId;
        boolean pressed;

        Key(Piano.PianoKeyType type, int group, int position, int voice, int semitone) {
            this.type = type;
            this.group = group;
            this.position = position;
            this.voice = Piano.PianoVoice.values()[voice];
            this.note = 12 * (group + 1) + semitone;
        }
    }

    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        whiteKeyWidth = Math.round(WHITE_KEY_WIDTH_DP * getResources().getDisplayMetrics().density);
        for (int group = 0; group < GROUP_COUNT; group++) {
            for (int i = 0; i < WHITE_SEMITONES.length; i++) {
                whiteKeys.add(new Key(Piano.PianoKeyType.WHITE, group, i, i, WHITE_SEMITONES[i]));
            }
            for (int i = 0; i < BLACK_SEMITONES.length; i++) {
                blackKeys.add(new Key(Piano.PianoKeyType.BLACK, group, i, BLACK_AFTER_WHITE[i],
                        BLACK_SEMITONES[i]));
            }
        }
    }

    public void setPianoListener(OnPianoListener pianoListener) {
        this.pianoListener = pianoListener;
    }

    public void setLoadAudioListener(OnLoadAudioListener loadAudioListener) {
        this.loadAudioListener = loadAudioListener;
    }

    public void setAutoPlayListener(OnPianoAutoPlayListener autoPlayListener) {
        this.autoPlayListener = autoPlayListener;
    }

    /**
     * Most notes the SoundPool plays at once; it takes effect when the audio loads.
     */
    public void setSoundPollMaxStream(int maxStream) {
        this.maxStream = maxStream;
    }

    public int getLayoutWidth() {
        return getWidth();
    }

    public int getPianoWidth() {
        return whiteKeys.size() * whiteKeyWidth;
    }

    /**
     * Maps progress 0..100 onto 0..(piano width - layout width).
     */
    public void scroll(int progress) {
        scrollTo((getPianoWidth() - getLayoutWidth()) * progress / 100, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < whiteKeys.size(); i++) {
            whiteKeys.get(i).rect.set(i * whiteKeyWidth, 0, (i + 1) * whiteKeyWidth, h);
        }
        int halfBlack = whiteKeyWidth * 3 / 10;
        for (Key key : blackKeys) {
            int right = (key.group * WHITE_SEMITONES.length + BLACK_AFTER_WHITE[key.position] + 1)
                    * whiteKeyWidth;
            key.rect.set(right - halfBlack, 0, right + halfBlack, h * 6 / 10);
        }
        if (!initFinished) {
            initFinished = true;
            if (pianoListener != null) {
                pianoListener.onPianoInitFinish();
            }
            loadAudio();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Key key : whiteKeys) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(key.pressed ? PRESSED_COLOR : Color.WHITE);
            canvas.drawRect(key.rect, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(key.rect, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Key key : blackKeys) {
            paint.setColor(key.pressed ? PRESSED_COLOR : Color.BLACK);
            canvas.drawRect(key.rect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex();
                Key key = keyAt((int) event.getX(index) + getScrollX(), (int) event.getY(index));
                if (key != null) {
                    press(key);
                    if (pianoListener != null) {
                        pianoListener.onPianoClick(key.type, key.voice, key.group, key.position);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseKeys();
                break;
        }
        return true;
    }

    /**
     * Plays the list's notes in turn, each held for its break time. A null or empty list plays
     * nothing.
     */
    public void autoPlay(final ArrayList<AutoPlayEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (autoPlayListener != null) {
            autoPlayListener.onPianoAutoPlayStart();
        }
        playNote(list, 0);
    }

    /**
     * Cancels the pending notes and loads, and frees the SoundPool.
     */
    public void releaseAutoPlay() {
        handler.removeCallbacksAndMessages(null);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    private void playNote(final ArrayList<AutoPlayEntity> list, final int index) {
        releaseKeys();
        if (index == list.size()) {
            if (autoPlayListener != null) {
                autoPlayListener.onPianoAutoPlayEnd();
            }
            return;
        }
        AutoPlayEntity entity = list.get(index);
        for (Key key : entity.getType() == Piano.PianoKeyType.WHITE ? whiteKeys : blackKeys) {
            if (key.group == entity.getGroup() && key.position == entity.getPosition()) {
                press(key);
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNote(list, index + 1);
            }
        }, entity.getBreakTime());
    }

    private Key keyAt(int x, int y) {
        for (Key key : blackKeys) {
            if (key.rect.contains(x, y)) {
                return key;
            }
        }
        for (Key key : whiteKeys) {
            if (key.rect.contains(x, y)) {
                return key;
            }
        }
        return null;
    }

    private void press(Key key) {
        key.pressed = true;
        if (soundPool != null && key.soundId != 0) {
            soundPool.play(key.soundId, 1, 1, 1, 0, 1);
        }
        invalidate();
    }

    private void releaseKeys() {
        for (Key key : whiteKeys) {
            key.pressed = false;
        }
        for (Key key : blackKeys) {
            key.pressed = false;
        }
        invalidate();
    }

    private void loadAudio() {
        soundPool = new SoundPool.Builder().setMaxStreams(maxStream).build();
        List<Key> keys = new ArrayList<>(whiteKeys);
        keys.addAll(blackKeys);
        if (loadAudioListener != null) {
            loadAudioListener.loadPianoAudioStart();
        }
        loadKey(keys, 0);
    }

    /**
     * Loads one key a message on the main thread, so the listener hears from that thread only.
     */
    private void loadKey(final List<Key> keys, final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Key key = keys.get(index);
                    key.soundId = soundPool.load(writeNote(key), 1);
                } catch (IOException | RuntimeException e) {
                    if (loadAudioListener != null) {
                        loadAudioListener.loadPianoAudioError(e);
                    }
                    return;
                }
                if (loadAudioListener != null) {
                    loadAudioListener.loadPianoAudioProgress((index + 1) * 100 / keys.size());
                }
                if (index + 1 < keys.size()) {
                    loadKey(keys, index + 1);
                } else if (loadAudioListener != null) {
                    loadAudioListener.loadPianoAudioFinish();
                }
            }
        });
    }

    /**
     * Writes the key's note (equal temperament, A4 = 440 Hz, a half-second decaying tone) as a
     * 16-bit mono WAV file, and returns its path.
     */
    private String writeNote(Key key) throws IOException {
        double frequency = 440 * Math.pow(2, (key.note - 69) / 12.0);
        ByteBuffer wav = ByteBuffer.allocate(44 + NOTE_SAMPLES * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + NOTE_SAMPLES * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(NOTE_SAMPLES * 2);
        for (int i = 0; i < NOTE_SAMPLES; i++) {
            double t = (double) i / SAMPLE_RATE;
            wav.putShort((short) (Math.sin(2 * Math.PI * frequency * t) * Math.exp(-6 * t)
                    * 0.6 * Short.MAX_VALUE));
        }
        File file = new File(getContext().getCacheDir(), "piano_" + key.type + "_" + key.group
                + "_" + key.position + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file.getPath();
    }
}
