/*
 * Shows the saved favorite channels in a three-column grid, using the list stored by
 * FavoritesManager. A tap opens PlayerActivity with the channel's global index, but only when
 * DataHolder holds channel JSON and the index is positive. A long press asks to remove the
 * channel, then updates both storage and the list on screen. The list is read once in onCreate, so
 * changes made elsewhere appear only when the activity is created again.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FavoritesActivity extends AppCompatActivity {

    private RecyclerView recyclerViewFavorites;
    private ChannelAdapter2 channelAdapter2;

    /**
     * The adapter gets this same list instance, so removing from it here and notifying the adapter
     * keeps the two in step.
     */
    private ArrayList<ChannelItem> favoritesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list2);

        recyclerViewFavorites = findViewById(R.id.recyclerViewChannels);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerViewFavorites.setLayoutManager(layoutManager);

        favoritesList.addAll(FavoritesManager.getAllFavorites(this));

        if (favoritesList.isEmpty()) {
            // The adapter is still built on an empty list; the toast only informs the user.
            Toast.makeText(this, "No tienes canales favoritos.", Toast.LENGTH_SHORT).show();
        }

        channelAdapter2 = new ChannelAdapter2(favoritesList,
                (channel) -> {
                    String globalChannelsJson = DataHolder.getGlobalChannelsJson();
                    if (globalChannelsJson != null && !globalChannelsJson.isEmpty()) {
                        // An index of 0 or less counts as invalid, so only positive indexes open
                        // the player.
                        if (channel.getGlobalIndex() > 0) {
                            Intent intent = new Intent(FavoritesActivity.this, PlayerActivity.class);
                            intent.putExtra("globalIndex", channel.getGlobalIndex());
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, "Error en el canal. Elimínalo y vuelve a agregarlo.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Error de datos. Por favor, reinicia la aplicación.", Toast.LENGTH_LONG).show();
                    }
                },
                (channel, position) -> {
                    showRemoveFavoriteDialog(channel, position);
                    return true;
                }
        );

        recyclerViewFavorites.setAdapter(channelAdapter2);
    }

    private void showRemoveFavoriteDialog(ChannelItem channel, int position) {
        new AlertDialog.Builder(this)
                .setTitle("Quitar de Favoritos")
                .setMessage("¿Seguro que quieres quitar '" + channel.getName() + "' de tus favoritos?")
                .setPositiveButton("Quitar", (dialog, which) -> {
                    // Storage removal matches by name and URL, while the on-screen removal uses
                    // the position captured when the dialog opened.
                    FavoritesManager.removeFavorite(this, channel);
                    favoritesList.remove(position);
                    channelAdapter2.notifyItemRemoved(position);
                    // Rebinds the rows after the removed one, since each of their positions moved
                    // up by one; with 6 items and position 2 removed, 5 remain and rows from index
                    // 2 are refreshed.
                    channelAdapter2.notifyItemRangeChanged(position, favoritesList.size());
                    Toast.makeText(this, "'" + channel.getName() + "' quitado de favoritos", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("Cancelar", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
