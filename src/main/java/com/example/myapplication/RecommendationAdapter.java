/*
 * Shows a list of recommendation images in a RecyclerView, each loaded by Glide from a MovieItem's
 * icon with a gallery placeholder while it loads. onCreateViewHolder inflates one item layout per
 * holder, and onBindViewHolder hands the item at each position to its holder. A focused item grows
 * and rises above its neighbours, then shrinks back when it loses focus. A click reports the
 * item's current adapter position to the listener given to the constructor.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Adaptador para mostrar las imágenes de recomendaciones.
 */
public class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.RecomViewHolder> {

    /**
     * A focused item animates to 110% size and 5 pixels of Z elevation over 150 ms, and losing
     * focus animates back to 1.0 and 0.
     */
    private static final float FOCUS_SCALE = 1.1f;
    private static final float NORMAL_SCALE = 1.0f;
    private static final float FOCUS_TRANSLATION_Z = 5f;
    private static final float NORMAL_TRANSLATION_Z = 0f;
    private static final int ANIM_DURATION = 150; // ms para la animación

    // Interfaz para callback de click
    public interface OnRecomClickListener {
        /**
         * Receives the position read when the click happens, not the one the holder was bound
         * with.
         */
        void onRecomClick(int position);
    }

    /**
     * The constructor keeps the caller's list object rather than a copy, and both the item count
     * and binding read it directly.
     */
    private List<MovieItem> recList;
    /**
     * May be null; the click handler checks for it before calling.
     */
    private OnRecomClickListener listener;

    public RecommendationAdapter(List<MovieItem> recList, OnRecomClickListener listener) {
        this.recList = recList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is not attached here because RecyclerView adds item views to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommendation, parent, false);
        return new RecomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecomViewHolder holder, int position) {
        holder.bind(recList.get(position), position, listener);
    }

    @Override
    public int getItemCount() {
        return recList.size();
    }

    class RecomViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewRec;

        public RecomViewHolder(@NonNull View itemView) {
            super(itemView);
            imageViewRec = itemView.findViewById(R.id.imageViewRec);

            // Set once per holder in the constructor because the animation depends on no bound
            // data, so recycled views keep it.
            itemView.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    // Animación de escala y elevación cuando obtiene foco
                    view.animate()
                            .setDuration(ANIM_DURATION)
                            .scaleX(FOCUS_SCALE)
                            .scaleY(FOCUS_SCALE)
                            .translationZ(FOCUS_TRANSLATION_Z)
                            .start();
                } else {
                    // Regresa al tamaño normal y elevación
                    view.animate()
                            .setDuration(ANIM_DURATION)
                            .scaleX(NORMAL_SCALE)
                            .scaleY(NORMAL_SCALE)
                            .translationZ(NORMAL_TRANSLATION_Z)
                            .start();
                }
            });
        }

        public void bind(MovieItem item, int position, final OnRecomClickListener listener) {
            // Cargar en Glide
            Glide.with(itemView.getContext())
                    .load(item.getIcono())
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .into(imageViewRec);

            // Replaced on every bind. getAdapterPosition is read at click time so that inserts or
            // removals since binding still give the current index, and clicks while the position
            // is NO_POSITION are ignored.
            itemView.setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onRecomClick(adapterPosition);
                }
            });
        }
    }


}
