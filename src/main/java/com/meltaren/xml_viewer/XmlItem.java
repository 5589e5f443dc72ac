/*
 * Wraps one DOM node as a tree item whose name is fixed and whose value, type and children come
 * from a State chosen once in the constructor from the node's children and attributes. Selection
 * is not kept here but in the parent Items, so only one sibling can be selected. Child items for
 * elements are built through XmlItems, which makes further XmlItem objects, so the whole subtree
 * is built when the top item is made.
 */
package com.meltaren.xml_viewer;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.meltaren.viewer.model.Item;
import com.meltaren.viewer.model.Items;
import com.meltaren.viewer.util.ItemsImp;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlItem implements Item {
    private final Items parent;
    private final String name;
    private final State state;

    public XmlItem(Items parent, Node node) {
        this.parent = parent;
        this.name = node.getNodeName();
        int nodeCount = node.getChildNodes().getLength();
        // A node counts as text only with exactly one child that is a text node; an element with
        // no children, such as an empty tag, has a count of 0 and becomes an ElementState.
        boolean isTextNode = nodeCount == 1 && node.getFirstChild().getNodeType() == Node.TEXT_NODE;

        if (isTextNode) {
            String textValue = node.getFirstChild().getNodeValue().trim();
            boolean hasText = !textValue.isEmpty();
            NamedNodeMap attrs = node.getAttributes();
            boolean hasAttributes = attrs != null && attrs.getLength() > 0;
            // Trimmed text decides the case: a one-letter text with one attribute gives
            // TextSummaryState, the text alone gives TextState, whitespace with attributes gives
            // AttributeState, and whitespace with none gives an empty TextState.
            if (hasText && hasAttributes)
                this.state = new TextSummaryState(node);
            else if (hasText)
                this.state = new TextState(node);
            else if (hasAttributes)
                this.state = new AttributeState(node);
            else
                this.state = new TextState();
        } else {
            this.state = new ElementState(node);
        }
    }

    @Override
    public CharSequence getName() {
        return this.name;
    }

    @Override
    public CharSequence getValue() {
        return this.state.getValue();
    }

    @Override
    public Type getType() {
        return this.state.getType();
    }

    @Nullable
    @Override
    public Items getChildren() {
        return this.state.getChildren();
    }

    @Override
    public boolean isSelected() {
        return this.parent.isSelected(this);
    }

    @Override
    public void setSelected() {
        this.parent.setSelected(this);
    }

    /**
     * States implement Item only to share the getValue, getType and getChildren signatures; name
     * and selection belong to the outer XmlItem, so those throw if called on a state.
     */
    private abstract class State implements Item {
        @Nullable
        @Override
        public Items getChildren() {
            return null;
        }

        @Override
        public final CharSequence getName() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean isSelected() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void setSelected() {
            throw new UnsupportedOperationException();
        }
    }

    private class ElementState extends State {
        private final Items children;
        private final String value;

        public ElementState(Node node) {
            // XmlItems holds the node's non-text children, and the counts below are taken before
            // headers and attributes are added.
            this.children = new XmlItems(node);
            NamedNodeMap attributes = node.getAttributes();

            int childrenCount = this.children.size();
            boolean hasChildren = childrenCount > 0;

            int attributesCount = attributes != null ? attributes.getLength() : 0;
            boolean hasAttributes = attributesCount > 0;

            String childrenCountText = XmlApp.getText(childrenCount, "childnode", "childnodes");
            String attributesCountText = XmlApp.getText(attributesCount, "attribute", "attributes");

            // The value always names both counts, even when one is zero, while the headers below
            // appear only for counts above zero.
            this.value = String.format("%s and %s", childrenCountText, attributesCountText);

            if (hasChildren) {
                // Inserting at index 0 puts the child-node header above the element children; the
                // attribute header and attribute rows go after them.
                this.children.add(0, SimpleItem.newHeader(childrenCountText));
            }
            if (hasAttributes) {
                this.children.add(SimpleItem.newHeader(attributesCountText));
                for (int i = 0; i < attributesCount; i++) {
                    this.children.add(SimpleItem.newAttribute(attributes.item(i)));
                }
            }
        }

        @Override
        public CharSequence getValue() {
            return value;
        }

        @Override
        public Type getType() {
            return Type.ELEMENT;
        }

        @Nullable
        @Override
        public Items getChildren() {
            return this.children;
        }
    }

    private class AttributeState extends State {
        private final Items children;
        private final String value;

        public AttributeState(Node node) {
            this.children = new ItemsImp();
            NamedNodeMap attributes = node.getAttributes();

            this.value = XmlApp.getText(attributes.getLength(), "attribute", "attributes");

            for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
                this.children.add(SimpleItem.newAttribute(attributes.item(i)));
            }

        }

        @Override
        public CharSequence getValue() {
            return value;
        }

        @Override
        public Type getType() {
            // Text with attributes and attributes alone share TEXT_SUMMARY, so both open to a list
            // of their attribute rows.
            return Type.TEXT_SUMMARY;
        }

        @Nullable
        @Override
        public Items getChildren() {
            return this.children;
        }
    }

    private class TextState extends State {
        private final String value;

        public TextState() {
            this.value = "";
        }

        public TextState(Node node) {
            // Only reached when the constructor has checked that the first child is a text node
            // with non-blank text.
            this.value = node.getFirstChild().getNodeValue().trim();
        }

        @Override
        public CharSequence getValue() {
            return value;
        }

        @Override
        public Type getType() {
            return Type.TEXT;
        }
    }

    private class TextSummaryState extends State {
        private final ItemsImp children;
        private final CharSequence value;

        public TextSummaryState(Node node) {
            this.children = new ItemsImp();
            NamedNodeMap attributes = node.getAttributes();
            int attributeCount = attributes != null ? attributes.getLength() : 0;
            String text = node.getFirstChild().getNodeValue();
            String attrText = XmlApp.getText(attributeCount, "attribute", "attributes");
            // The text is HTML-encoded so markup characters in it show literally, and only the
            // attribute count is rendered in italics; unlike TextState, this text is not trimmed.
            this.value = Html.fromHtml(String.format("%s... <i>With %s</i>", TextUtils.htmlEncode(text), attrText));

            // The full text becomes the first child row, followed by a header and one row per
            // attribute.
            this.children.add(SimpleItem.newText("Text", text));
            this.children.add(SimpleItem.newHeader(attrText));
            for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
                this.children.add(SimpleItem.newAttribute(attributes.item(i)));
            }
        }

        @Override
        public CharSequence getValue() {
            return value;
        }

        @Override
        public Type getType() {
            return Type.TEXT_SUMMARY;
        }

        @Nullable
        @Override
        public Items getChildren() {
            return this.children;
        }
    }
}
