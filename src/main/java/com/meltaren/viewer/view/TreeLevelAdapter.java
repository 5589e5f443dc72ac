/*
 * Turns one level of the tree into list rows of two kinds, section headers and items, reading the
 * level's items through the controller on every request. newView inflates a layout that depends on
 * the row kind and stores a holder in the view's tag, and bindView later reads that holder to fill
 * the row, so the two must agree on the kind for a position. Headers are disabled so they cannot
 * be clicked. Tapping an item's icon shows a toast with its type's description, and the toast
 * field is shared by all rows of the adapter.
 */
package com.meltaren.viewer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaren.viewer.R;
import com.meltaren.viewer.model.Item;
import com.meltaren.viewer.util.ContentAdapter;

import java.util.List;

/**
 * The toast field holds the last toast shown, so a new icon tap can cancel it before showing the
 * next.
 */
public class TreeLevelAdapter extends ContentAdapter<Item> {
    private final TreeLevelCtrl controller;
    private Toast toast;

    public TreeLevelAdapter(TreeLevelCtrl controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    protected List<Item> getContent() {
        return this.controller.getContent();
    }

    @Override
    protected void bindView(View view, Item content, int position) {
        // The view passed in was made by newView for a position of the same kind, because
        // getItemViewType tells the ListView to recycle only within a kind, so the tag cast
        // matches.
        switch (this.getViewType(position)) {
            case ITEM: {
                ItemViewHolder holder = (ItemViewHolder) view.getTag();
                view.setActivated(content.isSelected());
                // The type is stored on the holder because the icon's click listener is set once
                // in the holder and must see the item this recycled row currently shows.
                holder.type = content.getType();
                holder.icon.setText(content.getType().toString());
                holder.title.setText(content.getName());
                holder.description.setText(content.getValue());
                break;
            }
            case HEADER: {
                HeaderViewHolder holder = (HeaderViewHolder) view.getTag();
                holder.title.setText(content.getName());
                break;
            }
            default:throw new IllegalStateException();
        }
    }

    @Override
    protected View newView(int position, ViewGroup parent, LayoutInflater inflater) {
        View view;
        switch (this.getViewType(position)) {
            case ITEM: {
                view = inflater.inflate(R.layout.tree_level_item, parent, false);
                ItemViewHolder holder = new ItemViewHolder(view);
                view.setTag(holder);
                break;
            }
            case HEADER: {
                view = inflater.inflate(android.R.layout.preference_category, parent, false);
                HeaderViewHolder holder = new HeaderViewHolder(view);
                view.setTag(holder);
                break;
            }
            default:throw new IllegalStateException();
        }
        return view;
    }

    private ViewType getViewType(int position) {
        // The row kind comes only from the item type's isHeader flag, so a type change moves a row
        // between layouts.
        return this.getItem(position).getType().isHeader() ? ViewType.HEADER : ViewType.ITEM;
    }

    @Override
    public int getItemViewType(int position) {
        // Ordinals give ITEM 0 and HEADER 1, which stay inside the range 0 to getViewTypeCount()
        // minus one that the ListView requires.
        return this.getViewType(position).ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position instead of treating
        // every row as clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !this.getItem(position).getType().isHeader();
    }

    private final class HeaderViewHolder {
        private final TextView title;

        private HeaderViewHolder(View view) {
            // The cast relies on the root of the preference category layout being a TextView
            // itself.
            this.title = (TextView) view;
        }
    }

    private final class ItemViewHolder implements View.OnClickListener {
        public Item.Type type;
        private final TextView title;
        private final TextView description;
        private final TextView icon;

        public ItemViewHolder(View view) {
            this.icon = (TextView) view.findViewById(android.R.id.icon);
            this.title = (TextView) view.findViewById(android.R.id.text1);
            this.description = (TextView) view.findViewById(android.R.id.text2);
            // The listener is set on the icon only, so tapping the rest of the row goes to the
            // list's item click handling instead.
            this.icon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row not yet bound has no type, and then a tap does nothing.
            if (this.type != null) {
                // Cancelling the old toast first keeps rapid taps from stacking a queue of toasts.
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(context, this.type.getDescription(), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    public enum ViewType {
        ITEM,
        HEADER
    }
}
