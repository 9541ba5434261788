/*
 * Feeds a RecyclerView with banner cards built from a list of MovieItem, each showing a cropped
 * horizontal image and an optional logo. A tap on the whole card or on its watch button goes to
 * one handler, which looks up the item at the holder's current position and passes it to the
 * single listener given at construction.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.util.List;

/**
 * Adaptador para mostrar banners.
 */
public class BannersPagerAdapter extends RecyclerView.Adapter<BannersPagerAdapter.BannerViewHolder> {

    /**
     * Stored as given, not copied, so item count, binding and clicks all read the caller's current
     * list.
     */
    private final List<MovieItem> banners;
    private final OnBannerClickListener listener;

    /**
     * Interfaz para manejar clics en los banners.
     */
    public interface OnBannerClickListener {
        /**
         * Receives the MovieItem found at the clicked card's adapter position at the moment of the
         * tap.
         */
        void onBannerClick(MovieItem item);
    }

    public BannersPagerAdapter(List<MovieItem> banners, OnBannerClickListener listener) {
        this.banners = banners;
        this.listener = listener;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        holder.bind(banners.get(position));
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    /**
     * Not static, so handleClick can read the adapter's banners list and listener directly.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageViewBanner;
        private final ImageView imageViewIcon;
        private final MaterialButton btnVer;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageViewBanner = itemView.findViewById(R.id.imageViewBanner);
            imageViewIcon = itemView.findViewById(R.id.imageViewIcon);
            btnVer = itemView.findViewById(R.id.buttonWatch);

            // Configurar los clics en la imagen y el botón
            itemView.setOnClickListener(v -> handleClick());
            // Card and button share one handler, so either tap reports the same item.
            btnVer.setOnClickListener(v -> handleClick());
        }

        private void handleClick() {
            // The position is read at click time rather than captured at bind, so a recycled
            // holder reports its current item; NO_POSITION, such as during a removal, makes the
            // tap do nothing.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onBannerClick(banners.get(position));
            }
        }

        public void bind(MovieItem item) {
            // Usamos IconoHorizontal para la imagen del banner
            Glide.with(itemView.getContext())
                    .load(item.getIconoHorizontal())
                    .centerCrop()
                    .into(imageViewBanner);

            // Usamos iconpng para el logo; sin logo se quita el del banner anterior de esta vista
            if (item.getIconpng() != null && !item.getIconpng().isEmpty()) {
                // fitCenter keeps the whole logo visible, while the banner image above uses
                // centerCrop to fill its view.
                Glide.with(itemView.getContext())
                        .load(item.getIconpng())
                        .fitCenter()
                        .into(imageViewIcon);
            } else {
                Glide.with(itemView.getContext()).clear(imageViewIcon);
            }
        }
    }
}
