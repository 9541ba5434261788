/*
 * Drives the live-TV screens under Robolectric against StandInServer. The main screen loads a
 * channel list of three categories, and the category and favourites lists start PlayerActivity
 * with a global channel index. The player switches channels by D-pad and through a floating list,
 * a web channel opens Player2 with a Referer header, and the adult grid plays only HLS URLs. setUp
 * clears the recorded requests and the DataHolder values so that each test loads its own list, and
 * openMain waits for that background load. The row, started and text helpers come from Screens.
 */
package com.example.myapplication;

import static com.example.myapplication.Screens.pausesInBackground;
import static com.example.myapplication.Screens.row;
import static com.example.myapplication.Screens.started;
import static com.example.myapplication.Screens.text;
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
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelsTest {

    /**
     * The server records each request as its method followed by its URL; this entry stands for the
     * channel-list fetch.
     */
    private static final String LIST = "GET http://203.0.113.10/superadmin/panelcanales/canales.json";
    private static final String LIVE = StandInServer.LIVE_URL;
    private static final String TONE = StandInServer.TONE_URL;

    private StandInServer server;

    @Before
    public void setUp() {
        // One shared server instance is used, so its log is cleared to keep requests from earlier
        // tests out of the contains checks.
        server = StandInServer.get();
        server.clearRequests();
        // Reset so that a list loaded by an earlier test cannot carry over into this one.
        DataHolder.setJsonData(null);
        DataHolder.setGlobalChannelsJson(null);
        DataHolder.setCategoryChannelsJson(null);
    }

    /** Channel j of category row i of the main screen. */
    private static View mainChannel(Activity main, int i, int j) throws InterruptedException {
        // The lists are nested RecyclerViews: each category row holds its own horizontal channel
        // list, so j counts within category i.
        View category = row(main.findViewById(R.id.recyclerViewCategories), i);
        return row(category.findViewById(R.id.recyclerViewChannelsHorizontal), j);
    }

    private static Player player(Activity activity) {
        return ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
    }

    private static void assertPlaying(Activity activity, String name, String url) {
        assertEquals(name, text(activity, R.id.textViewChannelName));
        // Checks the URI of the media item the player holds, which can differ from what has
        // already been fetched.
        assertEquals(url, player(activity).getCurrentMediaItem().localConfiguration.uri.toString());
    }

    private static void press(Activity activity, int keyCode) {
        // Only ACTION_DOWN is dispatched. Idling the main looper runs whatever the key posted
        // before the caller asserts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EpisodeItemVertical openMain() throws InterruptedException {
        EpisodeItemVertical main = Robolectric.buildActivity(EpisodeItemVertical.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.recyclerViewCategories);
        // The channel list is downloaded in the background, and the sample data has exactly three
        // categories.
        Wait.until(() -> categories.getAdapter().getItemCount() == 3);
        return main;
    }

    @Test
    public void mainScreenShowsCategoriesAndTopBarOpensSections() throws Exception {
        EpisodeItemVertical main = openMain();
        assertEquals("Noticias", text(row(main.findViewById(R.id.recyclerViewCategories), 0), R.id.textViewCategoryName));

        main.findViewById(R.id.imageViewFavorites).performClick();
        started(main, FavoritesActivity.class);
        main.findViewById(R.id.imageViewAdultos).performClick();
        started(main, AdultosActivity.class);
        main.findViewById(R.id.layoutPeliculasSeries).performClick();
        started(main, PeliSeriesVertical.class);
        // In television UI mode, the same button opens the TV catalogue instead of the phone one.
        shadowOf((UiModeManager) main.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        main.findViewById(R.id.layoutPeliculasSeries).performClick();
        started(main, PeliSeriesNetflixActivity.class);

        // Cleared so the contains check below can match only the request made by the refresh.
        server.clearRequests();
        main.findViewById(R.id.imageViewRefresh).performClick();
        Wait.until(() -> server.requests().contains(LIST));
        main.findViewById(R.id.imageViewPower).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedListDownloadShowsToast() throws Exception {
        // Points StandInServer at an empty temporary directory so the list download fails. The
        // finally block restores the property for later tests.
        System.setProperty("standin.data", Files.createTempDirectory("vacio").toString());
        try {
            Robolectric.buildActivity(EpisodeItemVertical.class).setup();
            Wait.until(() -> "Error cargando la lista de canales.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("standin.data");
        }
        // A failed download must leave no channel list cached.
        assertNull(DataHolder.getGlobalChannelsJson());
    }

    @Test
    public void categoryChannelsPlayAndLongPressAddsFavourite() throws Exception {
        EpisodeItemVertical main = openMain();
        row(main.findViewById(R.id.recyclerViewCategories), 0).findViewById(R.id.textViewCategoryName).performClick();
        ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class, started(main, ChannelListActivity.class)).setup().get();

        // Row 1 of the first category is played with global index 2, so the player receives an
        // index into the whole list, not into the category.
        View radio = row(list.findViewById(R.id.recyclerViewChannels), 1);
        assertEquals("Radio Tono", text(radio, R.id.textViewChannelName));
        radio.performClick();
        assertEquals(2, started(list, PlayerActivity.class).getIntExtra("globalIndex", 0));
        // Holding DPAD_CENTER sends a down event, a repeat with repeat count 1 and an up event;
        // together they may start only one PlayerActivity.
        KeyEvent center = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(radio.requestFocusFromTouch());
        radio.dispatchKeyEvent(center);
        radio.dispatchKeyEvent(KeyEvent.changeTimeRepeat(center, center.getEventTime() + 500, 1)); // held down
        radio.dispatchKeyEvent(KeyEvent.changeAction(center, KeyEvent.ACTION_UP));
        started(list, PlayerActivity.class);
        assertNull(shadowOf(list).getNextStartedActivity()); // the repeats open nothing more

        // A long press adds the channel to favourites.
        row(list.findViewById(R.id.recyclerViewChannels), 0).performLongClick();
        assertEquals("Canal agregado a favoritos", ShadowToast.getTextOfLatestToast());
        assertEquals("Noticias 24", FavoritesManager.getAllFavorites(list).get(0).getName());
    }

    @Test
    public void okHttpSourcesSendTheUserAgentAndReportTransfers() throws Exception {
        // One-element arrays let the interceptor and listener lambdas write their results back to
        // the test.
        String[] agent = new String[1];
        List<DataSpec> transfers = new ArrayList<>();
        // A network interceptor sees the request as it is sent, including the User-Agent header
        // the data source sets.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            agent[0] = chain.request().header("User-Agent");
            return chain.proceed(chain.request());
        }).build();
        TransferListener listener = new TransferListener() {
            @Override public void onTransferInitializing(DataSource source, DataSpec spec, boolean network) { }
            @Override public void onTransferStart(DataSource source, DataSpec spec, boolean network) { transfers.add(spec); }
            @Override public void onBytesTransferred(DataSource source, DataSpec spec, boolean network, int bytes) { }
            @Override public void onTransferEnd(DataSource source, DataSpec spec, boolean network) { }
        };
        DataSource source = new MyOkHttpDataSourceFactory(client, "CanalesTV/1.0", listener, null).createDataSource();
        source.open(new DataSpec(Uri.parse(TONE)));
        source.close();
        assertEquals("CanalesTV/1.0", agent[0]);
        // Opening the source once must report exactly one transfer start.
        assertEquals(1, transfers.size());
    }

    @Test
    public void playerPlaysPickedChannelAndSwitchesByOverlayAndDpad() throws Exception {
        EpisodeItemVertical main = openMain();
        mainChannel(main, 0, 0).performClick();
        ActivityController<PlayerActivity> controller =
                Robolectric.buildActivity(PlayerActivity.class, started(main, PlayerActivity.class)).setup();
        PlayerActivity player = controller.get();
        assertPlaying(player, "Noticias 24", LIVE);
        Wait.until(() -> server.requests().contains("GET " + LIVE));
        pausesInBackground(controller, player(player));

        // With no overlay shown, DPAD_UP changes the channel: from Noticias 24 to Radio Tono.
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertPlaying(player, "Radio Tono", TONE);
        press(player, KeyEvent.KEYCODE_DPAD_UP); // a WEBVIEW2 channel opens the web player
        // The web channel's URL reaches Player2 as the webUrl extra.
        assertEquals(LIVE, started(player, Player2.class).getStringExtra("webUrl"));
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlaying(player, "Noticias 24", LIVE);

        View overlay = player.findViewById(R.id.floatingChannelListContainer);
        // DPAD_CENTER with no overlay open shows the floating channel list.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        press(player, KeyEvent.KEYCODE_DPAD_UP); // navigates the overlay, no channel change
        assertPlaying(player, "Noticias 24", LIVE);
        // Row 3 shows the number 4, so the overlay numbers channels starting from one.
        View musica = row(overlay.findViewById(R.id.recyclerViewFloatingChannels), 3);
        assertEquals("4", text(musica, R.id.txtChannelNumber));
        musica.performClick();
        // Picking a channel in the overlay both hides the overlay and plays that channel.
        assertEquals(View.GONE, overlay.getVisibility());
        assertPlaying(player, "Música en Vivo", LIVE);

        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // The first BACK only closes the open overlay; a second BACK finishes the activity.
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(player.isFinishing());
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());

        ExoPlayer exo = (ExoPlayer) player(player);
        // Tearing down the full lifecycle has to release the ExoPlayer.
        controller.pause().stop().destroy();
        assertTrue(exo.isReleased());
    }

    @Test
    public void webChannelOpensWebPlayerWithItsHeaders() throws Exception {
        EpisodeItemVertical main = openMain();
        mainChannel(main, 1, 0).performClick();
        Intent web = started(main, Player2.class);
        // A fresh process: only the extras are there
        DataHolder.setJsonData(null);
        DataHolder.setGlobalChannelsJson(null);

        // With DataHolder cleared, the web player can only work from the extras of its intent.
        Player2 player2 = Robolectric.buildActivity(Player2.class, web).setup().get();
        WebView webView = player2.findViewById(R.id.webView);
        assertEquals(LIVE, shadowOf(webView).getLastLoadedUrl());
        // The channel's Referer header is passed along with the URL to the WebView load.
        assertEquals(Collections.singletonMap("Referer", "http://203.0.113.10/"), shadowOf(webView).getLastAdditionalHttpHeaders());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        player2.onBackPressed();
        assertTrue(player2.isFinishing());
    }

    @Test
    public void favouritesPlayAndRemove() throws Exception {
        EpisodeItemVertical main = openMain();
        // Both channels of the first category are added in order: Noticias 24 first, then Radio
        // Tono.
        mainChannel(main, 0, 0).performLongClick();
        mainChannel(main, 0, 1).performLongClick();
        assertEquals("Canal agregado a favoritos", ShadowToast.getTextOfLatestToast());

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // Row 1 is the second favourite added, and it plays with global index 2, the same index as
        // from the category list.
        row(favorites.findViewById(R.id.recyclerViewChannels), 1).performClick();
        assertEquals(2, started(favorites, PlayerActivity.class).getIntExtra("globalIndex", 0));

        row(favorites.findViewById(R.id.recyclerViewChannels), 0).performLongClick();
        // A long press on a favourite opens an AlertDialog, whose positive button removes the
        // favourite.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so that the removal and list refresh the click posted have run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        List<ChannelItem> left = FavoritesManager.getAllFavorites(favorites);
        assertEquals(1, left.size());
        assertEquals("Radio Tono", left.get(0).getName());
        // The adapter must shrink as well as the stored favourites.
        assertEquals(1, ((RecyclerView) favorites.findViewById(R.id.recyclerViewChannels)).getAdapter().getItemCount());
    }

    @Test
    public void adultGridPlaysHlsAndRefusesOtherUrls() throws Exception {
        // Row 0 of the grid points to an HLS stream, and row 1 to a URL that is not HLS.
        AdultosActivity grid = Robolectric.buildActivity(AdultosActivity.class).setup().get();
        row(grid.findViewById(R.id.recyclerViewChannels), 0).performClick();
        ActivityController<AdultPlayerActivity> hlsScreen = Robolectric.buildActivity(AdultPlayerActivity.class, started(grid, AdultPlayerActivity.class)).setup();
        AdultPlayerActivity hls = hlsScreen.get();
        assertEquals(LIVE, player(hls).getCurrentMediaItem().localConfiguration.uri.toString());
        Wait.until(() -> server.requests().contains("GET " + LIVE));
        pausesInBackground(hlsScreen, player(hls));

        row(grid.findViewById(R.id.recyclerViewChannels), 1).performClick();
        AdultPlayerActivity other = Robolectric.buildActivity(AdultPlayerActivity.class, started(grid, AdultPlayerActivity.class)).setup().get();
        // A URL that is not .m3u8 is refused with a toast, and no player is created.
        assertEquals("URL no es HLS (.m3u8)", ShadowToast.getTextOfLatestToast());
        assertNull(player(other));
    }
}
