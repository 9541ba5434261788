/*
 * Renders a shared list of SearchItem as poster cards, showing at most currentLimit of them
 * followed by a single "MAS" cell when the list is longer. Item clicks report the adapter
 * position, which equals the list index because items fill the positions before the button. Focus
 * enlarges a card, marks its root and possibly its title as selected, and calls
 * onViewFocusChanged; the button cell forwards clicks to an optional load-more listener.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOAD_MORE = 1;

    private final List<SearchItem> itemList;
    private final OnSearchItemClickListener clickListener;
    private OnLoadMoreClickListener loadMoreClickListener;

    /**
     * Number of items shown before the load-more cell appears.
     */
    private int currentLimit = 20;

    /**
     * The adapter is not notified here, so the caller must refresh it for a new limit to change
     * what is shown.
     */
    public void setCurrentLimit(int limit) {
        this.currentLimit = limit;
    }

    public SearchListAdapter(List<SearchItem> itemList, OnSearchItemClickListener clickListener) {
        this.itemList = itemList;
        this.clickListener = clickListener;
    }

    public void setOnLoadMoreClickListener(OnLoadMoreClickListener listener) {
        this.loadMoreClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 25 items and a limit of 20, positions 0 to 19 are items and position 20 is the
        // button; with exactly 20 items there is no button.
        if (itemList.size() > currentLimit && position == currentLimit) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        if (itemList.size() > currentLimit) {
            // One extra slot is added for the button only when the list is longer than the limit.
            return currentLimit + 1; // límite + botón
        }
        return itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            View loadMoreView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_load_more, parent, false);
            return new LoadMoreViewHolder(loadMoreView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_movie_poster4, parent, false);
            return new ViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the same type test as onCreateViewHolder, so each holder is cast to the
        // class it was created as.
        if (getItemViewType(position) == VIEW_TYPE_LOAD_MORE) {
            ((LoadMoreViewHolder) holder).bind();
        } else {
            ((ViewHolder) holder).bind(itemList.get(position));
        }
    }

    /**
     * Cards scale to 1.10 when focused and back to 1.0, each over 120 ms.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private static final float FOCUS_SCALE = 1.10f;
        private static final float NORMAL_SCALE = 1.0f;
        private static final int ANIM_DURATION = 120;

        ImageView imagePoster;
        TextView textTitle;
        View itemPosterRoot; // ← el Root del item

        ViewHolder(View itemView) {
            super(itemView);
            imagePoster = itemView.findViewById(R.id.imageViewPoster);
            textTitle   = itemView.findViewById(R.id.textViewTitle);
            itemPosterRoot = itemView.findViewById(R.id.itemPosterRoot);

            // Clic del item
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    // The position is rechecked at click time because it can be NO_POSITION while
                    // the adapter is changing.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        clickListener.onItemClick(pos);
                    }
                }
            });

            // Foco (D-Pad): escala + marcar selected en el Root
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    v.animate().scaleX(FOCUS_SCALE).scaleY(FOCUS_SCALE).setDuration(ANIM_DURATION).start();
                    itemPosterRoot.setSelected(true); // marca el Root como seleccionado
                    // Bringing the card to front and invalidating the parent lets the enlarged
                    // card draw over its neighbours.
                    v.bringToFront();
                    ((ViewGroup) v.getParent()).invalidate();

                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        onViewFocusChanged(itemList.get(pos));
                        // Scroll de texto (marquee) por foco si el título es largo
                        String title = itemList.get(pos).getTitle();
                        // Titles longer than 14 characters are marked selected, which a marquee
                        // TextView needs before it scrolls.
                        if (title != null && title.length() > 14) {
                            textTitle.setSelected(true);
                        }
                    }
                } else {
                    v.animate().scaleX(NORMAL_SCALE).scaleY(NORMAL_SCALE).setDuration(ANIM_DURATION).start();
                    itemPosterRoot.setSelected(false); // desmarca el Root
                    textTitle.setSelected(false);
                }
            });
        }

        /**
         * The poster loads from getIcon, never iconHorizontal; Glide shows the gallery placeholder
         * until the image arrives.
         */
        void bind(SearchItem item) {
            // Título + estado inicial (evita selected heredado por reciclaje)
            textTitle.setText(item.getTitle());
            textTitle.setSelected(false);
            itemPosterRoot.setSelected(false);

            // Poster
            Glide.with(itemView.getContext())
                    .load(item.getIcon())
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .into(imagePoster);
        }
    }

    // Aviso de cambio de foco; vacío por defecto
    public void onViewFocusChanged(SearchItem focusedItem) {
        // Se llama desde ViewHolder.
    }

    // Interfaz para clics
    public interface OnSearchItemClickListener {
        /**
         * The position indexes the list passed to the constructor.
         */
        void onItemClick(int position);
    }

    // Interfaz para botón "Cargar más"
    public interface OnLoadMoreClickListener {
        /**
         * The adapter does not change currentLimit itself when this is called.
         */
        void onLoadMore();
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView textLoadMore;
        View rootView;

        LoadMoreViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            textLoadMore = itemView.findViewById(R.id.textViewLoadMore);

            // Efecto foco: marca la vista como seleccionada
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                // Mirroring focus into the selected state lets the view's state-based background
                // show focus.
                v.setSelected(hasFocus);
            });
            

            itemView.setOnClickListener(v -> {
                // Without a registered listener, clicking the button does nothing.
                if (loadMoreClickListener != null) {
                    loadMoreClickListener.onLoadMore();
                }
            });
        }

        void bind() {
            textLoadMore.setText("MAS");
        }
    }
}
