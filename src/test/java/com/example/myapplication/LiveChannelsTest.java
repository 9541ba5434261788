package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.standin.StandInServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelsTest {

    private static final String LIST = "GET http://203.0.113.10/superadmin/panelcanales/canales.json";
    private static final String LIVE = StandInServer.LIVE_URL;
    private static final String TONE = StandInServer.TONE_URL;

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.clearRequests();
        DataHolder.setJsonData(null);
        DataHolder.setGlobalChannelsJson(null);
        DataHolder.setCategoryChannelsJson(null);
    }


    /** Row i of the RecyclerView listId under parent, once laid out (waits for it). */
    private static View item(View parent, int listId, int i) throws InterruptedException {
        RecyclerView list = parent.findViewById(listId);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        Wait.until(() -> (holder[0] = list.findViewHolderForAdapterPosition(i)) != null);
        return holder[0].itemView;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Channel j of category row i of the main screen. */
    private static View mainChannel(Activity main, int i, int j) throws InterruptedException {
        return item(item(root(main), R.id.recyclerViewCategories, i), R.id.recyclerViewChannelsHorizontal, j);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Player player(Activity activity) {
        return ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
    }

    private static void assertPlaying(Activity activity, String name, String url) {
        assertEquals(name, text(root(activity), R.id.textViewChannelName));
        assertEquals(url, player(activity).getCurrentMediaItem().localConfiguration.uri.toString());
    }

    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EpisodeItemVertical openMain() throws InterruptedException {
        EpisodeItemVertical main = Robolectric.buildActivity(EpisodeItemVertical.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.recyclerViewCategories);
        Wait.until(() -> categories.getAdapter().getItemCount() == 3);
        return main;
    }

    // J5
    @Test
    public void mainScreenShowsCategoriesAndTopBarOpensSections() throws Exception {
        EpisodeItemVertical main = openMain();
        assertTrue(server.requests().contains(LIST));
        assertEquals("Noticias", text(item(root(main), R.id.recyclerViewCategories, 0), R.id.textViewCategoryName));
        assertEquals(3, UtilsJson.parseCategories(DataHolder.getJsonData()).size());
        List<ChannelItem> all = new Gson().fromJson(DataHolder.getGlobalChannelsJson(), new TypeToken<List<ChannelItem>>() {}.getType());
        assertEquals(4, all.size());
        for (int i = 0; i < all.size(); i++) assertEquals(i + 1, all.get(i).getGlobalIndex());

        item(root(main), R.id.recyclerViewCategories, 0).findViewById(R.id.textViewCategoryName).performClick();
        assertEquals("Noticias", next(main, ChannelListActivity.class).getStringExtra("categoryName"));
        assertTrue(DataHolder.getCategoryChannelsJson().contains("Radio Tono"));

        main.findViewById(R.id.imageViewFavorites).performClick();
        next(main, FavoritesActivity.class);
        main.findViewById(R.id.imageViewAdultos).performClick();
        next(main, AdultosActivity.class);
        main.findViewById(R.id.layoutPeliculasSeries).performClick();
        next(main, PeliSeriesVertical.class);
        shadowOf((UiModeManager) main.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        main.findViewById(R.id.layoutPeliculasSeries).performClick();
        next(main, PeliSeriesNetflixActivity.class);

        server.clearRequests();
        main.findViewById(R.id.imageViewRefresh).performClick();
        Wait.until(() -> server.requests().contains(LIST));
        main.findViewById(R.id.imageViewPower).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedListDownloadShowsToast() throws Exception {
        System.setProperty("standin.data", Files.createTempDirectory("vacio").toString());
        try {
            Robolectric.buildActivity(EpisodeItemVertical.class).setup();
            Wait.until(() -> "Error cargando la lista de canales.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("standin.data");
        }
        assertNull(DataHolder.getGlobalChannelsJson());
    }

    // J6
    @Test
    public void categoryChannelsPlayAndLongPressAddsFavourite() throws Exception {
        EpisodeItemVertical main = openMain();
        item(root(main), R.id.recyclerViewCategories, 0).findViewById(R.id.textViewCategoryName).performClick();
        ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class, next(main, ChannelListActivity.class)).setup().get();

        View radio = item(root(list), R.id.recyclerViewChannels, 1);
        assertEquals("Radio Tono", text(radio, R.id.textViewChannelName));
        radio.performClick();
        assertEquals(2, next(list, PlayerActivity.class).getIntExtra("globalIndex", 0));

        item(root(list), R.id.recyclerViewChannels, 0).performLongClick();
        assertEquals("Canal agregado a favoritos", ShadowToast.getTextOfLatestToast());
        assertEquals("Noticias 24", FavoritesManager.getAllFavorites(list).get(0).getName());
    }

    // J7
    @Test
    public void playerPlaysPickedChannelAndSwitchesByOverlayAndDpad() throws Exception {
        EpisodeItemVertical main = openMain();
        mainChannel(main, 0, 0).performClick();
        ActivityController<PlayerActivity> controller =
                Robolectric.buildActivity(PlayerActivity.class, next(main, PlayerActivity.class)).setup();
        PlayerActivity player = controller.get();
        assertPlaying(player, "Noticias 24", LIVE);
        Wait.until(() -> server.requests().contains("GET " + LIVE));

        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertPlaying(player, "Radio Tono", TONE);
        press(player, KeyEvent.KEYCODE_DPAD_UP); // a WEBVIEW2 channel opens the web player
        assertEquals(LIVE, next(player, Player2.class).getStringExtra("webUrl"));
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlaying(player, "Noticias 24", LIVE);

        View overlay = player.findViewById(R.id.floatingChannelListContainer);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        press(player, KeyEvent.KEYCODE_DPAD_UP); // navigates the overlay, no channel change
        assertPlaying(player, "Noticias 24", LIVE);
        View musica = item(overlay, R.id.recyclerViewFloatingChannels, 3);
        assertEquals("4", text(musica, R.id.txtChannelNumber));
        musica.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertPlaying(player, "Música en Vivo", LIVE);

        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(player.isFinishing());
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());

        ExoPlayer exo = (ExoPlayer) player(player);
        controller.pause().stop().destroy();
        assertTrue(exo.isReleased());
    }

    // J8
    @Test
    public void webChannelOpensWebPlayerWithItsHeaders() throws Exception {
        EpisodeItemVertical main = openMain();
        mainChannel(main, 1, 0).performClick();
        Intent web = next(main, Player2.class);
        // A fresh process: only the extras are there
        DataHolder.setJsonData(null);
        DataHolder.setGlobalChannelsJson(null);

        Player2 player2 = Robolectric.buildActivity(Player2.class, web).setup().get();
        WebView webView = player2.findViewById(R.id.webView);
        assertEquals(LIVE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(Collections.singletonMap("Referer", "http://203.0.113.10/"), shadowOf(webView).getLastAdditionalHttpHeaders());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        player2.onBackPressed();
        assertTrue(player2.isFinishing());

        // A channel without headers2 sends the string "null"
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), Player2.class)
                .putExtra("webUrl", TONE).putExtra("headers2", "null");
        ShadowWebView shadow = shadowOf((WebView) Robolectric.buildActivity(Player2.class, bare).setup().get().findViewById(R.id.webView));
        assertEquals(TONE, shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastAdditionalHttpHeaders().isEmpty());
    }

    // J9
    @Test
    public void favouritesPlayAndRemove() throws Exception {
        EpisodeItemVertical main = openMain();
        mainChannel(main, 0, 0).performLongClick();
        mainChannel(main, 0, 1).performLongClick();
        assertEquals("Canal agregado a favoritos", ShadowToast.getTextOfLatestToast());

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        item(root(favorites), R.id.recyclerViewChannels, 1).performClick();
        assertEquals(2, next(favorites, PlayerActivity.class).getIntExtra("globalIndex", 0));

        item(root(favorites), R.id.recyclerViewChannels, 0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ChannelItem> left = FavoritesManager.getAllFavorites(favorites);
        assertEquals(1, left.size());
        assertEquals("Radio Tono", left.get(0).getName());
        assertEquals(1, ((RecyclerView) favorites.findViewById(R.id.recyclerViewChannels)).getAdapter().getItemCount());
    }

    // J10
    @Test
    public void adultGridPlaysHlsAndRefusesOtherUrls() throws Exception {
        AdultosActivity grid = Robolectric.buildActivity(AdultosActivity.class).setup().get();
        item(root(grid), R.id.recyclerViewChannels, 0).performClick();
        AdultPlayerActivity hls = Robolectric.buildActivity(AdultPlayerActivity.class, next(grid, AdultPlayerActivity.class)).setup().get();
        assertEquals(LIVE, player(hls).getCurrentMediaItem().localConfiguration.uri.toString());
        Wait.until(() -> server.requests().contains("GET " + LIVE));

        item(root(grid), R.id.recyclerViewChannels, 1).performClick();
        AdultPlayerActivity other = Robolectric.buildActivity(AdultPlayerActivity.class, next(grid, AdultPlayerActivity.class)).setup().get();
        assertEquals("URL no es HLS (.m3u8)", ShadowToast.getTextOfLatestToast());
        assertNull(player(other));
    }
}
