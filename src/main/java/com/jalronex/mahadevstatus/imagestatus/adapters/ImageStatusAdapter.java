/*
 * Shows image status entries as rows in a RecyclerView. Each row inflates inf_image_status, gets
 * the width and height given at construction, and has Glide load the entry's getStatus() value
 * into its image view. A tap on a row goes from the ViewHolder to the MyClickListener set on the
 * adapter, along with the row's adapter position. The adapter keeps the caller's list reference,
 * so it reads that same list on every bind.
 */
package com.jalronex.mahadevstatus.imagestatus.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalronex.mahadevstatus.R;
import com.jalronex.mahadevstatus.imagestatus.models.ImageStatusModel;

import java.util.ArrayList;

public class ImageStatusAdapter extends RecyclerView.Adapter<ImageStatusAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<ImageStatusModel.StatusBean> mDataList;
    private MyClickListener myClickListener;
    private int width, height;


    /**
     * Height comes before width here, but the values are stored by name, so a caller who swaps
     * them gets tiles with width and height exchanged.
     */
    public ImageStatusAdapter(Activity activity, ArrayList<ImageStatusModel.StatusBean> mDataList, int height, int width) {
        this.mDataList = mDataList;
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inf_image_status, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageStatusModel.StatusBean statusBean = mDataList.get(position);
        // The size is set again on every bind so that recycled rows always take the fixed tile
        // size.
        holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // fitCenter scales the whole image to fit inside the fixed box, and crossFade fades it in
        // over whatever a recycled row showed before.
        Glide.with(activity).load(statusBean.getStatus()).fitCenter().crossFade().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        if (mDataList != null) {
            return mDataList.size();
        }
        else return 0;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public ArrayList<ImageStatusModel.StatusBean> getItemData(int position) {
        return mDataList;
    }

    public ImageStatusModel.StatusBean  getItemPositon(int position) {
        return mDataList.get(position);
    }



    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public RelativeLayout llParentView;


        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.inf_status_iv_status);
            llParentView = itemView.findViewById(R.id.inf_category_ll_parent);
            // The listener sits on the row's parent layout, so a tap anywhere in the row is
            // reported, not only a tap on the image.
            llParentView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the data, which can differ from
            // the position it was bound at if items have moved.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
