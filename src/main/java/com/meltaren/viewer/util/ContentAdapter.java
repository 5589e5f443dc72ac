/*
 * Base list adapter that reads its rows from a List supplied by the subclass through getContent
 * and turns each element into a row view. getView inflates a row only when no recycled view is
 * passed in, and then always binds the element, so rows are reused while scrolling. The default
 * row holds a title and a description. A holder kept in the view's tag lets binding reach both
 * text views without looking them up again. Subclasses that override newView must also bind rows
 * with their own holder type.
 */
package com.meltaren.viewer.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * T is the element type returned by getContent; count, items and positions all come from that
 * list.
 */
public abstract class ContentAdapter<T> extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;

    public ContentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The size is read again on each call, so the list shown follows whatever list getContent
        // returns at that moment.
        return getContent().size();
    }

    @Override
    public T getItem(int position) {
        return getContent().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when elements are inserted or removed before
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is built only when the list has no recycled view to hand over.
            convertView = newView(position, parent, inflater);
        }
        // Binding runs for new and recycled views alike, so bindView must set every visible field
        // and not rely on what a previous row left behind.
        bindView(convertView, getItem(position), position);
        return convertView;
    }

    protected View newView(int position, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(android.R.layout.simple_list_item_activated_2, parent, false);
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        TextView description = (TextView) view.findViewById(android.R.id.text2);
        ViewHolder holder = new ViewHolder(view, title, description);
        // These lines are specials for simple_list_item_activated_2 layout.
        description.setSingleLine();
        description.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // The holder goes into the tag so that the bindView overloads below can cast it back.
        view.setTag(holder);
        return view;
    }

    protected void bindView(View view, String title) {
        // These shorter overloads pass null for anything not given, and null means that view state
        // is left as it is.
        bindView(view, title, null, null, null);
    }

    protected void bindView(View view, String title, String description) {
        bindView(view, title, description, null, null);
    }

    protected void bindView(View view, String title, String description, Boolean selected) {
        bindView(view, title, description, selected, null);
    }

    protected void bindView(View view, String title, String description, Boolean selected, Boolean enabled) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(title);
        holder.description.setText(description);
        // Null leaves the enabled state from earlier binding in place on a recycled view; only an
        // explicit value changes it.
        if (enabled != null) {
            view.setEnabled(enabled);
        }
        if (selected != null) {
            view.setActivated(selected);
        }
    }

    /**
     * Called on every getView with the element at the position; implementations set the row's
     * texts and state from it.
     */
    protected abstract void bindView(View view, T item, int position);

    /**
     * Must not return null, because getCount and getItem call size and get on it directly.
     */
    protected abstract List<T> getContent();

    private final class ViewHolder {
        private final View view;

        private final TextView title;
        private final TextView description;

        public ViewHolder(View view, TextView title, TextView description) {
            this.view = view;
            this.title = title;
            this.description = description;
        }
    }

}
