/*
 * The host's part of the start and the tests under Robolectric: a device with the storage
 * permissions granted, one external storage tree (Robolectric keeps the public directories apart
 * from it, a device does not), the media database stand-in registered, videos put on its storage, and
 * waiting for the app's background loaders to post their results to the main thread.
 */
package com.bellatro.xxvideoplayerhdvideo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class Host {

    public static void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MediaStoreProvider.install();
    }

    /** Writes a file of the given size under external storage, with no media row. */
    public static File file(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    /** Writes a video file under external storage and gives it its media row. */
    public static File video(String path, int bytes, long dateTaken, long duration, int width, int height) throws IOException {
        File file = file(path, bytes);
        MediaStoreProvider.addVideo(RuntimeEnvironment.getApplication().getContentResolver(), file, dateTaken, duration, width, height);
        return file;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Launches MainActivity and waits until its list holds the given number of videos. */
    public static MainActivity startMain(int videos) {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.videoListAdapter.getItemCount() == videos);
        return activity;
    }
}
