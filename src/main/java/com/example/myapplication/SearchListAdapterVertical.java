/*
 * Binds a list of SearchItem objects to poster cells inflated from item_movie_poster, showing each
 * title and loading each icon with Glide over a gallery placeholder. A click on the cell or on its
 * poster image reads the holder's current adapter position, marks the clicked view as pressed, and
 * hands the position to the OnSearchItemClickListener. When a cell gains focus, the item at that
 * same position is looked up and passed to onViewFocusChanged, a public hook that a subclass can
 * override.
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

public class SearchListAdapterVertical extends RecyclerView.Adapter<SearchListAdapterVertical.ViewHolder> {
    /**
     * Kept by reference, not copied, so positions reported to the listener and the focus lookup
     * both index into the caller's own list; changes to it need matching RecyclerView notify
     * calls.
     */
    private final List<SearchItem> itemList;
    /**
     * May be null; both click handlers then ignore the click entirely, including the pressed
     * state.
     */
    private final OnSearchItemClickListener clickListener;

    public interface OnSearchItemClickListener {
        void onItemClick(int position);
    }

    public SearchListAdapterVertical(List<SearchItem> itemList, OnSearchItemClickListener clickListener) {
        this.itemList = itemList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_poster, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(itemList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    // Se invoca cuando un elemento recibe el foco; por defecto no hace nada.
    public void onViewFocusChanged(SearchItem item) {
    }

    /**
     * Non-static so its handlers can reach clickListener, itemList and onViewFocusChanged of the
     * enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imagePoster;
        TextView textTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imagePoster = itemView.findViewById(R.id.imageViewPoster);
            textTitle = itemView.findViewById(R.id.textViewTitle);

            // Listeners are attached once per holder rather than per bind, so each handler reads
            // getAdapterPosition at event time; NO_POSITION, for example while the item is being
            // removed, drops the event.
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        v.setPressed(true);
                        clickListener.onItemClick(position);
                    }
                }
            });

            // The poster gets the same handler so that a click the image view receives itself
            // still reaches the listener.
            imagePoster.setOnClickListener(v -> {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        v.setPressed(true);
                        clickListener.onItemClick(position);
                    }
                }
            });

            // Only focus gains are reported; losing focus does nothing.
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onViewFocusChanged(itemList.get(position));
                    }
                }
            });
        }

        void bind(SearchItem item) {
            textTitle.setText(item.getTitle());
            // Glide ties the request to the view's context and target, so a recycled holder starts
            // a new load into the same ImageView and shows the placeholder until the icon arrives.
            Glide.with(itemView.getContext())
                    .load(item.getIcon())
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .into(imagePoster);
        }
    }
}
