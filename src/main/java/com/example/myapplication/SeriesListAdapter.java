/*
 * Binds SeriesItem entries to poster cards with a title, scaling a card up while it is focused and
 * reporting taps as adapter positions through OnSeriesClickListener. Focus also calls
 * onViewFocusChanged with the focused item, a hook meant for a subclass. The holder is an inner
 * class, so its focus and click handlers reach the adapter's list, listener and hook directly, and
 * they look up the position when the event fires. bind sets the title, then either starts a
 * disk-cached Glide load or clears the poster to gray.
 */
package com.example.myapplication;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class SeriesListAdapter extends RecyclerView.Adapter<SeriesListAdapter.SeriesViewHolder> {

    private final List<SeriesItem> seriesList;
    /**
     * May be null; the click handler then ignores taps, while focus scaling and the focus hook
     * still run.
     */
    private final OnSeriesClickListener clickListener;

    public interface OnSeriesClickListener {
        void onSeriesClick(int position);
    }

    public SeriesListAdapter(List<SeriesItem> seriesList, OnSeriesClickListener clickListener) {
        this.seriesList = seriesList;
        this.clickListener = clickListener;
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_series_poster, parent, false);
        return new SeriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        SeriesItem item = seriesList.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    /**
     * Called from a holder's focus handler with the item at that row's current position, only when
     * the row has just gained focus and has a position.
     */
    public void onViewFocusChanged(SeriesItem series) {
        // Por defecto no hace nada, las clases hijas pueden sobrescribir este método
    }

    class SeriesViewHolder extends RecyclerView.ViewHolder {
        ImageView imagePoster;
        TextView textTitle;
        /**
         * A focused card grows to 110% over 150 ms, and losing focus shrinks it back to 1.0 at the
         * same speed.
         */
        private static final float FOCUS_SCALE = 1.1f;
        private static final int ANIM_DURATION = 150;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            imagePoster = itemView.findViewById(R.id.imagePoster);
            textTitle = itemView.findViewById(R.id.textViewTitle);

            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    v.animate()
                        .scaleX(FOCUS_SCALE)
                        .scaleY(FOCUS_SCALE)
                        .setDuration(ANIM_DURATION)
                        .start();

                    // Read when focus arrives, so a recycled holder passes the item it shows now;
                    // a row without a position still scales but skips the hook.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onViewFocusChanged(seriesList.get(position));
                    }
                } else {
                    v.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(ANIM_DURATION)
                        .start();
                }
            });

            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener.onSeriesClick(position);
                    }
                }
            });
        }

        public void bind(SeriesItem series) {
            textTitle.setText(series.getNombre());

            String imageUrl = series.getIcono();
            // A null or empty URL cancels any earlier load of this recycled view and shows a flat
            // gray fill instead.
            if (!TextUtils.isEmpty(imageUrl)) {
                // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk,
                // so showing the same poster again can skip the network, and dontAnimate swaps the
                // image in without a fade.
                Glide.with(itemView.getContext())
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(imagePoster);
            } else {
                Glide.with(itemView.getContext()).clear(imagePoster);
                imagePoster.setImageResource(android.R.color.darker_gray);
            }
        }
    }
}
