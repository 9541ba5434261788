/*
 * Turns each SeriesItem in a list into one page of a ViewPager2, inflated from
 * item_recomendado_page. Each page shows the item's horizontal logo as its main image and, when
 * the item has one, its icon. Tapping the page's Ver button looks up the item at the page's
 * current position and hands it to the listener given to the constructor.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.util.List;

public class RecomendadosPagerAdapter extends RecyclerView.Adapter<RecomendadosPagerAdapter.ViewHolder> {

    /**
     * Read directly on every bind, count and click, so it must not be null, and the pages follow
     * whatever this list holds.
     */
    private List<SeriesItem> recomendadosList;
    private ViewPager2 viewPager;
    private OnRecomendadoClickListener clickListener; // Interfaz para el click

    // Interfaz para manejar el click en "Ver"
    public interface OnRecomendadoClickListener {
        void onRecomendadoClick(SeriesItem item);
    }

    public RecomendadosPagerAdapter(List<SeriesItem> recomendadosList, ViewPager2 viewPager, OnRecomendadoClickListener listener) {
        this.recomendadosList = recomendadosList;
        this.viewPager = viewPager;
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recomendado_page, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(recomendadosList.get(position));
    }

    @Override
    public int getItemCount() {
        return recomendadosList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageRecomendado, iconImage;
        MaterialButton verButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageRecomendado = itemView.findViewById(R.id.imageRecomendado);
            iconImage = itemView.findViewById(R.id.iconImage);
            verButton = itemView.findViewById(R.id.verButton);

            // Listener del botón Ver
            verButton.setOnClickListener(v -> {
                // The position is read when the click happens, not captured in bind, so a recycled
                // holder reports the item it shows now. NO_POSITION means the holder is not
                // currently bound, and such clicks are dropped, as are clicks when no listener was
                // given.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && clickListener != null) {
                    clickListener.onRecomendadoClick(recomendadosList.get(position));
                }
            });
        }

        public void bind(SeriesItem item) {
            // The dark gray placeholder fills the view while the logo loads, or if it fails to
            // load.
            Glide.with(itemView.getContext())
                    .load(item.getLogoHorizontal())
                    .placeholder(android.R.color.darker_gray)
                    .into(imageRecomendado);

            // A null or empty icon URL hides the icon. The else branch is needed because a
            // recycled holder keeps the visibility it had for its previous item.
            if (item.getIconPng() != null && !item.getIconPng().isEmpty()) {
                Glide.with(itemView.getContext())
                        .load(item.getIconPng())
                        .placeholder(android.R.color.darker_gray)
                        .into(iconImage);

                iconImage.setVisibility(View.VISIBLE);
            } else {
                iconImage.setVisibility(View.GONE);
            }
        }
    }

}
