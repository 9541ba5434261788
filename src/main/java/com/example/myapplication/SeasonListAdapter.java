/*
 * Shows each SeasonItem's name in a row inflated from item_season and reports clicks as the row's
 * position in the list, which the listener receives as a season index. The holder attaches its
 * click listener once and reads getAdapterPosition when clicked, so the reported index still
 * matches the row after views are recycled.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SeasonListAdapter extends RecyclerView.Adapter<SeasonListAdapter.ViewHolder> {

    /**
     * Not copied; the index passed to onSeasonClick is a position in this same list.
     */
    private final List<SeasonItem> seasonList;
    private final OnSeasonClickListener listener;

    public interface OnSeasonClickListener {
        void onSeasonClick(int seasonIndex);
    }

    public SeasonListAdapter(List<SeasonItem> seasonList, OnSeasonClickListener listener) {
        this.seasonList = seasonList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(seasonList.get(position));
    }

    @Override
    public int getItemCount() {
        return seasonList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textSeasonName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textSeasonName = itemView.findViewById(R.id.textSeasonName);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // The click is dropped when the holder has no position (NO_POSITION) or no
                // listener was given.
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onSeasonClick(position);
                }
            });
        }

        public void bind(SeasonItem season) {
            textSeasonName.setText(season.getNombre());
        }
    }
}
