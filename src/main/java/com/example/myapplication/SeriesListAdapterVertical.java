/*
 * Holds a shuffled copy of the caller's SeriesItem list, capped at MAX_ITEMS, and binds it to
 * poster cards that scale up on focus and report taps by position. Positions from onSeriesClick
 * refer to this shuffled copy, so callers read items through getSeriesList rather than the list
 * they passed in. The holder is an inner class whose handlers read that copy by the row's position
 * when the event fires. Both the card and its poster report clicks, each briefly showing a pressed
 * state. Posters load through Glide with full disk caching, or fall back to a gray fill when there
 * is no URL.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SeriesListAdapterVertical extends RecyclerView.Adapter<SeriesListAdapterVertical.SeriesViewHolder> {

    private final List<SeriesItem> seriesList;
    private final OnSeriesClickListener clickListener;
    /**
     * Upper bound on the kept list: 25,000 input items leave 20,000 in random order, while 500
     * stay 500, only reordered.
     */
    private static final int MAX_ITEMS = 20000;

    public interface OnSeriesClickListener {
        void onSeriesClick(int position);
    }

    public SeriesListAdapterVertical(List<SeriesItem> seriesList, OnSeriesClickListener clickListener) {
        // Mezclar la lista y limitarla a 20000 elementos
        List<SeriesItem> mixedList = new ArrayList<>(seriesList);
        // The shuffle works on a fresh ArrayList, so the caller's list keeps its order and
        // contents.
        Collections.shuffle(mixedList);
        // The sublist is copied into its own ArrayList, so the kept list is not a view backed by
        // the larger shuffled one.
        this.seriesList = mixedList.size() > MAX_ITEMS ? new ArrayList<>(mixedList.subList(0, MAX_ITEMS)) : mixedList;
        this.clickListener = clickListener;
    }

    /**
     * Returns the adapter's own list, not a copy, in the order the rows show; a position from
     * onSeriesClick indexes into it.
     */
    public List<SeriesItem> getSeriesList() {
        return seriesList;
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
     * Receives the focused row's item, taken from the shuffled copy at that row's current
     * position.
     */
    public void onViewFocusChanged(SeriesItem series) {
        // Por defecto no hace nada, las clases hijas pueden sobrescribir este método
    }

    class SeriesViewHolder extends RecyclerView.ViewHolder {
        ImageView imagePoster;
        TextView textTitle;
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
                        // The pressed state is set before the callback so the tapped view shows
                        // pressed feedback, and cleared on the next pass so it does not stay.
                        v.setPressed(true);
                        clickListener.onSeriesClick(position);
                        v.post(() -> v.setPressed(false));
                    }
                }
            });

            // The poster needs its own listener because, as a clickable child, it takes the taps
            // inside its bounds. It repeats the row's logic but shows the pressed state on the
            // poster rather than on the whole card.
            imagePoster.setOnClickListener(v -> {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        v.setPressed(true);
                        clickListener.onSeriesClick(position);
                        v.post(() -> v.setPressed(false));
                    }
                }
            });
        }

        public void bind(SeriesItem series) {
            textTitle.setText(series.getNombre());

            String imageUrl = series.getIcono();
            // A null or empty URL cancels any earlier load of this recycled view and shows a flat
            // gray fill.
            if (!TextUtils.isEmpty(imageUrl)) {
                // DiskCacheStrategy.ALL keeps the source and the resized image on disk, and
                // dontAnimate shows the poster without a crossfade.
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
