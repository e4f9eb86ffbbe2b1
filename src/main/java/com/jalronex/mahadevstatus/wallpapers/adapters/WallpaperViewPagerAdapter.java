package com.jalronex.mahadevstatus.wallpapers.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalronex.mahadevstatus.imagestatus.adapters.ImageStatusViewPagerAdapter;
import com.jalronex.mahadevstatus.models.WallpaperModel;

import java.util.ArrayList;

/**
 * Shows each wallpaper as a page that fills the pager, loaded with Picasso like the image
 * statuses.
 */
public class WallpaperViewPagerAdapter extends ImageStatusViewPagerAdapter {

    public WallpaperViewPagerAdapter(Activity activity, ArrayList<WallpaperModel.StatusBean> mDataList) {
        super(activity, mDataList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
