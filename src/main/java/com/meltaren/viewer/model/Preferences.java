/*
 * Wraps the SharedPreferences taken from the Data settings to store the hint flag. The flag reads
 * as visible when unset, and writes use apply, which saves in the background.
 */
package com.meltaren.viewer.model;

import android.content.SharedPreferences;

final class Preferences {

    public static final String IS_HINT_VISIBLE = "isHintVisible";

    final Data data;
    final SharedPreferences prefs;


    public Preferences(Data data) {
        this.data = data;

        this.prefs = data.settings.getPreferences();
    }

    public boolean isHintVisible() {
        return prefs.getBoolean(IS_HINT_VISIBLE, true);
    }

    public void setHintVisible(boolean visible) {
        prefs.edit().putBoolean(IS_HINT_VISIBLE, visible).apply();
    }

}
