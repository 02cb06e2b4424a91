/*
 * Robolectric tests of MainActivity's video list: how albums are built and ordered, overlapping
 * reloads, the grid and list layouts, every sort, the favourite heart with its saved rows, and the
 * size and duration formats. Most tests add videos with Host.video, start MainActivity through
 * Host.startMain and read rows back from RecyclerView's children. The static helpers list, choose
 * and text are also used by the other test classes.
 */
package com.bellatro.xxvideoplayerhdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tall screen lets every row these tests add be laid out as a child, so getChildCount sees
 * them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class VideoListTest {

    @Before
    public void setUp() {
        Host.device();
    }

    @Test
    public void startListsAllVideosNewestFirstWithTheCameraAlbumSecond() throws Exception {
        // Dates from 4000 down to 1000 give the newest-first order trip, cam1, cam2, old.
        Host.video("Movies/trip.mp4", 10, 4000, 1000, 640, 480);
        Host.video("DCIM/Camera/cam1.mp4", 10, 3000, 1000, 640, 480);
        Host.video("DCIM/Camera/cam2.mp4", 10, 2000, 1000, 640, 480);
        Host.video("Download/old.mp4", 10, 1000, 1000, 640, 480);

        MainActivity activity = Host.startMain(4);

        ArrayList<MediaGalleryController.AlbumEntry> albums = MediaGalleryController.videoAlbumsSorted;
        assertEquals("All Videos", albums.get(0).bucketName);
        assertEquals("[trip.mp4, cam1.mp4, cam2.mp4, old.mp4]", names(albums.get(0).photos));
        // Camera comes second although Movies holds the newest video, and Movies and Download
        // follow it.
        assertEquals("Camera", albums.get(1).bucketName);
        assertEquals("[cam1.mp4, cam2.mp4]", names(albums.get(1).photos));
        assertEquals("Movies", albums.get(2).bucketName);
        assertEquals("Download", albums.get(3).bucketName);
        assertEquals(4, list(activity).getChildCount());
    }

    @Test
    public void aLoadReplacesTheAlbumsWholeWhenItEndsEvenWithAnotherLoadRunningMeanwhile() throws Exception {
        Host.video("Movies/a.mp4", 10, 1000, 1000, 1, 1);
        Host.startMain(1);
        // b.mp4 is added after the first load, so a later load has something new to find.
        Host.video("Movies/b.mp4", 10, 2000, 1000, 1, 1);
        // entered shows that the held load has reached getDatabasePath, the first call in
        // AssetsDataBaseHelper's constructor, and release lets it go on. Both waits are capped at
        // 10 s so a stuck load fails the test instead of hanging it.
        final CountDownLatch entered = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // Holds the load while it opens the app's database, as a slow device would.
        Context slow = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getDatabasePath(String name) {
                entered.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.getDatabasePath(name);
            }
        };
        final int[] loaded = {0};
        MediaGalleryController.loadGalleryPhotosAlbums(albums -> loaded[0]++, slow);
        entered.await(10, TimeUnit.SECONDS);
        // While the first load is held, the albums from startMain stay in place.
        assertEquals("[a.mp4]", names(MediaGalleryController.videoAlbumsSorted.get(0).photos));

        // The second load runs to its end while the first is still held, and each listener call
        // counts one finished load.
        MediaGalleryController.loadGalleryPhotosAlbums(albums -> loaded[0]++, RuntimeEnvironment.getApplication());
        Host.waitFor(() -> loaded[0] == 1);
        release.countDown();
        // After release the first load ends as well. The albums are still two, All Videos and
        // Movies, not doubled, and they hold b before a.
        Host.waitFor(() -> loaded[0] == 2);
        assertEquals(2, MediaGalleryController.videoAlbumsSorted.size());
        assertEquals("[b.mp4, a.mp4]", names(MediaGalleryController.videoAlbumsSorted.get(0).photos));
    }

    @Test
    public void gridCellsShowThumbnailsAndListRowsShowTheDetails() throws Exception {
        // 2048 bytes must show as 2 KB. 3725400 ms is 3725 s, which is 1 h 2 min 5 s, shown as 01
        // : 02 : 05.
        Host.video("Movies/trip.mp4", 2048, 1000, 3725400, 1280, 720);
        MainActivity activity = Host.startMain(1);

        View cell = list(activity).getChildAt(0);
        assertNotNull(((ImageView) cell.findViewById(R.id.ivPhoto)).getDrawable());
        // Grid cells have no title view, and that is what tells the two layouts apart here.
        assertNull(cell.findViewById(R.id.tv_video_title));

        View row = choose(activity, R.id.list).getChildAt(0);
        assertEquals("trip.mp4", text(row, R.id.tv_video_title));
        assertEquals("Size: 2 KB", text(row, R.id.tv_video_size));
        assertEquals("Resolution: 1280X720", text(row, R.id.tv_video_dimension));
        assertEquals("01 : 02 : 05", text(row, R.id.tv_video_duration));
        assertNotNull(((ImageView) row.findViewById(R.id.ivPhoto)).getDrawable());

        assertNull(choose(activity, R.id.grid).getChildAt(0).findViewById(R.id.tv_video_title));
    }

    @Test
    public void eachSortOrdersTheListBothWays() throws Exception {
        // The arguments after the path are size, date, duration, width and height. For example,
        // dates 2, 4, 1, 3 give c, a, d, b ascending, and sizes 2000, 1000, 9000, 900 give d, b,
        // a, c.
        Host.video("Movies/a.mp4", 2000, 2, 4000, 1, 1);
        Host.video("Movies/b.mp4", 1000, 4, 1000, 1, 1);
        Host.video("Movies/c.mp4", 9000, 1, 3000, 1, 1);
        Host.video("Movies/d.mp4", 900, 3, 2000, 1, 1);
        MainActivity activity = Host.startMain(4);
        choose(activity, R.id.list);

        assertEquals("[a.mp4, b.mp4, c.mp4, d.mp4]", titles(choose(activity, R.id.sort_name_asc)));
        assertEquals("[d.mp4, c.mp4, b.mp4, a.mp4]", titles(choose(activity, R.id.sort_name_desc)));
        assertEquals("[c.mp4, a.mp4, d.mp4, b.mp4]", titles(choose(activity, R.id.sort_date_asc)));
        assertEquals("[b.mp4, d.mp4, a.mp4, c.mp4]", titles(choose(activity, R.id.sort_date_desc)));
        assertEquals("[b.mp4, d.mp4, c.mp4, a.mp4]", titles(choose(activity, R.id.sort_duration_asc)));
        assertEquals("[a.mp4, c.mp4, d.mp4, b.mp4]", titles(choose(activity, R.id.sort_duration_desc)));
        assertEquals("[d.mp4, b.mp4, a.mp4, c.mp4]", titles(choose(activity, R.id.sort_size_asc)));
        assertEquals("[c.mp4, a.mp4, b.mp4, d.mp4]", titles(choose(activity, R.id.sort_size_desc)));
    }

    @Test
    public void favouriteFlipsIsSavedAndComesBackOnTheNextLoadAndPlaysAreRecent() throws Exception {
        Host.video("Movies/trip.mp4", 10, 1000, 1000, 1, 1);

        // The first tap turns the heart on and saves one favourite row, and a fresh startMain must
        // show it again.
        favourite(Host.startMain(1), R.drawable.fav);
        MainActivity reloaded = Host.startMain(1);
        assertEquals(R.drawable.fav, heart(choose(reloaded, R.id.list).getChildAt(0)));

        // A second tap turns the heart off and clears the row, and the next start must show it
        // off.
        favourite(reloaded, R.drawable.unfav);
        MainActivity again = Host.startMain(1);
        assertEquals(R.drawable.unfav, heart(choose(again, R.id.list).getChildAt(0)));

        // A tap on the row plays the video and must record one recent row.
        list(again).getChildAt(0).performClick();
        Cursor recent = database().rawQuery("SELECT video_id FROM recent", null);
        assertEquals(1, recent.getCount());
    }

    @Test
    public void sizesAndDurationsAreFormattedAtTheirBoundaries() {
        VideoListAdapter adapter = new VideoListAdapter(RuntimeEnvironment.getApplication());
        // Sizes below 1024 stay in bytes. 1048575 gives 1023 KB and 1572864, which is 1.5 MB,
        // gives 1 MB, so values are cut down rather than rounded. 2147483648 checks a size above
        // the int range.
        assertEquals("0 bytes", adapter.bytesToHumanReadable(0));
        assertEquals("1023 bytes", adapter.bytesToHumanReadable(1023));
        assertEquals("1 KB", adapter.bytesToHumanReadable(1024));
        assertEquals("1023 KB", adapter.bytesToHumanReadable(1048575));
        assertEquals("1 MB", adapter.bytesToHumanReadable(1572864));
        assertEquals("2 GB", adapter.bytesToHumanReadable(2147483648L));
        // These durations are in seconds, and the hours field appears only from 3600.
        assertEquals("00 : 59", adapter.getDurationString(59));
        assertEquals("59 : 59", adapter.getDurationString(3599));
        assertEquals("01 : 00 : 00", adapter.getDurationString(3600));
    }

    /** Taps the heart of the first list row and checks what it shows and what is saved. */
    private static void favourite(MainActivity activity, int shown) {
        View row = choose(activity, R.id.list).getChildAt(0);
        row.findViewById(R.id.ivbtn_fav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, heart(list(activity).getChildAt(0)));
        // The table is read directly, so the check covers what is saved and not only the icon.
        Cursor favourites = database().rawQuery("SELECT video_id FROM favourite", null);
        assertEquals(shown == R.drawable.fav ? 1 : 0, favourites.getCount());
    }

    private static SQLiteDatabase database() {
        // Opens read-only the same file name that AssetsDataBaseHelper copies to, so the check
        // cannot change what the app saved.
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("videoplayer.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private static int heart(View row) {
        // Returns the resource id the heart drawable was created from, R.drawable.fav or
        // R.drawable.unfav.
        return shadowOf(((ImageView) row.findViewById(R.id.ivbtn_fav)).getDrawable()).getCreatedFromResId();
    }

    static RecyclerView list(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** Picks an item of MainActivity's options menu and lets the list lay out again. */
    static RecyclerView choose(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        // Idling the main looper lets the rows be rebound after the menu action, before anyone
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return list(activity);
    }

    static String text(View row, int id) {
        // Concatenation turns the CharSequence into a String; a null text would read as "null".
        return "" + ((TextView) row.findViewById(id)).getText();
    }

    private static String titles(RecyclerView list) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.tv_video_title));
        }
        return titles.toString();
    }

    private static String names(ArrayList<MediaGalleryController.PhotoEntry> photos) {
        ArrayList<String> names = new ArrayList<>();
        for (MediaGalleryController.PhotoEntry photo : photos) {
            names.add(photo.displayName);
        }
        return names.toString();
    }
}
