/*
 * Lists SeriesCategory names in rows inflated from item_series_category and reports focus and
 * clicks to one OnCategoryInteractionListener as adapter positions. Each holder wires its
 * listeners once in its constructor and reads getAdapterPosition at event time. A row that gains
 * focus animates to 110% scale over 150 ms and reports onCategoryFocus; a row that loses focus
 * animates back to normal size with no callback.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SeriesCategoryAdapter extends RecyclerView.Adapter<SeriesCategoryAdapter.ViewHolder> {
    /**
     * Held by reference; the positions given to both listener methods index into this list.
     */
    private final List<SeriesCategory> categoryList;
    private final OnCategoryInteractionListener listener;

    public interface OnCategoryInteractionListener {
        void onCategoryFocus(int position);
        void onCategoryClick(int position);
    }

    public SeriesCategoryAdapter(List<SeriesCategory> categoryList, OnCategoryInteractionListener listener) {
        this.categoryList = categoryList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_series_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(categoryList.get(position));
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textCategoryName;
        /**
         * Static fields are allowed in this non-static inner class because they are compile-time
         * constants.
         */
        private static final float FOCUS_SCALE = 1.10f;
        private static final int ANIM_DURATION = 150;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textCategoryName = itemView.findViewById(R.id.textViewCategoryName);

            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    // Each animate call takes over the scale properties from any running
                    // animation, so quick focus moves do not stack; scaling is drawn only and does
                    // not change the row's layout bounds.
                    v.animate().scaleX(FOCUS_SCALE).scaleY(FOCUS_SCALE).setDuration(ANIM_DURATION).start();
                    int position = getAdapterPosition();
                    // The focus animation still runs when no listener is set; only the callback is
                    // skipped.
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onCategoryFocus(position);
                    }
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(ANIM_DURATION).start();
                }
            });

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onCategoryClick(position);
                    }
                }
            });
        }

        public void bind(SeriesCategory category) {
            textCategoryName.setText(category.getNombre());
        }
    }
}
