/*
 * Shows channels in an overlay list with icon, name and global index number, reporting clicks by
 * position and D-pad left as a request to move back. The adapter keeps one list that updateList
 * clears and refills, so callers swap contents without making a new adapter. getItem lets a caller
 * map a reported position back to a channel, returning null when it is out of range. Icons load
 * through Glide with a placeholder.
 */
package com.example.myapplication;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FloatingChannelsAdapter extends RecyclerView.Adapter<FloatingChannelsAdapter.ViewHolder> {

    public interface OnChannelOverlayClickListener {
        void onChannelSelected(int position);
        void onChannelNavigateLeft();
    }

    private final List<ChannelItem> channelList;
    private final OnChannelOverlayClickListener clickListener;

    public FloatingChannelsAdapter(List<ChannelItem> initialList, OnChannelOverlayClickListener clickListener) {
        // A null list becomes an empty one so counting and updateList work. A given list is used
        // directly, so updateList also clears and refills the caller's own list.
        this.channelList = (initialList != null) ? initialList : new ArrayList<>();
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_floating_channel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChannelItem channel = channelList.get(position);
        holder.bind(channel);
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    /**
     * Out-of-range positions return null, for example NO_POSITION (-1) or an old index after
     * updateList shrank the list.
     */
    public ChannelItem getItem(int pos) {
        if (pos >= 0 && pos < channelList.size()) {
            return channelList.get(pos);
        }
        return null;
    }

    public void updateList(List<ChannelItem> newList) {
        channelList.clear();
        if (newList != null) {
            channelList.addAll(newList);
        }
        // Every row is rebound, since no per-item change is worked out.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgChannelIcon;
        TextView txtChannelName;
        TextView txtChannelNumber;

        ViewHolder(View itemView) {
            super(itemView);
            imgChannelIcon = itemView.findViewById(R.id.imgChannelIcon);
            txtChannelName = itemView.findViewById(R.id.txtChannelName);
            txtChannelNumber = itemView.findViewById(R.id.txtChannelNumber);

            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener.onChannelSelected(position);
                    }
                }
            });

            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                // Selected lets a marquee-configured name scroll while the row has focus.
                txtChannelName.setSelected(hasFocus);
            });

            itemView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

                int pos = getAdapterPosition();
                // A row with no current position does not act on the key.
                if (pos == RecyclerView.NO_POSITION) return false;

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (clickListener != null) {
                        clickListener.onChannelNavigateLeft();
                        // Consuming left stops default focus movement; other keys return false and
                        // keep their default handling.
                        return true;
                    }
                }
                return false;
            });
        }

        void bind(ChannelItem channel) {
            txtChannelName.setText(channel.getName());
            // The index is turned into text first, since setText with an int would treat it as a
            // resource id; index 12 shows "12".
            txtChannelNumber.setText(String.valueOf(channel.getGlobalIndex()));
            // The placeholder shows while the icon loads, and loading into the view ties the
            // request to it, so a recycled row's old load is replaced.
            Glide.with(itemView.getContext())
                    .load(channel.getIcono())
                    .placeholder(android.R.drawable.ic_menu_gallery)
                    .into(imgChannelIcon);
        }
    }
}
