/*
 * Feeds a RecyclerView with one text cell per key string and reports the string of a clicked cell
 * to the listener. getDefaultKeys builds a 39-key layout: 26 letters, 10 digits and three control
 * keys. The adapter keeps the list it is given rather than copying it, so the caller owns the
 * keys' order and content.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The on-screen keyboard of the TV search: one key per cell; a click hands the key's string on. */
public class VirtualKeyboardAdapter extends RecyclerView.Adapter<VirtualKeyboardAdapter.ViewHolder> {

    private final List<String> keys;
    private final OnKeyClickListener listener;

    public interface OnKeyClickListener {
        void onKeyClick(String key);
    }

    public VirtualKeyboardAdapter(List<String> keys, OnKeyClickListener listener) {
        this.keys = keys;
        this.listener = listener;
    }

    /** Letters, digits, then backspace ("<<"), space (" ") and "OK". */
    public static List<String> getDefaultKeys() {
        List<String> keys = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) keys.add(String.valueOf(c));
        for (char c = '0'; c <= '9'; c++) keys.add(String.valueOf(c));
        keys.add("<<");
        keys.add(" ");
        keys.add("OK");
        return keys;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_virtual_key, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String key = keys.get(position);
        // The space key gets a word, as a blank key would show nothing
        holder.textViewKey.setText(" ".equals(key) ? "Esp" : key);
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    /**
     * An inner class, not static, so that the click handler can read the adapter's keys and
     * listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewKey;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewKey = itemView.findViewById(R.id.textViewKey);
            itemView.setOnClickListener(v -> {
                // The position is read at click time rather than stored at bind, so the click
                // still maps to the current key after the list changes. NO_POSITION means the
                // holder is being removed.
                int position = getAdapterPosition();
                // A null listener is allowed and simply makes clicks do nothing.
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onKeyClick(keys.get(position));
                }
            });
        }
    }
}
