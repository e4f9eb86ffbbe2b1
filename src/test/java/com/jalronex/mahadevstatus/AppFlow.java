package com.jalronex.mahadevstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.jalronex.mahadevstatus.UI.MainActivity;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: from the launcher activity to the screen it opens. */
public final class AppFlow {
    private AppFlow() {
    }

    public static MainActivity startApp() {
        forgetStateThatOutlivesATest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Static state outlives a test in Robolectric, while each test gets a new files folder and
     * empty loopers: FileProvider's cache of resolved roots, and Picasso's and Glide's instances,
     * whose loads in progress wait for messages that the emptied loopers lost.
     */
    private static void forgetStateThatOutlivesATest() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
            Method glideTearDown = Glide.class.getDeclaredMethod("tearDown");
            glideTearDown.setAccessible(true);
            glideTearDown.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the given one asked for last, checking that it is of the given class. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Answers the screen's request for a new document (ACTION_CREATE_DOCUMENT, code 3) with an
     * empty file, and checks that the JPEG it wrote under files/share was copied into it.
     */
    public static void saveThroughCreatedDocument(Activity screen) throws IOException {
        ShadowActivity.IntentForResult create = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        assertEquals(3, create.requestCode);
        File document = new File(screen.getCacheDir(), "picked.jpeg");
        assertTrue(document.createNewFile());

        shadowOf(screen).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));

        byte[] saved = Files.readAllBytes(document.toPath());
        assertTrue(saved.length > 0);
        boolean copied = false;
        for (File jpeg : new File(screen.getFilesDir(), "share").listFiles()) {
            copied |= Arrays.equals(Files.readAllBytes(jpeg.toPath()), saved);
        }
        assertTrue(copied);
        assertEquals("successfully saved", ShadowToast.getTextOfLatestToast());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the image loaders' threads finish and post back, until the condition holds or 5 s pass. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
