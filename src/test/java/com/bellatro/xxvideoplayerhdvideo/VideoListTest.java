package com.bellatro.xxvideoplayerhdvideo;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Before
    public void setUp() {
        Host.device();
    }

    @Test
    public void startListsAllVideosNewestFirstWithTheCameraAlbumSecond() throws Exception {
        Host.video("Movies/trip.mp4", 10, 4000, 1000, 640, 480);
        Host.video("DCIM/Camera/cam1.mp4", 10, 3000, 1000, 640, 480);
        Host.video("DCIM/Camera/cam2.mp4", 10, 2000, 1000, 640, 480);
        Host.video("Download/old.mp4", 10, 1000, 1000, 640, 480);

        MainActivity activity = Host.startMain(4);

        ArrayList<MediaGalleryController.AlbumEntry> albums = MediaGalleryController.videoAlbumsSorted;
        assertEquals("All Videos", albums.get(0).bucketName);
        assertEquals("[trip.mp4, cam1.mp4, cam2.mp4, old.mp4]", names(albums.get(0).photos));
        assertEquals("Camera", albums.get(1).bucketName);
        assertEquals("[cam1.mp4, cam2.mp4]", names(albums.get(1).photos));
        assertEquals("Movies", albums.get(2).bucketName);
        assertEquals("Download", albums.get(3).bucketName);
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount());
    }

    static String names(ArrayList<MediaGalleryController.PhotoEntry> photos) {
        ArrayList<String> names = new ArrayList<>();
        for (MediaGalleryController.PhotoEntry photo : photos) {
            names.add(photo.displayName);
        }
        return names.toString();
    }
}
