/*
 * A leaf item with a fixed name, value and type, used for attribute rows, section headers and
 * plain text rows. It has no children, and selection is never recorded: setSelected does nothing
 * and isSelected always returns false.
 */
package com.meltaren.xml_viewer;

import android.support.annotation.Nullable;

import com.meltaren.viewer.model.Item;
import com.meltaren.viewer.model.Items;

import org.w3c.dom.Node;

public class SimpleItem implements Item {
    private final String name;
    private final String value;
    private final Type type;

    public static SimpleItem newAttribute(Node attribute) {
        // The attribute node's name becomes the row title and its value the row description.
        return new SimpleItem(attribute.getNodeName(), attribute.getNodeValue(), Type.ATTRIBUTE);
    }

    public static SimpleItem newHeader(String name) {
        // Headers carry no value; the adapter shows only their name.
        return new SimpleItem(name, Type.HEADER);
    }

    public static SimpleItem newText(String name) {
        return new SimpleItem(name, Type.TEXT);
    }
    public static SimpleItem newText(String name, String value) {
        return new SimpleItem(name, value, Type.TEXT);
    }

    public SimpleItem(String name, Type type) {
        this.name = name;
        this.type = type;
        // Items built this way report a null value.
        this.value = null;
    }

    public SimpleItem(String name, String value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public CharSequence getValue() {
        return value;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Nullable
    @Override
    public Items getChildren() {
        return null;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected() {
    }
}
