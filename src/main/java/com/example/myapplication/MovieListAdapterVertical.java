/*
 * Shows movie posters with titles in a RecyclerView, inflating one poster layout per row and
 * loading each image with Glide. Each holder handles its own clicks. A tap anywhere on the item
 * reads the holder's current adapter position and reports it to the listener, so callers index
 * into the same list they passed in.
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

public class MovieListAdapterVertical extends RecyclerView.Adapter<MovieListAdapterVertical.MovieViewHolder> {

    /**
     * Held by reference and read directly by the count and by every bind, so the owner must notify
     * the adapter after changing it.
     */
    private final List<MovieItem> movieList;
    private final OnMovieClickListener clickListener;

    public interface OnMovieClickListener {
        void onMovieClick(int position);
    }

    public MovieListAdapterVertical(List<MovieItem> movieList, OnMovieClickListener clickListener) {
        this.movieList = movieList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie_poster, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieViewHolder holder, int position) {
        holder.bind(movieList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

    public void onViewFocusChanged(MovieItem item) {
        // Vacío por defecto; las subclases pueden sobrescribirlo.
    }

    class MovieViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewPoster;
        TextView textViewTitle;

        public MovieViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setFocusable(false); // El item en sí no es focuseable
            itemView.setClickable(true); // El item es clicable

            imageViewPoster = itemView.findViewById(R.id.imageViewPoster);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);

            // El ítem (la tarjeta o el contenedor principal del ítem) es el que maneja el clic
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    // The position is read at click time, not captured at bind time, so it stays
                    // correct after inserts or removals. NO_POSITION occurs while a row is being
                    // removed or before layout, and such clicks are dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener.onMovieClick(position);
                    }
                }
            });
        }

        public void bind(MovieItem movie, int position) {
            // The gallery icon shows until the poster arrives. Glide ties the request to the view,
            // so a recycled holder replaces the previous row's pending image.
            Glide.with(itemView.getContext())
                    .load(movie.getIcono())
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .into(imageViewPoster);

            // If the inflated layout has no title view, findViewById returns null and only the
            // poster is shown.
            if (textViewTitle != null) {
                textViewTitle.setText(movie.getName());
            }
        }
    }
}
