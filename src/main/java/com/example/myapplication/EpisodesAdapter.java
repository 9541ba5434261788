/*
 * Shows a list of EpisodeItem rows in a RecyclerView and reports taps back by position. The
 * adapter reads the list it was given on every bind and count, so a change to that list appears
 * only after the caller notifies the adapter. Clicks go from the inner view holder to the listener
 * with the holder's current adapter position.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class EpisodesAdapter extends RecyclerView.Adapter<EpisodesAdapter.ViewHolder> {

    /**
     * The callback receives the adapter position, not the item, so the receiver looks the episode
     * up in its own copy of the list.
     */
    public interface OnEpisodeClickListener {
        void onEpisodeClick(int position);
    }

    /**
     * The constructor stores the caller's list itself, so the caller and the adapter see the same
     * contents.
     */
    private final List<EpisodeItem> episodeList;
    private final OnEpisodeClickListener listener;

    public EpisodesAdapter(List<EpisodeItem> episodeList, OnEpisodeClickListener listener) {
        this.episodeList = episodeList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_episode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EpisodeItem episode = episodeList.get(position);
        holder.bind(episode);
    }

    @Override
    public int getItemCount() {
        return episodeList.size();
    }

    /**
     * Kept as a non-static inner class so its click handler can reach the adapter's listener
     * field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textEpisodeNumber;
        TextView textEpisodeTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textEpisodeNumber = itemView.findViewById(R.id.textEpisodeNumber);
            textEpisodeTitle = itemView.findViewById(R.id.textEpisodeTitle);

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // NO_POSITION comes back while the row is being removed or its layout is
                    // pending, and a tap then is skipped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onEpisodeClick(position);
                    }
                }
            });
        }

        public void bind(EpisodeItem item) {
            // The label is "Episodio " plus the number, so number 3 shows "Episodio 3".
            textEpisodeNumber.setText("Episodio " + item.getNumero());
            textEpisodeTitle.setText(item.getTitulo());
        }
    }
}
