/*
 * Shows video entries in a RecyclerView, either as thumbnail grid cells or as detail rows, and
 * handles taps on them. addAll copies entries into the adapter's own list. sortMedia reorders that
 * list, and the delete and rename dialogs edit it in place. Every bind and click reads that list
 * by holder position. A row tap records the video as recent and asks MainActivity to play it. The
 * heart button flips the favourite flag in memory and in AssetsDataBaseHelper, and the more button
 * opens a popup that leads to the rename or delete dialog. Rename and delete also update
 * MediaStore so the system's media index follows the file.
 */
package com.bellatro.xxvideoplayerhdvideo;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One instance listens for clicks on every row, more button and favourite button it creates, and
 * onClick tells them apart by view id.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    int itemCount = 0;
    Context context;
    /**
     * 0 selects grid cells and 1 selects list rows; getItemViewType returns this value for every
     * position.
     */
    int currentViewType = 0;
    /**
     * The adapter's own copy of the entries; bind, click, sort, delete and rename all index into
     * it by adapter position, so its order is the order the user sees.
     */
    private ArrayList<MediaGalleryController.PhotoEntry> videoAlbumsSorted = new ArrayList<>();
    int width = 0;

    public VideoListAdapter(Context context) {
        this.context = context;
        width = 208;
    }

    /**
     * Only stores the type; rows already on screen keep their layout until the adapter is
     * notified, for example by addAll or sortMedia.
     */
    public void setViewType(int type) {
        currentViewType = type;
    }

    /**
     * Clears first so repeated calls replace rather than append; only the list is new, so edits
     * made here to fields such as isFav, path or displayName change the same entry objects the
     * caller holds.
     */
    public void addAll(ArrayList<MediaGalleryController.PhotoEntry> videoAlbumsSorted) {
        this.videoAlbumsSorted.clear();
        this.videoAlbumsSorted.addAll(videoAlbumsSorted);
        itemCount = this.videoAlbumsSorted.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoAlbumsSorted.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder builds only CellFeedViewHolder instances, so the cast holds.
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;

        // getItemViewType returns currentViewType for every position, so one pass shows either all
        // grid cells or all list rows. Any other value binds nothing.
        if (getItemViewType(position) == 0) {
            bindGridFeedItem(position, cellFeedViewHolder);
        } else if (getItemViewType(position) == 1) {
            bindListFeedItem(position, cellFeedViewHolder);
        }
    }

    /**
     * Grid cells show only the thumbnail: thumbPath is parsed as a URI and decoded at 100 by 100
     * dp, a preview at a tenth of that size shows first, and a primary-colour placeholder fills
     * the cell until loading finishes.
     */
    private void bindGridFeedItem(int position, CellFeedViewHolder feedViewHolder) {
        Glide.with(context)
                .load(Uri.parse(videoAlbumsSorted.get(position).thumbPath))
                .override(AndroidUtilites.dp(100), AndroidUtilites.dp(100))
                .bitmapTransform(new RoundedCornersTransformation(context, 0, 0))
                .placeholder(R.color.colorPrimary)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(feedViewHolder.ivPhoto);

        // Only the row gets the holder as its tag here, because grid cells have no more or
        // favourite buttons; onClick reads the holder back from this tag.
        feedViewHolder.llListRow.setTag(feedViewHolder);
    }

    /**
     * Type 0 inflates the grid layout and looks up just the row and image; type 1 inflates the
     * list layout and also looks up the four text views and both buttons. Any other type returns
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellFeedViewHolder viewHolder = null;
        if (viewType == 0) {
            View v1 = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.row_video_grid, parent, false);
            viewHolder = new CellFeedViewHolder(v1);
            viewHolder.llListRow = v1.findViewById(R.id.ll_list_row);
            viewHolder.llListRow.setOnClickListener(this);

            viewHolder.ivPhoto = v1.findViewById(R.id.ivPhoto);
            viewHolder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (viewType == 1) {
            View v1 = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.row_video_list1, parent, false);
            viewHolder = new CellFeedViewHolder(v1);
            viewHolder.llListRow = v1.findViewById(R.id.ll_list_row);
            viewHolder.llListRow.setOnClickListener(this);

            viewHolder.ivPhoto = v1.findViewById(R.id.ivPhoto);
            viewHolder.tvDisplayName = v1.findViewById(R.id.tv_video_title);
            viewHolder.tvSize = v1.findViewById(R.id.tv_video_size);
            viewHolder.tvDimension = v1.findViewById(R.id.tv_video_dimension);
            viewHolder.tvDuration = v1.findViewById(R.id.tv_video_duration);

            viewHolder.ivbtnMore = v1.findViewById(R.id.ivbtn_more);
            viewHolder.ivbtnMore.setOnClickListener(this);

            viewHolder.ivbtnFav = v1.findViewById(R.id.ivbtn_fav);
            viewHolder.ivbtnFav.setOnClickListener(this);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return currentViewType;
    }

    /**
     * List rows decode the thumbnail at 180 by 72 dp and fill the title, size, resolution and
     * duration texts; the heart icon follows isFav, so the notifyItemChanged call in onClick swaps
     * the icon by rebinding here.
     */
    private void bindListFeedItem(int position, CellFeedViewHolder feedViewHolder) {
        Glide.with(context)
                .load(Uri.parse(videoAlbumsSorted.get(position).thumbPath))
                .override(AndroidUtilites.dp(180), AndroidUtilites.dp(72))
                .bitmapTransform(new RoundedCornersTransformation(context, 0, 0))
                .placeholder(R.color.colorPrimary)
                .dontAnimate()
                .thumbnail(0)
                .into(feedViewHolder.ivPhoto);

        boolean isfav = videoAlbumsSorted.get(position).isFav;
        feedViewHolder.ivbtnFav.setImageResource(isfav ? R.drawable.fav : R.drawable.unfav);

        feedViewHolder.tvDisplayName.setText("" + videoAlbumsSorted.get(position).displayName);
        // size is held as a string of bytes and must parse as a long; "1500000" shows as "Size: 1
        // MB".
        feedViewHolder.tvSize.setText("Size: " + bytesToHumanReadable(Long.parseLong(videoAlbumsSorted.get(position).size)));
        // Shows the stored width and height joined by a capital X, for example 1920X1080.
        feedViewHolder.tvDimension.setText("Resolution: " + videoAlbumsSorted.get(position).width + "X" + videoAlbumsSorted.get(position).height);
        // The cast binds tighter than the division, so duration is narrowed to int and then
        // divided, treating it as milliseconds: 125000 becomes 125 seconds and shows "02 : 05".
        feedViewHolder.tvDuration.setText("" + getDurationString((int) videoAlbumsSorted.get(position).duration / 1000));

        // All three clickable views carry the holder, so onClick can find the position whichever
        // one is tapped.
        feedViewHolder.ivbtnMore.setTag(feedViewHolder);
        feedViewHolder.llListRow.setTag(feedViewHolder);
        feedViewHolder.ivbtnFav.setTag(feedViewHolder);

    }

    @Override
    public void onClick(View view) {
        // Each case recovers the holder from the tapped view's tag, set during binding, and uses
        // getPosition to pick the entry.
        switch (view.getId()) {
            case R.id.ivbtn_more:
                CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
                PopupMenu popup = new PopupMenu(this.context, holder.ivbtnMore);
                // Finds PopupMenu's private field named mPopup and calls setForceShowIcon(true) on
                // the object it holds, so item icons are drawn; if the field or method is missing,
                // the exception is printed and the menu opens without forced icons.
                try {
                    // Force the popup helper to show menu icons via reflection
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Method setForceIcons = menuPopupHelper.getClass().getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Read once when the menu opens and captured by the listener, so the chosen action
                // targets whatever entry sat at this position at that moment.
                final int position = holder.getPosition();
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The rename item opens the rename dialog; any other item in popup_menu
                        // opens the delete dialog.
                        if (item.getItemId() == R.id.rename) {
                            confirmRenameDialog(videoAlbumsSorted.get(position).path, position);
                        } else {
                            confirmDeleteDialog(videoAlbumsSorted.get(position).path, position);
                        }
                        return true;
                    }
                });
                popup.show();
                break;
            case R.id.ll_list_row:
                holder = (CellFeedViewHolder) view.getTag();
                // The recent entry is written before playback starts; context must be a
                // MainActivity or the cast that follows throws ClassCastException.
                setRecent(videoAlbumsSorted.get(holder.getPosition()).imageId);
                ((MainActivity) context).playVideo(videoAlbumsSorted.get(holder.getPosition()).path,holder.getPosition());
                break;
            case R.id.ivbtn_fav:
                holder = (CellFeedViewHolder) view.getTag();
                // Flips the favourite flag on the adapter's own entry, then setFavourite copies
                // the new value to the controller's albums and the database, and the row is
                // bound again to show it.
                if (videoAlbumsSorted.get(holder.getPosition()).isFav) {
                    videoAlbumsSorted.get(holder.getPosition()).isFav = false;
                    setFavourite(false, videoAlbumsSorted.get(holder.getPosition()).imageId);
                } else {
                    videoAlbumsSorted.get(holder.getPosition()).isFav = true;
                    setFavourite(true, videoAlbumsSorted.get(holder.getPosition()).imageId);
                }
                // Rebinding this one position redraws the heart icon from the new isFav value.
                notifyItemChanged(holder.getPosition());
                break;
        }
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        CustomTextView tvDisplayName, tvSize, tvDimension, tvDuration;
        LinearLayout llListRow;
        ImageButton ivbtnMore, ivbtnFav;

        public CellFeedViewHolder(View row) {
            super(row);
        }
    }

    /**
     * Splits whole seconds into hours, minutes and seconds and drops the hour part when it is
     * zero: 3725 gives "01 : 02 : 05", and 125 gives "02 : 05". Hours are not capped, so 360000
     * gives "100 : 00 : 00".
     */
    public String getDurationString(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        if (twoDigitString(hours).equals("00")) {
            return twoDigitString(minutes) + " : " +
                    twoDigitString(seconds);
        }
        return twoDigitString(hours) + " : " +
                twoDigitString(minutes) + " : " +
                twoDigitString(seconds);
    }

    /**
     * Pads 0 to 9 with a leading zero: 7 becomes "07", 42 stays "42", and values of 100 or more
     * keep all their digits.
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * Every photo in every album of MediaGalleryController.videoAlbumsSorted whose imageId matches
     * gets the new flag, so an entry listed in several albums changes in all of them.
     */
    private void setFavourite(boolean isFav, int id) {
        for (int i = 0; i < MediaGalleryController.videoAlbumsSorted.size(); i++) {
            for (int j = 0; j < MediaGalleryController.videoAlbumsSorted.get(i).photos.size(); j++) {
                if (MediaGalleryController.videoAlbumsSorted.get(i).photos.get(j).imageId == id) {
                    MediaGalleryController.videoAlbumsSorted.get(i).photos.get(j).isFav = isFav;
                }
            }
        }
        // A fresh helper is opened and closed for each toggle; if its constructor throws
        // IOException, the trace is printed and neither the database write nor the toast happens.
        try {
            AssetsDataBaseHelper assetsDataBaseHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            if (isFav) {
                assetsDataBaseHelper.addFavData(id);
                Toast.makeText(context, "Added to Fevorite", Toast.LENGTH_SHORT).show();
            } else {
                assetsDataBaseHelper.deleteFavData(id);
                Toast.makeText(context, "Removed from Fevorite", Toast.LENGTH_SHORT).show();
            }
            assetsDataBaseHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the video id with the same open, write, close steps as setFavourite but shows no
     * toast; an IOException is printed and playback still goes ahead.
     */
    private void setRecent(int id) {
        try {
            AssetsDataBaseHelper assetsDataBaseHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            assetsDataBaseHelper.addRecentData(id);
            assetsDataBaseHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key sorts ascending and then reverses the whole list when descending is true, so
     * entries with equal keys also swap their relative order. An unknown key leaves the order
     * unchanged but still refreshes. Only the adapter's list is reordered.
     */
    public void sortMedia(String sortBy, boolean descending) {
        if (sortBy.equals("filename")) {
            Comparator byname = new Comparator<MediaGalleryController.PhotoEntry>() {
                public int compare(MediaGalleryController.PhotoEntry md1, MediaGalleryController.PhotoEntry md2) {
                    return md1.displayName.compareTo(md2.displayName);
                }
            };
            Collections.sort(videoAlbumsSorted, byname);
            if (descending) {
                Collections.reverse(videoAlbumsSorted);
            }
        } else if (sortBy.equals("date")) {
            Comparator bydate = new Comparator<MediaGalleryController.PhotoEntry>() {
                public int compare(MediaGalleryController.PhotoEntry md1, MediaGalleryController.PhotoEntry md2) {
                    return Long.valueOf(md1.dateTaken).compareTo(md2.dateTaken);
                }
            };
            Collections.sort(videoAlbumsSorted, bydate);
            if (descending) {
                Collections.reverse(videoAlbumsSorted);
            }

        } else if (sortBy.equals("duration")) {
            Comparator byduration = new Comparator<MediaGalleryController.PhotoEntry>() {
                public int compare(MediaGalleryController.PhotoEntry md1, MediaGalleryController.PhotoEntry md2) {
                    return Long.valueOf(md1.duration).compareTo(md2.duration);
                }
            };
            Collections.sort(videoAlbumsSorted, byduration);
            if (descending) {
                Collections.reverse(videoAlbumsSorted);
            }
        } else if (sortBy.equals("size")) {
            Comparator bysize = new Comparator<MediaGalleryController.PhotoEntry>() {
                public int compare(MediaGalleryController.PhotoEntry md1, MediaGalleryController.PhotoEntry md2) {
                    // size is a string, so both sides are parsed to Long; a non-numeric value
                    // throws NumberFormatException out of the sort.
                    return Long.valueOf(md1.size).compareTo(Long.valueOf(md2.size));
                }
            };
            Collections.sort(videoAlbumsSorted, bysize);
            if (descending) {
                Collections.reverse(videoAlbumsSorted);
            }
        }
        this.notifyDataSetChanged();
    }



    /**
     * Divides by the largest unit that fits and truncates with integer division: 1500000 gives "1
     * MB", 2047 gives "1 KB", and 0 or any negative count gives "0 bytes".
     */
    public String bytesToHumanReadable(long bytes) {
        /* 1 KB = 1024 bytes
         * 1 MB = 1024 * 1024 bytes
         * 1 GB = 1024 * 1024 * 1024 bytes
         */

        if (bytes >= 1073741824) { // GigaByte
            return bytes / 1073741824 + " GB";
        } else if (bytes >= 1048576) { // MegaByte
            return bytes / 1048576 + " MB";
        } else if (bytes >= 1024) { // KB
            return bytes / 1024 + " KB";
        } else if (bytes >= 1) { // Bytes
            return bytes + " bytes";
        } else {
            return "0 bytes";
        }
    }

    /**
     * The button labelled YES is set as the negative button and carries the delete action; NO is
     * the positive button and only dismisses.
     */
    void confirmDeleteDialog(final String path, final int position) {
        AlertDialog.Builder message = new AlertDialog.Builder(this.context, R.style.AppTheme);
        message.setMessage("You want to delete video?");
        message.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        message.setNegativeButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Removes the MediaStore row whose DATA column equals the path, then drops the
                // entry at the position captured when the menu opened and redraws the whole list.
                context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                videoAlbumsSorted.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        Dialog dialog1 = message.create();
        dialog1.show();
        // The dialog is shown first, then its window attributes are copied, resized and written
        // back. When getScreenWidth reports 720 or more the dialog is 320 dp wide; narrower
        // screens get full width with horizontalMargin set from dp(8). Height wraps the content in
        // both cases.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog1.getWindow().getAttributes());

        int screenWidth = AndroidUtilites.getScreenWidth();
        if (screenWidth >= 720) {
            layoutParams.width = AndroidUtilites.dp(320);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.horizontalMargin = AndroidUtilites.dp(8);
        }

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog1.getWindow().setAttributes(layoutParams);
    }

    /**
     * Prefills the field with the current file name and selects all of it, so typing replaces the
     * whole name; OK with empty text shows a toast and leaves the file alone.
     */
    void confirmRenameDialog(final String path, final int position) {
        AlertDialog.Builder message = new AlertDialog.Builder(this.context, R.style.AppTheme);
        message.setTitle("Rename File");

        final EditText input = new EditText(this.context);
        input.setText("" + new File(path).getName());
        input.setSelection(0, new File(path).getName().length());
        message.setView(input);

        message.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                String value = "" + input.getText();
                if (!value.equals("")) {
                    String old = videoAlbumsSorted.get(position).displayName;
                    // The entry's displayName is passed as the old name that renameVideoFile
                    // replaces inside the path.
                    renameVideoFile(old, path, value, position);
                } else {
                    Toast.makeText(ApplicationLoader.applicationContext, "Please Enter Valid Name !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        message.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        Dialog dialog1 = message.create();
        dialog1.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Resizes the window by the same screen-width rule as the delete dialog.
        layoutParams.copyFrom(dialog1.getWindow().getAttributes());

        int screenWidth = AndroidUtilites.getScreenWidth();
        if (screenWidth >= 720) {
            layoutParams.width = AndroidUtilites.dp(320);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.horizontalMargin = AndroidUtilites.dp(8);
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog1.getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns true only when File.renameTo succeeds; then the entry's name and path change, the
     * list is redrawn and MediaStore is updated, while on failure nothing is touched and false
     * comes back.
     */
    public boolean renameVideoFile(String old, String path, String value, int position) {
        // On API 23 and up, a missing READ_EXTERNAL_STORAGE grant stops here with a toast and
        // false, before any file is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(ApplicationLoader.applicationContext, "Write permission not granted ", Toast.LENGTH_SHORT).show();
            return false;
        }

        File oldFile = new File(path);

        String extension = getExtension(path);
        // The extension is stripped from the typed name and added back. Typing "holiday" or
        // "holiday.mp4" for "/videos/clip.mp4" with old name "clip.mp4" both give
        // "/videos/holiday.mp4". The old name is replaced wherever it occurs in the path, so it
        // must match the file name there.
        File newFile = new File(path.replace(old, value.replace(extension, "") + extension));

        // Shows the target path before the rename is attempted.
        Toast.makeText(ApplicationLoader.applicationContext, " s " + newFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        boolean isOk = false;
        if (oldFile.renameTo(newFile)) {

            videoAlbumsSorted.get(position).displayName = value.replace(extension, "") + extension;
            videoAlbumsSorted.get(position).path = newFile.getAbsolutePath();
            notifyDataSetChanged();

            ContentResolver contentResolver = ApplicationLoader.applicationContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, newFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, value.replace(extension, "") + extension);
            // The update goes through the entry's thumbPath URI and selects the row whose _ID
            // equals imageId, writing the new DATA path and display name.
            contentResolver.update(Uri.parse(videoAlbumsSorted.get(position).thumbPath), values, MediaStore.MediaColumns._ID + "= ?", new String[]{"" + videoAlbumsSorted.get(position).imageId});
            isOk = true;
        }
        return isOk;
    }

    /**
     * Returns everything from the last dot on, dot included: "clip.mp4" gives ".mp4". A name
     * without a dot makes lastIndexOf return -1, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    public String getExtension(String filename) {
        int index = filename.lastIndexOf(".");
        return filename.substring(index);
    }
}
