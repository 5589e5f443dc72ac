/*
 * Connects the files list to the shared Data. It reads the found files and the selected file from
 * data.files, writes the selection back, and starts searches. While registered with Events, any
 * change to files, selection, search state or hint state runs the observer. The observer starts as
 * a no-op until a screen supplies one.
 */
package com.meltaren.viewer.view;

import com.google.common.eventbus.Subscribe;
import com.meltaren.viewer.App;
import com.meltaren.viewer.model.Data;
import com.meltaren.viewer.model.Files;
import com.meltaren.viewer.util.Events;
import com.meltaren.viewer.util.RunnableImp;

import java.io.File;
import java.util.List;

public class FilesFragmentCtrl {

    private final Data data;
    private Runnable observer = RunnableImp.INSTANCE;

    public FilesFragmentCtrl(App app) {
        data = app.getData();
    }

    public List<File> getContent() {
        // Returns the live list from data.files, not a copy, so positions match what the adapter
        // shows.
        return data.files.all;
    }

    public void setObserver(Runnable observer) {
        // Passing null restores the no-op observer.
        this.observer = observer == null ? RunnableImp.INSTANCE : observer;
    }

    public void onAttach() {
        // No attached flag is kept here; FilesFragment pairs one onAttach in onCreate with one
        // onDetach in onDestroy.
        Events.register(this);
    }

    public void onDetach() {
        Events.unregister(this);
    }

    @Subscribe
    private void onFilesChanged(Files.OnFilesChanged event) {
        observer.run();
    }

    @Subscribe
    private void onSelectedFileChanged(Files.OnSelectedFileChanged event){
        observer.run();
    }

    @Subscribe
    private void onSearchingStateChanged(Files.OnSearchingStateChanged event){
        observer.run();
    }

    @Subscribe
    private void onHintStateChanged(Data.OnHintStateChanged event){
        observer.run();
    }

    public boolean isSelected(int position) {
        File file = getContent().get(position);
        File selected = data.files.selected;
        // Uses equals, so a different File object with the same path still counts as selected.
        return selected != null && selected.equals(file);
    }

    public void setSelected(int position) {
        // The position is turned into a File from the current list, so it must be within that
        // list's range.
        File file = getContent().get(position);
        data.files.setSelected(file);
    }

    public void search() {
        data.files.searchFiles();
    }
}
