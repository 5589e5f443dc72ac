/*
 * Lists the items for one element's children and tracks which of them is selected. The node
 * constructor walks the children in document order, skips text nodes and wraps every other child
 * in an XmlItem that points back to this list, which is how each item answers its own selection
 * queries.
 */
package com.meltaren.xml_viewer;

import com.meltaren.viewer.model.Item;
import com.meltaren.viewer.model.Items;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class XmlItems extends ArrayList<Item> implements Items {
    private Item selected;

    public XmlItems(Node parent) {
        Node child = parent.getFirstChild();
        while (child != null) {
            // Text is skipped here because XmlItem already turns a node with a single text child
            // into a text state; other node kinds such as comments still become items.
            if (child.getNodeType() != Node.TEXT_NODE) {
                XmlItem item = new XmlItem(this, child);
                this.add(item);
            }
            child = child.getNextSibling();
        }
    }

    public XmlItems(int capacity) {
        super(capacity);
    }

    @Override
    public boolean isSelected(Item item) {
        // Selection is compared by identity and only one item is held, so selecting an item
        // replaces the previous one.
        return this.selected == item;
    }

    @Override
    public void setSelected(Item item){
        this.selected = item;
    }

    @Override
    public CharSequence getName() {
        // The list's name is the selected item's name, or null when nothing has been selected.
        return this.selected != null ? this.selected.getName() : null;
    }

    public CharSequence getValue() {
        return null;
    }
}
