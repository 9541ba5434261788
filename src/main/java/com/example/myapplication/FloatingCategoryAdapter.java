/*
 * Lists categories in an overlay and forwards three user actions to the listener by adapter
 * position: a click selects a category, gaining focus reports it as focused, and D-pad right asks
 * to move across. Focus also toggles the name's selected state, which a TextView uses for marquee
 * scrolling when its layout asks for it. Rows are bound straight from the list given to the
 * constructor.
 */
package com.example.myapplication;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FloatingCategoryAdapter extends RecyclerView.Adapter<FloatingCategoryAdapter.ViewHolder> {

    private final List<CategoryItem> categoryList;
    private final OnCategoryOverlayClickListener listener;

    /**
     * Every callback takes an adapter position, and the receiver maps it to its own category list.
     */
    public interface OnCategoryOverlayClickListener {
        void onCategorySelected(int position);
        void onCategoryFocused(int position);
        void onCategoryNavigateRight(int position);
    }

    public FloatingCategoryAdapter(List<CategoryItem> categoryList, OnCategoryOverlayClickListener listener) {
        this.categoryList = categoryList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_floating_category, parent, false);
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
        TextView txtCategoryName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCategoryName = itemView.findViewById(R.id.txtCategoryName);

            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onCategorySelected(pos);
                }
            });

            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    // Selected lets a marquee-configured name scroll while the row has focus.
                    txtCategoryName.setSelected(true);
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && listener != null) {
                        // The position is captured now, but the callback is posted so it runs
                        // after the focus change has finished dispatching.
                        v.post(() -> listener.onCategoryFocused(pos));
                    }
                } else {
                    txtCategoryName.setSelected(false);
                }
            });

            itemView.setOnKeyListener((v, keyCode, event) -> {
                // Only key-down is handled; key-up returns false and passes on.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (listener != null) {
                        listener.onCategoryNavigateRight(getAdapterPosition());
                        // Consuming the key keeps the default focus search from also moving right;
                        // with no listener the key falls through to that default.
                        return true; // Indicamos que el evento fue manejado
                    }
                }
                return false;
            });
        }

        void bind(CategoryItem category) {
            txtCategoryName.setText(category.getName());
        }
    }
}
