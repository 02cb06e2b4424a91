/*
 * The start, with Robolectric as the host: puts each file of the folder named by -Dvideos on the
 * emulated external storage, in a folder of the same name, gives it a row in the media database
 * stand-in (path, name, size, date, its folder as bucket), launches MainActivity, switches it to
 * the list view and prints the rows its screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dvideos=/path/to/folder
 */
package com.bellatro.xxvideoplayerhdvideo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws IOException {
        File source = new File(Objects.requireNonNull(System.getProperty("videos"), "name the folder with -Dvideos=FOLDER"));
        Host.device();
        File folder = new File(Environment.getExternalStorageDirectory(), source.getName());
        folder.mkdirs();
        int videos = 0;
        for (File file : source.listFiles()) {
            if (file.isFile()) {
                File copy = new File(folder, file.getName());
                Files.copy(file.toPath(), copy.toPath());
                MediaStoreProvider.addVideo(RuntimeEnvironment.getApplication().getContentResolver(), copy, file.lastModified(), 0, 0, 0);
                videos++;
            }
        }
        MainActivity activity = Host.startMain(videos);
        shadowOf(activity).clickMenuItem(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        System.out.println(videos + " videos, " + list.getChildCount() + " rows on screen:");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(text(list.getChildAt(i), R.id.tv_video_title) + " | " + text(list.getChildAt(i), R.id.tv_video_size)
                    + " | " + text(list.getChildAt(i), R.id.tv_video_dimension) + " | " + text(list.getChildAt(i), R.id.tv_video_duration));
        }
    }

    private static CharSequence text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
