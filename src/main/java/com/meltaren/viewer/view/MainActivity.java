/*
 * Main screen with a toolbar, a navigation drawer and a tab strip. Its title follows the selected
 * file through a MainActivityCtrl whose observer calls invalidateHeader. It asks for read access
 * to external storage and refreshes the file search once access is granted. It also closes the
 * drawer when a file is clicked, and TreeFragment shows or hides its tabs through the
 * TreeFragmentParent methods. Back must be pressed twice within a short time to leave.
 */
package com.meltaren.viewer.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.common.eventbus.Subscribe;
import com.meltaren.viewer.App;
import com.meltaren.viewer.R;
import com.meltaren.viewer.util.Events;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements TreeFragment.TreeFragmentParent {

    /**
     * Passed to the controller so that a change of the selected file updates the toolbar title.
     */
    private final Runnable observer = new Runnable() {
        @Override
        public void run() {
            invalidateHeader();
        }
    };

    private LinearLayout container;

    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;

    private LinearLayout bar;
    private Toolbar toolbar;

    private SlidingTabLayout tabs;

    private MainActivityCtrl controller;

    private Toast backPressToast;
    /**
     * Volatile because the Timer thread clears this flag while the UI thread reads it.
     */
    private volatile boolean isFinalBackPress;

    /**
     * Request code that matches the permission result to this request.
     */
    public static final int STORAGE_PERMISSIONS = 123;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors are read before the layout is set; getColorSafely picks the API for the device.
        int textColorPrimary = getColorSafely(R.color.textColorPrimary);
        int primaryColorDark = getColorSafely(R.color.colorPrimaryDark);
        setContentView(R.layout.main);
        container = (LinearLayout) findViewById(R.id.container);
        drawer = (DrawerLayout) container.findViewById(R.id.drawer);
        bar = (LinearLayout) container.findViewById(R.id.bar);
        toolbar = (Toolbar) bar.findViewById(R.id.toolbar);
        tabs = (SlidingTabLayout) bar.findViewById(R.id.tabs);
        // The two string resources fill the toggle's open and close accessibility descriptions.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, android.R.string.ok, android.R.string.cancel);
        drawer.addDrawerListener(drawerToggle);
        // The activity registers itself to receive OnFileClicked, and the controller registers for
        // selection changes.
        Events.register(this);
        getController().onAttach();
        getController().setObserver(observer);
        // Sets the first title now, before any selection event arrives.
        invalidateHeader();
        toolbar.setNavigationIcon(R.mipmap.ic_menu_white_24dp);
        toolbar.setTitleTextColor(textColorPrimary);
        toolbar.getMenu().add("Refresh ").setIcon(R.drawable.ic_refresh_white_48px).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                getController().refresh();
                return true;
            }
        });
        tabs.setDividerColors(primaryColorDark);
        tabs.setSelectedIndicatorColors(primaryColorDark);
        tabs.setCustomTabView(R.layout.header_tab_view, android.R.id.title);
        drawerToggle.syncState();

        // Only asks when access is not already granted; the answer comes back in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Refreshes only on a grant for this request code; a denial or an empty result, which
        // happens when the request is cancelled, does nothing.
        if (requestCode == STORAGE_PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getController().refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs in the reverse order of setup and before super, so no handler updates the
        // toolbar while the activity is being destroyed.
        getController().setObserver(null);
        getController().onDetach();
        Events.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first press arms the flag and shows a hint; only a second press within 1200 ms
        // passes through to the default back behavior.
        if (isFinalBackPress) {
            // Cancels the hint toast that is still showing, so it does not stay on screen after
            // leaving.
            getBackPressToast().cancel();
            super.onBackPressed();
        } else {
            isFinalBackPress = true;
            // A new Timer is made for each first press; its task runs on a background thread and
            // clears the flag after 1200 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isFinalBackPress = false;
                }
            }, 1200);
            getBackPressToast().show();
        }
    }

    private Toast getBackPressToast() {
        // One Toast is reused so that the same instance that was shown can be cancelled.
        if (backPressToast == null) {
            backPressToast = Toast.makeText(this, "Press twice to leave the application", Toast.LENGTH_SHORT);
        }
        return backPressToast;
    }

    private void invalidateHeader() {
        // Guards against calls before onCreate has found the toolbar.
        if (toolbar != null) {
            toolbar.setTitle(getController().getTitle(this));
        }
    }

    private int getColorSafely(int color) {
        // Uses Context.getColor from API 23 (M) on, and the older Resources.getColor before that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getColor(color) : getResources().getColor(color);
    }

    private MainActivityCtrl getController() {
        if (controller == null) {
            // Created lazily so that the first call to getController, in onCreate, has the
            // application to hand.
            controller = new MainActivityCtrl((App) getApplication());
        }
        return controller;
    }

    @Subscribe
    private void onFileClicked(FilesFragment.OnFileClicked event) {
        if(drawer != null) {
            drawer.closeDrawers();
        }
    }

    @Override
    public void showTabs(ViewPager pager) {
        if(tabs != null) {
            tabs.setViewPager(pager);
            tabs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTabs() {
        if(tabs != null) {
            tabs.setVisibility(View.GONE);
        }
    }
}
