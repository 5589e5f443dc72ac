/*
 * Pager adapter with one page per level in the tree's content. Each page is a TreeLevelView with
 * its own TreeLevelCtrl that is attached while the page exists. The level's position is given to
 * both the view and its controller. A page is detached and stops being observed when the pager
 * destroys it.
 */
package com.meltaren.viewer.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.meltaren.viewer.model.Items;

final class TreeAdapter extends PagerAdapter {

    private final Context context;
    private final TreeFragmentCtrl controller;

    TreeAdapter(Context context, TreeFragmentCtrl controller) {
        this.context = context;
        this.controller = controller;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence name = controller.getContent().get(position).getName();
        // Levels whose name is null or empty show "..." as their tab title.
        return (name != null && name.length() > 0) ? name.toString() : "...";
    }

    @Override
    public int getCount() {
        return controller.getContent().size();
    }

    @Override
    public TreeLevelView instantiateItem(ViewGroup container, int position) {
        // Each page gets a new controller made from the parent controller and its level index.
        final TreeLevelCtrl ctrl = new TreeLevelCtrl(controller, position);
        final TreeLevelView view = new TreeLevelView(context, ctrl, position);
        ctrl.onAttach();
        // The view observes its controller, so tree events redraw the page without going through
        // this adapter.
        ctrl.setObserver(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        TreeLevelView view = (TreeLevelView) object;
        container.removeView(view);
        // Clears the observer before detaching so that no event reaches a view that has been
        // removed.
        view.controller.setObserver(null);
        view.controller.onDetach();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // The view itself is the page key returned from instantiateItem, so identity decides the
        // match.
        return v == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so pages always match the current levels.
        return POSITION_NONE;
    }
}
