/*
 * Controller for the main screen. It derives the toolbar title and a description from the selected
 * file in the shared Data, and it starts file searches. While attached, a change of selected file
 * runs the observer.
 */
package com.meltaren.viewer.view;

import android.content.Context;

import com.google.common.eventbus.Subscribe;
import com.meltaren.viewer.App;
import com.meltaren.viewer.R;
import com.meltaren.viewer.model.Files;
import com.meltaren.viewer.util.Controller;

import java.io.File;

public class MainActivityCtrl extends Controller {

    MainActivityCtrl(App app) {
        super(app);
    }

    /**
     * The title is the selected file's name, or the app name when nothing is selected.
     */
    public String getTitle(Context context) {
        File selected = data.files.selected;
        return selected != null ? selected.getName() : context.getString(R.string.app_name);
    }

    public String getDescription() {
        File selected = data.files.selected;
        // Null when no file is selected.
        return selected != null ? selected.getAbsolutePath() : null;
    }

    public void refresh() {
        // Same search that FilesFragmentCtrl starts; the results arrive later as events.
        data.files.searchFiles();
    }

    @Subscribe
    private void onSelectedFileChanged(Files.OnSelectedFileChanged event) {
        observer.run();
    }


}
