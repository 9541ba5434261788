/*
 * Binds a list of MovieItem into poster cards for a RecyclerView; each card shows an image and,
 * when the layout has one, a title. Each view holder attaches its click and focus listeners once,
 * in its constructor, and resolves the item from the live adapter position when the event fires.
 * Gaining focus scales a card to 1.10 and calls the public onViewFocusChanged hook with the
 * focused movie; the hook does nothing here unless a subclass overrides it. Clicks reach
 * OnMovieClickListener as a position.
 */
package com.example.myapplication;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class MovieListAdapter extends RecyclerView.Adapter<MovieListAdapter.MovieViewHolder> {

    /**
     * Held by reference and read at event time, so any change to it must be followed by a notify
     * call before the next focus or click event.
     */
    private final List<MovieItem> movieList;
    private final OnMovieClickListener clickListener;

    public interface OnMovieClickListener {
        void onMovieClick(int position);
    }

    public MovieListAdapter(List<MovieItem> movieList, OnMovieClickListener clickListener) {
        this.movieList = movieList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // ⚠️ item_movie_poster.xml contiene el poster y el TextView del título
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_movie_poster, parent, false);
        return new MovieViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieViewHolder holder, int position) {
        MovieItem currentItem = movieList.get(position);
        holder.bind(currentItem);
    }


    /**
     * Called each time a card gains focus while it has a valid position; it is empty here, so
     * overriding it is how a caller reacts to the focused movie.
     */
    public void onViewFocusChanged(MovieItem movie) {
        // Implementación por defecto vacía.
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

    class MovieViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewPoster;
        TextView textViewTitle;

        private static final float FOCUS_SCALE = 1.10f;
        private static final float NORMAL_SCALE = 1.0f;
        private static final int ANIM_DURATION = 120;

        public MovieViewHolder(@NonNull View itemView) {
            super(itemView);
            imageViewPoster = itemView.findViewById(R.id.imageViewPoster);

            // ⚠️ TextView del título
            textViewTitle = itemView.findViewById(R.id.textViewTitle);

            // Set once here rather than in bind, so a holder rebound to another item needs no new
            // listeners; the position is read when focus arrives.
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    v.animate()
                            .scaleX(FOCUS_SCALE)
                            .scaleY(FOCUS_SCALE)
                            .setDuration(ANIM_DURATION)
                            .start();

                    int pos = getAdapterPosition();
                    // NO_POSITION (-1) means the holder is not tied to an item, for example during
                    // removal; skipping it avoids calling get(-1).
                    if (pos != RecyclerView.NO_POSITION) {
                        MovieItem movie = movieList.get(pos);
                        MovieListAdapter.this.onViewFocusChanged(movie);
                    }
                } else {
                    v.animate()
                            .scaleX(NORMAL_SCALE)
                            .scaleY(NORMAL_SCALE)
                            .setDuration(ANIM_DURATION)
                            .start();
                }
            });

            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        clickListener.onMovieClick(pos);
                    }
                }
            });
        }

        public void bind(MovieItem movie) {

            // Usa el icono vertical y, si falta, el horizontal
            String iconUrl = !TextUtils.isEmpty(movie.getIcono())
                    ? movie.getIcono()
                    : movie.getIconoHorizontal();

            // A null or empty icono falls back to iconoHorizontal. ic_menu_gallery shows while the
            // image loads, and a null or failing load ends on the error drawable. dontAnimate
            // swaps the image in without a fade.
            Glide.with(itemView.getContext())
                    .load(iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .error(android.R.drawable.stat_notify_error) // Error icon
                    .dontAnimate()
                    .into(imageViewPoster);

            // 🔹 Asignar el título si textViewTitle existe
            if (textViewTitle != null) {
                textViewTitle.setText(movie.getName());
            }
        }
    }
}
