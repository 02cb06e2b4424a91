/*
 * Loads the device's videos in two ways: a MediaStore query grouped into albums, and a walk of
 * external storage that groups matching files by the name of the directory holding them. Both
 * loaders work on a low-priority background thread and then call the NotificationCenter listener
 * on the UI thread with videoAlbumsSorted. The album load also reads favourite ids through
 * AssetsDataBaseHelper to mark each PhotoEntry, and publishes favList together with the albums.
 * The folder walk fills mapFolder and folderList in place under a lock on mapFolder, and its
 * callback passes the current videoAlbumsSorted, not the folder results.
 */
package com.bellatro.xxvideoplayerhdvideo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static state shared by the loaders below. The album load builds its lists apart and publishes
 * them on the UI thread; folder walks run one at a time and refill mapFolder and folderList.
 */
public class MediaGalleryController {

    public static ArrayList<MediaGalleryController.PhotoEntry> favPhotoSorted = new ArrayList<>();
    /**
     * The album load replaces this list whole rather than changing it, so a reader holding an
     * older reference keeps the older list.
     */
    public static  ArrayList<MediaGalleryController.AlbumEntry> videoAlbumsSorted = new ArrayList<>();
    /**
     * Column set for the video query; each index is looked up below by column name, so the order
     * here does not matter.
     */
    private static final String[] projectionVideo = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT};

    /**
     * Image ids marked favourite, swapped in on the UI thread at the same moment as the albums.
     */
    public static ArrayList<Integer> favList = new ArrayList<>();

    /**
     * Reads favourite ids, then all MediaStore videos newest first. Albums go into
     * videoAlbumsSorted, replaced whole on the UI thread, as "All Videos" at index 0, the first
     * camera bucket at index 1, and the rest in first-seen order. The listener is called on the UI
     * thread.
     */
    public static void loadGalleryPhotosAlbums(final NotificationCenter listener, final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                HashMap<Integer, AlbumEntry> mediaAlbumsMap = new HashMap<>();

                // Prefix that picks the camera album: a bucket whose first-seen path lies under
                // DCIM/Camera/ can be placed at index 1.
                String cameraFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";

                // Built apart and published on the UI thread, so readers never see a part-filled
                // list and a second load cannot mix its rows into this one.
                final ArrayList<AlbumEntry> albums = new ArrayList<>();
                // Filled from the favourites table before the MediaStore query, so each row can be
                // marked as it is read.
                final ArrayList<Integer> favIds = new ArrayList<>();

                // If the favourites database cannot be opened, the error is printed and the load
                // goes on with no favourites.
                try {
                    AssetsDataBaseHelper mDbHelper = new AssetsDataBaseHelper(context);
                    Cursor cursorFav = mDbHelper.getFavData();
                    // moveToFirst returns false on an empty result, so an empty table adds
                    // nothing.
                    if (cursorFav != null && cursorFav.moveToFirst()) {
                        do
                        {
                            // Column 0 of getFavData is compared with the MediaStore _ID of each
                            // video.
                            favIds.add(cursorFav.getInt(0));

                        }while (cursorFav.moveToNext());
                    }
                    if (cursorFav != null) {
                        cursorFav.close();
                    }
                    mDbHelper.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    mediaAlbumsMap.clear();

                    // Sorted by DATE_TAKEN descending, so each album's photos list and its cover
                    // (its first row seen) start with the newest video.
                    cursor = MediaStore.Images.Media.query(ApplicationLoader.applicationContext.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projectionVideo, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                    if (cursor != null) {
                        int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                        int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                        int sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                        int displayNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                        int durationColumn = cursor.getColumnIndex(MediaStore.Images.Media.DURATION);
                        int widthColumn = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                        int heightColumn = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);

                        AlbumEntry allVideosAlbum = null;
                        Integer cameraAlbumId = null;

                        // Each kept row goes into All Videos and into its own bucket album; both
                        // lists keep cursor order.
                        while (cursor.moveToNext()) {
                            int imageId = cursor.getInt(imageIdColumn);
                            int bucketId = cursor.getInt(bucketIdColumn);
                            String bucketName = cursor.getString(bucketNameColumn);
                            String path = cursor.getString(dataColumn);
                            long dateTaken = cursor.getLong(dateColumn);
                            long duration = cursor.getLong(durationColumn);
                            String size = cursor.getString(sizeColumn);
                            String displayName =  cursor.getString(displayNameColumn);
                            int width =  cursor.getInt(widthColumn);
                            int height =  cursor.getInt(heightColumn);


                            // Rows with no file path are dropped before any album is created, so
                            // every album and its cover start from a row that has a path.
                            if (path == null || path.length() == 0) {
                                continue;
                            }

                            // Content URI built from the row's _ID and stored as thumbPath on the
                            // entry; for example, id 42 gives EXTERNAL_CONTENT_URI followed by
                            // /42.
                            Uri contentUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getIdString(cursor));

                            // This is a linear scan of favIds for every row.
                            boolean isFav = favIds.contains(imageId);

                            // Every entry here gets orientation 0 and isVideo true; size is kept
                            // as the column's string form.
                            PhotoEntry photoEntry = new PhotoEntry(bucketId, imageId, dateTaken, path, 0, true,size,contentUri+"",displayName,duration,isFav,width,height);

                            // The first kept row creates All Videos with bucket id 0 and puts it
                            // at index 0, ahead of every bucket album.
                            if (allVideosAlbum == null) {
                                allVideosAlbum = new AlbumEntry(0, "All Videos", photoEntry, true);
                                albums.add(0, allVideosAlbum);
                            }
                            if (allVideosAlbum != null) {
                                allVideosAlbum.addPhoto(photoEntry);
                            }

                            AlbumEntry albumEntry = mediaAlbumsMap.get(bucketId);
                            if (albumEntry == null) {
                                albumEntry = new AlbumEntry(bucketId, bucketName, photoEntry, true);
                                mediaAlbumsMap.put(bucketId, albumEntry);
                                // Only the first camera bucket goes to index 1, and any later
                                // camera bucket is appended. Example: rows from bucket A
                                // (Download), then B (DCIM/Camera), then C give [All, A], then
                                // [All, B, A], then [All, B, A, C].
                                if (cameraAlbumId == null && cameraFolder != null && path != null && path.startsWith(cameraFolder)) {
                                    albums.add(1, albumEntry);
                                    cameraAlbumId = bucketId;
                                } else {
                                    albums.add(albumEntry);
                                }
                            }
                            albumEntry.addPhoto(photoEntry);
                        }
                    }
                } catch (Throwable e) {

                    // Any error ends the scan early; the albums built so far are still published
                    // below.
                    Log.e("tmessages","" + e);
                } finally {
                    // An error while closing the cursor is ignored.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {

                        }
                    }
                }
                // Reached after a failed query as well, so the listener is called for that load
                // too.
                AndroidUtilites.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both fields are assigned together on the UI thread, so UI-thread readers
                        // see favList and videoAlbumsSorted change at the same moment.
                        favList = favIds;
                        videoAlbumsSorted = albums;
                        if(listener != null){
                            listener.didMediaLoaded(videoAlbumsSorted);
                        }
                    }
                });
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Reads _ID again, as a long, to build the URI; the entry's imageId comes from the same column
     * read as an int.
     */
    private static String getIdString(Cursor cursor) {
        return (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)) + "");
    }


    /**
     * One video row; in this class only the album load creates these.
     */
    public static class PhotoEntry {
        public boolean isVideo;
        public long duration;
        public boolean isFav;
        public int width;
        public int height;
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public String path;
        public String thumbPath;
        public int orientation;
        public CharSequence caption;
        public String imagePath;
        public String size;
        public String displayName;

        public PhotoEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo, String size, String thumbPath, String displayName,long duration,boolean isFav,int width,int height) {
            this.size = size;
            this.thumbPath = thumbPath;
            this.displayName = displayName;
            this.duration=duration;
            this.isFav=isFav;
            this.width=width;
            this.height=height;
            this.bucketId = bucketId;
            this.imageId = imageId;
            this.dateTaken = dateTaken;
            this.path = path;
            this.orientation = orientation;
            this.isVideo = isVideo;
        }
    }

    /**
     * A group of entries: photos keeps insertion order and photosByIds keeps the last entry for
     * each imageId.
     */
    public static class AlbumEntry {
        public int bucketId;
        public String bucketName;
        public PhotoEntry coverPhoto;
        public ArrayList<PhotoEntry> photos = new ArrayList<>();
        public HashMap<Integer, PhotoEntry> photosByIds = new HashMap<>();
        public boolean isVideo;

        public AlbumEntry(int bucketId, String bucketName, PhotoEntry coverPhoto, boolean isVideo) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.coverPhoto = coverPhoto;
            this.isVideo = isVideo;
        }

        /**
         * A repeated imageId adds a second item to the list but replaces the value in the map.
         */
        public void addPhoto(PhotoEntry photoEntry) {
            photos.add(photoEntry);
            photosByIds.put(photoEntry.imageId, photoEntry);
        }
    }

    /**
     * Keyed by directory name only, not by full path, so directories with the same name in
     * different places share one list; each FolderData still keeps its absolute path.
     */
    public static Map<String, ArrayList<FolderData>> mapFolder = new HashMap<>();
    /**
     * Directory names in the order they were first found, one for each mapFolder key.
     */
    public static ArrayList<String> folderList = new ArrayList<String>();
    /**
     * Built by loadFolderVideo before the walk and read by findVideoFiles.
     */
    static ArrayList<String> videoExtensionList;

    /**
     * Walks external storage on a background thread, then calls the listener on the UI thread; the
     * folder results are read from mapFolder and folderList, not from the callback argument.
     */
    public static void loadFolderVideo(final NotificationCenter listener ) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One walk at a time: a second walk waits, then clears and refills the lists.
                synchronized (mapFolder) {
                    try{
                        // Cleared inside the lock, so a walk that was waiting starts from empty
                        // lists.
                        mapFolder.clear();
                        folderList.clear();
                        // findVideoFiles reads this list, so it must be built before the walk starts.
                        videoExtensionList= new ArrayList<String>();
                        videoExtensionList.add("mp4");
                        videoExtensionList.add("3gp");
                        videoExtensionList.add("mov");
                        videoExtensionList.add("mpg");
                        videoExtensionList.add("mkv");
                        videoExtensionList.add("avi");
                        videoExtensionList.add("flv");
                        videoExtensionList.add("mpeg");
                        videoExtensionList.add("vob");
                        videoExtensionList.add("ogg");
                        videoExtensionList.add("wmv");
                        videoExtensionList.add("webm");

                        // If the walk throws, the error is logged and whatever was collected
                        // before the failure stays in the lists.
                        findVideoFiles(Environment.getExternalStorageDirectory());
                    }catch (Throwable e){
                        Log.e("tmessages","" + e);
                    }
                }
                // Posted after the lock is released, and also after a failed walk.
                AndroidUtilites.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null){
                            listener.didMediaLoaded(videoAlbumsSorted);
                        }
                    }
                });
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private static void deleteThemeFile() {
    }

    /**
     * Recursively records files whose extension is in videoExtensionList. It removes nothing. A
     * directory that cannot be listed is skipped and the walk goes on.
     */
    public static boolean findVideoFiles(File dir) {
        // A plain file returns true at once; only directories are listed.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return true;
            }
            for (int i = 0; i < children.length; i++) {
                // Inside any directory named Android, the children data and obb are neither
                // matched nor descended into.
                if (dir.getName().equals("Android") && (children[i].equals("data") || children[i].equals("obb"))) {
                    continue;
                }
                String ext = getFileExt(children[i]);
                // Extensions match without regard to case: clip.MP4 gives MP4, which is lowered to
                // mp4 and matches.
                if (ext != null && videoExtensionList.contains(ext.toLowerCase())) {
                    // The first match under a directory name creates its list and adds the name to
                    // folderList.
                    if (!mapFolder.containsKey(dir.getName())) {
                        mapFolder.put(dir.getName(), new ArrayList<>());
                        folderList.add(dir.getName());
                        mapFolder.get(dir.getName()).add(new FolderData(children[i], dir.getAbsolutePath()));
                    } else {
                        mapFolder.get(dir.getName()).add(new FolderData(children[i], dir.getAbsolutePath()));
                    }
                }
                // Every child is recursed into, including matched files, which return true at once
                // because they are not directories.
                boolean success = findVideoFiles(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the text after the last dot: a.b.mkv gives mkv, a name ending in a dot gives an
     * empty string, and a name with no dot gives null.
     */
    public static String getFileExt(String fileName) {
        if (fileName.contains(".")) {
            return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        } else {
            return null;
        }
    }

    /**
     * One matched file: its name and the absolute path of the directory that holds it.
     */
    public static class FolderData {
        public String videoname;
        public String filepath;

        public FolderData(String videoname, String filepath) {
            this.videoname = videoname;
            this.filepath = filepath;

        }
    }
}
