/*
 * Shows one status text over a background image, lets the user step through statuses parsed from a
 * stored JSON file, restyle the text, and copy, share or save the composed picture. onCreate calls
 * initControls, which finds the views, wires the pickers, adapters and ads, and ends with loadData
 * filling statusBean. Share and download first show a loaded interstitial, and onAdClosed resumes
 * the waiting action through adCode. saveImage captures the LtQuote view into a JPEG under
 * files/share. startSharing sends that file through a FileProvider, while a download goes through
 * the document picker, onActivityResult request 3 and writeToFile. onDestroy deletes share files
 * older than twelve hours on a background thread.
 */
package com.jalronex.mahadevstatus.UI;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.jalronex.mahadevstatus.R;
import com.jalronex.mahadevstatus.adapters.OnDragTouchListener;
import com.jalronex.mahadevstatus.adapters.QuoteBackgroundAdapter;
import com.jalronex.mahadevstatus.adapters.TextColorAdapter;
import com.jalronex.mahadevstatus.adapters.TypeFacePickerAdapter;
import com.jalronex.mahadevstatus.models.StatusModel;
import com.jalronex.mahadevstatus.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The activity is its own click listener, background-pick listener and seek bar listener, so all
 * three sets of callbacks run here and share the fields below.
 */
public class StatusActivity extends Activity
        implements View.OnClickListener, QuoteBackgroundAdapter.BackgroundListener,
        SeekBar.OnSeekBarChangeListener {
    String TAG = StatusActivity.class.getSimpleName();

    //region Varaibles
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    /**
     * Holds the action waiting behind the interstitial: 1 for share, 2 for download, 3 for copy.
     * It is set just before each show; onAdClosed resumes only 1 and 2, because copy has already
     * run by then.
     */
    private int adCode = 0;
    private TextView
            tvStatus,
            tvCategory;
    private ImageView
            ivBackground,
            ivPrev,
            ivNext,
            ivShare,
            ivCopy,
            ivDownload,
            ivChangeBg,
            ivBack,
            ivFonts,
            ivHindiFonts,
            ivFontSize,
            ivTextColor,
            ivBgOk,
            ivFontsOk,
            ivHindiFontsOk,
            ivFontSizeOk,
            ivTextColorOk;
    private LinearLayout
            llTopParent,
            llBottomParent,
            llPrev,
            llNext,
            llShare,
            llCopy,
            llDownload,
            llChangeBg,
            llFonts,
            llHindiFonts,
            llFontSize,
            llTextColor,
            llBgHolder,
            llFontsHolder,
            llHindiFontsHolder,
            llFontSizeHolder,
            llTextColorHolder;
    private SeekBar sbTextSize;
    private RecyclerView
            rcvFonts,
            rcvHindiFonts,
            rcvTextColor,
            rcvBg;


    Activity activity;
    /**
     * Result of parsing the JSON in loadData; it stays null when the file is missing or
     * unreadable.
     */
    private StatusModel statusModel;
    private Typeface typefaceStatus;
    Intent intent;

    private QuoteBackgroundAdapter mBackgroundAdapter;
    private OnDragTouchListener onDragTouchListener;

    /**
     * currentPos indexes statusBean and drives prev, next and text sharing. It starts at the "pos"
     * intent extra (default 0), and pos keeps that starting value.
     */
    int currentPos, pos;
    /**
     * List taken from statusModel. It is null until loadData succeeds, which is why prev, next and
     * text share check it before indexing.
     */
    ArrayList<StatusModel.StatusBean> statusBean;

    /**
     * Set when the user picks Gallery, so that onRequestPermissionsResult knows a grant should go
     * on to open the cropper.
     */
    boolean pickFromGallery = false;
    /**
     * Set to true the first time every requested permission is found granted and never cleared;
     * requestPerm returns this value.
     */
    boolean hasPermission = false;

    /**
     * The last JPEG written by saveImage. writeToFile copies this file into the document the user
     * picked, so it must still point at that image when the request-3 result arrives.
     */
    File file = null;
    /**
     * Typed array of drawable ids. Index 0 is both the starting background and the fallback after
     * a cancelled crop, and QuoteBackgroundAdapter positions index into it.
     */
    TypedArray background_images;
    String saveImage;

    int AD_CODE_COPY = 0;
    int AD_CODE_DOWNLOAD = 1;
    int AD_CODE_SHARE = 2;
    int AD_CODE = AD_CODE_COPY;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initControls, because every findViewById call there
        // depends on it.
        setContentView(R.layout.activity_status);
        initControls();
    }

    void initControls() {

        String appId = getString(R.string.app_id);
        activity = this;

        // The SDK is initialised with the app id before the banner and interstitial requests below
        // are made.
        MobileAds.initialize(activity, appId);

        adView = findViewById(R.id.adViewText);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The interstitial is requested up front so that isLoaded can be true by the time share,
        // copy or download is tapped. When it is not loaded, share and download run at once with
        // no ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_text));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                // 1: share was requested, 2: download was requested
                if (adCode == 1) {
                    // The share dialog opens only after the ad is dismissed, so the ad and the
                    // dialog never overlap.
                    ShareClicked();
                } else if (adCode == 2) {
                    // Saves the image and then opens the document picker; the copy itself happens
                    // later, in onActivityResult request 3.
                    saveImage(false);
                }
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

        ivPrev = findViewById(R.id.iv_prev);
        ivNext = findViewById(R.id.iv_next);
        ivShare = findViewById(R.id.iv_share);
        ivCopy = findViewById(R.id.iv_copy);
        ivDownload = findViewById(R.id.iv_download);
        ivChangeBg = findViewById(R.id.iv_change_bg);
        ivFonts = findViewById(R.id.iv_font);
        ivHindiFonts = findViewById(R.id.iv_font_hindi);
        ivFontSize = findViewById(R.id.iv_font_size);
        ivTextColor = findViewById(R.id.iv_color_picker);
        ivBackground = findViewById(R.id.ivBackground);
        ivBgOk = findViewById(R.id.iv_bg_ok);
        ivFontsOk = findViewById(R.id.iv_font_ok);
        ivHindiFontsOk = findViewById(R.id.iv_hindi_font_ok);
        ivFontSizeOk = findViewById(R.id.iv_size_ok);
        ivTextColorOk = findViewById(R.id.iv_text_color_ok);
        ivBack = findViewById(R.id.iv_back);


        llPrev = findViewById(R.id.ll_prev);
        llNext = findViewById(R.id.ll_next);
        llShare = findViewById(R.id.ll_share);
        llCopy = findViewById(R.id.ll_copy);
        llDownload = findViewById(R.id.ll_download);
        llChangeBg = findViewById(R.id.ll_change_bg);
        llFonts = findViewById(R.id.ll_font);
        llHindiFonts = findViewById(R.id.ll_font_hindi);
        llFontSize = findViewById(R.id.ll_size);
        llTextColor = findViewById(R.id.ll_color_picker);

        sbTextSize = findViewById(R.id.sb_fontsize);
        llFontsHolder = findViewById(R.id.ll_font_holder);
        llHindiFontsHolder = findViewById(R.id.ll_hindi_font_holder);
        llFontSizeHolder = findViewById(R.id.ll_text_size_holder);
        llTextColorHolder = findViewById(R.id.ll_text_color_holder);
        llBgHolder = findViewById(R.id.ll_bg_holder);
        llTopParent = findViewById(R.id.llTopParent);
        llBottomParent = findViewById(R.id.llBottomParent);

        sbTextSize.setOnSeekBarChangeListener(this);

        rcvBg = findViewById(R.id.rcvBackgrounds);
        rcvFonts = findViewById(R.id.rcvFonts);
        rcvHindiFonts = findViewById(R.id.rcvHindiFonts);

        rcvTextColor = findViewById(R.id.rcvTextColor);
        // setClickListener must run after every iv and ll field above has been found, because it
        // dereferences each one.
        setClickListener();

        tvStatus = findViewById(R.id.tvQuote);
        tvCategory = findViewById(R.id.tvCategory);

        // The default face is fonts/hf1.ttf from assets, the first entry of typefacesHindi. It is
        // applied to both texts, but the pickers later change only tvStatus.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "hf1.ttf");
        tvStatus.setTypeface(typeface);
        tvCategory.setTypeface(typeface);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rcvFonts.setLayoutManager(mLayoutManager);
        rcvFonts.setHasFixedSize(true);

        // Both font pickers write the tapped face into typefaceStatus and tvStatus, so whichever
        // list was tapped last decides the font.
        TypeFacePickerAdapter typeFacePickerAdapter = new TypeFacePickerAdapter(activity, typefaces, "Mahadev");
        typeFacePickerAdapter.setOnTypefacePickerClickListener(new TypeFacePickerAdapter.OnTypefacePickerClickListener() {
            @Override
            public void onTypefacePickerClickListener(Typeface typeface) {
                typefaceStatus = typeface;
                tvStatus.setTypeface(typefaceStatus);
            }
        });

        rcvFonts.setAdapter(typeFacePickerAdapter);

        RecyclerView.LayoutManager mLayoutManagerHindi = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rcvHindiFonts.setLayoutManager(mLayoutManagerHindi);
        rcvHindiFonts.setHasFixedSize(true);

        TypeFacePickerAdapter typeFacePickerAdapterHindi = new TypeFacePickerAdapter(activity, typefacesHindi, "महादेव");
        typeFacePickerAdapterHindi.setOnTypefacePickerClickListener(new TypeFacePickerAdapter.OnTypefacePickerClickListener() {
            @Override
            public void onTypefacePickerClickListener(Typeface typeface) {
                typefaceStatus = typeface;
                tvStatus.setTypeface(typefaceStatus);
            }
        });

        rcvHindiFonts.setAdapter(typeFacePickerAdapterHindi);

        RecyclerView.LayoutManager mLayoutManagerColor = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rcvTextColor.setLayoutManager(mLayoutManagerColor);
        rcvTextColor.setHasFixedSize(true);

        TextColorAdapter textColorAdapter = new TextColorAdapter(activity);
        // A tapped colour goes straight to tvStatus; nothing else keeps track of it, and the saved
        // image picks it up from the view.
        textColorAdapter.setOnTextColorClickListener(new TextColorAdapter.OnTextColorClickListener() {
            @Override
            public void onTextColorClickListener(int color) {
                tvStatus.setTextColor(color);
            }
        });
        rcvTextColor.setAdapter(textColorAdapter);

        background_images = getResources().obtainTypedArray(R.array.background_images);
        // Loads the first background as a bitmap into a SimpleTarget, which sets it on
        // ivBackground directly. The source is cached on disk, the memory cache is skipped and no
        // fade is played.
        Glide.with(this).load(background_images.getResourceId(0, -1)).
                asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).
                skipMemoryCache(true).dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ivBackground.setImageBitmap(resource);
            }
        });
        // Makes tvStatus draggable. The listener is kept in a field so that updateTextSize can
        // reattach the same instance.
        onDragTouchListener = new OnDragTouchListener(tvStatus, activity);
        tvStatus.setOnTouchListener(onDragTouchListener);

        mBackgroundAdapter = new QuoteBackgroundAdapter(this);
        rcvBg.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rcvBg.setAdapter(mBackgroundAdapter);

        intent = getIntent();
        // The starting index comes from the caller's "pos" extra; when it is absent, the first
        // status is shown.
        pos = intent.getIntExtra("pos", 0);
        currentPos = pos;

        // Runs last because it needs tvStatus found and currentPos set.
        loadData();
    }

    /**
     * Each toolbar action is registered on both its icon and its row container, and onClick
     * handles both ids in one case, so a tap anywhere on the row behaves the same.
     */
    private void setClickListener() {
        ivTextColorOk.setOnClickListener(this);
        ivFontSizeOk.setOnClickListener(this);
        ivFontsOk.setOnClickListener(this);
        ivHindiFontsOk.setOnClickListener(this);
        ivBgOk.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivCopy.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        ivChangeBg.setOnClickListener(this);
        ivFonts.setOnClickListener(this);
        ivHindiFonts.setOnClickListener(this);
        ivFontSize.setOnClickListener(this);
        ivTextColor.setOnClickListener(this);

        llPrev.setOnClickListener(this);
        llNext.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llCopy.setOnClickListener(this);
        llDownload.setOnClickListener(this);
        llChangeBg.setOnClickListener(this);
        llFonts.setOnClickListener(this);
        llHindiFonts.setOnClickListener(this);
        llFontSize.setOnClickListener(this);
        llTextColor.setOnClickListener(this);
    }

    //region BackGround Change Options
    private void showGalleryDialog() {
        final CharSequence[] options = {"Gallery", "Backgrounds", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Choose Photo");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so renaming a label in the array also
                // requires changing the matching equals check.
                if (options[item].equals("Gallery")) {
                    pickFromGallery = true;
                    // The cropper opens here only if the permissions are already held. Otherwise
                    // requestPerm shows the system prompt, and the cropper opens from
                    // onRequestPermissionsResult after the grant.
                    if (requestPerm()) {
                        pickFromGallery();
                    }
                } else if (options[item].equals("Backgrounds")) {
                    llBgHolder.setVisibility(View.VISIBLE);
                    llTextColorHolder.setVisibility(View.GONE);
                    llFontSizeHolder.setVisibility(View.GONE);
                    llFontsHolder.setVisibility(View.GONE);
                    llHindiFontsHolder.setVisibility(View.GONE);
                    llBottomParent.setVisibility(View.GONE);
                } else if (options[item].equals("Cancel")) {

                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void pickFromGallery() {
        // The crop library starts its own activity for a result. The picked and cropped image
        // comes back through onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    /**
     * On Jelly Bean and later it asks for read and write storage; below that the list is empty,
     * and hasPermissions of an empty list is true. Request code 1 is the one
     * onRequestPermissionsResult checks. When a prompt is shown, the return value is whatever
     * hasPermission held before.
     */
    private boolean requestPerm() {
        String[] PERMISSIONS = new String[]{};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            PERMISSIONS = new String[]{
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE,
            };
        }
        if (!hasPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    private boolean hasPermissions(String[] PERMISSIONS) {
        // Returns false at the first permission that is not granted; an empty array yields true.
        for (String perms : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, perms) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The gallery that asked for the permissions opens once they are granted.
        if (requestCode == 1 && pickFromGallery && hasPermissions(permissions)) {
            pickFromGallery();
        }
    }
    //endregion

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_prev:
            case R.id.iv_prev:
                // Without loaded statuses there is nothing to step through.
                if (statusBean == null)
                    break;
                // At index 0 the position stays put and a toast explains why, and the same status
                // is set again. For example, with currentPos 0, pressing prev leaves it at 0.
                if (currentPos > 0) {
                    currentPos--;
                } else {
                    Utility.toast(activity, "This is the First status, please press next for more");
                }

                tvStatus.setText(statusBean.get(currentPos).getStatus());
                break;

            case R.id.ll_next:
            case R.id.iv_next:
                if (statusBean == null)
                    break;
                // With 5 statuses the valid indices are 0 to 4. At 4, next keeps currentPos at 4
                // and shows the end-of-list toast.
                if (currentPos < statusBean.size() - 1) {
                    currentPos++;
                } else {
                    Utility.toast(activity, "That's all, New status will be added soon");
                }

                tvStatus.setText(statusBean.get(currentPos).getStatus());
                break;

            case R.id.ll_share:
            case R.id.iv_share:
                if (mInterstitialAd.isLoaded()) {
                    adCode = 1;
                    mInterstitialAd.show();
                } else {
                    ShareClicked();
                }
                break;

            case R.id.ll_copy:
            case R.id.iv_copy:
                // Copies the text as currently shown in tvStatus, not the statusBean entry, then
                // adds a blank line and a store link built from the package name.
                String status = tvStatus.getText().toString();
                String link = "\n\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName();
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("status", status + link);
                clipboard.setPrimaryClip(clip);
                Utility.toast(activity, "Status Copied");

                // The copy is already done, so adCode 3 matches neither branch in onAdClosed;
                // closing this ad only reloads the next one.
                if (mInterstitialAd.isLoaded()) {

                    adCode = 3;
                    mInterstitialAd.show();

                }

                break;

            case R.id.ll_download:
            case R.id.iv_download:
                if (mInterstitialAd.isLoaded()) {
                    adCode = 2;
                    mInterstitialAd.show();
                } else {
                    saveImage(false);
                }

                break;

            case R.id.ll_change_bg:
            case R.id.iv_change_bg:
                showGalleryDialog();
                break;

            case R.id.ll_font:
            case R.id.iv_font:
                // Each styling button shows its own holder and hides the other four and the bottom
                // toolbar, so at most one panel is open at a time; ok reverses this.
                llFontsHolder.setVisibility(View.VISIBLE);
                llBgHolder.setVisibility(View.GONE);
                llTextColorHolder.setVisibility(View.GONE);
                llFontSizeHolder.setVisibility(View.GONE);
                llHindiFontsHolder.setVisibility(View.GONE);
                llBottomParent.setVisibility(View.GONE);
                break;

            case R.id.ll_font_hindi:
            case R.id.iv_font_hindi:
                llHindiFontsHolder.setVisibility(View.VISIBLE);
                llBgHolder.setVisibility(View.GONE);
                llTextColorHolder.setVisibility(View.GONE);
                llFontSizeHolder.setVisibility(View.GONE);
                llFontsHolder.setVisibility(View.GONE);
                llBottomParent.setVisibility(View.GONE);
                break;

            case R.id.ll_size:
            case R.id.iv_font_size:
                llFontSizeHolder.setVisibility(View.VISIBLE);
                llBgHolder.setVisibility(View.GONE);
                llTextColorHolder.setVisibility(View.GONE);
                llFontsHolder.setVisibility(View.GONE);
                llHindiFontsHolder.setVisibility(View.GONE);
                llBottomParent.setVisibility(View.GONE);
                break;

            case R.id.ll_color_picker:
            case R.id.iv_color_picker:
                llTextColorHolder.setVisibility(View.VISIBLE);
                llBgHolder.setVisibility(View.GONE);
                llFontSizeHolder.setVisibility(View.GONE);
                llFontsHolder.setVisibility(View.GONE);
                llHindiFontsHolder.setVisibility(View.GONE);
                llBottomParent.setVisibility(View.GONE);
                break;

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_hindi_font_ok:
            case R.id.iv_size_ok:
            case R.id.iv_text_color_ok:
            case R.id.iv_bg_ok:
            case R.id.iv_font_ok:
                // All five panel confirm buttons share ok, and this is the last case, so nothing
                // falls through after it.
                ok();
        }
    }

    private void ok() {

        // Closes every styling panel and brings the bottom toolbar back. The chosen style stays
        // applied, because the pickers already changed tvStatus.
        llBgHolder.setVisibility(View.GONE);
        llTextColorHolder.setVisibility(View.GONE);
        llFontSizeHolder.setVisibility(View.GONE);
        llFontsHolder.setVisibility(View.GONE);
        llHindiFontsHolder.setVisibility(View.GONE);
        llBottomParent.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        try {
            String FILE_NAME = "la_mahadev_status";

            // openFileInput throws FileNotFoundException for a missing file. The catch below
            // tells the user and leaves statusBean null.
            FileInputStream inputStream = openFileInput(FILE_NAME + ".txt");
            if (inputStream != null) {
                inputStream.close();
                String jsonOfQuotes = Utility.readFromFile(activity, FILE_NAME);
                final Gson gson = new Gson();
                statusModel = gson.fromJson(jsonOfQuotes, StatusModel.class);

                if (statusModel != null) {
                    statusBean = statusModel.getStatus();
                    // currentPos must be a valid index into statusBean at this point, since it
                    // comes unchecked from the intent extra.
                    tvStatus.setText(statusBean.get(currentPos).getStatus());
                }
            } else {
                Utility.toast(activity, "Records not available.");
            }


        } catch (IOException e) {
            e.printStackTrace();
            Utility.toast(activity, "Records not available.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // On success the cropped image's Uri is loaded into ivBackground. thumbnail(0.8f)
            // shows a version at 80% of the size first, and DiskCacheStrategy.ALL caches both the
            // source and the resized result.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        Glide.with(this)
                                .load(resultUri)
                                .thumbnail(0.8f)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(ivBackground);
                    }
                }
            } else {
                // Any crop result other than RESULT_OK, including a cancel, resets the background
                // to the first image and tells the user nothing was picked.
                Glide.with(this).load(background_images.getResourceId(0, -1)).
                        asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        skipMemoryCache(true).dontAnimate().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ivBackground.setImageBitmap(resource);
                    }
                });

                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == 3) {
            // Request 3 comes from the document picker launched in saveImage; its Uri is the
            // destination for writeToFile. An IOException is only logged, so the user sees no
            // message.
            if (resultCode == RESULT_OK && data != null) {
                try {
                    writeToFile(data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the picked document in write mode; try-with-resources closes both the stream and the
     * descriptor. The file is copied in 500-byte chunks until read stops returning a positive
     * count. For example, a 1,200-byte JPEG is written as 500, 500 and 200 bytes, after which read
     * returns -1.
     */
    public void writeToFile(Uri uri) throws IOException {
        try (ParcelFileDescriptor pfd = this.getContentResolver().
                openFileDescriptor(uri, "w");

             FileOutputStream fileOutputStream =
                     new FileOutputStream(pfd.getFileDescriptor())) {

            if (file != null && file.exists()) {
                try (FileInputStream inputStream =
                             new FileInputStream(file)) {
                    byte[] buff = new byte[500];
                    int len = 0;
                    if ((len = inputStream.read(buff, 0, buff.length)) > 0) {

                        while (len > 0) {
                            fileOutputStream.write(buff, 0, len);
                            len = inputStream.read(buff, 0, buff.length);
                        }

                    }
                }
                // The success toast appears whenever the file exists, even if it was empty and
                // nothing was copied.
                Toast.makeText(this, R.string.successfully_saved, Toast.LENGTH_SHORT).show();
            }
        }
    }


    //region Sharing

    public void startSharing() {
        // saveImage(true) writes the JPEG without opening the document picker. It returns null
        // when the capture or file creation fails, and then nothing is shared.
        String imagePath = saveImage(true);
        if (imagePath != null) {
            Intent share = new Intent(Intent.ACTION_SEND);

            // The authority passed is the package name, so the app must declare a FileProvider
            // with that authority whose paths cover files/share; otherwise getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, this.getPackageName(), new File(imagePath));
            share.setType("image/*");
            // The read grant lets whichever app receives the intent open the content Uri.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, "Made with " + Utility.getAppUrl(activity));

            try {
                startActivity(Intent.createChooser(share, "Select One"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Nullable
    private String saveImage(boolean isShareImage) {


        String mainFolder = "share";
        // A random UUID gives each save a new file name, so the exists and delete check below
        // matters only on a name collision.
        String fileName = UUID.randomUUID().toString();
        File myDir = new File(getFilesDir(), mainFolder);
        if (!myDir.exists())
            myDir.mkdir();

        // vw_ad is made visible while the view is captured, so it is part of the saved image. It
        // is hidden again once the capture is taken, whether or not the file can be written.
        View v = findViewById(R.id.vw_ad);
        v.setVisibility(View.VISIBLE);

        View rootView = findViewById(R.id.LtQuote);
        // Turning the drawing cache off and then on discards any old cache, so getDrawingCache
        // builds a fresh bitmap of the current view. That call can return null, which is handled
        // below.
        rootView.setDrawingCacheEnabled(false);
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = rootView.getDrawingCache();
        v.setVisibility(View.INVISIBLE);

        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white)); // Text Color

        paint.setTextSize(30); // Text Size

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // The file field is updated here so that a later request-3 result copies this image.
        file = new File(myDir, fileName + ".jpeg");
        try {
            if (file.exists())
                file.delete();
            file.createNewFile();

            try {
                FileOutputStream out = new FileOutputStream(file);
                // JPEG quality 100 is the highest setting; the whole JPEG is written before the
                // picker opens.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();


                if (!isShareImage) {
                    // A download reaches the user's chosen location only after this picker
                    // returns; it goes through request 3 in onActivityResult and then writeToFile.
                    // Sharing skips this step.
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TITLE, file.getName());

                    try {
                        startActivityForResult(intent, 3);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, "No activity found to handle the file type!",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (FileNotFoundException e) {
                // Only logged; execution still goes on to return the path of the file created
                // above.
                e.printStackTrace();

            }

        } catch (IOException e) {
            e.printStackTrace();
            // A failure from delete or createNewFile returns null, so startSharing shares nothing.
            return null;
        }

        return file.getAbsolutePath();
    }

    //endregion

    //region Clear Temp Files

    @Override
    public void onDestroy() {
        // Cleanup is started before super.onDestroy and runs on its own thread, so the activity
        // finishes without waiting for file deletion.
        clearTempFiles();
        super.onDestroy();
    }

    public void clearTempFiles() {
        Thread clean = new Thread() {
            public void run() {
                // This is the same share folder that saveImage writes to.
                File f = new File(activity.getFilesDir().getAbsolutePath() + "/" + "share");
                File[] files = f.listFiles();
                // The cutoff is 12 hours: 1000 × 60 × 60 × 12 = 43,200,000 ms, which fits in an
                // int. A file last modified 13 hours ago is deleted, while one from an hour ago
                // stays until a later destroy.
                long oldestAllowedFileDate = System.currentTimeMillis() - 1000 * 60 * 60 * 12;
                // listFiles returns null when the folder does not exist yet, for example when
                // nothing has been saved.
                if (files != null) {
                    for (File tempFile : files) {
                        if (tempFile.lastModified() < oldestAllowedFileDate) {
                            tempFile.delete();
                        }
                    }
                }
                super.run();
            }
        };

        clean.start();
    }

    //endregion

    public void ShareClicked() {

        // Reached directly when no interstitial is loaded, or from onAdClosed when adCode is 1.
        final CharSequence[] options = {"Text", "Image"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Share As");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int option) {

                dialog.dismiss();

                if (options[option].equals("Text")) {
                    // Without loaded statuses there is no text to share.
                    if (statusBean == null)
                        return;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");

                    // Shares the statusBean entry at currentPos, whereas copy uses the text
                    // currently shown in tvStatus.
                    String quoteText = statusBean.get(currentPos).getStatus();
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, quoteText);
                    // This second EXTRA_TEXT replaces the one set on the line above, so the shared
                    // text is the status followed by the app line.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, quoteText + "\n\nGet this app for more Mahadev status " + Utility.getAppUrl(activity));

                    activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
                } else {
                    // Image shares the saved JPEG through startSharing.
                    startSharing();
                }

            }
        });

        builder.create().show();


    }

    /**
     * The 44 font file names passed to the first font picker adapter.
     */
    public static String[] typefaces = {
            "font1.ttf",
            "font2.ttf",
            "font3.ttf",
            "font4.ttf",
            "font5.ttf",
            "font6.ttf",

            "font7.ttf",
            "font8.ttf",
            "font9.ttf",
            "font10.ttf",
            "font11.ttf",
            "font12.ttf",

            "font13.ttf",
            "font14.ttf",
            "font15.ttf",
            "font16.ttf",
            "font17.ttf",
            "font18.ttf",

            "font19.ttf",
            "font20.ttf",
            "font21.ttf",
            "font22.ttf",
            "font23.ttf",
            "font24.ttf",
            "font25.ttf",
            "font26.ttf",
            "font27.ttf",
            "font28.ttf",
            "font29.ttf",
            "font30.ttf",

            "font31.ttf",
            "font32.ttf",
            "font33.ttf",
            "font34.ttf",
            "font35.ttf",
            "font36.ttf",
            "font37.ttf",
            "font38.ttf",
            "font39.ttf",
            "font40.ttf",
            "font41.ttf",
            "font42.ttf",
            "font43.ttf",
            "font44.ttf",

    };

    /**
     * The 18 font file names passed to the Hindi font picker. The first entry, hf1.ttf, is also
     * loaded as the default face in initControls.
     */
    public static String[] typefacesHindi = {
            "hf1.ttf",
            "hf2.ttf",
            "hf3.ttf",
            "hf4.ttf",
            "hf5.ttf",
            "hf6.ttf",

            "hf7.ttf",
            "hf8.ttf",
            "hf9.ttf",
            "hf10.ttf",
            "hf11.ttf",
            "hf12.ttf",

            "hf13.ttf",
            "hf14.ttf",
            "hf15.ttf",
            "hf16.ttf",
            "hf17.ttf",
            "hf18.ttf"

    };

    @Override
    public void onBackgroundSelected(int position) {
        // The position comes from QuoteBackgroundAdapter and indexes background_images; -1 is the
        // fallback when the entry is not a resource. The load uses the same Glide settings as the
        // initial background.
        Glide.with(this).load(background_images.getResourceId(position, -1)).
                asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).
                skipMemoryCache(true).dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ivBackground.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Runs on every progress change, whether or not the user caused it, because the fromUser
        // flag is ignored.
        updateTextSize(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    void updateTextSize(int progress) {
        // The progress is divided with integer division before being widened to float; for
        // example, progress 25 gives 12.0 sp. Only sizes from 7 to 59 are applied, which means
        // progress 14 through 119. Any other value leaves the current size unchanged, and the same
        // drag listener is reattached after each change.
        float size = progress / 2;
        if (size > 6 && size < 60) {
            tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            tvStatus.setOnTouchListener(onDragTouchListener);
        }

    }
}
