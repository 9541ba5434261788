package com.example.myapplication;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    /**
     * The list is kept by reference and read on every bind and count.
     */
    private final List<ChannelItem> channelList;
    private final OnChannelClickListener clickListener;
    private final OnChannelLongClickListener longClickListener; // Listener para clic largo

    public interface OnChannelClickListener {
        void onChannelClick(ChannelItem item);
    }

    // Interfaz para manejar los eventos de clic largo
    public interface OnChannelLongClickListener {
        void onChannelLongClick(ChannelItem item);
    }

    // Constructor principal con listener de clic largo
    public ChannelAdapter(List<ChannelItem> channelList, OnChannelClickListener clickListener, OnChannelLongClickListener longClickListener) {
        this.channelList = channelList;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    // Constructor secundario que llama al principal, delegando el listener de clic largo como nulo
    public ChannelAdapter(List<ChannelItem> channelList, OnChannelClickListener clickListener) {
        // With this constructor no long-click listener is set, so long presses fall through to the
        // default handling.
        this(channelList, clickListener, null);
    }


    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        ChannelItem channel = channelList.get(position);
        holder.bind(channel, clickListener, longClickListener);
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    static class ChannelViewHolder extends RecyclerView.ViewHolder {

        // Variable para evitar doble activación en control remoto
        private boolean isTvRemoteInput = false;

        TextView textViewChannelName;
        ImageView imageViewChannelIcon;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            textViewChannelName = itemView.findViewById(R.id.textViewChannelName);
            imageViewChannelIcon = itemView.findViewById(R.id.imageViewChannelIcon);
        }

        // Recibe también el longClickListener
        public void bind(final ChannelItem channel, final OnChannelClickListener clickListener, final OnChannelLongClickListener longClickListener) {
            // All listeners are reassigned on every bind, so a recycled view always captures the
            // channel it currently shows.
            textViewChannelName.setText(channel.getName());

            Glide.with(itemView.getContext())
                    .load(channel.getIcono())
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .error(android.R.drawable.stat_notify_error)
                    .into(imageViewChannelIcon);

            // 1. Permitir que el ítem obtenga el foco
            itemView.setFocusable(true);

            // 2. **Manejar el evento OnKey para eventos del control remoto**
            itemView.setOnKeyListener((v, keyCode, event) -> {
                // Si es una tecla de "Enter" (D-pad center) y es el evento ACTION_DOWN
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // The flag is set here and cleared when the key is released or in the click
                    // listener. While it is true, neither the click nor the long-click listener
                    // calls back. A held key repeats its ACTION_DOWN; only the first one clicks.
                    isTvRemoteInput = true;
                    if (clickListener != null && event.getRepeatCount() == 0) {
                        clickListener.onChannelClick(channel);
                    }
                    // Only ACTION_DOWN of center or enter is consumed. Other keys and actions,
                    // including D-pad arrows, return false so focus navigation keeps working.
                    return true; // Consumir el evento
                }
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    isTvRemoteInput = false;
                }
                return false;
            });

            // 3. **Mantener el listener estándar para toques en pantalla** (solo si no fue llamado por onKey)
            itemView.setOnClickListener(v -> {
                if (!isTvRemoteInput && clickListener != null) {
                    clickListener.onChannelClick(channel);
                }
                isTvRemoteInput = false;
            });

            // Si longClickListener no es nulo, asigna el listener de clic largo
            if (longClickListener != null) {
                // Returns false while the flag is set, so the long press is reported as not
                // handled.
                itemView.setOnLongClickListener(v -> {
                    if (!isTvRemoteInput) {
                        longClickListener.onChannelLongClick(channel);
                        return true; // Consume el evento
                    }
                    return false;
                });
            }
        }
    }
}
