/*
 * Shows the device's videos from MediaGalleryController's first album in a grid or a list and
 * opens the player on a tap. onCreate builds a three-column grid with its adapter. It loads the
 * albums at once if reading storage is already allowed, otherwise after the permission result.
 * didMediaLoaded passes the first album's entries to the adapter. The options menu switches
 * layout, sorts by one of four keys either way, or opens the folder screen.
 */
package com.bellatro.xxvideoplayerhdvideo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * Lists every video of the device, album 0 ("All Videos"), as a grid or a list.
 */
public class MainActivity extends AppCompatActivity implements NotificationCenter {

    VideoListAdapter videoListAdapter;
    GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        videoListAdapter = new VideoListAdapter(this);
        recyclerView.setAdapter(videoListAdapter);

        // Read and write are requested together under request code 1, and loading waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            MediaGalleryController.loadGalleryPhotosAlbums(this, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, which is read storage, is checked. If it is denied nothing loads
        // and the list stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MediaGalleryController.loadGalleryPhotosAlbums(this, this);
        }
    }

    @Override
    public void didMediaLoaded(ArrayList<MediaGalleryController.AlbumEntry> list) {
        // get(0) would throw on an empty list, so a device with no albums leaves the adapter
        // untouched.
        if (!list.isEmpty()) {
            videoListAdapter.addAll(list.get(0).photos);
        }
    }

    public void playVideo(String path, int position) {
        Intent intent = new Intent(this, player.class);
        intent.putExtra("filepath", path);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.grid:
                // Grid mode uses view type 0 with three columns, the same as onCreate sets up.
                setViewType(0, 3);
                return true;
            case R.id.list:
                // List mode uses view type 1 with one column, so each row takes the full width.
                setViewType(1, 1);
                return true;
            case R.id.sort_name_asc:
                // The boolean selects descending order. With false, names run A to Z and dates,
                // durations and sizes run oldest, shortest or smallest first, as VideoListTest
                // asserts.
                videoListAdapter.sortMedia("filename", false);
                return true;
            case R.id.sort_name_desc:
                videoListAdapter.sortMedia("filename", true);
                return true;
            case R.id.sort_date_asc:
                videoListAdapter.sortMedia("date", false);
                return true;
            case R.id.sort_date_desc:
                videoListAdapter.sortMedia("date", true);
                return true;
            case R.id.sort_duration_asc:
                videoListAdapter.sortMedia("duration", false);
                return true;
            case R.id.sort_duration_desc:
                videoListAdapter.sortMedia("duration", true);
                return true;
            case R.id.sort_size_asc:
                videoListAdapter.sortMedia("size", false);
                return true;
            case R.id.sort_size_desc:
                videoListAdapter.sortMedia("size", true);
                return true;
            case R.id.folders:
                startActivity(new Intent(this, FolderActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setViewType(int type, int spanCount) {
        // The type and span change together, then notifyDataSetChanged makes RecyclerView rebind
        // every row so each one takes the new type's layout.
        videoListAdapter.setViewType(type);
        layoutManager.setSpanCount(spanCount);
        videoListAdapter.notifyDataSetChanged();
    }
}
