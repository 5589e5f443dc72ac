/*
 * Base for the viewer's Robolectric tests. setUpApp reads the application's Data and storage
 * folder before each test, start builds and resumes MainActivity and then waits, and await pumps
 * the main looper until background work ends. The helpers read the drawer and other views, write
 * files into storage and simulate taps and permission answers, so start must run before any helper
 * that touches activity. tearDownActivity closes what start created.
 */
package com.meltaren.viewer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Charsets;
import com.meltaren.viewer.model.Data;
import com.meltaren.viewer.view.MainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's MainActivity as a device would, and waits for its background tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Data data;
    protected File storage;
    protected MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUpApp() {
        // Tests that rerun the application's onCreate call this again, so these fields are read
        // afresh.
        data = ((App) RuntimeEnvironment.getApplication()).getData();
        storage = Environment.getExternalStorageDirectory();
    }

    @After
    public void tearDownActivity() {
        // Null when a test never called start, so only started activities are torn down.
        if (controller != null) controller.pause().stop().destroy();
    }

    protected void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        await();
    }

    /**
     * Runs the main looper until no search or load is running: their work runs on real threads.
     */
    protected void await() {
        // At most 1000 rounds, each running 100 ms of looper time and sleeping 10 ms of real time,
        // so a stuck task fails after at least ten seconds of real waiting.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked only after a looper round, so posted work runs at least once even when
            // nothing is running.
            if (!data.files.isSearching && !data.tree.state.isLoading()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("The background task did not end");
    }

    /**
     * Draws the screen for a second of frames: the drawer slides only while it is drawn.
     */
    protected void drawFrames() {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the activity must already be laid out
        // by start.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            // Drawing after each 50 ms step lets animations that advance on draw move forward
            // between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(canvas);
        }
    }

    /**
     * Grants the storage permission and answers the activity as the system dialog would.
     */
    protected void grantStoragePermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // The same code the activity used when asking, so it treats this as the answer to its own
        // request.
        activity.onRequestPermissionsResult(MainActivity.STORAGE_PERMISSIONS, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    protected File write(String path, String content) throws Exception {
        File file = new File(storage, path);
        // Commons IO creates missing parent folders, so nested paths like one/two/nested.xml work.
        FileUtils.write(file, content, Charsets.UTF_8.name());
        return file;
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected ListView filesList() {
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.files)).getListView();
    }

    /**
     * The drawer's rows as shown, each "name | path".
     */
    protected List<String> fileRows() {
        ListView list = filesList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the text reflects its
            // current data.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, android.R.id.text1) + " | " + text(row, android.R.id.text2));
        }
        return rows;
    }

    protected void chooseFile(File file) {
        ListView list = filesList();
        // The drawer's positions are taken to match data.files.all; indexOf gives -1 for a file
        // that is not listed.
        int position = data.files.all.indexOf(file);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static String row(File file) {
        return file.getName() + " | " + file.getAbsolutePath();
    }

    protected static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }

}
