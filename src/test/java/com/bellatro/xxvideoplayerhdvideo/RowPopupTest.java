/*
 * Robolectric tests of the rename and delete actions in a list row's popup menu. setUp lists a, b
 * and c newest first in list mode. popup taps a row's more button, picks the item from the newest
 * window and returns the dialog it opens. The tests then check files on disk, MediaStore rows and
 * list rows, and the last test also calls renameVideoFile directly for its boolean result.
 */
package com.bellatro.xxvideoplayerhdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RowPopupTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.device();
        // Dates 3000, 2000 and 1000 put a, b and c at rows 0, 1 and 2, so row 1 is always b.mp4.
        Host.video("Movies/a.mp4", 10, 3000, 1000, 1, 1);
        Host.video("Movies/b.mp4", 10, 2000, 1000, 1, 1);
        Host.video("Movies/c.mp4", 10, 1000, 1000, 1, 1);
        main = Host.startMain(3);
        // List mode is chosen because its rows carry tv_video_title, which grid cells lack
        // according to VideoListTest.
        VideoListTest.choose(main, R.id.list);
    }

    @Test
    public void renameGivesTheFileAndItsMediaRowTheNewNameKeepingTheExtension() {
        AlertDialog dialog = popup(1, R.id.rename);
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        // The field starts with the full current name, extension included.
        assertEquals("b.mp4", input.getText().toString());
        // No extension is typed, and the expected results show .mp4 added to holiday.
        input.setText("holiday");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertFalse(movie("b.mp4").exists());
        assertTrue(movie("holiday.mp4").exists());
        // The media row must change both its display name and its file name.
        assertEquals("[a.mp4 a.mp4, c.mp4 c.mp4, holiday.mp4 holiday.mp4]", mediaRows());
        assertEquals("holiday.mp4", VideoListTest.text(VideoListTest.list(main).getChildAt(1), R.id.tv_video_title));
    }

    @Test
    public void deleteRemovesTheMediaRowAndTheListRowOnlyOnYes() {
        // On this dialog the positive button must leave all three rows; the negative button is the
        // one that deletes.
        press(popup(1, R.id.delete), DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, VideoListTest.list(main).getChildCount());

        press(popup(1, R.id.delete), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[a.mp4 a.mp4, c.mp4 c.mp4]", mediaRows());
        assertEquals(2, VideoListTest.list(main).getChildCount());
        // Once b is gone, c moves up to row 1.
        assertEquals("c.mp4", VideoListTest.text(VideoListTest.list(main).getChildAt(1), R.id.tv_video_title));
    }

    @Test
    public void renameKeepsOneExtensionRefusesAnEmptyNameAndChangesNothingWhenItFails() {
        AlertDialog dialog = popup(0, R.id.rename);
        find(dialog.getWindow().getDecorView(), EditText.class).setText("");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // An empty name must show this toast and leave the file as it was.
        assertEquals("Please Enter Valid Name !", ShadowToast.getTextOfLatestToast());
        assertTrue(movie("a.mp4").exists());

        VideoListAdapter adapter = main.videoListAdapter;
        // A new name that already ends in .mp4 must not get a second extension: the result is
        // x.mp4.
        assertTrue(adapter.renameVideoFile("a.mp4", movie("a.mp4").getPath(), "x.mp4", 0));
        assertTrue(movie("x.mp4").exists());

        // c.mp4's file is removed while its media row stays, so renaming it must return false.
        assertTrue(movie("c.mp4").delete());
        assertFalse(adapter.renameVideoFile("c.mp4", movie("c.mp4").getPath(), "y", 2));

        // Without read permission, renaming b must fail and leave both the file and its media row.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(adapter.renameVideoFile("b.mp4", movie("b.mp4").getPath(), "z", 1));
        assertTrue(movie("b.mp4").exists());
        // The expected rows are a renamed to x.mp4, b unchanged, and c's row still present though
        // its file is gone.
        assertEquals("[b.mp4 b.mp4, c.mp4 c.mp4, x.mp4 x.mp4]", mediaRows());
    }

    /** Taps the ⋮ button of a list row, picks an item of its popup and returns the dialog it opens. */
    private AlertDialog popup(int row, int item) {
        VideoListTest.list(main).getChildAt(row).findViewById(R.id.ivbtn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is the newest window, so the last registered root view is searched for its
        // ListView.
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView menu = find(WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]), ListView.class);
        // The item is matched by id rather than by position, so the order of the menu does not
        // matter.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == item) {
                menu.performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File movie(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
    }

    /** Each media row as "name file", by name. */
    private static String mediaRows() {
        // Rows are ordered by display name in the query itself, so the string compares in a fixed
        // order.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DISPLAY_NAME);
        ArrayList<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The DATA column holds a full path, and only its last segment is kept.
            rows.add(cursor.getString(0) + " " + new File(cursor.getString(1)).getName());
        }
        return rows.toString();
    }

    /**
     * Depth-first search: the view itself is checked, then each child in order. It returns null
     * when nothing matches, and a view that is not a ViewGroup ends its branch.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
