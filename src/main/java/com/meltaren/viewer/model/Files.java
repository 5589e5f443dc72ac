/*
 * Keeps the list of files the viewer can open and the file currently selected, and posts an event
 * whenever either one changes. ensureDefaultFile writes the default file and adds it to the list.
 * searchFiles walks the public directory in a background task. The task's batches of matching
 * files are merged into the list on the main thread by syncFiles, and observers follow the posted
 * events instead of reading the list directly.
 */
package com.meltaren.viewer.model;

import android.os.AsyncTask;

import com.google.common.base.Charsets;
import com.meltaren.viewer.util.Events;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import timber.log.Timber;

public final class Files {

    public final Data data;
    /**
     * Known files with no duplicates; syncFiles is the only method that changes the list.
     */
    public final List<File> all = new ArrayList<>();

    /**
     * Stops a second search from starting; onPreExecute sets it and onFinish clears it.
     */
    public boolean isSearching;
    public File selected;


    Files(Data data) {
        this.data = data;
    }

    /**
     * Overwrites the default file with the default content on every call. If the write fails, the
     * partial file is deleted and no event is posted.
     */
    public void ensureDefaultFile() {
        final File file = data.settings.getDefaultFile();
        final String content = data.settings.getDefaultContent();
        boolean changed = false;
        try {
            FileUtils.write(file, content, Charsets.UTF_8.name());
            changed = true;
        } catch (Exception e) {
            Timber.e(e, "Could not ensure default file");
            FileUtils.deleteQuietly(file);
        }
        // The event fires only when the write succeeded and the list actually changed, for example
        // the first time the file is added.
        if (changed && syncFiles(file)) Events.post(new OnFilesChanged());
    }

    public void searchFiles() {
        if (!isSearching) {
            new SearchFilesTask().start(data.settings.getPublicDir());
        }
    }

    /**
     * Adds each given file that exists, is not a directory and is not yet listed. Then it drops
     * any listed file that is gone or is now a directory. Example: with the list [a, b], b
     * deleted, and c passed in, the result is [a, c] and the method returns true.
     */
    private boolean syncFiles(File... files) {
        boolean changed = false;

        for (File file : files) {
            if (file.exists() && !file.isDirectory() && !all.contains(file)) {
                all.add(file);
                changed = true;
            }
        }

        for (Iterator<File> iter = all.iterator(); iter.hasNext(); ) {
            File file = iter.next();
            if (!file.exists() || file.isDirectory()) {
                iter.remove();
                changed = true;
            }
        }

        return changed;
    }

    public void setSelected(File selected) {
        this.selected = selected;
        Events.post(new OnSelectedFileChanged());
    }


    private final class SearchFilesTask extends AsyncTask<File, File, Void> {

        /**
         * Read once when the task is created, so a later settings change does not affect a search
         * already under way.
         */
        private final String extension = data.settings.getExtension();


        public void start(File root) {
            this.executeOnExecutor(THREAD_POOL_EXECUTOR, root);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isSearching = true;
            Events.post(new OnSearchingStateChanged());
        }

        @Override
        protected Void doInBackground(File... params) {
            try {
                final List<File> dirs = new ArrayList<>();
                // Accepts matching files and queues subdirectories for a breadth-first walk
                FileFilter filter = new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.isFile() && FilenameUtils.isExtension(pathname.getName(), extension)) {
                            return true;
                        } else {
                            if (pathname.isDirectory()) dirs.add(pathname);
                            return false;
                        }
                    }
                };
                // A root that is not a directory leaves the queue empty, so the task finishes
                // without publishing anything.
                if (params[0].isDirectory()) dirs.add(params[0]);
                while (dirs.size() > 0) {
                    // Taking from the front while the filter appends subdirectories makes the
                    // queue first-in, first-out, so shallower directories are listed first.
                    File dir = dirs.remove(0);
                    File[] files = dir.listFiles(filter);
                    // listFiles returns null for a directory it cannot read, and that directory is
                    // skipped.
                    if (files != null && files.length > 0) publishProgress(files);
                }
            } catch (Exception e) {
                Timber.e(e, "Error in searching files");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(File... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread, so the list is changed only there.
            if (syncFiles(values)) Events.post(new OnFilesChanged());
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation must also clear isSearching, or searchFiles would never start a new
            // search.
            onFinish();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onFinish();
        }

        private void onFinish() {
            isSearching = false;
            Events.post(new OnSearchingStateChanged());
        }

    }

    public final class OnFilesChanged {
    }

    public final class OnSelectedFileChanged {
    }

    public final class OnSearchingStateChanged {
    }

}
