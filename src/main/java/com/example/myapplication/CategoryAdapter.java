/*
 * Builds a vertical list of category rows, each with a title and a horizontal strip showing that
 * category's channels through a new ChannelAdapter. The channel click and long-click listeners are
 * fixed at construction and handed to every nested adapter. A separate title-click listener can be
 * set at any time, because each title's lambda reads it only when tapped, so one set after binding
 * still works.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Stored as given, not copied; item count and binding read the caller's list.
     */
    private List<CategoryItem> categoryList;
    private final ChannelAdapter.OnChannelClickListener channelClickListener;
    /**
     * May be null; ChannelAdapter then attaches no long-click listener to its items.
     */
    private final ChannelAdapter.OnChannelLongClickListener channelLongClickListener; // Long click listener
    private OnCategoryClickListener categoryClickListener; // Click on the category name

    // Interface for clicks on a category name
    public interface OnCategoryClickListener {
        void onCategoryClick(CategoryItem category);
    }

    // Constructor including the long click listener
    public CategoryAdapter(List<CategoryItem> categoryList, ChannelAdapter.OnChannelClickListener channelClickListener, ChannelAdapter.OnChannelLongClickListener channelLongClickListener) {
        this.categoryList = categoryList;
        this.channelClickListener = channelClickListener;
        this.channelLongClickListener = channelLongClickListener; // Store long click listener
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_row, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryItem category = categoryList.get(position);
        // Pass both click listeners to the ViewHolder's bind method
        holder.bind(category, channelClickListener, channelLongClickListener);
        // Set again on every bind so a recycled title reports the category now at this position; a
        // null listener turns the tap into a no-op.
        holder.textViewCategoryName.setOnClickListener(v -> {
            if (categoryClickListener != null) {
                categoryClickListener.onCategoryClick(category);
            }
        });
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Static, so it cannot reach the adapter's fields and gets the listeners as bind arguments.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView textViewCategoryName;
        RecyclerView recyclerViewChannelsHorizontal;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
            recyclerViewChannelsHorizontal = itemView.findViewById(R.id.recyclerViewChannelsHorizontal);
        }

        // Bind method accepting both click listeners
        public void bind(CategoryItem category, ChannelAdapter.OnChannelClickListener clickListener, ChannelAdapter.OnChannelLongClickListener longClickListener) {
            textViewCategoryName.setText(category.getName());
            // A new layout manager and adapter are made on every bind, so a recycled row drops the
            // previous category's channels and its strip starts again from the first channel.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewChannelsHorizontal.setLayoutManager(layoutManager);
            // Pass both click listeners when creating the ChannelAdapter
            ChannelAdapter channelAdapter = new ChannelAdapter(category.getSamples(), clickListener, longClickListener);
            recyclerViewChannelsHorizontal.setAdapter(channelAdapter);
        }
    }
}
