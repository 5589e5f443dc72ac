/*
 * A list of items that also remembers one selected item and exposes the selected item's name as
 * the list's name.
 */
package com.meltaren.viewer.util;

import com.meltaren.viewer.model.Item;
import com.meltaren.viewer.model.Items;

import java.util.ArrayList;

public class ItemsImp extends ArrayList<Item> implements Items {

    private Item selected;

    public ItemsImp() {
        super();
    }

    public ItemsImp(int capacity) {
        super(capacity);
    }

    @Override
    public boolean isSelected(Item item) {
        // Compares by identity, so an equal but distinct Item object does not count as selected.
        return selected != null && selected == item;
    }

    @Override
    public void setSelected(Item item) {
        this.selected = item;
    }

    @Override
    public CharSequence getName() {
        // Null when nothing is selected.
        return selected != null ? selected.getName() : null;
    }
}
