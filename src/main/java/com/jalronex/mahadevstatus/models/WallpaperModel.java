package com.jalronex.mahadevstatus.models;

import com.jalronex.mahadevstatus.imagestatus.models.ImageStatusModel;

/**
 * The wallpapers, read from the same file as the image statuses.
 */
public class WallpaperModel extends ImageStatusModel {
}
