/*
 * Robolectric tests of the folder walk and the folders screen. The first test goes through
 * MainActivity's menu to FolderActivity, waits for the walk, and checks the folder rows, one
 * folder's video rows and the intent that opens the player. The second test calls loadFolderVideo
 * directly to check which files and folders the walk keeps, and calls findVideoFiles on a
 * directory whose listing is null.
 */
package com.bellatro.xxvideoplayerhdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    @Before
    public void setUp() {
        Host.device();
    }

    @Test
    public void foldersScreenListsEachFolderWithItsCountAndOpensAndPlaysItsVideos() throws Exception {
        // Movies holds two videos and a text file, and Clips holds one mkv. The expected counts of
        // 2 and 1 mean notes.txt must not count.
        Host.file("Movies/a.mp4", 10);
        Host.file("Movies/b.mp4", 10);
        Host.file("Movies/notes.txt", 10);
        Host.file("Clips/c.mkv", 10);
        MainActivity main = Host.startMain(0);
        shadowOf(main).clickMenuItem(R.id.folders);
        // The intent started by the menu tap is handed to buildActivity, so FolderActivity starts
        // as that tap would launch it.
        FolderActivity folders = Robolectric.buildActivity(FolderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) folders.findViewById(R.id.recycler_view);
        // The rows arrive only when the walk reports back, so the count is polled rather than read
        // once. Idling the main looper afterwards lets the rows lay out.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Clips 1 videos, Movies 2 videos]", rows(list));

        // Row order follows the walk, so the Movies row is found by its text rather than by its
        // index.
        for (int i = 0; i < 2; i++) {
            if (VideoListTest.text(list.getChildAt(i), R.id.tv_folder_name).equals("Movies")) {
                list.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Video rows reuse the same two text views. The count view is empty, which leaves the
        // trailing space after each name.
        assertEquals("[a.mp4 , b.mp4 ]", rows(list));

        list.getChildAt(1).performClick();
        Intent play = shadowOf(folders).getNextStartedActivity();
        assertEquals(player.class.getName(), play.getComponent().getClassName());
        // The name is read from the tapped row itself, so the expected path holds whichever order
        // a.mp4 and b.mp4 came in.
        String shown = VideoListTest.text(list.getChildAt(1), R.id.tv_folder_name);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/" + shown).getPath(), play.getStringExtra("filepath"));
        assertEquals(1, play.getIntExtra("position", -1));
    }

    @Test
    public void theWalkMatchesExtensionsInAnyCaseSkipsAndroidDataAndObbAndJoinsSameNamedFolders() throws Exception {
        // The expected results say a.MP4 counts despite its case, the two Clips folders merge
        // under one key, Android/data and Android/obb are skipped, and Android/media is kept under
        // the name media.
        Host.file("One/Clips/a.MP4", 10);
        Host.file("One/Clips/notes.txt", 10);
        Host.file("Two/Clips/b.webm", 10);
        Host.file("Android/data/app/c.mp4", 10);
        Host.file("Android/obb/app/d.mp4", 10);
        Host.file("Android/media/e.mp4", 10);
        final boolean[] loaded = {false};
        // A lambda serves as the listener, so the walk runs without any activity and only flags
        // that it finished.
        MediaGalleryController.loadFolderVideo(albums -> loaded[0] = true);
        Host.waitFor(() -> loaded[0]);

        // folderList is copied before sorting, so the shared list keeps its own order.
        ArrayList<String> folders = new ArrayList<>(MediaGalleryController.folderList);
        Collections.sort(folders);
        assertEquals("[Clips, media]", folders.toString());
        ArrayList<String> clips = new ArrayList<>();
        for (MediaGalleryController.FolderData video : MediaGalleryController.mapFolder.get("Clips")) {
            clips.add(video.videoname);
        }
        Collections.sort(clips);
        assertEquals("[a.MP4, b.webm]", clips.toString());

        // The host runs as root, which can list any directory, so this one stands for a directory
        // the app may not read: list() gives null.
        File unreadable = new File(Environment.getExternalStorageDirectory(), "Locked") {
            @Override
            public boolean isDirectory() {
                return true;
            }

            @Override
            public String[] list() {
                return null;
            }
        };
        // The walk must cope with list() returning null and still return true.
        assertTrue(MediaGalleryController.findVideoFiles(unreadable));
    }

    /** Each row as "name count", sorted: the walk follows the file system's order. */
    private static String rows(RecyclerView list) {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(VideoListTest.text(list.getChildAt(i), R.id.tv_folder_name) + " " + VideoListTest.text(list.getChildAt(i), R.id.tv_video_count));
        }
        Collections.sort(rows);
        return rows.toString();
    }
}
