// Stand-in for the PianoView library, which no registry here serves, written from its callers in MainActivity.
package com.chengtao.pianoview.listener;

import com.chengtao.pianoview.entity.Piano;

public interface OnPianoListener {
    void onPianoClick(Piano.PianoKeyType type, Piano.PianoVoice voice, int octave, int index);

    void onPianoInitFinish();
}
