/*
 * Shows the tree as a pager of levels, or one of three panels for empty, loading and error.
 * TreeFragmentCtrl gives the state, and its observer calls invalidate, which picks the single
 * visible view and tells the host activity to show or hide the tabs. The host must implement
 * TreeFragmentParent. Page changes use a slower scroller, set through reflection, and an overlay
 * transition.
 */
package com.meltaren.viewer.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.meltaren.viewer.App;
import com.meltaren.viewer.R;

import java.lang.reflect.Field;

import timber.log.Timber;

public class TreeFragment extends Fragment {

    /**
     * Passed to the controller so that each tree state change reruns invalidate.
     */
    private final Runnable observer = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    private TreeFragmentCtrl controller;

    private LinearLayout empty;
    private LinearLayout loading;
    private LinearLayout error;

    private TextView errorDesc;
    private Button retryButton;

    private ViewPager pager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All four panels come from the tree layout, and setVisible toggles exactly one of them.
        final View view = inflater.inflate(R.layout.tree, container, false);
        empty = (LinearLayout) view.findViewById(R.id.empty);
        loading = (LinearLayout) view.findViewById(R.id.loading);
        error = (LinearLayout) view.findViewById(R.id.error);
        errorDesc = (TextView) error.findViewById(R.id.errorDesc);
        retryButton = (Button) error.findViewById(R.id.retryButton);
        pager = (ViewPager) view.findViewById(R.id.pager);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager.PageTransformer transformer = new OverlayTransformer();
        TreeAdapter adapter = new TreeAdapter(getActivity(), getController());
        // Attached here and detached in onDestroyView, so events are handled only while these
        // views exist.
        getController().onAttach();
        getController().setObserver(observer);
        // Keeps up to 20 pages on each side of the current one alive, so their controllers stay
        // attached and are not rebuilt while swiping.
        pager.setOffscreenPageLimit(20);
        // The true argument draws pages in reverse order, so a page on the right is drawn over the
        // one before it.
        pager.setPageTransformer(true, transformer);
        pager.setAdapter(adapter);
        setPagerScroller();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getController().reload();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws on start because state may have changed while the fragment was not observing.
        invalidate();
    }

    @Override
    public void onDestroyView() {
        // Observer is cleared first so that invalidate cannot run against views that are going
        // away.
        getController().setObserver(null);
        getController().onDetach();
        super.onDestroyView();
    }

    private TreeFragmentCtrl getController() {
        if (controller == null) {
            controller = new TreeFragmentCtrl(getApp());
        }
        return controller;
    }

    private App getApp() {
        return (App) getActivity().getApplication();
    }

    // Replaces the pager's private scroller to slow down page transitions.
    private void setPagerScroller() {
        try {
            // mScroller is a private field of ViewPager. If the lookup or the write fails, the
            // error is logged and the default scroller stays in use.
            final Field field = ViewPager.class.getDeclaredField("mScroller");
            boolean isAccessible = field.isAccessible();
            field.setAccessible(true);
            field.set(pager, new CustomScroller(getActivity()));
            // Restores the accessible flag to what it was before.
            field.setAccessible(isAccessible);
        } catch (Exception e) {
            Timber.e(e, "Could not set custom scroller");
        }
    }

    private void invalidate() {
        // The cast requires the host activity to implement TreeFragmentParent.
        TreeFragmentParent parent = (TreeFragmentParent) getActivity();
        switch (getController().getState()) {
            case EMPTY:
                setVisible(empty);
                parent.hideTabs();
                break;
            case LOADING:
                setVisible(loading);
                parent.hideTabs();
                break;
            case ERROR:
                errorDesc.setText(getController().getErrorText());
                setVisible(error);
                parent.hideTabs();
                break;
            case LOADED:
                // Notifies the adapter first so pages are rebuilt for the new levels, then scrolls
                // smoothly to the selected level.
                pager.getAdapter().notifyDataSetChanged();
                pager.setCurrentItem(getController().getPosition(), true);
                setVisible(pager);
                parent.showTabs(pager);
                break;
        }
    }

    private void setVisible(View view) {
        final View[] views = new View[]{empty, loading, error, pager};
        for (View v : views) {
            // Shows only the given view and hides the other three.
            v.setVisibility(v == view ? View.VISIBLE : View.GONE);
        }
    }

    public interface TreeFragmentParent {
        void showTabs(ViewPager pager);

        void hideTabs();
    }

    private final class CustomScroller extends Scroller {
        public CustomScroller(Context context) {
            super(context);
        }

        /**
         * Every scroll lasts 700 ms; both startScroll overloads ignore the duration they are
         * given.
         */
        int duration = 700;

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    private final class OverlayTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // position is the page's offset from the current page in page widths: 0 is centered,
            // -1 is one page to the left, 1 is one page to the right.
            final float pageWidth = view.getWidth();
            float alpha;
            float translationX;
            if (position < -1f) {
                alpha = 0f;
                translationX = 0f;
            } else if (position < 0f) {
                alpha = 1f;
                translationX = 0f;
            } else if (position <= 1) {
                // The page coming in from the right fades in and moves at half speed. For example,
                // position 0.5 on a 1000-pixel-wide page gives alpha 0.5 and translationX -250.
                alpha = bounds(1f - position, 0f, 1f);
                translationX = -0.5f * position * pageWidth;
            } else {
                alpha = 0f;
                translationX = 0f;
            }
            view.setAlpha(alpha);
            view.setTranslationX(translationX);
        }

        /**
         * Clamps val into min..max.
         */
        private float bounds(float val, float min, float max) {
            // For example, 1.3 becomes 1 and -0.2 becomes 0.
            return atMost(atLeast(val, min), max);
        }

        private float atLeast(float val, float min) {
            return val < min ? min : val;
        }

        private float atMost(float val, float max) {
            return val > max ? max : val;
        }
    }
}
