/*
 * Stores one boolean, privacy acceptance, under key "privacy" in private "PianoPrefs" preferences,
 * using one editor created per instance and reused for every write.
 */
package com.evvitix.pianoview;

import android.content.Context;
import android.content.SharedPreferences;

public class LuxPrefs {
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    public LuxPrefs(Context context) {
        this.sharedPreferences = context.getSharedPreferences("PianoPrefs", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    public void setPrivacy(boolean privacy)
    {
        editor.putBoolean("privacy",privacy);
        editor.apply();
    }

    public boolean isPrivacy()
    {
        // Returns false until setPrivacy(true) has been applied.
        return sharedPreferences.getBoolean("privacy",false);
    }

}
