/*
 * Feeds a horizontal row of SeriesItem posters and reports three events to the caller's Consumer
 * callbacks: the focused item, the focused view and the clicked item. Focus is drawn as a
 * white-border background, which is swapped for transparent when focus leaves. The holder is an
 * inner class, so its listeners read seriesList and the callbacks straight from the adapter. Every
 * event looks the item up by the row's position at that moment rather than at bind time, and bind
 * only loads the poster.
 */
package com.example.myapplication;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.function.Consumer;

public class SeriesHorizontalAdapter extends RecyclerView.Adapter<SeriesHorizontalAdapter.ViewHolder> {
    private final List<SeriesItem> seriesList;
    private final Consumer<SeriesItem> onFocusListener;
    /**
     * Receives the focused item view even when the row has no position and the item callback was
     * skipped.
     */
    private final Consumer<View> onViewFocusListener;
    private final Consumer<SeriesItem> onClickListener;

    public SeriesHorizontalAdapter(List<SeriesItem> seriesList,
                                   Consumer<SeriesItem> onFocusListener,
                                   Consumer<View> onViewFocusListener,
                                   Consumer<SeriesItem> onClickListener) {
        this.seriesList = seriesList;
        this.onFocusListener = onFocusListener;
        this.onViewFocusListener = onViewFocusListener;
        this.onClickListener = onClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imagePoster;

        ViewHolder(View itemView) {
            super(itemView);
            imagePoster = itemView.findViewById(R.id.imageViewPoster);
            
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    // The border is applied before either callback runs, so it shows even when the
                    // position lookup fails.
                    v.setBackgroundResource(R.drawable.focused_white_border);
                    // The item callback runs before the view callback. It is skipped while the row
                    // has no adapter position (NO_POSITION, -1), as during removal or pending layout.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onFocusListener.accept(seriesList.get(position));
                    }
                    onViewFocusListener.accept(v);
                } else {
                    // Clearing the background to transparent undoes the border set when focus
                    // arrived.
                    v.setBackgroundResource(android.R.color.transparent);
                }
            });

            itemView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            getAdapterPosition();
                            break;
                    }
                }
                return false;
            });

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Taps on a row with no position are dropped, and a null entry in the list is
                // skipped rather than passed on.
                if (position == RecyclerView.NO_POSITION) return;
                SeriesItem series = seriesList.get(position);
                if (series != null) {
                    onClickListener.accept(series);
                }
            });
        }

        void bind(SeriesItem series) {
            Glide.with(itemView.getContext())
                    .load(series.getIcono())
                    .into(imagePoster);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie_poster5, parent, false);
        // Both flags let the poster take focus from the D-pad and from touch; with focus allowed
        // in touch mode, Android makes the first tap on an unfocused poster take focus instead of
        // clicking.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the image is set here, because the handlers attached in the constructor already
        // read positions at event time.
        holder.bind(seriesList.get(position));
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }
}
