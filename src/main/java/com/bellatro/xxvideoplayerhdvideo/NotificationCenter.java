/*
 * Callback that receives the video album list when a load finishes.
 */
package com.bellatro.xxvideoplayerhdvideo;

import java.util.ArrayList;

public interface NotificationCenter {
    void didMediaLoaded(ArrayList<MediaGalleryController.AlbumEntry> list);
}
