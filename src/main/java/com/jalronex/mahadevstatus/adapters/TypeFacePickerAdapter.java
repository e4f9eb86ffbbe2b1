/*
 * Binding a row loads the font file at assets/fonts/<name> and shows the same sample string in it.
 * The holder keeps that Typeface, and a tap hands over that very instance, so the caller can apply
 * exactly the font the row displays.
 */
package com.jalronex.mahadevstatus.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.mahadevstatus.R;

/**
 * Shows the sample text once for each font in assets/fonts and hands the tapped font to the
 * listener.
 */
public class TypeFacePickerAdapter extends RecyclerView.Adapter<TypeFacePickerAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Bare file names, relative to the fonts folder in assets; their order is the row order.
     */
    private String[] fontFileNames;
    private String sample;
    private OnTypefacePickerClickListener onTypefacePickerClickListener;

    public TypeFacePickerAdapter(Activity activity, String[] fontFileNames, String sample) {
        this.activity = activity;
        this.fontFileNames = fontFileNames;
        this.sample = sample;
    }

    public interface OnTypefacePickerClickListener {
        void onTypefacePickerClickListener(Typeface typeface);
    }

    public void setOnTypefacePickerClickListener(OnTypefacePickerClickListener onTypefacePickerClickListener) {
        this.onTypefacePickerClickListener = onTypefacePickerClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inf_typeface, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new Typeface is created on every bind, including rebinds of a recycled holder. Storing
        // it on the holder makes a tap send the current row's font, not the font of a row bound
        // earlier.
        holder.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontFileNames[position]);
        holder.tvFont.setTypeface(holder.typeface);
        // Every row shows the same text, so only the font differs between rows.
        holder.tvFont.setText(sample);
    }

    @Override
    public int getItemCount() {
        return fontFileNames.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvFont;
        Typeface typeface;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFont = itemView.findViewById(R.id.tv_font);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (onTypefacePickerClickListener != null) {
                onTypefacePickerClickListener.onTypefacePickerClickListener(typeface);
            }
        }
    }
}
