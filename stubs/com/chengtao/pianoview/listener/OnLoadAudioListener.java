// Stand-in for the PianoView library, which no registry here serves, written from its callers in MainActivity.
package com.chengtao.pianoview.listener;

public interface OnLoadAudioListener {
    void loadPianoAudioStart();

    void loadPianoAudioProgress(int progress);

    void loadPianoAudioFinish();

    void loadPianoAudioError(Exception e);
}
