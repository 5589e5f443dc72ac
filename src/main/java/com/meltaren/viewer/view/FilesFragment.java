/*
 * Shows the files found in the shared Data as a list and lets the user pick one. A
 * FilesFragmentCtrl supplies the file list and selection, and its events drive the adapter. The
 * adapter is set as that controller's observer, so each change in files, selection or state runs
 * notifyDataSetChanged. A click stores the selection through the controller and posts
 * OnFileClicked for other listeners.
 */
package com.meltaren.viewer.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaren.viewer.App;
import com.meltaren.viewer.R;
import com.meltaren.viewer.util.ContentAdapter;
import com.meltaren.viewer.util.Events;

import java.io.File;
import java.util.List;

public class FilesFragment extends ListFragment {

    /**
     * Created lazily by getController because it needs the hosting activity's application.
     */
    private FilesFragmentCtrl controller;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FilesAdapter adapter = new FilesAdapter();
        // The controller is attached and given the adapter as its observer before search starts,
        // so any change that search reports is passed on to the list.
        getController().onAttach();
        getController().setObserver(adapter);
        getController().search();
        setListAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setFastScrollEnabled(true);
        getListView().setBackgroundResource(android.R.color.white);
        // Shown by ListFragment whenever the adapter has no rows.
        setEmptyText("There are no files found. Please press refresh to check the file system.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is cleared before detaching so that no late event touches an adapter that
        // is being torn down.
        getController().setObserver(null);
        getController().onDetach();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        getController().setSelected(position);
        // Posted after the selection is stored; MainActivity closes its drawer when it receives
        // this event.
        Events.post(new OnFileClicked());
    }

    private FilesFragmentCtrl getController() {
        if (controller == null) {
            controller = new FilesFragmentCtrl(((App) getActivity().getApplication()));
        }
        return controller;
    }

    @Override
    public FilesAdapter getListAdapter() {
        return (FilesAdapter) super.getListAdapter();
    }

    /**
     * Holds the two text views of a files_item row, found once when the row is inflated.
     */
    private final class ItemViewHolder {

        private final TextView title;
        private final TextView description;

        public ItemViewHolder(View view) {
            title = (TextView) view.findViewById(android.R.id.text1);
            description = (TextView) view.findViewById(android.R.id.text2);
        }
    }

    /**
     * Runs as the controller's observer: each run triggers notifyDataSetChanged, which rebinds the
     * visible rows from getContent.
     */
    private final class FilesAdapter extends ContentAdapter<File> implements Runnable {

        public FilesAdapter() {
            super(getActivity());
        }

        @Override
        protected List<File> getContent() {
            return getController().getContent();
        }

        @Override
        protected void bindView(View view, File item, int position) {
            // The tag is always an ItemViewHolder because this adapter's newView sets it.
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            boolean selected = getController().isSelected(position);
            // The activated state marks the row of the selected file and is set on every bind so
            // that recycled rows lose an old highlight.
            view.setActivated(selected);
            holder.title.setText(item.getName());
            holder.description.setText(item.getAbsolutePath());
        }

        @Override
        protected View newView(int position, ViewGroup parent, LayoutInflater inflater) {
            // Replaces the default two-line row with the app's own files_item layout.
            final View view = inflater.inflate(R.layout.files_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void run() {
            notifyDataSetChanged();
        }
    }

    /**
     * An event with no fields; receiving it is the only signal.
     */
    public final class OnFileClicked {

    }


}
