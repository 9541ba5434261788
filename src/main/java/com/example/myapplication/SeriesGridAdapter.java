/*
 * Shows MovieCategoryItem series as grid cells with a poster and a title, enlarging a cell while
 * it has focus and passing the tapped item to OnSeriesClickListener. Unlike the position-based
 * adapters, the click hands over the item object itself, captured when the cell is bound. The
 * focus animation is set once per holder in its constructor. bind replaces the title, the poster
 * and the click handler each time a holder is reused.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class SeriesGridAdapter extends RecyclerView.Adapter<SeriesGridAdapter.SeriesViewHolder> {
    private final List<MovieCategoryItem> seriesList;
    private final OnSeriesClickListener listener;

    public interface OnSeriesClickListener {
        void onSeriesClick(MovieCategoryItem series);
    }

    public SeriesGridAdapter(List<MovieCategoryItem> seriesList, OnSeriesClickListener listener) {
        this.seriesList = seriesList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SeriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_series_grid, parent, false);
        return new SeriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesViewHolder holder, int position) {
        holder.bind(seriesList.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    static class SeriesViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageViewSeriesPoster;
        private final TextView textViewSeriesTitle;

        /**
         * Focused cells grow to 110% in both axes over ANIM_DURATION, 200 ms; for example, a 150
         * px poster reaches 165 px in 0.2 s.
         */
        private static final float FOCUS_SCALE = 1.1f;
        private static final float NORMAL_SCALE = 1.0f;
        private static final int ANIM_DURATION = 200;

        public SeriesViewHolder(@NonNull View itemView) {
            super(itemView);
            imageViewSeriesPoster = itemView.findViewById(R.id.imageViewSeriesPoster);
            textViewSeriesTitle = itemView.findViewById(R.id.textViewSeriesTitle);

            // Manejo del foco para efecto de zoom
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    // Besides scaling, translationZ of 4 lifts the focused cell above its
                    // neighbours, so the enlarged cell is drawn over them rather than under them.
                    v.animate()
                            .scaleX(FOCUS_SCALE)
                            .scaleY(FOCUS_SCALE)
                            .translationZ(4f)
                            .setDuration(ANIM_DURATION)
                            .start();
                } else {
                    // Losing focus animates back to scale 1.0 and Z 0, starting from wherever the
                    // grow animation had reached.
                    v.animate()
                            .scaleX(NORMAL_SCALE)
                            .scaleY(NORMAL_SCALE)
                            .translationZ(0f)
                            .setDuration(ANIM_DURATION)
                            .start();
                }
            });
        }

        public void bind(final MovieCategoryItem series, final OnSeriesClickListener listener) {
            textViewSeriesTitle.setText(series.getName());
            // The system gallery icon shows while the poster loads, and Glide replaces it when the
            // image arrives.
            Glide.with(itemView.getContext())
                    .load(series.getIcono())
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .into(imageViewSeriesPoster);

            // Set on every bind so the lambda captures the item shown now; a reused holder
            // therefore reports its new series, and a null listener makes taps do nothing.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSeriesClick(series);
                }
            });
        }
    }
}
