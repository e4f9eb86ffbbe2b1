/*
 * Runs in a fixed order on each creation. The two asset files are copied into the files folder
 * first, because the grid is then built from the JSON that Utility.readFromFile reads back from
 * there. copyData never overwrites a copy already present, so changes to stored files survive
 * later starts. A grid tap passes the cell's position to ImageStatusActivity, and the two entry
 * buttons share one click handler.
 */
package com.jalronex.mahadevstatus.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalronex.mahadevstatus.R;
import com.jalronex.mahadevstatus.imagestatus.ImageStatusActivity;
import com.jalronex.mahadevstatus.imagestatus.adapters.ImageStatusAdapter;
import com.jalronex.mahadevstatus.imagestatus.models.ImageStatusModel;
import com.jalronex.mahadevstatus.notification.NotificationHelper;
import com.jalronex.mahadevstatus.utils.Utility;
import com.jalronex.mahadevstatus.wallpapers.WallpaperActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher screen. It puts the shipped statuses in internal storage, where the other screens
 * read them, sets the daily notification, and shows the image statuses as a grid with the entries
 * to the text statuses and the wallpapers.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Number of grid columns; the screen width is also divided by it, so each cell gets one
     * column's share of the pixels.
     */
    private static final int SPAN_COUNT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before the read below, since on a fresh install the stored JSON exists only
        // after these copies.
        copyData("la_mahadev_status.txt");
        copyData("la_mahadev_status_image.txt");
        // Called on every creation, and rescheduling replaces the alarm, so the first daily firing
        // moves to one day after the latest launch.
        NotificationHelper.scheduleRepeatingElapsedNotification(this);

        findViewById(R.id.btnTextStatus).setOnClickListener(this);
        findViewById(R.id.btnWallpapers).setOnClickListener(this);

        ImageStatusModel imageStatusModel = new Gson().fromJson(
                Utility.readFromFile(this, "la_mahadev_status_image"), ImageStatusModel.class);
        // On a 1080-pixel-wide screen: 1080 / 2 = 540 per column, and width * 3 / 2 = 810 is
        // handed to the adapter with it, so the two sizes keep a 3:2 ratio.
        int width = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
        ImageStatusAdapter adapter = new ImageStatusAdapter(this, imageStatusModel.getStatus(), width * 3 / 2, width);
        adapter.setOnItemClickListener(new ImageStatusAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The tapped cell's position travels as the "pos" extra, and ImageStatusActivity
                // opens on that page.
                startActivity(new Intent(MainActivity.this, ImageStatusActivity.class).putExtra("pos", position));
            }
        });
        RecyclerView rcvImageStatus = findViewById(R.id.rcvImageStatus);
        rcvImageStatus.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        rcvImageStatus.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnTextStatus) {
            startActivity(new Intent(this, StatusActivity.class));
        } else {
            startActivity(new Intent(this, WallpaperActivity.class));
        }
    }

    /**
     * Copies a file shipped in assets into internal storage, unless it is there already.
     */
    private void copyData(String fileName) {
        File file = new File(getFilesDir(), fileName);
        // Skipping an existing file keeps whatever is stored there, even if the asset differs.
        if (file.exists()) {
            return;
        }
        // The asset is opened before the output stream, so a missing asset throws before any file
        // is created, and the next launch tries again.
        try (InputStream inputStream = getAssets().open(fileName);
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the asset, which ends the loop; each chunk is written
            // with its real length, so a short last buffer is not padded.
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
