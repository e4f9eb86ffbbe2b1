/*
 * The whole R.array.background_images array is loaded once, in the constructor. The item count is
 * its length, and each row shows the drawable at the same index, so the position passed to
 * onBackgroundSelected is an index into that array.
 */
package com.jalronex.mahadevstatus.adapters;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.mahadevstatus.R;

/**
 * Shows each drawable of R.array.background_images; a tap tells the activity, which is the
 * BackgroundListener, the position picked.
 */
public class QuoteBackgroundAdapter extends RecyclerView.Adapter<QuoteBackgroundAdapter.ViewHolder> {
    private Activity activity;
    private BackgroundListener backgroundListener;
    private TypedArray backgroundImages;

    public QuoteBackgroundAdapter(Activity activity) {
        this.activity = activity;
        // The activity must implement BackgroundListener; otherwise this cast throws
        // ClassCastException and the adapter is never built.
        this.backgroundListener = (BackgroundListener) activity;
        this.backgroundImages = activity.getResources().obtainTypedArray(R.array.background_images);
    }

    public interface BackgroundListener {
        void onBackgroundSelected(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.inf_background, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position N shows the N-th entry of the array, keeping rows and array indices aligned.
        holder.ivBackground.setImageResource(backgroundImages.getResourceId(position, -1));
    }

    @Override
    public int getItemCount() {
        return backgroundImages.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            ivBackground = itemView.findViewById(R.id.iv_bg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, so it is current even if this holder has
            // since been rebound to another row.
            backgroundListener.onBackgroundSelected(getAdapterPosition());
        }
    }
}
