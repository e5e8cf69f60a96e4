// Stand-in for the PianoView library, which no registry here serves, written from its callers in MainActivity.
package com.chengtao.pianoview.entity;

/**
 * One note of an auto-played tune: the key (type, group, position in the group) and how long it
 * is held, in ms, before the next note.
 */
public class AutoPlayEntity {
    private final Piano.PianoKeyType type;
    private final int group;
    private final int position;
    private final long breakTime;

    public AutoPlayEntity(Piano.PianoKeyType type, int group, int position, long breakTime) {
        this.type = type;
        this.group = group;
        this.position = position;
        this.breakTime = breakTime;
    }

    public Piano.PianoKeyType getType() {
        return type;
    }

    public int getGroup() {
        return group;
    }

    public int getPosition() {
        return position;
    }

    public long getBreakTime() {
        return breakTime;
    }
}
