/*
 * Runs the phone movie and series screens under Robolectric on the catalogue StandInServer serves.
 * It covers the movies home with its banner, shelves and continue-watching row, the full category
 * grid, series detail with seasons and episodes, search, and movie detail. It also covers
 * ExoPlayerActivity with its saved progress and its VPN refusal. The screens pass the picked item
 * to each other through intent extras or DataHolder JSON, and the tests inspect both after each
 * start. Catalogue fetches and image loads are asynchronous, so the tests poll with Wait.until or
 * idle the main looper before asserting.
 */
package com.example.myapplication;

import static com.example.myapplication.Screens.row;
import static com.example.myapplication.Screens.started;
import static com.example.myapplication.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

/** The phone movies and series screens and the libVLC player, on the stand-in's sample data. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCatalogueTest {
    private static final String TONE = StandInServer.TONE_URL;
    private static final String IMG = "http://203.0.113.10/superadmin/img/";
    private Context app;

    @Before
    public void setUp() {
        // Called only to make sure the server is running; these tests never read its request log.
        StandInServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    /** The home's section with that name, once the catalogue has been loaded. */
    private static View section(Activity home, String name) throws InterruptedException {
        // Sections appear only after the catalogue loads, so the wait holds until at least one
        // exists. The section is then matched by its categoryName text, and an unknown name fails
        // the test.
        ViewGroup sections = home.findViewById(R.id.layoutCategoriesContainer);
        Wait.until(() -> sections.getChildCount() > 0);
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (name.equals(text(sections.getChildAt(i), R.id.categoryName))) return sections.getChildAt(i);
        }
        throw new AssertionError("no section " + name);
    }

    @Test
    public void moviesHomeShowsBannerSectionsAndContinueWatching() throws Exception {
        // Two entries are saved. 1000 of 3000 ms is 33 %, so it stays. 2900 of 3000 is 96.7 %,
        // which is above the 2850 ms mark of isFinished.
        WatchProgressManager.saveProgress(app, "Luna Roja", 1000, 3000, TONE, null, null);
        WatchProgressManager.saveProgress(app, "El Faro", 2900, 3000, TONE, null, null); // past 95 %: left out
        PeliSeriesVertical home = Robolectric.buildActivity(PeliSeriesVertical.class).setup().get();
        RecyclerView continueRow = section(home, "CONTINUAR VIENDO").findViewById(R.id.recyclerViewMovies);
        // Three banner items and three shelves, and one of those shelves is the continue-watching
        // row.
        assertEquals(3, ((ViewPager2) home.findViewById(R.id.viewPagerRecomendados)).getAdapter().getItemCount());
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.layoutCategoriesContainer)).getChildCount());
        assertEquals(1, continueRow.getAdapter().getItemCount());

        row(continueRow, 0).performClick();
        Intent play = started(home, ExoPlayerActivity.class);
        assertEquals("Luna Roja", play.getStringExtra("title"));
        // The saved position is handed on as resumePos.
        assertEquals(1000L, play.getLongExtra("resumePos", 0));
    }

    /** A recycled banner or series poster bound to an item without an image shows none of the old one. */
    @Test
    public void recycledBannerAndPosterDropTheEarlierImage() throws Exception {
        PeliSeriesVertical home = Robolectric.buildActivity(PeliSeriesVertical.class).setup().get();
        FrameLayout parent = new FrameLayout(home);
        MovieItem withLogo = new MovieItem();
        withLogo.setIconpng(IMG + "logo.png");
        // The second item has no logo, so binding it to the same holder must clear the first
        // image.
        BannersPagerAdapter banners = new BannersPagerAdapter(Arrays.asList(withLogo, new MovieItem()), null);
        BannersPagerAdapter.BannerViewHolder banner = banners.onCreateViewHolder(parent, 0);
        ImageView logo = banner.itemView.findViewById(R.id.imageViewIcon);
        banners.onBindViewHolder(banner, 0);
        // The logo loads asynchronously. The wait makes sure it was really set before the rebind,
        // so the null check that follows means something.
        Wait.until(() -> logo.getDrawable() != null);
        banners.onBindViewHolder(banner, 1);
        assertNull(logo.getDrawable());

        SeriesListAdapterVertical posters = new SeriesListAdapterVertical(Arrays.asList(new SeriesItem(),
                new Gson().fromJson("{\"icono\":\"" + IMG + "poster.png\"}", SeriesItem.class)), null);
        // The poster's position is found by content rather than assumed, so the test holds
        // whatever order getSeriesList returns.
        int withPoster = posters.getSeriesList().get(0).getIcono() != null ? 0 : 1;
        SeriesListAdapterVertical.SeriesViewHolder row = posters.onCreateViewHolder(parent, 0);
        SeriesListAdapterVertical.SeriesViewHolder other = posters.onCreateViewHolder(parent, 0);
        ImageView poster = row.itemView.findViewById(R.id.imagePoster);
        ImageView otherPoster = other.itemView.findViewById(R.id.imagePoster);
        poster.layout(0, 0, 100, 150); // a size, so that Glide loads without a layout pass
        otherPoster.layout(0, 0, 100, 150);
        posters.onBindViewHolder(row, withPoster);
        posters.onBindViewHolder(other, withPoster); // the same load, to know when it is done
        posters.onBindViewHolder(row, 1 - withPoster); // recycled while its load is pending
        // Once the second holder shows the bitmap, the shared load has finished. The recycled
        // holder would have received the poster by then unless its load had been cancelled.
        Wait.until(() -> otherPoster.getDrawable() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idle();
        // The recycled row must show a ColorDrawable, not the loaded BitmapDrawable.
        assertTrue(poster.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void moreOpensTheFullCategoryAndAPickItsDetail() throws Exception {
        PeliSeriesVertical home = Robolectric.buildActivity(PeliSeriesVertical.class).setup().get();
        // The Archivo shelf's More button opens the full category.
        section(home, "Archivo").findViewById(R.id.buttonMore).performClick();
        Intent more = started(home, FullCategoryVertical.class);

        FullCategoryVertical grid = Robolectric.buildActivity(FullCategoryVertical.class, more).setup().get();
        assertEquals("Archivo", text(grid, R.id.textViewCategoryTitle));
        RecyclerView movies = grid.findViewById(R.id.recyclerViewAllMovies);
        // The grid holds all 18 sample movies of the category.
        assertEquals(18, movies.getAdapter().getItemCount());
        row(movies, 0).performClick();
        started(grid, MiniPlayerMoviesVertical.class);
        // These samples have no icono: the JSON handed on holds a null for it.
        MiniPlayerMoviesVertical detail = Robolectric.buildActivity(MiniPlayerMoviesVertical.class).setup().get();
        assertEquals("Archivo 01", text(detail, R.id.textViewMovieTitle));

        grid.findViewById(R.id.imageViewBack).performClick();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void seriesHomeAndDetailWithSeasonsAndEpisodes() throws Exception {
        SeriesVertical home = Robolectric.buildActivity(SeriesVertical.class).setup().get();
        ViewPager2 carousel = home.findViewById(R.id.viewPagerRecomendados);
        RecyclerView drama = section(home, "Drama").findViewById(R.id.recyclerViewSeriesH);
        // RECOMENDADOS is the carousel, not a shelf.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.layoutCategoriesContainer)).getChildCount());
        row(drama, 0).performClick();
        started(home, MiniPlayerSeriesVertical.class);
        // The series detail receives the picked series as JSON through DataHolder.
        assertTrue(DataHolder.getSeriesItemJson().contains("Noches de Radio"));

        // The child 0 of a ViewPager2 is its inner RecyclerView, and row 0 of that is the first
        // banner page.
        row((RecyclerView) carousel.getChildAt(0), 0).findViewById(R.id.verButton).performClick();
        started(home, MiniPlayerSeriesVertical.class);
        MiniPlayerSeriesVertical detail = Robolectric.buildActivity(MiniPlayerSeriesVertical.class).setup().get();
        RecyclerView seasons = detail.findViewById(R.id.recyclerViewSeasons);
        RecyclerView episodes = detail.findViewById(R.id.recyclerViewEpisodes);
        // There are two seasons, and picking the second refills the episode list.
        assertEquals(2, seasons.getAdapter().getItemCount());
        row(seasons, 1).performClick();
        assertEquals("El regreso", text(row(episodes, 0), R.id.textEpisodeTitle));
        row(episodes, 1).performClick();
        Intent play = started(detail, FullScreenPlayerActivitySeries.class);
        // The player receives the picked index together with the whole season's episodes as JSON.
        assertEquals(1, play.getIntExtra("currentEpisodeIndex", -1));
        assertTrue(play.getStringExtra("episodesJson").contains("La luz"));
    }

    @Test
    public void searchFindsAMovieAndASeries() throws Exception {
        SearchActivityVertical search = Robolectric.buildActivity(SearchActivityVertical.class).setup().get();
        RecyclerView results = search.findViewById(R.id.recyclerViewResults);
        // Waits for the catalogue to load. The text "faro" then matches both El Faro and La Casa
        // del Faro, so the filter ignores case.
        Wait.until(() -> results.getAdapter().getItemCount() > 20);
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("faro");
        assertEquals(2, results.getAdapter().getItemCount());
        // The order of the results is not fixed, so each row is identified by its title.
        for (int i = 0; i < 2; i++) {
            View result = row(results, i);
            boolean series = "La Casa del Faro".equals(text(result, R.id.textViewTitle));
            result.performClick();
            started(search, series ? MiniPlayerSeriesVertical.class : MiniPlayerMoviesVertical.class);
            assertTrue(series ? DataHolder.getSeriesItemJson().contains("\"temporadas\"")
                    : DataHolder.getMovieItemJson().contains("El Faro"));
        }
    }

    @Test
    public void movieDetailExpandsTheSynopsisAndOpensThePlayer() throws Exception {
        PeliSeriesVertical home = Robolectric.buildActivity(PeliSeriesVertical.class).setup().get();
        ViewPager2 banner = home.findViewById(R.id.viewPagerRecomendados);
        Wait.until(() -> banner.getAdapter() != null);
        row((RecyclerView) banner.getChildAt(0), 0).findViewById(R.id.buttonWatch).performClick();
        started(home, MiniPlayerMoviesVertical.class);

        MiniPlayerMoviesVertical detail = Robolectric.buildActivity(MiniPlayerMoviesVertical.class).setup().get();
        assertEquals("Luna Roja", text(detail, R.id.textViewMovieTitle));
        detail.findViewById(R.id.textViewMasInfo).performClick();
        assertEquals("Menos información", text(detail, R.id.textViewMasInfo));
        // Expanding the synopsis raises its line limit to Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, ((TextView) detail.findViewById(R.id.textViewSinopsis)).getMaxLines());
        detail.findViewById(R.id.buttonPlay).performClick();
        Intent play = started(detail, ExoPlayerActivity.class);
        assertEquals(TONE, play.getStringExtra("videoUrl"));
        assertEquals("Luna Roja", play.getStringExtra("title"));
    }

    /**
     * A silent 3 s MP3 segment of the stand-in's live playlist. No MP3 decoder runs under
     * Robolectric, so ExoPlayer plays it on its own clock, which the test moves; the WAV tone goes
     * to Robolectric's AudioTrack, which takes the audio at once, so it can end before any check.
     */
    private static String silentMp3() throws IOException {
        try (BufferedReader playlist = new BufferedReader(new InputStreamReader(new URL(StandInServer.LIVE_URL).openStream()))) {
            String line;
            // Skips the # tag lines; the first other line is the URI of a segment.
            while ((line = playlist.readLine()).startsWith("#")) { }
            // Resolving against the playlist URL turns a relative segment name into a full URL.
            return new URL(new URL(StandInServer.LIVE_URL), line).toString();
        }
    }

    /** Opens the player on the media from resumePos and waits for the Playing event. */
    private static ActivityController<ExoPlayerActivity> openPlayer(String media, long resumePos) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class)
                .putExtra("title", "Luna Roja").putExtra("videoUrl", media).putExtra("resumePos", resumePos);
        ActivityController<ExoPlayerActivity> player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup();
        View pause = player.get().findViewById(R.id.imageViewPause);
        // The pause icon is hidden once playback has reached the Playing event.
        Wait.until(() -> pause.getVisibility() == View.GONE);
        return player;
    }

    @Test
    public void libVlcPlayerResumesTogglesPauseAndSavesOrClearsProgress() throws Exception {
        String media = silentMp3();
        ActivityController<ExoPlayerActivity> controller = openPlayer(media, 1000);
        ExoPlayerActivity player = controller.get();
        View pause = player.findViewById(R.id.imageViewPause);
        KeyEvent center = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        // Two CENTER presses: the first pauses and shows the icon, and the second resumes and
        // hides it.
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, center);
        assertEquals(View.VISIBLE, pause.getVisibility());
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, center);
        assertEquals(View.GONE, pause.getVisibility());
        // Tearing down the player records its progress.
        controller.pause().stop().destroy();
        String saved = WatchProgressManager.getAllRawEntries(app).get("Luna Roja");
        assertTrue(saved, saved.contains("\"url\":\"" + media));
        // The position is pulled out of the stored JSON text. It must lie between 1000 and 2000
        // ms: playback resumed at 1000 and ran for less than a second more.
        long position = Long.parseLong(saved.replaceAll(".*\"position\":(\\d+).*", "$1"));
        assertTrue(saved, position >= 1000 && position < 2000);

        // 2900 ms of the 3000 ms segment is past 95 % (2850 ms), so teardown removes the entry
        // instead of saving it.
        openPlayer(media, 2900).pause().stop().destroy(); // past 95 % of the length: finished
        assertFalse(WatchProgressManager.getAllRawEntries(app).containsKey("Luna Roja"));
    }

    @Test
    public void libVlcPlayerExitsOnAVpn() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network a VPN transport, which the player refuses at start with a toast
        // before finishing.
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class,
                new Intent(app, ExoPlayerActivity.class).putExtra("videoUrl", TONE)).setup().get();
        assertEquals("Conexión no permitida.", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void episodeListOpensThePlayer() throws Exception {
        // Two episodes are passed inline as JSON. The second has its own URL, so the intent checks
        // prove which row was picked.
        Intent intent = new Intent(app, RedirectSeries.class).putExtra("seriesTitle", "Noches de Radio")
                .putExtra("seriesEpisodesJson", "[{\"name\":\"Primera emisión\",\"url\":\"" + TONE + "\"},"
                        + "{\"name\":\"Fuera del aire\",\"url\":\"" + TONE + "?e=2\"}]");
        RedirectSeries episodes = Robolectric.buildActivity(RedirectSeries.class, intent).setup().get();
        assertEquals("Noches de Radio", text(episodes, R.id.seriesTitleTextView));
        row(episodes.findViewById(R.id.recyclerViewEpisodes), 1).performClick();
        Intent play = started(episodes, ExoPlayerActivity.class);
        assertEquals("Fuera del aire", play.getStringExtra("title"));
        assertEquals(TONE + "?e=2", play.getStringExtra("videoUrl"));
    }
}
