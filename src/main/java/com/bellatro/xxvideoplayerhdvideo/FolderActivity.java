/*
 * Shows the folders that hold videos, then one folder's videos, in a single adapter. onCreate
 * starts the folder walk with this activity as listener. didMediaLoaded fills the adapter from
 * folderList, and loadVideoFromFolder refills it from mapFolder for one folder name. playVideo
 * opens the player on a file with its row index.
 */
package com.bellatro.xxvideoplayerhdvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Lists the folders of external storage that hold videos, then the videos of the folder tapped.
 */
public class FolderActivity extends AppCompatActivity implements NotificationCenter {

    FolderListAdapter folderListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        folderListAdapter = new FolderListAdapter(this, ImageLoader.getInstance());
        recyclerView.setAdapter(folderListAdapter);
        // The rows appear only once didMediaLoaded is called back.
        MediaGalleryController.loadFolderVideo(this);
    }

    @Override
    public void didMediaLoaded(ArrayList<MediaGalleryController.AlbumEntry> list) {
        folderListAdapter.addAll(MediaGalleryController.folderList.size(), "");
    }

    public void loadVideoFromFolder(String name) {
        folderListAdapter.addAll(MediaGalleryController.mapFolder.get(name).size(), name);
    }

    /**
     * Sends the same two extras as MainActivity.playVideo, so the player reads one intent shape
     * from either screen.
     */
    public void playVideo(String path, int position) {
        Intent intent = new Intent(this, player.class);
        intent.putExtra("filepath", path);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
