/*
 * Each case starts the app through AppFlow.startApp, which first clears static singletons. It then
 * checks what the launcher does: copies the asset files, sets the daily alarm, fills the image
 * grid, and opens the right screens on taps.
 */
package com.jalronex.mahadevstatus.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalronex.mahadevstatus.AppFlow;
import com.jalronex.mahadevstatus.R;
import com.jalronex.mahadevstatus.imagestatus.ImageStatusActivity;
import com.jalronex.mahadevstatus.notification.AlarmReceiver;
import com.jalronex.mahadevstatus.wallpapers.WallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshInstallPutsDataInPlaceSetsAlarmAndShowsGrid() throws Exception {
        MainActivity main = AppFlow.startApp();

        assertTrue(new File(main.getFilesDir(), "la_mahadev_status.txt").exists());
        assertTrue(new File(main.getFilesDir(), "la_mahadev_status_image.txt").exists());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // The scheduled alarm's PendingIntent must target AlarmReceiver, which shows that
        // scheduling happened during onCreate.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarms.peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        RecyclerView grid = main.findViewById(R.id.rcvImageStatus);
        // Three cells are laid out in the two-column grid.
        assertEquals(3, grid.getChildCount());
        ImageView first = grid.getChildAt(0).findViewById(R.id.inf_status_iv_status);
        // The image loads off the main thread, so its drawable appears only after the loader posts
        // back; waitFor keeps the looper running for up to 5 s.
        AppFlow.waitFor(() -> first.getDrawable() != null);
        assertTrue(first.getDrawable() != null);
    }

    @Test
    public void tapOnSecondImageOpensImageStatusOnThatPage() {
        MainActivity main = AppFlow.startApp();
        RecyclerView grid = main.findViewById(R.id.rcvImageStatus);

        // The click goes to the cell's inner parent view, and the second cell must hand position 1
        // to ImageStatusActivity.
        grid.getChildAt(1).findViewById(R.id.inf_category_ll_parent).performClick();

        ImageStatusActivity images = AppFlow.follow(main, ImageStatusActivity.class);
        ViewPager pager = images.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void entriesOpenTextAndWallpaperScreens() {
        MainActivity main = AppFlow.startApp();

        main.findViewById(R.id.btnTextStatus).performClick();
        // follow consumes the next started intent, so each click has to be followed before the
        // next one is made.
        AppFlow.follow(main, StatusActivity.class);
        main.findViewById(R.id.btnWallpapers).performClick();
        AppFlow.follow(main, WallpaperActivity.class);
    }

    @Test
    public void secondStartKeepsStoredFiles() throws Exception {
        File stored = new File(AppFlow.startApp().getFilesDir(), "la_mahadev_status.txt");
        // Replaces the copied file with known content. The second start must find the file present
        // and leave it untouched, because copyData skips files that already exist.
        Files.write(stored.toPath(), "{\"status\":[{\"status\":\"kept\"}]}".getBytes(StandardCharsets.UTF_8));

        AppFlow.startApp();

        assertEquals("{\"status\":[{\"status\":\"kept\"}]}", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
    }
}
