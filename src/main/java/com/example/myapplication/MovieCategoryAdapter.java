/*
 * Renders category names as focusable RecyclerView items and reports clicks and focus to one
 * listener by adapter position. Gaining focus scales an item to 1.08 over 120 ms, and losing it
 * scales the item back to 1.0. Focus reports pass through lastFocusedPosition, which every view
 * holder of this adapter shares, so a report fires only when focus lands on a position other than
 * the one reported last.
 */
package com.example.myapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MovieCategoryAdapter extends RecyclerView.Adapter<MovieCategoryAdapter.CategoryViewHolder> {

    /**
     * Stored by reference and read on each size and bind call, so whoever changes it must notify
     * the adapter afterwards.
     */
    private final List<MovieCategoryItem> categoryList;
    private final OnCategoryInteractionListener listener;

    /**
     * This is kept for the whole list, so focus coming back to a category after another one was
     * focused is reported again.
     */
    private int lastFocusedPosition = RecyclerView.NO_POSITION;

    /**
     * Both callbacks receive the adapter position read when the event happens, not the position
     * passed to bind.
     */
    public interface OnCategoryInteractionListener {
        void onCategoryClick(int position);
        void onCategoryFocus(int position);
    }

    public MovieCategoryAdapter(List<MovieCategoryItem> categoryList, OnCategoryInteractionListener listener) {
        this.categoryList = categoryList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_movie_category, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        MovieCategoryItem currentItem = categoryList.get(position);
        holder.bind(currentItem, position, listener);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView textViewCategoryName;

        private static final float FOCUS_SCALE = 1.08f;
        private static final float NORMAL_SCALE = 1.0f;
        private static final int ANIM_DURATION = 120;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
        }

        public void bind(MovieCategoryItem category, int position, OnCategoryInteractionListener listener) {

            textViewCategoryName.setText(category.getName());

            // Listeners are set on every bind and replace those from the holder's previous item.
            // The click sends the live adapter position, which is NO_POSITION (-1) while the item
            // is being removed.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCategoryClick(getAdapterPosition());
                }
            });

            itemView.setOnFocusChangeListener((v, hasFocus) -> {

                if (hasFocus) {

                    v.animate()
                            .scaleX(FOCUS_SCALE)
                            .scaleY(FOCUS_SCALE)
                            .setDuration(ANIM_DURATION)
                            .start();

                    int adapterPos = getAdapterPosition();

                    // Notifica el foco solo cuando cambia la posición enfocada
                    if (adapterPos != lastFocusedPosition) {
                        lastFocusedPosition = adapterPos;

                        // Posting runs the listener on a later main-thread message, after the
                        // current focus change has finished; adapterPos is captured now, so a
                        // later rebind does not change the reported value.
                        v.post(() -> {
                            if (listener != null) {
                                listener.onCategoryFocus(adapterPos);
                            }
                        });
                    }

                } else {

                    // Losing focus only shrinks the item back; nothing is reported.
                    v.animate()
                            .scaleX(NORMAL_SCALE)
                            .scaleY(NORMAL_SCALE)
                            .setDuration(ANIM_DURATION)
                            .start();
                }
            });
        }
    }
}
