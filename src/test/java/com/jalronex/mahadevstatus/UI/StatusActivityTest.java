/*
 * Each case opens StatusActivity from the launcher's text button and uses its controls as a user
 * would: stepping through statuses, copying and sharing, saving the card, changing background,
 * font, size and colour, and dragging the text. Dialog choices go through chooseInDialog, which
 * checks the title before tapping an item. Each click idles the main looper, so posted work has
 * run before the asserts. Background checks compare the centre pixel of the rendered background
 * with an expected colour, and wait for asynchronous image loads.
 */
package com.jalronex.mahadevstatus.UI;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.mahadevstatus.AppFlow;
import com.jalronex.mahadevstatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Native graphics mode makes view.draw and Bitmap produce real pixels, which centerColor and the
 * JPEG checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusActivityTest {
    /**
     * The first and last statuses of the shipped text file.
     */
    private static final String FIRST = "हर हर महादेव";
    private static final String LAST = "शिव ही सत्य है, शिव ही सुंदर है";
    /**
     * What Utility.getAppUrl gives for this package; copy and text share append it.
     */
    private static final String APP_URL = "https://play.google.com/store/apps/details?id=com.jalronex.mahadevstatus";

    private StatusActivity status;

    /**
     * Goes through the launcher so the asset files are copied before StatusActivity reads them,
     * and keeps the screen for the helpers below.
     */
    private StatusActivity open() {
        MainActivity main = AppFlow.startApp();
        main.findViewById(R.id.btnTextStatus).performClick();
        status = AppFlow.follow(main, StatusActivity.class);
        return status;
    }

    private void click(int id) {
        status.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as toasts, dialogs and panel changes, before
        // the caller asserts.
        AppFlow.idle();
    }

    private void chooseInDialog(String title, int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Passing the item index as both position and id selects that entry as a tap on the list
        // would.
        dialog.getListView().performItemClick(null, item, item);
        AppFlow.idle();
    }

    private TextView quote() {
        return status.findViewById(R.id.tvQuote);
    }

    /** The colour in the middle of the view, without its alpha, which a cross-fade lowers for a while. */
    private static int centerColor(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Masking with 0xFFFFFF drops the alpha byte, so a pixel still fading in compares by its
        // RGB alone; for example, 0x80BF360C and 0xFFBF360C both give 0xBF360C.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2) & 0xFFFFFF;
    }

    private void waitForBackground(int color) {
        ImageView background = status.findViewById(R.id.ivBackground);
        // Both parts are needed: the view may have no drawable yet, and the colour changes only
        // after the loader finishes.
        AppFlow.waitFor(() -> background.getDrawable() != null && centerColor(background) == color);
        assertEquals(color, centerColor(background));
    }

    @Test
    public void prevAndNextStepThroughStatusesAndStopAtTheEnds() {
        open();
        assertEquals(FIRST, quote().getText().toString());

        // Going back from the first status only shows a toast; the text stays the same.
        click(R.id.iv_prev);
        assertEquals("This is the First status, please press next for more", ShadowToast.getTextOfLatestToast());
        assertEquals(FIRST, quote().getText().toString());

        // Four forward steps from FIRST reach LAST; one more step only shows a toast.
        for (int i = 0; i < 4; i++) {
            click(R.id.ll_next);
        }
        assertEquals(LAST, quote().getText().toString());
        click(R.id.iv_next);
        assertEquals("That's all, New status will be added soon", ShadowToast.getTextOfLatestToast());
        assertEquals(LAST, quote().getText().toString());
    }

    @Test
    public void withoutStoredStatusesPrevNextAndTextShareDoNothing() {
        MainActivity main = AppFlow.startApp();
        // The launcher has already copied the file, so deleting it here leaves StatusActivity
        // nothing to read when it opens.
        assertTrue(new File(main.getFilesDir(), "la_mahadev_status.txt").delete());
        main.findViewById(R.id.btnTextStatus).performClick();
        status = AppFlow.follow(main, StatusActivity.class);
        String shown = quote().getText().toString();

        click(R.id.ll_next);
        click(R.id.iv_prev);
        click(R.id.ll_share);
        chooseInDialog("Share As", 0);
        // With no statuses loaded, neither stepping nor text sharing changes the text or starts an
        // activity.
        assertEquals(shown, quote().getText().toString());
        assertNull(shadowOf(status).getNextStartedActivity());
    }

    @Test
    public void copyPutsStatusAndStoreLinkOnClipboard() {
        open();
        click(R.id.ll_copy);

        ClipboardManager clipboard = (ClipboardManager) status.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the status, a blank line, then the store link.
        assertEquals(FIRST + "\n\n" + APP_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Status Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAsTextSendsStatusWithAppLink() {
        open();
        click(R.id.ll_share);
        chooseInDialog("Share As", 0);

        // The started activity is a chooser; the actual send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(status).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(FIRST + "\n\nGet this app for more Mahadev status " + APP_URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAsImageSendsJpegOfCardThroughFileProvider() throws Exception {
        open();
        // iv_share opens the same Share As dialog as ll_share; item 1 is the image option.
        click(R.id.iv_share);
        chooseInDialog("Share As", 1);

        Intent chooser = shadowOf(status).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI under the package-name authority, not a file URI.
        assertEquals("content", uri.getScheme());
        assertEquals(status.getPackageName(), uri.getAuthority());
        File[] shared = new File(status.getFilesDir(), "share").listFiles();
        // Exactly one JPEG is written under files/share. Its first two bytes, FF D8, are the JPEG
        // start-of-image marker, and reading the URI back must give the same bytes.
        assertEquals(1, shared.length);
        byte[] jpeg = Files.readAllBytes(shared[0].toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertArrayEquals(jpeg, status.getContentResolver().openInputStream(uri).readAllBytes());
        // vw_ad is left INVISIBLE after the card is captured.
        assertEquals(View.INVISIBLE, status.findViewById(R.id.vw_ad).getVisibility());
    }

    @Test
    public void downloadCopiesCardIntoCreatedDocument() throws Exception {
        open();
        click(R.id.ll_download);

        // AppFlow answers the create-document request (code 3) and checks that the card's JPEG was
        // copied into the chosen file.
        AppFlow.saveThroughCreatedDocument(status);
    }

    @Test
    public void backgroundsPanelSetsTappedBackground() {
        open();
        // 0xBF360C is the centre colour of the background shown when the screen opens.
        waitForBackground(0xBF360C);
        click(R.id.ll_change_bg);
        // Item 1 of Choose Photo opens the built-in backgrounds panel instead of the gallery.
        chooseInDialog("Choose Photo", 1);
        assertEquals(View.VISIBLE, status.findViewById(R.id.ll_bg_holder).getVisibility());

        RecyclerView backgrounds = status.findViewById(R.id.rcvBackgrounds);
        // Tapping the second background must turn the card's centre to 0x1A237E.
        backgrounds.getChildAt(1).performClick();

        waitForBackground(0x1A237E);
    }

    @Test
    public void galleryAsksForPermissionsThenPickedImageBecomesBackground() throws Exception {
        open();
        click(R.id.iv_change_bg);
        chooseInDialog("Choose Photo", 0);
        // Choosing the gallery first requests the storage permissions with request code 1 and does
        // not start the picker yet.
        assertEquals(1, shadowOf(status).getLastRequestedPermission().requestCode);
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(status).getNextStartedActivity().getAction());

        String[] permissions = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        shadowOf(status.getApplication()).grantPermissions(permissions);
        status.onRequestPermissionsResult(1, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(status).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        assertEquals(203, pick.requestCode);

        File picked = new File(status.getCacheDir(), "picked.png");
        // A 20×20 PNG filled with magenta; once it is loaded, the background's centre reads
        // 0xFF00FF.
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(status).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForBackground(0xFF00FF);
    }

    @Test
    public void cancelledPickRestoresFirstBackground() {
        open();
        click(R.id.ll_change_bg);
        chooseInDialog("Choose Photo", 1);
        ((RecyclerView) status.findViewById(R.id.rcvBackgrounds)).getChildAt(2).performClick();
        waitForBackground(0x1B5E20);

        // Granting in advance makes the gallery option start the picker straight away.
        shadowOf(status.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        click(R.id.ll_change_bg);
        chooseInDialog("Choose Photo", 0);
        ShadowActivity.IntentForResult pick = shadowOf(status).getNextStartedActivityForResult();
        // A cancelled pick with null data shows the toast and resets the background to the first
        // one, 0xBF360C, not to the one picked before.
        shadowOf(status).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
        waitForBackground(0xBF360C);
    }

    @Test
    public void fontPanelsSetTappedFontOnStatus() {
        open();
        int[][] panels = {{R.id.ll_font, R.id.rcvFonts}, {R.id.ll_font_hindi, R.id.rcvHindiFonts}};
        for (int[] panel : panels) {
            click(panel[0]);
            RecyclerView fonts = status.findViewById(panel[1]);
            // Each row of a font list is itself the TextView; row 1 shows a font different from
            // the status's current one.
            TextView sample = (TextView) fonts.getChildAt(1);
            assertNotSame(sample.getTypeface(), quote().getTypeface());

            sample.performClick();

            // assertSame holds because the adapter passes the very Typeface instance that row was
            // drawn with.
            assertSame(sample.getTypeface(), quote().getTypeface());
        }
    }

    @Test
    public void seekBarSetsHalfItsProgressAsSizeFrom7To59() {
        open();
        SeekBar seekBar = status.findViewById(R.id.sb_fontsize);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, status.getResources().getDisplayMetrics());

        // The size is progress / 2 in sp with integer division, applied only when the result is at
        // least 7: 15 → 7, 100 → 50, 13 → 6 is ignored so 50 stays, and 119 → 59.
        seekBar.setProgress(15);
        assertEquals(7 * sp, quote().getTextSize(), 0.01);
        seekBar.setProgress(100);
        assertEquals(50 * sp, quote().getTextSize(), 0.01);
        seekBar.setProgress(13);
        assertEquals(50 * sp, quote().getTextSize(), 0.01);
        seekBar.setProgress(119);
        assertEquals(59 * sp, quote().getTextSize(), 0.01);
    }

    @Test
    public void colourPanelSetsTappedColourOnStatus() {
        open();
        click(R.id.iv_color_picker);
        ((RecyclerView) status.findViewById(R.id.rcvTextColor)).getChildAt(2).performClick();

        // Swatch index 2 is Color.RED in TextColorAdapter's list.
        assertEquals(Color.RED, quote().getCurrentTextColor());
    }

    @Test
    public void fingerMovesStatusInsideTheCard() {
        open();
        TextView quote = quote();
        View card = status.findViewById(R.id.LtQuote);
        float startX = quote.getX();
        float startY = quote.getY();
        long now = SystemClock.uptimeMillis();

        // A down at (100, 100) and a move to (120, 90) shift the text by +20, −10, because the
        // drag keeps the finger's initial offset.
        quote.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        quote.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 90, 0));
        assertEquals(startX + 20, quote.getX(), 0.01);
        assertEquals(startY - 10, quote.getY(), 0.01);

        // A move far past the corner is clamped: x stops at card width − text width, and y stops
        // at 0.
        quote.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5000, -5000, 0));
        assertEquals(card.getWidth() - quote.getWidth(), quote.getX(), 0.01);
        assertEquals(0, quote.getY(), 0.01);
    }

    @Test
    public void eachToolShowsItsPanelAndOkBringsBackTheBar() {
        open();
        // Each row holds the control that opens a panel, the panel, and its OK button; opening a
        // panel hides the bottom bar, and OK brings it back.
        int[][] tools = {
                {R.id.ll_font, R.id.ll_font_holder, R.id.iv_font_ok},
                {R.id.iv_font_hindi, R.id.ll_hindi_font_holder, R.id.iv_hindi_font_ok},
                {R.id.ll_size, R.id.ll_text_size_holder, R.id.iv_size_ok},
                {R.id.ll_color_picker, R.id.ll_text_color_holder, R.id.iv_text_color_ok},
        };
        View bar = status.findViewById(R.id.llBottomParent);
        for (int[] tool : tools) {
            click(tool[0]);
            assertEquals(View.VISIBLE, status.findViewById(tool[1]).getVisibility());
            assertEquals(View.GONE, bar.getVisibility());
            click(tool[2]);
            assertEquals(View.GONE, status.findViewById(tool[1]).getVisibility());
            assertEquals(View.VISIBLE, bar.getVisibility());
        }
        // The backgrounds panel is opened through the Choose Photo dialog instead, then closed
        // with iv_bg_ok.
        click(R.id.ll_change_bg);
        chooseInDialog("Choose Photo", 1);
        click(R.id.iv_bg_ok);
        assertEquals(View.GONE, status.findViewById(R.id.ll_bg_holder).getVisibility());

        // The back icon finishes the activity.
        click(R.id.iv_back);
        assertTrue(status.isFinishing());
    }
}
