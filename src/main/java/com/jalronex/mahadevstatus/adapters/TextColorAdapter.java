/*
 * The fixed colour list sets both the number of swatches and what each one shows. A tap reads the
 * colour at the holder's current position, so the colour delivered is the one painted on that
 * swatch; for example, the third swatch delivers Color.RED.
 */
package com.jalronex.mahadevstatus.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.mahadevstatus.R;

/**
 * A row of colour swatches; a tap hands that colour to the listener.
 */
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    /**
     * Order matters: a position indexes this array directly, so reordering it changes which colour
     * each swatch shows and each tap sends.
     */
    private static final int[] colors = {
            Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.BLUE, Color.CYAN, Color.MAGENTA, 0xFFFF9800, Color.GRAY
    };
    private Activity activity;
    private OnTextColorClickListener onTextColorClickListener;

    public TextColorAdapter(Activity activity) {
        this.activity = activity;
    }

    public interface OnTextColorClickListener {
        void onTextColorClickListener(int color);
    }

    public void setOnTextColorClickListener(OnTextColorClickListener onTextColorClickListener) {
        this.onTextColorClickListener = onTextColorClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.inf_text_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The swatch is only the item view's background colour; no child view is looked up.
        holder.itemView.setBackgroundColor(colors[position]);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional; taps made before setOnTextColorClickListener is called are
            // dropped.
            if (onTextColorClickListener != null) {
                onTextColorClickListener.onTextColorClickListener(colors[getAdapterPosition()]);
            }
        }
    }
}
