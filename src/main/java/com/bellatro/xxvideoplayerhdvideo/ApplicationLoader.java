package com.bellatro.xxvideoplayerhdvideo;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application. Keeps the application context for the adapters and loaders, and sets up
 * the image loader that FolderListAdapter uses.
 */
public class ApplicationLoader extends Application {

    public static volatile Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before dp or getScreenWidth run, since both dereference it.
        applicationContext = getApplicationContext();
        // Skips a second init of the shared image loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }
}
