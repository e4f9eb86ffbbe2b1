/*
 * Drives the image status screen under Robolectric: each test starts the app and taps a tile in
 * the main screen's image grid to reach ImageStatusActivity. It then clicks that screen's controls
 * and checks the pager, the share chooser, the saved document or the empty case. Each test sets
 * the images field before click reads it, so a screen must be opened before any click.
 */
package com.jalronex.mahadevstatus.imagestatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalronex.mahadevstatus.AppFlow;
import com.jalronex.mahadevstatus.R;
import com.jalronex.mahadevstatus.UI.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageStatusActivityTest {
    private ImageStatusActivity images;

    /**
     * position picks the grid tile and, as the first test shows, also the page the pager opens on.
     */
    private ImageStatusActivity openAt(int position) {
        MainActivity main = AppFlow.startApp();
        RecyclerView grid = main.findViewById(R.id.rcvImageStatus);
        grid.getChildAt(position).performClick();
        images = AppFlow.follow(main, ImageStatusActivity.class);
        return images;
    }

    private void click(int id) {
        images.findViewById(id).performClick();
        AppFlow.idle();
    }

    @Test
    public void pagerShowsEachImageAndPrevNextStopAtTheEnds() {
        ViewPager pager = openAt(1).findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Opened at page 1, the pager holds pages 0, 1 and 2 as children, since ViewPager keeps
        // one page on each side of the current one by default.
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.inf_status_tv_status);
            // The assert that follows fails if the wait ends without a drawable on the page.
            AppFlow.waitFor(() -> image.getDrawable() != null);
            assertTrue(image.getDrawable() != null);
        }

        // Two forward clicks from page 1 reach 2 and then stay there; three back clicks go 2, 1, 0
        // and hold at 0.
        click(R.id.llNextImage);
        click(R.id.ivNextImage);
        assertEquals(2, pager.getCurrentItem());
        click(R.id.llPrevImage);
        click(R.id.ivPrevImage);
        click(R.id.ivPrevImage);
        assertEquals(0, pager.getCurrentItem());

        click(R.id.llActionBar);
        assertTrue(images.isFinishing());
    }

    @Test
    public void shareSendsJpegOfPageWithTextAndAppLink() throws Exception {
        openAt(0);
        click(R.id.llShareImage);

        // The activity starts a chooser, and the real send intent rides inside it as EXTRA_INTENT.
        Intent send = shadowOf(images).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority equals the package name, so the app's own content provider serves the URI;
        // the bytes read through it must match the first file in the share folder under files.
        assertEquals(images.getPackageName(), uri.getAuthority());
        File[] shared = new File(images.getFilesDir(), "share").listFiles();
        assertArrayEquals(Files.readAllBytes(shared[0].toPath()), images.getContentResolver().openInputStream(uri).readAllBytes());
        assertEquals("महादेव के ऐसे ही अद्भुत स्टेटस के लिए दिए गए लिंक से Android Application डाउनलोड कीजिये "
                        + "https://play.google.com/store/apps/details?id=com.jalronex.mahadevstatus",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadCopiesJpegIntoCreatedDocument() throws Exception {
        openAt(2);
        click(R.id.ivDownloadImage);

        AppFlow.saveThroughCreatedDocument(images);
    }

    @Test
    public void withoutStoredImagesNextLeavesPagerEmpty() {
        MainActivity main = AppFlow.startApp();
        // Deleting after startup but before the tap opens the screen with no stored list; the
        // assert also proves startup wrote the file.
        assertTrue(new File(main.getFilesDir(), "la_mahadev_status_image.txt").delete());
        ((RecyclerView) main.findViewById(R.id.rcvImageStatus)).getChildAt(0).performClick();
        images = AppFlow.follow(main, ImageStatusActivity.class);

        click(R.id.llNextImage);
        // With nothing to page through, no adapter is set, and clicking next does not add one.
        assertNull(((ViewPager) images.findViewById(R.id.viewpager)).getAdapter());
    }
}
