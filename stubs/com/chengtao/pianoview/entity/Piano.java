// Stand-in for the PianoView library, which no registry here serves, written from its callers in MainActivity.
package com.chengtao.pianoview.entity;

public class Piano {
    public enum PianoKeyType {
        BLACK, WHITE
    }

    /**
     * The seven note names, in the order of a group's white keys.
     */
    public enum PianoVoice {
        C, D, E, F, G, A, B
    }
}
