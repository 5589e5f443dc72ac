/*
 * Tests the files drawer and MainActivity's toolbar and back button under Robolectric. Each test
 * writes files into storage, starts the activity and drives it through the toolbar menu, the
 * navigation button, drawer rows and back presses. It calls await after anything that starts a
 * search or load, and drawFrames where the drawer has to finish sliding.
 */
package com.meltaren.viewer;

import android.Manifest;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.common.base.Charsets;
import com.meltaren.viewer.view.MainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilesDrawerTest extends AppTestBase {

    @Test
    public void startTitlesTheAppAndListsTheRewrittenExampleFile() throws Exception {
        File example = data.settings.getDefaultFile();
        // Overwritten with other text, so the check below shows that starting again wrote the
        // default content back.
        FileUtils.write(example, "edited", Charsets.UTF_8.name());
        // The app starts again, as after a restart of its process.
        RuntimeEnvironment.getApplication().onCreate();
        // Reads data and storage again after the second onCreate.
        setUpApp();

        start();

        Toolbar toolbar = view(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertEquals(data.settings.getDefaultContent(), FileUtils.readFileToString(example, Charsets.UTF_8.name()));
        // Only the example file was written here, so the drawer has exactly one row.
        assertEquals(Arrays.asList(row(example)), fileRows());
    }

    @Test
    public void searchListsEveryXmlFileUnderTheStorageOnStartRefreshAndPermission() throws Exception {
        File top = write("top.xml", "<a/>");
        File nested = write("one/two/nested.xml", "<a/>");
        write("notes.txt", "<a/>");
        // A folder named folder.xml and a .txt file with XML content are both absent from the
        // expected rows below, which list only regular files with the extension.
        new File(storage, "folder.xml").mkdirs();
        File example = data.settings.getDefaultFile();

        start();
        assertEquals(Arrays.asList(row(example), row(top), row(nested)), fileRows());

        File refreshed = write("refreshed.xml", "<a/>");
        Toolbar toolbar = view(R.id.toolbar);
        // The toolbar's first menu item acts as the refresh here.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        await();
        assertTrue(fileRows().contains(row(refreshed)));

        // The permission is asked for at start; a refusal searches nothing, a grant searches again.
        assertEquals(MainActivity.STORAGE_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // An empty results array counts as a refusal: no search is running right after, with no
        // await needed.
        activity.onRequestPermissionsResult(MainActivity.STORAGE_PERMISSIONS, permissions, new int[0]);
        assertFalse(data.files.isSearching);
        File granted = write("granted.xml", "<a/>");
        grantStoragePermission();
        await();
        assertTrue(fileRows().contains(row(granted)));

        // A file that is gone leaves the list at the next search.
        assertTrue(top.delete());
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        await();
        assertFalse(fileRows().contains(row(top)));
    }

    @Test
    public void navigationButtonOpensTheDrawerAndChoosingAFileClosesItAndTitlesIt() throws Exception {
        File chosen = write("chosen.xml", "<a/>");
        start();
        DrawerLayout drawer = view(R.id.drawer);
        Toolbar toolbar = view(R.id.toolbar);

        navigationButton(toolbar).performClick();
        drawFrames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The button's icon follows the drawer: an arrow while it is open.
        assertEquals(1f, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getProgress(), 0f);

        chooseFile(chosen);
        // await lets the load of the chosen file finish before the drawer's state and the title
        // are checked.
        await();
        drawFrames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0f, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getProgress(), 0f);
        assertEquals("chosen.xml", toolbar.getTitle());
        ListView list = filesList();
        int position = data.files.all.indexOf(chosen);
        assertTrue(list.getAdapter().getView(position, null, list).isActivated());
        // With the example and chosen.xml listed, 1 - position is the other row, which must not be
        // marked.
        assertFalse(list.getAdapter().getView(1 - position, null, list).isActivated());
    }

    @Test
    public void backOnceWarnsAndBackTwiceWithinTheDelayLeaves() throws Exception {
        start();
        activity.onBackPressed();
        assertEquals("Press twice to leave the application", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A real sleep. The second press comes after the warning's delay has run out, so it only
        // warns again, and the immediate third press within the delay leaves.
        Thread.sleep(1500);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Takes the toolbar's first ImageButton child as its navigation button; the test fails if
     * there is none.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("No navigation button");
    }

}
