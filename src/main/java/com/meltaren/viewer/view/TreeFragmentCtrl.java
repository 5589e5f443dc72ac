/*
 * Controller for the tree screen. It exposes the tree's state, error text, levels and selected
 * level from the shared Data, and it forwards item clicks and reloads to the tree. While attached,
 * each tree state change runs the observer.
 */
package com.meltaren.viewer.view;

import com.google.common.eventbus.Subscribe;
import com.meltaren.viewer.App;
import com.meltaren.viewer.model.Items;
import com.meltaren.viewer.model.Tree;
import com.meltaren.viewer.util.Controller;

import java.util.List;

public class TreeFragmentCtrl extends Controller {

    public TreeFragmentCtrl(App app) {
        super(app);
    }

    public Tree.State getState() {
        return data.tree.state;
    }

    public String getErrorText() {
        Exception error = data.tree.error;
        // Null when the tree holds no error; a null message is returned as null too.
        return error != null ? error.getMessage() : null;
    }

    public List<Items> getContent() {
        // Returns the live list of levels that TreeAdapter counts and titles.
        return data.tree.content;
    }

    public void onItemClicked(int levelPosition, int listPosition) {
        // levelPosition picks the pager page and listPosition picks the item within that level's
        // list.
        data.tree.setSelectedItem(levelPosition, listPosition);
    }

    public void reload() {
        data.tree.reload();
    }

    public int getPosition() {
        // The level the pager scrolls to when the tree is loaded.
        return data.tree.selectedPosition;
    }

    @Subscribe
    private void onTreeStateChanged(Tree.OnTreeStateChanged event) {
        observer.run();
    }


}
