/*
 * Abstract poster adapter that binds MovieItem images into item_movie_poster views and leaves the
 * response to focus to a subclass. Each view holder attaches its focus and click listeners once,
 * at creation. Gaining focus scales the card to 1.10 and calls onViewFocusChanged with the movie
 * and its live adapter position; clicks go to OnMovieClickListener. A subclass, even an anonymous
 * one, must implement onViewFocusChanged to be instantiated. Only the poster is bound, so any
 * title view in the layout is never set.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public abstract class MovieListAdapterHorizontal extends RecyclerView.Adapter<MovieListAdapterHorizontal.ViewHolder> {

    /**
     * Stored by reference and read on every bind, focus and click, so the caller owns it and must
     * notify the adapter after changing it.
     */
    private List<MovieItem> movieList;
    private OnMovieClickListener clickListener;

    public interface OnMovieClickListener {
        void onMovieClick(int position);
    }

    public MovieListAdapterHorizontal(List<MovieItem> movieList, OnMovieClickListener clickListener) {
        this.movieList = movieList;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie_poster, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MovieItem movie = movieList.get(position);
        holder.bind(movie, position);
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private static final float FOCUS_SCALE = 1.10f;
        private static final float NORMAL_SCALE = 1.0f;
        private static final int ANIM_DURATION = 120;
        ImageView imageViewPoster;
        public ViewHolder(View itemView) {
            super(itemView);

            imageViewPoster = itemView.findViewById(R.id.imageViewPoster);

            itemView.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    view.animate()
                            .scaleX(FOCUS_SCALE)
                            .scaleY(FOCUS_SCALE)
                            .setDuration(ANIM_DURATION)
                            .start();

                    // Skipped when the holder has no adapter position (NO_POSITION, -1), for
                    // example mid-removal, so movieList.get never receives -1.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        MovieItem movie = movieList.get(pos);
                        MovieListAdapterHorizontal.this.onViewFocusChanged(movie, pos);
                    }
                } else {
                    view.animate()
                            .scaleX(NORMAL_SCALE)
                            .scaleY(NORMAL_SCALE)
                            .setDuration(ANIM_DURATION)
                            .start();
                }
            });

            // With a null click listener, clicks do nothing; otherwise the live position is sent,
            // not the one passed to bind.
            itemView.setOnClickListener(view -> {
                if (clickListener != null) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        clickListener.onMovieClick(pos);
                    }
                }
            });
        }

        public void bind(MovieItem movie, int position) {
            // A null or empty icono falls back to iconoHorizontal. No error drawable or cache
            // options are set, so a failed load shows the placeholder.
            String iconUrl = movie.getIcono() != null && !movie.getIcono().isEmpty()
                    ? movie.getIcono()
                    : movie.getIconoHorizontal();

            Glide.with(itemView.getContext())
                    .load(iconUrl)
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .into(imageViewPoster);
        }
    }

    /**
     * Called on the main thread on every focus gain that has a valid position, including repeated
     * focus on the same item; nothing here filters repeats.
     */
    public abstract void onViewFocusChanged(MovieItem movie, int position);

}
