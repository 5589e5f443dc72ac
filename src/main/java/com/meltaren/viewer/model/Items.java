/*
 * One tree level: a named list of items that tracks its selected item.
 */
package com.meltaren.viewer.model;

import java.util.List;

public interface Items extends List<Item> {

    CharSequence getName();

    void setSelected(Item selected);

    boolean isSelected(Item item);

}
