/*
 * Holds the parsed content of the open file as a stack of levels. content[0] is the root list, and
 * each later entry holds the children of the item selected one level up. Loading runs in TreeTask
 * off the main thread, and each change to state, error, content or selectedPosition is announced
 * with OnTreeStateChanged. Selecting a file in Files starts a load through the event subscription.
 */
package com.meltaren.viewer.model;

import android.os.AsyncTask;

import com.google.common.base.Function;
import com.google.common.eventbus.Subscribe;
import com.meltaren.viewer.util.Events;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public final class Tree {

    public final List<Items> content = new ArrayList<>();
    /**
     * Index of the current level; it is -1 while nothing is loaded.
     */
    public int selectedPosition = -1;

    public State state = State.EMPTY;
    public Exception error;

    /**
     * The last requested file, kept so that reload can repeat the load.
     */
    private File file;
    final Data data;


    Tree(Data data) {
        this.data = data;
        // Registering subscribes onSelectedFileChanged to file selection events.
        Events.register(this);
    }

    public void load(File file) {
        // A load requested while another is running is dropped, not queued, and the stored file
        // stays unchanged.
        if (!state.isLoading()) {
            this.file = file;
            new TreeTask().apply(file);
        }
    }

    public void reload() {
        if (file != null) load(file);
    }

    /**
     * Example: with three levels, choosing position 2 in level 0 clears the selection in levels 1
     * and 2 and removes them. It then marks the item and, if the item has children, pushes them as
     * the new level 1 and moves selectedPosition to 1.
     */
    public void setSelectedItem(int levelPosition, int position) {
        final int start = levelPosition + 1;
        final int end = content.size();

        boolean changed = false;

        // Read before trimming; levelPosition and position must both be valid, or get throws.
        Item item = content.get(levelPosition).get(position);
        Items children = item.getChildren();

        // True only when deeper levels exist, so a choice in the last level skips the trimming.
        if (start >= 0 && start < end) {
            for (Items items : content.subList(start, end)) {
                items.setSelected(null);
            }
            content.get(levelPosition).get(position).setSelected();
            content.subList(start, end).clear();
            this.selectedPosition = levelPosition;
            changed = true;
        }

        if (children != null && !children.isEmpty()) {
            item.setSelected();
            content.add(children);
            // indexOf returns the first match, which is the new last index unless the same list
            // object already sits at a lower level.
            this.selectedPosition = content.indexOf(children);
            changed = true;
        }

        // Nothing is posted when the item is in the last level and has no children.
        if (changed) {
            Events.post(new OnTreeStateChanged());
        }
    }


    @Subscribe
    private void onSelectedFileChanged(Files.OnSelectedFileChanged event) {
        File file = data.files.selected;
        if (file != null) load(file);
    }


    public enum State {
        EMPTY,
        LOADING,
        ERROR,
        LOADED;

        public boolean isLoading() {
            return this == LOADING;
        }
    }

    private final class TreeTask extends AsyncTask<File, Void, TreeResult> implements Function<File, Void> {

        @Override
        public Void apply(File input) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, input);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs synchronously inside apply, so a load call right after is ignored. The event
            // lets the views show LOADING.
            state = State.LOADING;
            Events.post(new OnTreeStateChanged());
        }

        @Override
        protected TreeResult doInBackground(File... params) {
            // Any failure in opening or parsing becomes an error result instead of an exception,
            // so onPostExecute can report it.
            File file = params[0];
            InputStream is = null;
            try {
                is = new FileInputStream(file);

                Items items = data.settings.parse(is);

                return new TreeResult(items);
            } catch (Exception e) {
                e.printStackTrace();
                return new TreeResult(e);
            } finally {
                // Runs on both paths; the stream is still null if opening failed.
                IOUtils.closeQuietly(is);
            }
        }

        @Override
        protected void onPostExecute(TreeResult result) {
            super.onPostExecute(result);

            // Old levels are cleared before any outcome is applied, so stale content never sits
            // beside an error or an empty state.
            content.clear();

            if (result.error != null) {
                state = State.ERROR;
                selectedPosition = -1;
                error = result.error;

            } else if (result.content != null && !result.content.isEmpty()) {
                state = State.LOADED;
                content.add(result.content);
                selectedPosition = 0;
                error = null;

            } else {
                state = State.EMPTY;
                selectedPosition = -1;
                error = null;

            }

            Events.post(new OnTreeStateChanged());
        }

    }

    /**
     * Carries either the parsed content or an exception; the constructors always leave the other
     * one null.
     */
    private final class TreeResult {

        private final Items content;
        private final Exception error;


        public TreeResult(Items content) {
            this.content = content;
            this.error = null;
        }

        public TreeResult(Exception error) {
            this.content = null;
            this.error = error;
        }

    }

    public final class OnTreeStateChanged {
    }

}
