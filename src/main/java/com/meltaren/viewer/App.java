/*
 * Application base that builds the shared Data model at startup from the settings a subclass
 * supplies, then writes the default file before anything reads it.
 */
package com.meltaren.viewer;

import android.app.Application;

import com.meltaren.viewer.model.Data;

public abstract class App extends Application {

    protected static final String APP_PREFERENCES = "appPreferences";

    private Data data;


    @Override
    public void onCreate() {
        super.onCreate();

        data = new Data(getSettings());
        data.files.ensureDefaultFile();
    }

    public Data getData() {
        return data;
    }

    protected abstract Data.Settings getSettings();

}
