/*
 * Plays one video file full screen in a video layout, with buttons for volume, brightness, sharing
 * and a rotation lock. onCreate reads the file path and other extras from the launching Intent,
 * keeps the screen on and starts playback through loadVideo. The path, the video layout and the
 * two control bars live in static fields, so the static methods loadVideo, loadVideo2, hide and
 * show act on whichever player instance ran onCreate last.
 */
package com.bellatro.xxvideoplayerhdvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;

import java.io.File;
import java.io.IOException;

public class player extends Activity {

    private Button button;
    TextView title;
    ImageView lock1, volume, brightness, share, scale;
    private TextView textview;
    public static LinearLayout llbtm, lltop;
    public static String mFilePath;
    public static FullscreenVideoLayout videoLayout;
    OrientationEventListener myOrientationEventListener;
    public static String type = "";
    /**
     * Tolerance in degrees around each orientation angle, used by isLandscape and isPortrait.
     */
    int THRESHOLD = 15;
    public static String keyname = "";
    boolean isAllowedRotation = true;
    public static int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity2);
        button = findViewById(R.id.button);
        textview = findViewById(R.id.textview);
        title = findViewById(R.id.titel);
        lock1 = findViewById(R.id.lock1);
        llbtm = findViewById(R.id.llbtm);
        lltop = findViewById(R.id.ll_top_control);
        scale = findViewById(R.id.scale);
        volume = findViewById(R.id.volume);
        brightness = findViewById(R.id.brightness);
        share = findViewById(R.id.share);

        videoLayout = findViewById(R.id.videoview);
        videoLayout.setActivity(this);
        videoLayout.setShouldAutoplay(true);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getIntent().getExtras();
        // A launch with no extras fails here with NullPointerException, and a missing filepath
        // fails when the title File is built; position defaults to 0 and is stored in
        // AndroidUtilites.position.
        mFilePath = bundle.getString("filepath");
        type = getIntent().getStringExtra("type");
        keyname = getIntent().getStringExtra("keyname");
        AndroidUtilites.position = getIntent().getIntExtra("position", 0);
        title.setText(new File(mFilePath).getName());
        loadVideo();
    }

    /**
     * With THRESHOLD 15, angles from 75 to 105 and from 255 to 285 count as landscape: 80 and 265
     * match, and 45 does not.
     */
    private boolean isLandscape(int angle) {
        return angle >= 90 - THRESHOLD && angle <= 90 + THRESHOLD ||
                angle >= 270 - THRESHOLD && angle <= 270 + THRESHOLD;
    }

    /**
     * Portrait covers 345 to 360 and 0 to 15, wrapping around zero: 350 and 10 both match.
     */
    private boolean isPortrait(int angle) {
        return angle >= 360 - THRESHOLD && angle <= 360 ||
                angle >= 0 && angle <= THRESHOLD;
    }

    /**
     * Android calls this only for configuration changes the activity declares it handles; resize
     * lets the layout refit the video to the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoLayout.resize();

    }

    /**
     * Parses the static mFilePath as a URI and hands it to the layout, which starts playing
     * because onCreate set autoplay; an IOException is printed and nothing plays.
     */
    public static void loadVideo() {
        Uri uriOne = Uri.parse("" + (mFilePath));
        try {
            videoLayout.setVideoURI(uriOne);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like loadVideo for the given path, but mFilePath keeps its old value, so a later reset
     * or share still uses the earlier file.
     */
    public static void loadVideo2(String mFilePath) {
        Uri uriOne = Uri.parse("" + (mFilePath));
        try {
            videoLayout.setVideoURI(uriOne);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the layout and reloads mFilePath, so the current file starts over.
     */
    public void reset(View view) {
        if (videoLayout != null) {
            videoLayout.reset();
            loadVideo();
        }
    }

    public void back(View view) {
        super.onBackPressed();
    }

    public static void hide() {
        llbtm.setVisibility(View.GONE);
        lltop.setVisibility(View.GONE);
    }

    public static void show() {
        llbtm.setVisibility(View.VISIBLE);
        lltop.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the music stream between 0 and 15: only a level of exactly 15 goes to 0, any other
     * level, such as 7, goes to 15, and the icon changes to match.
     */
    public void volume(View view) {

        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int stream_vol;

        if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 15) {
            stream_vol = 0;
            ((ImageView) findViewById(R.id.volume)).setImageResource(R.drawable.volume);
        } else {
            stream_vol = 15;
            ((ImageView) findViewById(R.id.volume)).setImageResource(R.drawable.mute_unpress);
        }
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, stream_vol, 15);
    }

    /**
     * Steps the system brightness from 255 to 15, from 15 to 150 and then back to 255, and sets
     * the window brightness to 0.0, 0.5 and 1.0 to match. Any other reading goes to 255, including
     * 100 and the 0 left when the setting can't be read. The toast shows the system value written.
     */
    public void brightness(View view) {
        // From API 23 on, writing the system brightness needs the special WRITE_SETTINGS grant;
        // without it the user is sent to the screen that gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
            return;
        }
        int brightness = 0;
        int brightvalue = 0;
        float curBrightnessValue;
        try {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (brightness == 255) {
            brightvalue = 15;
            curBrightnessValue = 0.0f;
            ((ImageView) findViewById(R.id.brightness)).setImageResource(R.drawable.ic_player_brightness25);
        } else if (brightness == 15) {
            brightvalue = 150;
            curBrightnessValue = 0.5f;
            ((ImageView) findViewById(R.id.brightness)).setImageResource(R.drawable.ic_player_brightness50);
        } else {
            ((ImageView) findViewById(R.id.brightness)).setImageResource(R.drawable.ic_player_brightness100);
            curBrightnessValue = 1.0f;
            brightvalue = 255;
        }
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightvalue);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = curBrightnessValue;
        getWindow().setAttributes(layoutParams);
        Toast.makeText(getApplicationContext(), "" + brightvalue, Toast.LENGTH_SHORT).show();
    }

    public void share(View view) {
        File videoFile = new File(mFilePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent videoshare = new Intent(Intent.ACTION_SEND);
            Uri videoUri = FileProvider.getUriForFile(this, "com.bellatro.xxvideoplayerhdvideo.provider", videoFile);
            videoshare.setType("video/*");
            videoshare.putExtra(Intent.EXTRA_STREAM, videoUri);
            startActivity(Intent.createChooser(videoshare, "Share video using"));
        } else {
            Intent videoshare = new Intent(Intent.ACTION_SEND);
            Uri imageUri = Uri.fromFile(videoFile);
            videoshare.setType("video/*");
            videoshare.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(videoshare, "Share video using"));
        }
    }

    /**
     * isAllowedRotation starts true, so the first tap sets it false and lets the sensor pick any
     * orientation, and the next tap sets it true and pins portrait; the lock icon changes each
     * time.
     */
    public void lock(View view) {
        Toast.makeText(getApplicationContext(), "hi", Toast.LENGTH_SHORT).show();
        if (isAllowedRotation) {
            isAllowedRotation = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            ((ImageView) findViewById(R.id.lock1)).setImageResource(R.drawable.rotate_unpress);
        } else {
            isAllowedRotation = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((ImageView) findViewById(R.id.lock1)).setImageResource(R.drawable.rotate_press);
        }

    }

    public static void onBackpressed() {

    }

    public static void land() {

    }
}
