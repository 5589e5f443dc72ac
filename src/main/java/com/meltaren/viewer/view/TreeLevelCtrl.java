/*
 * Gives one tree level a view of its parent controller's data, keyed by the level index fixed at
 * construction. Content and title are looked up on every call, so they follow the parent's current
 * list, and clicks go back to the parent with the level index added.
 */
package com.meltaren.viewer.view;

import com.meltaren.viewer.model.Items;
import com.meltaren.viewer.util.Controller;

public class TreeLevelCtrl extends Controller {
    private final int levelPosition;
    private final TreeFragmentCtrl parent;

    public TreeLevelCtrl(TreeFragmentCtrl parent, int levelPosition) {
        super(parent);
        this.parent = parent;
        this.levelPosition = levelPosition;
    }

    public void onItemClicked(int position) {
        this.parent.onItemClicked(this.levelPosition, position);
    }

    public Items getContent() {
        return this.parent.getContent().get(this.levelPosition);
    }

    public CharSequence getTitle() {
        // The title is the name reported by the level's Items; for XmlItems that is the selected
        // item's name, or null when none is selected.
        return this.getContent().getName();
    }
}
