/*
 * Robolectric tests of the player screen as MainActivity's rows open it. setUp adds two videos,
 * with first.mp4 dated later so it lists as row 0. Each test taps a row, passes the started intent
 * to play, and then drives the screen's controls through findViewById and the static
 * player.videoLayout. The checks read back the music stream volume, the brightness setting and
 * window brightness, the requested orientation, the share chooser, the activity surviving a
 * rotation, and playback restarting.
 */
package com.bellatro.xxvideoplayerhdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() throws Exception {
        Host.device();
        // The arguments after the path are size, date, duration, width and height, as
        // VideoListTest's sort orders show. Date 2000 beats 1000, so first.mp4 lists above
        // second.mp4.
        Host.video("Movies/first.mp4", 10, 2000, 60000, 640, 480);
        Host.video("Movies/second.mp4", 10, 1000, 60000, 640, 480);
    }

    @Test
    public void aTapOnARowOpensThePlayerOnThatFilePlaying() {
        MainActivity main = Host.startMain(2);
        RecyclerView list = VideoListTest.list(main);
        String[] names = {"first.mp4", "second.mp4"};
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertTrue(intent.getStringExtra("filepath").endsWith("/Movies/" + names[i]));
            // The row index travels as the position extra, so rows 0 and 1 give 0 and 1.
            assertEquals(i, intent.getIntExtra("position", -1));
            player screen = play(intent).get();
            assertEquals(names[i], ((TextView) screen.findViewById(R.id.titel)).getText().toString());
            // This reads the static field, which the test expects to reflect the screen it just
            // opened.
            assertTrue(player.videoLayout.isPlaying());
        }
    }

    @Test
    public void eachControlChangesWhatItControls() {
        MainActivity main = Host.startMain(2);
        VideoListTest.list(main).getChildAt(0).performClick();
        ActivityController<player> controller = play(shadowOf(main).getNextStartedActivity());
        player screen = controller.get();

        AudioManager audio = (AudioManager) screen.getSystemService(AudioManager.class);
        // Starting from 7, the first tap must give 15 with the mute_unpress icon, and the second
        // tap 0 with the volume icon.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        screen.findViewById(R.id.volume).performClick();
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.mute_unpress, icon(screen, R.id.volume));
        screen.findViewById(R.id.volume).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.volume, icon(screen, R.id.volume));

        AppOpsManager appOps = screen.getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS refused through app ops, the tap must open the grant screen for this
        // package. SCREEN_BRIGHTNESS must stay unset, which reads back as the -1 default.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ERRORED);
        screen.findViewById(R.id.brightness).performClick();
        Intent grant = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals(Uri.parse("package:" + screen.getPackageName()), grant.getData());
        assertEquals(-1, Settings.System.getInt(screen.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ALLOWED);

        // Once the permission is allowed, three taps cycle the setting through 255, 15 and 150 and
        // the window brightness through 1.0, 0.0 and 0.5, each with its own icon. The window value
        // is compared exactly, with delta 0.
        int[] settings = {255, 15, 150};
        float[] windows = {1.0f, 0.0f, 0.5f};
        int[] icons = {R.drawable.ic_player_brightness100, R.drawable.ic_player_brightness25, R.drawable.ic_player_brightness50};
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.brightness).performClick();
            assertEquals(settings[i], Settings.System.getInt(screen.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
            assertEquals(windows[i], screen.getWindow().getAttributes().screenBrightness, 0f);
            assertEquals(icons[i], icon(screen, R.id.brightness));
        }

        // The lock button toggles between following the sensor and fixed portrait, and swaps its
        // icon on each tap.
        screen.findViewById(R.id.lock1).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, screen.getRequestedOrientation());
        assertEquals(R.drawable.rotate_unpress, icon(screen, R.id.lock1));
        screen.findViewById(R.id.lock1).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(R.drawable.rotate_press, icon(screen, R.id.lock1));

        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The shared stream must be a content URI from the app's file provider, with the file's
        // path under external storage.
        assertEquals(Uri.parse("content://com.bellatro.xxvideoplayerhdvideo.provider/external_files/Movies/first.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame passes only if the same activity object is still running after the landscape
        // change, that is, it was not recreated.
        controller.configurationChange(landscape);
        assertSame(screen, controller.get());

        // The layout object from before the tap is kept so the checks after it look at that same
        // object.
        FullscreenVideoLayout before = player.videoLayout;
        player.videoLayout.seekTo(30000);
        // After the seek to 30 s, the button must restart playback from the start and keep
        // playing, shown by a position under one second once the main looper has run.
        screen.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(before.isPlaying());
        assertTrue(before.getCurrentPosition() < 1000);

        screen.findViewById(R.id.textview).performClick();
        // A tap on the textview must finish the screen.
        assertTrue(screen.isFinishing());
    }

    /** Opens the player as the device would: the media player knows the file, the surface is made. */
    private static ActivityController<player> play(Intent intent) {
        // Registers media info for the intent's path, with a duration of 60000 ms and a
        // preparation delay of 0, so ShadowMediaPlayer can prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(intent.getStringExtra("filepath"))),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<player> controller = Robolectric.buildActivity(player.class, intent).setup();
        // Robolectric makes no real surface, so surfaceCreated is called by hand with null before
        // idling lets playback start.
        player.videoLayout.surfaceCreated(null);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static int icon(player screen, int id) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
