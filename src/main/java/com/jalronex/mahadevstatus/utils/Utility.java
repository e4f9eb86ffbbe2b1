package com.jalronex.mahadevstatus.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

public class Utility {
    private static final Random random = new Random();

    /**
     * Returns the text of files/name.txt in internal storage, or null when it can't be read.
     */
    public static String readFromFile(Context context, String name) {
        try (FileInputStream inputStream = context.openFileInput(name + ".txt")) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The store listing of this app's package.
     */
    public static String getAppUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * A random number from 0 to max, both included.
     */
    public static int getRandomNum(int max) {
        return random.nextInt(max + 1);
    }
}
