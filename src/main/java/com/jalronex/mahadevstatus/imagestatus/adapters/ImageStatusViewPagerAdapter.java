/*
 * Pages through image status entries in a ViewPager. Each page inflates
 * inf_image_status_view_pager, sizes its image view to the width and height given at construction,
 * and loads the entry's getStatus() value with Picasso. The pager uses each page's root view as
 * its key object: instantiateItem adds and returns it, destroyItem removes it, and
 * isViewFromObject matches by identity.
 */
package com.jalronex.mahadevstatus.imagestatus.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.jalronex.mahadevstatus.R;
import com.jalronex.mahadevstatus.imagestatus.models.ImageStatusModel;

import java.util.ArrayList;

public class ImageStatusViewPagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<ImageStatusModel.StatusBean> mDataList;
    LayoutInflater mLayoutInflater;
    private int width, height;


    /**
     * Height comes before width in the arguments. The inflater is fetched once here and reused for
     * every page.
     */
    public ImageStatusViewPagerAdapter(Activity activity, ArrayList<ImageStatusModel.StatusBean> mDataList, int height, int width) {
        this.mDataList = mDataList;
        this.activity = activity;
        this.width = width;
        this.height = height;
        mLayoutInflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false because the view is added explicitly below, and PagerAdapter
        // expects instantiateItem to add the page itself.
        View itemView = mLayoutInflater.inflate(R.layout.inf_image_status_view_pager, container, false);
        ImageView imageView = itemView.findViewById(R.id.inf_status_tv_status);
        ImageStatusModel.StatusBean statusBean = mDataList.get(position);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        Picasso.with(activity).load(statusBean.getStatus()).into(imageView);
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
