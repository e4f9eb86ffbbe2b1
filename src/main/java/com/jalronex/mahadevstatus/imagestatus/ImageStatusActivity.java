/*
 * Shows the cached image statuses in a swipeable pager and lets the user step through them, share
 * the visible page, or save it to a document the user picks. Startup runs onCreate, then init,
 * which wires the views. It waits for the first layout pass to measure the pager's parent, then
 * calls loadData, which parses the cached JSON with Gson and builds the adapter. Both share and
 * download take a snapshot of the pager into a JPEG in the app's private "share" folder. Share
 * sends that file through FileProvider, after the interstitial closes if one was loaded. Download
 * opens a document picker, and onActivityResult copies the snapshot into the chosen location. The
 * fields file, saveImage and AD_CODE carry state between these steps and the ad callback.
 */
package com.jalronex.mahadevstatus.imagestatus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.theartofdev.edmodo.cropper.CropImage;
import com.jalronex.mahadevstatus.R;
import com.jalronex.mahadevstatus.imagestatus.adapters.ImageStatusViewPagerAdapter;
import com.jalronex.mahadevstatus.imagestatus.models.ImageStatusModel;
import com.jalronex.mahadevstatus.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Handles every clickable view itself, so onClick sends each button to its action by view id.
 */
public class ImageStatusActivity extends Activity implements View.OnClickListener {
    TextView tvActionTitle;
    ImageView ivActionBar;
    LinearLayout llPagerParent, llActionBar;
    ViewPager viewPager;
    ProgressDialog mProgressDialog;
    String TAG = ImageStatusActivity.class.getSimpleName();
    /**
     * Width and height are 0 until the layout callback in init fills them, and loadData needs them
     * to size the pages. pos is the page to open first.
     */
    int width, height, pos;
    private ImageStatusModel imageStatusModel;
    ArrayList<ImageStatusModel.StatusBean> statusBean;
    Activity activity;
    Intent intent;
    private ImageView ivPrev, ivNext, ivShare, ivDownload;
    private LinearLayout llPrev, llNext, llShare, llDownload;
    /**
     * The most recent JPEG written by saveImage, which writeToFile later copies into the URI the
     * user picked.
     */
    File file = null;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    /**
     * Path of the snapshot waiting to be shared, kept so onAdClosed can share it once the
     * interstitial is dismissed.
     */
    String saveImage;
    /**
     * AD_CODE records which action last triggered the interstitial. It starts at 0, so before any
     * share or download the close callback does nothing extra.
     */
    int AD_CODE_DOWNLOAD = 1, AD_CODE_SHARE = 2, AD_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_status);

        init();
    }

    void init() {
        activity = this;

        MobileAds.initialize(activity, getString(R.string.app_id));

        adView = findViewById(R.id.adViewImage);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_image));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The interstitial is loaded once here and reloaded in onAdClosed, so an ad can be ready
        // for the next share or download.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Only sharing waits for the ad to close. For a download the ad is shown after the
                // file is already saved, so closing it has nothing left to do.
                if (AD_CODE == AD_CODE_SHARE) {
                    shareImage(saveImage);
                }
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Downloading...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);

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

        ivPrev = findViewById(R.id.ivPrevImage);
        ivNext = findViewById(R.id.ivNextImage);
        ivShare = findViewById(R.id.ivShareImage);
        ivDownload = findViewById(R.id.ivDownloadImage);
        llPrev = findViewById(R.id.llPrevImage);
        llNext = findViewById(R.id.llNextImage);
        llShare = findViewById(R.id.llShareImage);
        llDownload = findViewById(R.id.llDownloadImage);

        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        llPrev.setOnClickListener(this);
        llNext.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llDownload.setOnClickListener(this);

        intent = getIntent();
        // With no "pos" extra, the pager opens on the first page.
        pos = intent.getIntExtra("pos", 0);
        ViewTreeObserver vto = llPagerParent.getViewTreeObserver();
        // Measured sizes are still 0 before the first layout pass. The listener therefore removes
        // itself and then reads the sizes, so loadData runs once with real dimensions. Versions
        // before Jelly Bean only have the older removeGlobalOnLayoutListener method.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    llPagerParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else
                    llPagerParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                width = llPagerParent.getMeasuredWidth();
                height = llPagerParent.getMeasuredHeight();

                loadData();
            }

        });

    }

    @Override
    public void onClick(View view) {
        // Each action has both an icon and its surrounding layout as a tap target, so each pair of
        // ids falls through to the same branch.
        switch (view.getId()) {
            case R.id.ivActionBack:
            case R.id.llActionBar:
            case R.id.tvActionTitle:
                onBackPressed();
                break;
            case R.id.ivPrevImage:
            case R.id.llPrevImage:
                // Stays on the first page instead of moving to index -1.
                if (viewPager.getCurrentItem() != 0)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.ivNextImage:
            case R.id.llNextImage:
                // This keeps the pager from stepping past the last page, and from stepping at all
                // when no adapter was set.
                if (viewPager.getAdapter() != null && viewPager.getCurrentItem() != viewPager.getAdapter().getCount() - 1)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.ivShareImage:
            case R.id.llShareImage:
                // AD_CODE must be set before startSharing, because the ad's close callback reads
                // it to decide whether to share.
                AD_CODE = AD_CODE_SHARE;
                startSharing();
                break;
            case R.id.ivDownloadImage:
            case R.id.llDownloadImage:
                AD_CODE = AD_CODE_DOWNLOAD;
                saveImage(false);
                break;
        }
    }

    private void loadData() {
        try {
            // A missing cache file makes openFileInput throw FileNotFoundException, which the
            // catch below reports to the user.
            FileInputStream inputStream = openFileInput("la_mahadev_status_image.txt");
            // Here openFileInput only checks that the cache file exists. It either returns a
            // stream or throws FileNotFoundException, so the stream is closed at once and the
            // content is read through Utility.
            if (inputStream != null) {
                inputStream.close();
                String mResponse = Utility.readFromFile(activity, "la_mahadev_status_image");
                imageStatusModel = new Gson().fromJson(mResponse, ImageStatusModel.class);
                if (imageStatusModel != null) {
                    // Integer division truncates before the multiply. For example, width 1080
                    // gives 1080 / 100 = 10, times 10 is 100 px of padding, so the adapter gets
                    // 1180 and 1080. A width of 1079 also gives 100.
                    int padding_inPx = width / 100 * 10;
                    int tmpWidth = width + padding_inPx;
                    viewPager.setAdapter(new ImageStatusViewPagerAdapter(activity, imageStatusModel.getStatus(), tmpWidth, width));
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
     * Writes the snapshot without opening the picker. A null path means the snapshot failed, and
     * then nothing is shown or shared. If an ad is loaded, sharing is left to onAdClosed;
     * otherwise it happens now.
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

    /**
     * FileProvider is asked for the authority equal to the package name, so the manifest's
     * provider must be declared with that authority and must cover the internal "share" folder.
     * The read-grant flag lets the chosen app open the content URI.
     */
    public void shareImage(String localPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(this, getPackageName(), new File(localPath));
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        String text = "महादेव के ऐसे ही अद्भुत स्टेटस के लिए दिए गए लिंक से Android Application डाउनलोड कीजिये " + Utility.getAppUrl(activity);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(Intent.createChooser(intent, "Select One"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    private String saveImage(boolean isShare) {
        String filename = UUID.randomUUID().toString();
        File mediaStorageDir = new File(this.getFilesDir(), "share");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }

        View content = findViewById(R.id.viewpager);
        // Turning the cache off discards any earlier bitmap, so turning it back on makes
        // getDrawingCache render the page that is visible now.
        content.setDrawingCacheEnabled(false);
        content.setDrawingCacheEnabled(true);
        Bitmap bitmap = content.getDrawingCache();

        // getDrawingCache can return null when the cache cannot be built, so the user is told and
        // callers get null.
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        file = new File(mediaStorageDir, filename + ".jpeg");
        try {
            if (file.exists())
                file.delete();
            file.createNewFile();
            try {

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                // For a download, the JPEG is first written to internal storage. The copy to the
                // user's location happens only after the picker returns to onActivityResult, using
                // the file field.
                if (!isShare) {
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TITLE, file.getName());
                    try {
                        startActivityForResult(intent, 3);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, "No activity found to handle the file type!", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return file.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                }
            } else {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        writeToFile(data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the picked URI in "w" mode and copies the saved JPEG into it in 500-byte chunks. The
     * loop ends when read returns -1 at end of file. Try-with-resources closes the descriptor and
     * both streams. If the file field is null or the file is gone, nothing is written and no toast
     * appears. After a successful download, the interstitial is shown if one is loaded.
     */
    public void writeToFile(Uri uri) throws IOException {
        try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "w");
             FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor())) {
            if (file != null && file.exists()) {
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    byte[] buffer = new byte[500];
                    int len = fileInputStream.read(buffer, 0, 500);
                    while (len > 0) {
                        fileOutputStream.write(buffer, 0, len);
                        len = fileInputStream.read(buffer, 0, 500);
                    }
                }
                Toast.makeText(this, R.string.successfully_saved, Toast.LENGTH_SHORT).show();
                if (AD_CODE == AD_CODE_DOWNLOAD) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            }
        }
    }

}
