/*
 * Root of the shared model. It keeps the settings and creates the Files, Tree and Preferences
 * parts, and each part gets this object back so it can reach the others. Hint visibility is stored
 * through Preferences, and each change is announced with an event.
 */
package com.meltaren.viewer.model;

import android.content.SharedPreferences;

import com.meltaren.viewer.util.Events;

import java.io.File;
import java.io.InputStream;

public final class Data {

    final Preferences prefs;
    public final Settings settings;

    public final Files files;

    public final Tree tree;


    public Data(Settings settings) {
        this.settings = settings;

        files = new Files(this);
        tree = new Tree(this);
        // Created last, so neither the Files constructor nor the Tree constructor may read prefs.
        prefs = new Preferences(this);
    }

    public boolean isHintVisible() {
        return prefs.isHintVisible();
    }

    public void setHintVisible(boolean visible) {
        prefs.setHintVisible(visible);
        Events.post(new OnHintStateChanged());
    }


    public interface Settings {

        File getPublicDir();

        File getDefaultFile();

        String getDefaultContent();

        String getExtension();

        SharedPreferences getPreferences();

        Items parse(InputStream inputStream) throws Exception;

    }

    public final class OnHintStateChanged {
    }

}
