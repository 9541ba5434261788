/*
 * Binds a list of MovieItem episodes to rows that show a title and a Glide-loaded thumbnail, and
 * reports taps by adapter position through OnEpisodeClickListener. The list is held by reference,
 * so the item count and the bound rows follow whatever it holds. The listener goes to each holder
 * once, when the holder is created, and binding only sets the title and image.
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

import java.util.ArrayList;

public class SeriesEpisodeAdapterVertical extends RecyclerView.Adapter<SeriesEpisodeAdapterVertical.ViewHolder> {

    /**
     * Held as passed in, not copied; getItemCount and onBindViewHolder both read it, so changes to
     * it need a matching RecyclerView notify call.
     */
    private final ArrayList<MovieItem> episodesList;
    private final OnEpisodeClickListener clickListener;

    /**
     * Receives the row's adapter position, not the item, so the caller looks the episode up in the
     * same list it gave this adapter.
     */
    public interface OnEpisodeClickListener {
        void onEpisodeClick(int position);
    }

    public SeriesEpisodeAdapterVertical(ArrayList<MovieItem> episodesList, OnEpisodeClickListener clickListener) {
        this.episodesList = episodesList;
        this.clickListener = clickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView episodeTitle;
        private final ImageView episodeThumbnail;

        public ViewHolder(View itemView, OnEpisodeClickListener listener) {
            super(itemView);
            episodeTitle = itemView.findViewById(R.id.episodeTitle);
            episodeThumbnail = itemView.findViewById(R.id.episodeThumbnail);
            // The position is read when the tap happens, not when the row is bound, so a recycled
            // holder reports the row it currently shows. A tap while it is RecyclerView.NO_POSITION
            // (-1), as while the row is being removed, is ignored.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) listener.onEpisodeClick(position);
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_episode_vertical, parent, false);
        // The listener is handed over once here, so onBindViewHolder never has to reattach a click
        // handler when a holder is reused.
        return new ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MovieItem item = episodesList.get(position);
        holder.episodeTitle.setText(item.getName());
        // Glide is tied to the row's context, and loading into the same ImageView replaces any
        // pending load from the item this holder showed before.
        Glide.with(holder.itemView.getContext())
                .load(item.getIcono())
                .into(holder.episodeThumbnail);
    }

    @Override
    public int getItemCount() {
        return episodesList.size();
    }
}
