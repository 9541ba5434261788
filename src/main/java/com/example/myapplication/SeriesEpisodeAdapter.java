/*
 * Shows MovieItem names as episode rows inflated from item_episode and reports a clicked row's
 * index to an OnEpisodeClickListener. Unlike the other adapters here, the click listener is set in
 * onBindViewHolder on every bind. Its lambda captures the position the row was bound with, instead
 * of reading getAdapterPosition when clicked.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SeriesEpisodeAdapter extends RecyclerView.Adapter<SeriesEpisodeAdapter.ViewHolder> {

    /**
     * Held by reference; the position passed to onEpisodeClick indexes into this list.
     */
    private ArrayList<MovieItem> episodesList;
    private OnEpisodeClickListener onEpisodeClickListener;

    // Interfaz para el click en un capítulo
    public interface OnEpisodeClickListener {
        void onEpisodeClick(int position);
    }

    // Constructor
    public SeriesEpisodeAdapter(ArrayList<MovieItem> episodesList, OnEpisodeClickListener onEpisodeClickListener) {
        this.episodesList = episodesList;
        this.onEpisodeClickListener = onEpisodeClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MovieItem episode = episodesList.get(position);
        holder.textEpisodeTitle.setText(episode.getName());

        // Each bind replaces the row's previous click listener, so a recycled row reports the
        // position it was most recently bound to.
        holder.itemView.setOnClickListener(v -> {
            if (onEpisodeClickListener != null) {
                onEpisodeClickListener.onEpisodeClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return episodesList.size();
    }

    /**
     * Static, so it holds only the title view; click handling is wired by the adapter in
     * onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textEpisodeTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textEpisodeTitle = itemView.findViewById(R.id.textEpisodeTitle);
        }
    }
}
