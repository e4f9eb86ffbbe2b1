/*
 * Exercises the wallpaper screen reached from the main screen's wallpaper button: paging with prev
 * and next, and setting the system wallpaper behind the progress dialog. It also covers sharing
 * and saving a page as JPEG, and the failing and empty cases. open can replace the stored image
 * list before the screen opens, so each test picks its own data; open also sets the wallpapers
 * field that click uses.
 */
package com.jalronex.mahadevstatus.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.jalronex.mahadevstatus.AppFlow;
import com.jalronex.mahadevstatus.R;
import com.jalronex.mahadevstatus.UI.MainActivity;
import com.jalronex.mahadevstatus.utils.DialogAsync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    private WallpaperActivity wallpapers;

    private WallpaperActivity open(String storedImages) throws Exception {
        MainActivity main = AppFlow.startApp();
        // null keeps the list that startup wrote, while any other string, even an empty one,
        // overwrites it. The write comes after startup but before the button tap, so the screen
        // reads the new contents.
        if (storedImages != null) {
            Files.write(new File(main.getFilesDir(), "la_mahadev_status_image.txt").toPath(),
                    storedImages.getBytes(StandardCharsets.UTF_8));
        }
        main.findViewById(R.id.btnWallpapers).performClick();
        wallpapers = AppFlow.follow(main, WallpaperActivity.class);
        return wallpapers;
    }

    private void click(int id) {
        wallpapers.findViewById(id).performClick();
        AppFlow.idle();
    }

    @Test
    public void pagerOpensAtFirstAndPrevNextStopAtTheEnds() throws Exception {
        ViewPager pager = open(null).findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());

        // A back click at page 0 stays at 0. Three forward clicks give 2 only because the pager
        // stops at its last page, index 2; one back click then gives 1.
        click(R.id.ivPrev);
        assertEquals(0, pager.getCurrentItem());
        click(R.id.llNext);
        click(R.id.ivNext);
        click(R.id.llNext);
        assertEquals(2, pager.getCurrentItem());
        click(R.id.llPrev);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void setWallpaperLoadsPageImageBehindProgressDialog() throws Exception {
        open(null);
        click(R.id.llNext);
        click(R.id.llSetWallpaper);
        // assertSame shows that getInstance returns the very dialog the activity showed.
        DialogAsync dialog = DialogAsync.getInstance(wallpapers);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        AppFlow.waitFor(() -> "Wallpaper set successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // The dialog is dismissed by the time the result toast appears.
        assertFalse(dialog.isShowing());
        WallpaperManager manager = WallpaperManager.getInstance(wallpapers);
        // The wallpaper's top-left pixel must equal the expected colour of page 1's image, which
        // shows that page 1, not page 0, was applied.
        assertEquals(0xFF0D47A1, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
    }

    @Test
    public void unloadableImageLeavesWallpaperWithMessage() throws Exception {
        // A list with a single entry whose asset does not exist, so loading it fails.
        open("{\"status\":[{\"status\":\"file:///android_asset/images/missing.png\"}]}");
        click(R.id.ivSetWallpaper);

        String failed = "Unable to set wallpaper, please try after some time";
        AppFlow.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(DialogAsync.getInstance(wallpapers).isShowing());
        // On failure, no wallpaper bitmap is set at all.
        assertNull(shadowOf(WallpaperManager.getInstance(wallpapers)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void shareAndDownloadSendAndSaveJpegOfPage() throws Exception {
        open(null);
        click(R.id.llShare);
        // The chooser wraps the send intent; its stream must be a content URI readable through the
        // resolver, and its text must end with the store link.
        Intent send = shadowOf(wallpapers).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                " https://play.google.com/store/apps/details?id=com.jalronex.mahadevstatus"));
        byte[] sharedJpeg = wallpapers.getContentResolver().openInputStream(uri).readAllBytes();
        assertNotNull(sharedJpeg);

        click(R.id.ivDownload);
        AppFlow.saveThroughCreatedDocument(wallpapers);
    }

    @Test
    public void withoutStoredImagesNextAndSetWallpaperDoNothing() throws Exception {
        ViewPager pager = open("").findViewById(R.id.viewpager);
        click(R.id.llNext);
        click(R.id.llSetWallpaper);

        // An empty list file leaves the pager without an adapter, and setting the wallpaper with
        // nothing to load neither shows the dialog nor sets a bitmap.
        assertNull(pager.getAdapter());
        assertFalse(DialogAsync.getInstance(wallpapers).isShowing());
        assertNull(shadowOf(WallpaperManager.getInstance(wallpapers)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
