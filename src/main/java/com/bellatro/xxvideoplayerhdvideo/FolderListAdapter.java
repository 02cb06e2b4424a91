/*
 * Runs a RecyclerView list that shows either all video folders or the videos inside one folder,
 * reading both from the static folderList and mapFolder of MediaGalleryController. addAll switches
 * the mode and row count together, then refreshes every row. Each bind fills a row with a folder
 * icon and video count, or a video thumbnail and file name. A row click calls back into
 * FolderActivity: opening a folder, or playing the tapped video with its path and position.
 */
package com.bellatro.xxvideoplayerhdvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

@SuppressWarnings("deprecation")
public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
    /**
     * Set only by addAll, not derived from the lists, so it must not exceed the size of the list
     * the current mode reads.
     */
    int itemCount;
    Context context;
    ImageLoader imageLoader;
    // Empty: list folders; otherwise: list the videos of this folder
    String keyName = "";

    public FolderListAdapter(Context mContext, ImageLoader loader)
    {
        itemCount = 0;
        context = mContext;
        imageLoader = loader;

    }

    /**
     * For example, addAll(5, "Camera") shows the first five videos of mapFolder's "Camera" entry,
     * and addAll(n, "") returns to the folder list.
     */
    public void addAll(int itemCount, String name)
    {

        this.keyName = name;
        this.itemCount = itemCount;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindListFeedItem(position, (CellFeedViewHolder) holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates with the application context rather than the adapter's context.
        View v = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.folder_list, parent, false);
        CellFeedViewHolder viewHolder = new CellFeedViewHolder(v);

        viewHolder.ivIcon = v.findViewById(R.id.iv_icon);
        viewHolder.llListRow = v.findViewById(R.id.ll_list_row);
        // The adapter is the single click listener for every row; it finds the clicked row through
        // the tag set in bindListFeedItem.
        viewHolder.llListRow.setOnClickListener(this);
        viewHolder.tvDisplayName = v.findViewById(R.id.tv_folder_name);
        viewHolder.tvSize = v.findViewById(R.id.tv_video_count);

        return viewHolder;
    }

    private void bindListFeedItem(int position, CellFeedViewHolder holder)
    {
        if (keyName.equals(""))
        {
            holder.tvDisplayName.setText("" + MediaGalleryController.folderList.get(position));
            // A recycled row may still be loading a video thumbnail that would cover the icon.
            imageLoader.cancelDisplayTask(holder.ivIcon);
            holder.ivIcon.setImageResource(R.drawable.icon);
            holder.ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The count is the size of that folder's mapFolder list, so three entries show "3
            // videos"; every folder name in folderList needs an entry in mapFolder.
            holder.tvSize.setText(MediaGalleryController.mapFolder.get(MediaGalleryController.folderList.get(position)).size() + " videos");
        }
        else
        {
            String photoUrl = MediaGalleryController.mapFolder.get(keyName).get(position).filepath + "/" + MediaGalleryController.mapFolder.get(keyName).get(position).videoname;
            // Resetting the view before loading keeps a recycled row from showing the previous
            // thumbnail, and RGB_565 uses two bytes per pixel instead of four.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new SimpleBitmapDisplayer())
                    .showImageOnLoading(android.R.color.transparent)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            imageLoader.displayImage("file://" + photoUrl, holder.ivIcon, options);
            // Set on every video bind; the folder branch sets FIT_CENTER back for recycled rows.
            holder.ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.tvDisplayName.setText("" + MediaGalleryController.mapFolder.get(keyName).get(position).videoname);
            holder.tvSize.setText("");
        }
        // Stores the holder so onClick can look up the row's position when it is tapped.
        holder.llListRow.setTag(holder);
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder
    {
        ImageView ivIcon;
        LinearLayout llListRow;
        TextView tvDisplayName, tvSize;

        public CellFeedViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_list_row:
                // The position is read from the holder at click time rather than captured during
                // binding.
                CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
                if (keyName.equals(""))
                {
                    ((FolderActivity)context).loadVideoFromFolder(MediaGalleryController.folderList.get(holder.getPosition()));
                }
                else
                {
                    // Builds the same path as bindListFeedItem and passes it to playVideo together
                    // with the row position.
                    String photoUrl = MediaGalleryController.mapFolder.get(keyName).get(holder.getPosition()).filepath + "/" + MediaGalleryController.mapFolder.get(keyName).get(holder.getPosition()).videoname;
                    ((FolderActivity)context).playVideo(photoUrl, holder.getPosition());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row uses the same layout, so all rows share one view type.
        return 0;
    }

}
