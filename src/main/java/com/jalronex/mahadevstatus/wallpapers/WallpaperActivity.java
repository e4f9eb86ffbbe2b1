/*
 * Shows cached wallpapers one per page and lets the user page through them, share or save one, or
 * set it as the device wallpaper. On creation it wires the buttons, reads a cached JSON file into
 * a WallpaperModel and gives its status list to the pager, which opens at the index passed in the
 * "pos" extra. Share and download both snapshot the visible pager into a JPEG under the app's
 * files/share folder. Share sends that file through a FileProvider URI, while download asks the
 * user for a destination and copies the snapshot there in onActivityResult. Setting the wallpaper
 * loads the current item's image with Picasso in a background task, and the fields file, saveImage
 * and AD_CODE carry state between these steps, including across the interstitial ad.
 */
package com.jalronex.mahadevstatus.wallpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.jalronex.mahadevstatus.R;
import com.jalronex.mahadevstatus.models.WallpaperModel;
import com.jalronex.mahadevstatus.utils.DialogAsync;
import com.jalronex.mahadevstatus.utils.Utility;
import com.jalronex.mahadevstatus.wallpapers.adapters.WallpaperViewPagerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class WallpaperActivity extends Activity implements View.OnClickListener {
    String TAG = WallpaperActivity.class.getSimpleName();
    Activity activity;
    ViewPager viewPager;
    FrameLayout llPagerParent;
    LinearLayout llActionBar;
    ImageView ivActionBar;
    TextView tvActionTitle;
    private LinearLayout llPrev, llNext, llShare, llDownload, llSetWallpaper;
    private ImageView ivPrev, ivNext, ivShare, ivDownload, ivSetWallpaper;
    Intent intent;
    int pos;
    private WallpaperModel wallpaperModel;
    ArrayList<WallpaperModel.StatusBean> statusBean;
    /**
     * The most recent snapshot written by saveImage; writeToFile copies this file, so a later
     * snapshot replaces what a pending save will write.
     */
    File file = null;
    String category_name;

    ProgressDialog mProgressDialog;
    private InterstitialAd mInterstitialAd;
    private AdView adView;

    int AD_CODE_SET_WALLPAPER = 0;
    int AD_CODE_DOWNLOAD = 1;
    int AD_CODE_SHARE = 2;
    /**
     * Records which button last asked for an interstitial. It is set before saving, sharing or
     * setting the wallpaper, and the ad close handler and writeToFile read it to decide what
     * follows the ad.
     */
    int AD_CODE = AD_CODE_SET_WALLPAPER;
    /**
     * Path of the snapshot waiting to be shared, kept here so the ad close handler can share it
     * after the interstitial is dismissed.
     */
    String saveImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        init();
    }

    void init() {
        activity = this;
        MobileAds.initialize(activity, getString(R.string.app_id));
        adView = findViewById(R.id.adViewWallpaper);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // One interstitial is loaded here and reloaded on each close, so the isLoaded checks
        // elsewhere decide whether an ad is shown or the action goes ahead at once.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_wallpaper));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (AD_CODE == AD_CODE_SHARE)
                    shareImage(saveImage);
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Downloading...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        // Custom font for the action bar title, loaded from the app's assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");

        viewPager = findViewById(R.id.viewpager);
        llPagerParent = findViewById(R.id.llPagerParent);


        llActionBar = findViewById(R.id.llActionBar);
        ivActionBar = findViewById(R.id.ivActionBack);
        tvActionTitle = findViewById(R.id.tvActionTitle);
        tvActionTitle.setTypeface(typeface);
        llActionBar.setOnClickListener(this);
        ivActionBar.setOnClickListener(this);
        tvActionTitle.setOnClickListener(this);


        ivPrev = findViewById(R.id.ivPrev);
        ivNext = findViewById(R.id.ivNext);
        ivShare = findViewById(R.id.ivShare);
        ivDownload = findViewById(R.id.ivDownload);
        ivSetWallpaper = findViewById(R.id.ivSetWallpaper);

        llPrev = findViewById(R.id.llPrev);
        llNext = findViewById(R.id.llNext);
        llShare = findViewById(R.id.llShare);
        llDownload = findViewById(R.id.llDownload);
        llSetWallpaper = findViewById(R.id.llSetWallpaper);

        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        ivSetWallpaper.setOnClickListener(this);

        llPrev.setOnClickListener(this);
        llNext.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llDownload.setOnClickListener(this);
        llSetWallpaper.setOnClickListener(this);


        intent = getIntent();
        // Defaults to the first page when no index is passed; it is applied in loadData only after
        // the adapter is set.
        pos = intent.getIntExtra("pos", 0);
        // Must run after the views are found above, because it sets the adapter on viewPager.
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Each icon and its surrounding row map to the same case, so a tap on either one triggers
        // the action.
        switch (v.getId()) {
            case R.id.ivDownload:
            case R.id.llDownload:
                AD_CODE = AD_CODE_DOWNLOAD;
                // The returned path is ignored here; the download continues through the document
                // picker and onActivityResult.
                saveImage(false);
                break;
            case R.id.ivActionBack:
            case R.id.llActionBar:
            case R.id.tvActionTitle:
                onBackPressed();
                break;
            case R.id.ivNext:
            case R.id.llNext:
                // Keeps the page index within 0..count-1; on the last page, or with no adapter
                // set, the tap does nothing.
                if (viewPager.getAdapter() != null && viewPager.getCurrentItem() != viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            case R.id.ivPrev:
            case R.id.llPrev:
                // With no adapter the current item is 0, so this tap also does nothing on an empty
                // pager.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.ivSetWallpaper:
            case R.id.llSetWallpaper:
                // No model was loaded, so there is no image to set.
                if (wallpaperModel == null)
                    break;
                // Closing the ad shown after the wallpaper is set must not repeat an earlier share.
                AD_CODE = AD_CODE_SET_WALLPAPER;
                // Local index of the visible page, which shadows the field; it selects the
                // matching entry in the model's status list, whose string is passed to the task as
                // the image to load.
                int pos = viewPager.getCurrentItem();
                String pathWallpaper = wallpaperModel.getStatus().get(pos).getStatus();

                SetWallpaperTask setWallpaperTask = new SetWallpaperTask();
                setWallpaperTask.execute(pathWallpaper);

                break;
            case R.id.ivShare:
            case R.id.llShare:
                AD_CODE = AD_CODE_SHARE;
                startSharing();
                break;
        }

    }


    private void loadData() {
        try {
            // openFileInput throws FileNotFoundException when the file is missing, so a missing
            // cache ends in the catch, which tells the user, and the pager gets no adapter.
            FileInputStream inputStream = openFileInput("la_mahadev_status_image.txt");
            // The stream is only a check that the cache file exists and is closed at once; the
            // JSON itself is read through Utility.
            if (inputStream != null) {
                inputStream.close();
                String str_json = Utility.readFromFile(activity, "la_mahadev_status_image");
                wallpaperModel = new Gson().fromJson(str_json, WallpaperModel.class);
                if (wallpaperModel != null) {
                    viewPager.setAdapter(new WallpaperViewPagerAdapter(activity, wallpaperModel.getStatus()));
                    // ViewPager clamps an index outside 0..count-1 to the nearest valid page, so a
                    // stale "pos" still opens a page.
                    viewPager.setCurrentItem(pos);
                }
            } else {
                Utility.toast(activity, "Records not available.");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Utility.toast(activity, "Records not available.");
        }
    }


    /**
     * If saveImage returns null, nothing is shared and no ad is shown.
     */
    public void startSharing() {
        saveImage = saveImage(true);
        if (saveImage != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                shareImage(saveImage);
            }

        }
    }

    public void shareImage(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The authority is the package name, so a FileProvider must be declared with that
        // authority and its paths must cover files/share, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName(), new File(path));
        intent.setType("image/*");
        // Lets the app chosen to receive the share read the content URI without broader file
        // access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Adds a promotional message with the app's link alongside the image.
        intent.putExtra(Intent.EXTRA_TEXT, "महादेव के ऐसे ही अद्भुत Wallpaper के लिए दिए गए लिंक से Android Application डाउनलोड कीजिये " + Utility.getAppUrl(activity));
        try {
            startActivity(Intent.createChooser(intent, "Select One"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    private String saveImage(boolean isShare) {
        // A random name gives each snapshot its own file, so a share never overwrites a file
        // another app may still be reading.
        String fileName = UUID.randomUUID().toString();
        File folder = new File(getFilesDir(), "share");
        FileOutputStream outputStream = null;
        if (!folder.exists())
            folder.mkdir();

        View view = findViewById(R.id.viewpager);

        view.setDrawingCacheEnabled(false); // clear drawing cache
        view.setDrawingCacheEnabled(true);
        // The cache is a bitmap of the whole pager as it is drawn on screen, not the source image;
        // it is null when the view cannot be drawn, for example when it has no size.
        Bitmap bm = view.getDrawingCache();
        if (bm == null) {
            Toast.makeText(this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
            return null;
        }
        Canvas canvasTemp = new Canvas(bm);
        Paint p = new Paint();
        int color = getResources().getColor(R.color.white);
        p.setColor(color);
        p.setTextSize(30);
        p.setTextAlign(Paint.Align.CENTER);


        canvasTemp.drawBitmap(bm, 0, 0, p);
        file = new File(folder, fileName + ".jpeg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        try {
            outputStream = new FileOutputStream(file);
            // JPEG at quality 100, the highest setting.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            if (!isShare) {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TITLE, file.getName());
                try {
                    // Request code 3 is matched in onActivityResult, which copies the snapshot to
                    // the document the user creates.
                    startActivityForResult(intent, 3);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "No activity found to handle the file type!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }


    public class SetWallpaperTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                bitmap = Picasso.with(getApplicationContext()).load(params[0]).get();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            super.onPostExecute(result);
            // Dismissed before the result is checked, so the dialog closes whether or not a bitmap
            // was loaded.
            DialogAsync.getInstance(activity).dismiss();
            if (result != null) {
                WallpaperActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getBaseContext());
                        try {
                            wallpaperManager.setBitmap(result);
                            Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Utility.toast(activity, "Unable to set wallpaper, please try after some time");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogAsync.getInstance(activity).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            } else if (data != null) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    writeToFile(data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The base handler is called last, after this activity has handled its own request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void writeToFile(Uri data) throws IOException {
        // Both the descriptor and the stream are closed on exit; with "w" mode, the chosen
        // document is opened for writing.
        try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(data, "w");
             FileOutputStream out = new FileOutputStream(parcelFileDescriptor.getFileDescriptor())) {

            // When no snapshot exists, the created document is left as is and no toast is shown.
            if (file != null && file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {

                    // Copies in 500-byte chunks until read returns -1 at end of file. For example,
                    // a 1,200-byte file is written as 500, 500 and 200 bytes, then the loop stops.
                    int len = 500;
                    byte[] buf = new byte[len];
                    int bytesRead = fis.read(buf, 0, len);
                    if (bytesRead > 0) {
                        do {
                            out.write(buf, 0, bytesRead);
                            bytesRead = fis.read(buf, 0, len);
                        } while (bytesRead > 0);
                    }
                }
                Toast.makeText(this, R.string.successfully_saved, Toast.LENGTH_SHORT).show();

                // The ad follows only a download, so a save that completes after a share or
                // set-wallpaper request shows no ad here.
                if (AD_CODE == AD_CODE_DOWNLOAD && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }

    }
}
