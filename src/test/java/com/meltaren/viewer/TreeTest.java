/*
 * Tests the tree screen under Robolectric: the empty, loading, error and pager states, the columns
 * of items in the ViewPager, their tabs, value dialogs and the hint preference. A column is
 * addressed by level and found by view id level + 1 inside the pager, and a row by its position in
 * that column's adapter. tap clicks a row and awaits, so every tap leaves background work settled
 * before the next check. column reads rows back as strings, so expected lists show kind, name and
 * value together.
 */
package com.meltaren.viewer;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaren.viewer.model.Data;
import com.meltaren.viewer.model.Item;
import com.meltaren.viewer.model.Items;
import com.meltaren.viewer.view.FilesFragmentCtrl;
import com.meltaren.viewer.view.SlidingTabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class TreeTest extends AppTestBase {

    @Test
    public void beforeAFileIsChosenTheEmptyViewShowsWithoutTabs() {
        start();
        assertShown(R.id.empty);
        assertEquals(View.GONE, view(R.id.tabs).getVisibility());
    }

    @Test
    public void aChosenFileLoadsThenShowsItsRootElement() {
        start();
        chooseFile(data.settings.getDefaultFile());
        // Checked before await, while the load's thread has not yet finished.
        assertShown(R.id.loading);

        await();
        assertShown(R.id.pager);
        // The example's catalog has two element children, book and note, and one name attribute.
        assertEquals(Arrays.asList("E catalog: 2 childnodes and 1 attribute"), column(0));
        assertEquals(View.VISIBLE, view(R.id.tabs).getVisibility());
        assertEquals(Arrays.asList("..."), tabTitles());
    }

    @Test
    public void tappingElementsOpensTheirChildrenAsColumns() {
        openExample();
        ViewPager pager = view(R.id.pager);

        tap(0, 0);
        // The headers "2 childnodes" and "1 attribute" sit at positions 0 and 3, and are the rows
        // checked below as not enabled.
        assertEquals(Arrays.asList("2 childnodes", "E book: 2 childnodes and 2 attributes",
                "T note: Tap an element to open its children.", "1 attribute", "A name: Example"), column(1));
        assertEquals(1, pager.getCurrentItem());
        // Each opened element's name titles a tab, followed by "...".
        assertEquals(Arrays.asList("catalog", "..."), tabTitles());
        ListView level = level(1);
        assertFalse(level.getAdapter().isEnabled(0));
        assertFalse(level.getAdapter().isEnabled(3));
        assertTrue(level.getAdapter().isEnabled(1));

        tap(1, 1);
        // Author has both text and an attribute, so it shows its text cut with "..." plus the
        // attribute count.
        assertEquals(Arrays.asList("2 childnodes", "T title: Learning XML",
                "T author: Erik Ray... With 1 attribute", "2 attributes", "A id: 1", "A year: 2001"), column(2));

        // An element with text and attributes opens its own column.
        tap(2, 2);
        assertEquals(Arrays.asList("T Text: Erik Ray", "1 attribute", "A lang: en"), column(3));
        assertEquals(Arrays.asList("catalog", "book", "author", "..."), tabTitles());
        assertEquals(3, pager.getCurrentItem());

        // Tapping in an earlier column closes the columns right of it.
        tap(1, 1);
        // Tapping book in column 1 again keeps columns 0, 1 and book's own, so three remain and
        // the pager moves to column 2.
        assertEquals(3, data.tree.content.size());
        assertEquals(Arrays.asList("catalog", "book", "..."), tabTitles());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void tappingAnEmptyElementClosesTheColumnsRightOfItsOwn() throws Exception {
        // r holds a and c, and a holds the empty b; tap(1, 2) below is c, an element with no
        // content.
        open(write("leaf.xml", "<r><a><b/></a><c/></r>"));
        tap(0, 0);
        tap(1, 1);
        assertEquals(3, data.tree.content.size());

        tap(1, 2);
        assertEquals(2, data.tree.content.size());
        // Both selectedPosition and the page follow the tapped column, 1, not the row.
        assertEquals(1, data.tree.selectedPosition);
        assertEquals(1, ((ViewPager) view(R.id.pager)).getCurrentItem());
    }

    @Test
    public void tappingAValueShowsItAndCopyPutsItOnTheClipboard() {
        openExample();
        tap(0, 0);

        // Position 2 of catalog's column is note, a text-only element, which opens a dialog rather
        // than a column.
        tap(1, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tap an element to open its children.", text(dialog.getWindow().getDecorView(), android.R.id.message).toString());
        // The neutral button copies the value and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Tap an element to open its children.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Value copied to clipboard", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // Position 4 is the name attribute; its dialog's positive button only closes it, leaving
        // both columns.
        tap(1, 4);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Example", text(dialog.getWindow().getDecorView(), android.R.id.message).toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await();
        assertFalse(dialog.isShowing());
        assertEquals(2, data.tree.content.size());
    }

    @Test
    public void tappingATypeLabelDescribesTheType() {
        openExample();
        tap(0, 0);
        tap(1, 1);
        // Row 2 of book's column is author; its icon view is the type label that gets tapped.
        row(2, 2).findViewById(android.R.id.icon).performClick();
        assertEquals("text summary", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBrokenFileShowsTheParsersErrorAndRetryLoadsItOnceMended() throws Exception {
        // Mismatched tags make the DOM parser throw; the error view shows that exception's
        // message, which must not be empty.
        open(write("broken.xml", "<a><b></a>"));
        assertShown(R.id.error);
        String message = text(view(R.id.error), R.id.errorDesc).toString();
        assertEquals(data.tree.error.getMessage(), message);
        assertTrue(message, message.length() > 0);

        // Rewriting the same path lets retry reload it without choosing it again.
        write("broken.xml", "<a><b/></a>");
        view(R.id.retryButton).performClick();
        await();
        assertShown(R.id.pager);
        // One child takes the singular and zero attributes the plural.
        assertEquals(Arrays.asList("E a: 1 childnode and 0 attributes"), column(0));
    }

    @Test
    public void tappingATabShowsItsColumn() {
        openExample();
        tap(0, 0);
        ViewPager pager = view(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        tabs().getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void hidingTheHintIsKeptAndReachesTheDrawer() {
        FilesFragmentCtrl controller = new FilesFragmentCtrl((App) RuntimeEnvironment.getApplication());
        final int[] runs = {0};
        // Attached before the observer is set and detached only after the change, so the change
        // reaches it while attached.
        controller.onAttach();
        controller.setObserver(new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        });
        data.setHintVisible(false);
        controller.onDetach();

        assertFalse(data.isHintVisible());
        // A fresh Data on the same settings also reads false, so the choice is stored, not only
        // held in memory.
        assertFalse(new Data(data.settings).isHintVisible());
        assertEquals(1, runs[0]);
    }

    @Test
    public void anElementsKindFollowsItsContent() throws Exception {
        // Parsed straight through the settings, with no activity. r holds an empty element, a text
        // element, one with whitespace text and an attribute, and one with text and an attribute.
        Items items = data.settings.parse(new ByteArrayInputStream(
                "<r><empty/><text>t</text><spaced a='1'> </spaced><both a='1'>t</both></r>".getBytes("UTF-8")));
        List<String> kinds = new ArrayList<>();
        for (Item item : items.get(0).getChildren()) {
            kinds.add(item.getType().getDescription() + ": " + item.getValue());
        }
        // The first entry is the column's header, which carries no value.
        assertEquals(Arrays.asList("header: null", "element: 0 childnodes and 0 attributes", "text: t",
                "text summary: 1 attribute", "text summary: t... With 1 attribute"), kinds);
        // The empty element lists no children, not even header rows.
        assertTrue(items.get(0).getChildren().get(1).getChildren().isEmpty());
    }

    private void openExample() {
        open(data.settings.getDefaultFile());
    }

    private void open(File file) {
        start();
        chooseFile(file);
        await();
    }

    private void assertShown(int id) {
        // Exactly one of the four state views may be visible, and the others must be gone.
        for (int each : new int[]{R.id.empty, R.id.loading, R.id.error, R.id.pager}) {
            assertEquals(each == id ? View.VISIBLE : View.GONE, view(each).getVisibility());
        }
    }

    private ListView level(int level) {
        // The pager's findViewById searches all its columns, so the id alone picks the level.
        ListView list = ((ViewPager) view(R.id.pager)).findViewById(level + 1);
        assertNotNull("No column " + level, list);
        return list;
    }

    private View row(int level, int position) {
        ListView list = level(level);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A column's rows as shown: "label name: value", or the header's text.
     */
    private List<String> column(int level) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < level(level).getAdapter().getCount(); i++) {
            View row = row(level, i);
            // Header rows are plain TextViews; item rows have icon, name and value views.
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : text(row, android.R.id.icon) + " " + text(row, android.R.id.text1) + ": " + text(row, android.R.id.text2));
        }
        return rows;
    }

    private void tap(int level, int position) {
        ListView list = level(level);
        // The row view, position and id are passed as the list would pass them on a real tap.
        list.performItemClick(row(level, position), position, position);
        await();
    }

    private ViewGroup tabs() {
        return (ViewGroup) ((SlidingTabLayout) view(R.id.tabs)).getChildAt(0);
    }

    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs().getChildCount(); i++) {
            titles.add(text(tabs().getChildAt(i), android.R.id.title).toString());
        }
        return titles;
    }

}
