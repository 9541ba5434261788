/*
 * Robolectric tests for the TV catalogue screens, run in a 960x540 dp landscape configuration.
 * Each test builds an activity and uses Wait.until for asynchronous loads. It then clicks rows,
 * sends D-pad keys and checks the Intents that each screen starts. The expected titles and counts
 * come from the JSON files read under DATA, and every media URL points at StandInServer's tone or
 * live stream. Movie and series playback goes through the static players of ExoPlayerManagerMovies
 * and ExoPlayerManagerSeries, and WatchProgressManager entries written through the application
 * context are read back to check saved positions.
 */
package com.example.myapplication;

import static com.example.myapplication.Screens.pausesInBackground;
import static com.example.myapplication.Screens.row;
import static com.example.myapplication.Screens.started;
import static com.example.myapplication.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.standin.StandInServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** TV movies and series against the stand-in's pelis.json and series.json. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class TvCatalogueTest {

    /**
     * The URL every movie plays and every saved progress entry records. Once prepared it reports a
     * 3000 ms duration, which is what waitPlaying waits for.
     */
    private static final String TONE = StandInServer.TONE_URL;
    /**
     * Relative path, so it is resolved against the test's working directory. pelis() and faro()
     * read the same catalogue files the screens are checked against.
     */
    private static final String DATA = "stubs/data/203.0.113.10/superadmin/";

    /**
     * Application context from Robolectric, reset in each setUp. It is passed to the player
     * managers and to WatchProgressManager, so progress saved here is what the activities see.
     */
    private Context ctx;

    @Before
    public void setUp() {
        // Called only for its effect and its return value is dropped. It runs before any activity
        // is built, so the URLs the screens fetch are served from the start.
        StandInServer.get();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() { // the managers' players are static and outlive a test
        // Both players are released even in tests that used only one. Otherwise a player prepared
        // in one test would be handed back by getMoviePlayer or getSeriesPlayer in the next, and
        // the assertSame and assertNotSame checks on them would compare against a leftover.
        ExoPlayerManagerMovies.releaseMoviePlayer();
        ExoPlayerManagerSeries.releaseSeriesPlayer();
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Prepared (the stand-in's 3 s tone) and told to play. Under Robolectric the shadow AudioTrack
     * "plays" whatever is written, so the tone may end at once: positions are set by the tests.
     */
    private static void waitPlaying(ExoPlayer player) throws InterruptedException {
        // The duration is only known after the media is prepared, so a 3000 ms duration together
        // with playWhenReady shows the tone loaded and was asked to play. The error check then
        // rules out a prepared-but-failed player.
        Wait.until(() -> player.getPlayWhenReady() && player.getDuration() == 3000);
        assertNull(player.getPlayerError());
    }

    /**
     * Reads the URI of the item loaded into the player. With no current item this throws
     * NullPointerException, which fails the calling test.
     */
    private static String uri(ExoPlayer player) {
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /**
     * Returns -1 when the title has no entry, which tests use to prove an entry was removed.
     */
    private double savedPosition(String title) {
        String json = WatchProgressManager.getAllRawEntries(ctx).get(title);
        // Gson parses every JSON number in a raw Map as Double, hence the cast. A saved 1000 comes
        // back as 1000.0, compared with a delta of 0.
        return json == null ? -1 : (Double) new Gson().fromJson(json, Map.class).get("position");
    }

    private static List<String> sectionNames(ViewGroup rows) {
        List<String> names = new ArrayList<>();
        // Children are read in layout order, so the list reflects the order of the sections on
        // screen, and the equality checks depend on that order.
        for (int i = 0; i < rows.getChildCount(); i++) names.add(text(rows.getChildAt(i), R.id.categoryName));
        return names;
    }

    private static List<MovieItem> movies(String json) {
        // The TypeToken carries the generic element type that erasure would drop, so each element
        // becomes a MovieItem and not a map.
        return new Gson().fromJson(json, new TypeToken<ArrayList<MovieItem>>() {}.getType());
    }

    private static List<MovieCategoryItem> pelis() throws Exception {
        // Decoded as UTF-8 so accented category names such as "Acción" match what the screens
        // display.
        String json = new String(Files.readAllBytes(Paths.get(DATA + "panelpelis/pelis.json")), "UTF-8");
        return new Gson().fromJson(json, new TypeToken<ArrayList<MovieCategoryItem>>() {}.getType());
    }

    private static SeriesItem faro() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(DATA + "panelseries/series.json")), "UTF-8");
        // Takes the first series of the first category. The tests expect it to be "La Casa del
        // Faro" with two seasons.
        return new Gson().fromJson(json, SeriesRoot.class).getCategorias().get(0).getSeries().get(0);
    }

    /** What PeliSeriesNetflixActivity hands on for a poster of the RECOMENDADOS row. */
    private static Intent movieDetail(String title) throws Exception {
        // Must run before the activity is built, because MiniPlayerMovies reads its row from
        // DataHolder. The first category's 3 samples minus the opened movie give the 2
        // recommendations checked later.
        DataHolder.setMovieSamplesJson(new Gson().toJson(pelis().get(0).getSamples()));
        return new Intent(RuntimeEnvironment.getApplication(), MiniPlayerMovies.class)
                .putExtra("movieTitle", title).putExtra("movieUrl", TONE);
    }

    private static void press(RecyclerView keyboard, String keys) throws InterruptedException {
        for (String key : keys.split(",")) {
            // Each label is looked up in the default key list and the key at that index is
            // clicked. A label must therefore be exactly one of getDefaultKeys(), and "<<" counts
            // as a single key.
            row(keyboard, VirtualKeyboardAdapter.getDefaultKeys().indexOf(key)).performClick();
        }
    }

    // ----------------------------------------- PeliSeriesNetflixActivity

    @Test
    public void moviesHomeShowsRowsHeroContinueWatchingAndMenu() throws Exception {
        // 1000 of 3000 ms is 33 %, so "El Faro" stays in the resume row. The next entry, at
        // 2900/3000 or about 96.7 %, is left out, which leaves that row with one item.
        WatchProgressManager.saveProgress(ctx, "El Faro", 1000, 3000, TONE, null, null);
        WatchProgressManager.saveProgress(ctx, "Luna Roja", 2900, 3000, TONE, null, null); // > 95 %: fuera
        PeliSeriesNetflixActivity a = Robolectric.buildActivity(PeliSeriesNetflixActivity.class).setup().get();
        ViewGroup rows = a.findViewById(R.id.layoutAllCategories);
        // The sections appear asynchronously, so the test waits for all 4 before reading their
        // names.
        Wait.until(() -> rows.getChildCount() == 4);
        assertEquals(Arrays.asList("Continuar Viendo", "RECOMENDADOS", "Acción", "Archivo"), sectionNames(rows));

        // Hero: the continue-watching entry, completed from the catalogue
        assertEquals("2019 | Misterio | 1h 32m | HD", text(a, R.id.textHeroInfo));
        RecyclerView resume = rows.getChildAt(0).findViewById(R.id.recyclerViewMovies);
        assertEquals(1, resume.getAdapter().getItemCount());
        // A poster in the resume row starts full-screen playback directly, without the detail
        // screen.
        row(resume, 0).performClick();
        Intent full = started(a, FullScreenPlayerActivity.class);
        assertEquals("El Faro", full.getStringExtra("movieTitle"));
        assertEquals(TONE, full.getStringExtra("movieUrl"));

        // Another row opens the detail with the row's movies; the plain URL survives smartDecrypt
        RecyclerView recommended = rows.getChildAt(1).findViewById(R.id.recyclerViewMovies);
        row(recommended, 0).performClick();
        Intent detail = started(a, MiniPlayerMovies.class);
        assertEquals(TONE, detail.getStringExtra("movieUrl"));
        // The clicked row's three movies are put in DataHolder, which is how the detail screen
        // gets its recommendations.
        assertEquals(3, movies(DataHolder.getMovieSamplesJson()).size());

        // D-pad left on a row's first poster opens the menu; its options open the other screens
        assertTrue(row(recommended, 0).requestFocusFromTouch());
        row(recommended, 0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        View option2 = a.findViewById(R.id.menuOpcion2);
        // The option's label becoming visible shows the menu expanded rather than staying
        // collapsed.
        assertEquals(View.VISIBLE, option2.findViewById(R.id.textOpcionMenu).getVisibility());
        // Each started() call takes the next pending Intent, so every option is clicked and
        // checked in turn. Otherwise later checks would read an earlier screen's Intent.
        option2.performClick();
        started(a, Series.class);
        a.findViewById(R.id.menuOpcion3).performClick();
        started(a, SearchActivity.class);
        a.findViewById(R.id.menuOpcion4).performClick();
        started(a, PeliSeries.class);
    }

    // -------------------------------------------------------- PeliSeries

    @Test
    public void browserListsCategoriesAndPassesRowToDetail() throws Exception {
        PeliSeries a = Robolectric.buildActivity(PeliSeries.class).setup().get();
        RecyclerView categories = a.findViewById(R.id.recyclerViewCategories);
        RecyclerView grid = a.findViewById(R.id.recyclerViewMovies);
        // Three categories and the first category's 3 movies are loaded asynchronously before
        // anything can be checked.
        Wait.until(() -> categories.getAdapter().getItemCount() == 3 && grid.getAdapter().getItemCount() == 3);

        // D-pad browsing: a focused category shows its movies and keeps the focus
        View archivo = row(categories, 2);
        // Focus alone, without a click, switches the grid to that category's 18 movies.
        assertTrue(archivo.requestFocusFromTouch());
        Wait.until(() -> grid.getAdapter().getItemCount() == 18);
        // Moving focus to the middle category reloads its 3 movies, and focus must stay in the
        // category list rather than jump to the grid.
        assertTrue(row(categories, 1).requestFocus());
        Wait.until(() -> grid.getAdapter().getItemCount() == 3);
        assertTrue(categories.hasFocus());
        assertTrue(archivo.requestFocus()); // back to a category focused before
        Wait.until(() -> grid.getAdapter().getItemCount() == 18);

        // A click loads the same 18 movies that focus did.
        row(categories, 2).performClick();
        Wait.until(() -> grid.getAdapter().getItemCount() == 18);
        View poster = row(grid, 0);
        // The title is read before the click so it can be compared with the extra that the detail
        // Intent carries.
        String title = text(poster, R.id.textViewTitle);
        poster.performClick();
        Intent detail = started(a, MiniPlayerMovies.class);
        assertEquals(title, detail.getStringExtra("movieTitle"));
        // The row's movies go through DataHolder, where MiniPlayerMovies reads them
        assertEquals(18, movies(DataHolder.getMovieSamplesJson()).size());

        a.findViewById(R.id.textViewSearch).performClick();
        started(a, SearchActivity.class);
    }

    // ------------------------------------------------------------ Series

    @Test
    public void seriesHomeShowsRowsHeroAndMenu() throws Exception {
        Series a = Robolectric.buildActivity(Series.class).setup().get();
        ViewGroup rows = a.findViewById(R.id.layoutAllCategories);
        // The series home has two sections, which load asynchronously.
        Wait.until(() -> rows.getChildCount() == 2);
        assertEquals(Arrays.asList("RECOMENDADOS", "Drama"), sectionNames(rows));
        assertEquals("2023 | Misterio | HD", text(a, R.id.textHeroInfo));

        View poster = row(rows.getChildAt(0).findViewById(R.id.recyclerViewMovies), 0);
        poster.performClick();
        // The whole series travels as JSON in "seriesJson", so parsing it back checks both the
        // name and that both seasons were kept.
        SeriesItem opened = new Gson().fromJson(started(a, MiniPlayerSeries.class).getStringExtra("seriesJson"), SeriesItem.class);
        assertEquals("La Casa del Faro", opened.getNombre());
        assertEquals(2, opened.getTemporadas().size());

        assertTrue(poster.requestFocusFromTouch());
        // The shadow's current focus is what getCurrentFocus() returns, so onKeyDown sees the
        // poster as focused when called directly.
        shadowOf(a).setCurrentFocus(poster);
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // The visible option label shows the side menu opened after D-pad left.
        assertEquals(View.VISIBLE, a.findViewById(R.id.textOpcionMenu1).getVisibility());
        a.findViewById(R.id.menuOpcion1).performClick();
        started(a, PeliSeriesNetflixActivity.class);
        a.findViewById(R.id.menuOpcion3).performClick();
        started(a, SearchActivity.class);
    }

    // ---------------------------------------------------- SearchActivity

    @Test
    public void searchFiltersThroughKeyboardAndLoadsMore() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView keyboard = a.findViewById(R.id.recyclerKeyboard);
        RecyclerView results = a.findViewById(R.id.recyclerResults);
        // The results load asynchronously. 20 titles are shown before the load-more row appears.
        Wait.until(() -> results.getAdapter().getItemCount() == 21); // 26 títulos: 20 y "MAS"

        // Each letter is typed through the on-screen keyboard, so the query line shows the keys
        // pressed.
        press(keyboard, "F,A,R,O");
        assertEquals("Buscar: FARO", text(a, R.id.textViewSearchQuery));
        assertEquals(2, results.getAdapter().getItemCount());
        // The order of the two matches is not relied on, so each result is checked by its title.
        // Each click's Intent is taken before the next click.
        for (int i = 0; i < 2; i++) {
            View result = row(results, i);
            result.performClick();
            if (text(result, R.id.textViewTitle).equals("La Casa del Faro")) {
                assertEquals("La Casa del Faro", new Gson().fromJson(
                        started(a, MiniPlayerSeries.class).getStringExtra("seriesJson"), SeriesItem.class).getNombre());
            } else {
                assertEquals("El Faro", text(result, R.id.textViewTitle));
                assertEquals(TONE, started(a, MiniPlayerMovies.class).getStringExtra("movieUrl"));
            }
        }

        // Four "<<" presses delete F, A, R and O, then "A" matches more than 20 titles, so the
        // list is capped again at 20 plus the load-more row.
        press(keyboard, "<<,<<,<<,<<,A");
        assertEquals(21, results.getAdapter().getItemCount());
        View more = row(results, 20);
        assertEquals("MAS", text(more, R.id.textViewLoadMore));
        more.performClick();
        // 26 items means all 26 titles are shown and the load-more row is gone; with that row
        // still present the count would be 27.
        assertEquals(26, results.getAdapter().getItemCount());
    }

    // -------------------------------------------------- MiniPlayerMovies

    @Test
    public void movieDetailPlaysPreviewListsRecommendationsAndSavesProgress() throws Exception {
        MiniPlayerMovies a = Robolectric.buildActivity(MiniPlayerMovies.class, movieDetail("El Faro")).setup().get();
        ExoPlayer player = ExoPlayerManagerMovies.getMoviePlayer(ctx);
        // The detail screen's PlayerView uses the shared movie player, not a player of its own.
        assertSame(player, ((PlayerView) a.findViewById(R.id.playerView)).getPlayer());
        waitPlaying(player);

        RecyclerView recs = a.findViewById(R.id.recyclerViewRecommendations);
        assertEquals(2, recs.getAdapter().getItemCount()); // la fila sin la película abierta
        row(recs, 0).performClick();
        Intent next = started(a, MiniPlayerMovies.class);
        assertFalse("El Faro".equals(next.getStringExtra("movieTitle")));
        assertEquals(3, movies(DataHolder.getMovieSamplesJson()).size());
        // Opening another movie releases the shared player, so the manager then creates a fresh
        // instance.
        assertNotSame(player, ExoPlayerManagerMovies.getMoviePlayer(ctx)); // liberado

        // The controller is kept so the test can drive the screen through background and return.
        ActivityController<MiniPlayerMovies> c = Robolectric.buildActivity(MiniPlayerMovies.class, movieDetail("El Faro")).setup();
        a = c.get();
        ExoPlayer again = ExoPlayerManagerMovies.getMoviePlayer(ctx);
        waitPlaying(again);
        pausesInBackground(c, again);
        // Pausing and seeking make the saved position exactly 1000 rather than wherever the tone
        // had reached.
        again.pause();
        again.seekTo(1000);
        a.onBackPressed();
        assertEquals(1000, savedPosition("El Faro"), 0);
        // Besides the position, the entry records the 3000 ms duration, on which the 95 % cutoff
        // depends.
        assertTrue(WatchProgressManager.getAllRawEntries(ctx).get("El Faro").contains("\"duration\":3000"));
    }

    // ------------------------------------------ FullScreenPlayerActivity

    @Test
    public void fullScreenMovieTakesOverSharedPlayerAndResumesSavedPosition() throws Exception {
        ActivityController<MiniPlayerMovies> mini = Robolectric.buildActivity(MiniPlayerMovies.class, movieDetail("El Faro")).setup();
        ExoPlayer player = ExoPlayerManagerMovies.getMoviePlayer(ctx);
        waitPlaying(player);
        player.pause();
        // Pausing at 1200 gives the full-screen check a known lower bound for its position.
        player.seekTo(1200);
        MediaItem playing = player.getCurrentMediaItem();
        mini.get().findViewById(R.id.btnFullScreen).performClick();
        Intent intent = started(mini.get(), FullScreenPlayerActivity.class);
        // The detail screen is paused and stopped, as it would be when the full-screen activity
        // covers it.
        mini.pause().stop();

        ActivityController<FullScreenPlayerActivity> full = Robolectric.buildActivity(FullScreenPlayerActivity.class, intent).setup();
        assertSame(player, ((PlayerView) full.get().findViewById(R.id.playerViewFull)).getPlayer());
        // The same MediaItem instance shows the full-screen screen reused the loaded item instead
        // of setting a new one.
        assertSame(playing, player.getCurrentMediaItem()); // sigue donde iba, sin recargar
        assertTrue(player.getPlayWhenReady() && player.getCurrentPosition() >= 1200);
        pausesInBackground(full, player);
        player.pause();
        player.seekTo(1000);
        full.get().finish();
        // Finishing and destroying the screen saves the paused position of 1000.
        full.pause().stop().destroy();
        assertEquals(1000, savedPosition("El Faro"), 0);
        mini.restart().start().resume();
        // The player was handed back to the detail screen rather than released, and it is attached
        // to that screen's view again.
        assertSame(player, ExoPlayerManagerMovies.getMoviePlayer(ctx)); // no liberado
        assertSame(player, ((PlayerView) mini.get().findViewById(R.id.playerView)).getPlayer());
        // Emptying the shared player makes the next full-screen start load its media itself.
        ExoPlayerManagerMovies.releaseMoviePlayer();

        // From "Continuar Viendo": the shared player holds nothing, so the saved position is loaded
        WatchProgressManager.saveProgress(ctx, "Luna Roja", 1500, 3000, TONE, null, null);
        full = Robolectric.buildActivity(FullScreenPlayerActivity.class, new Intent(ctx, FullScreenPlayerActivity.class)
                .putExtra("movieTitle", "Luna Roja").putExtra("movieUrl", TONE)).setup();
        ExoPlayer resumed = ExoPlayerManagerMovies.getMoviePlayer(ctx);
        assertEquals(TONE, uri(resumed));
        // With nothing loaded, the screen sets TONE and seeks to the saved 1500 ms.
        assertTrue(resumed.getCurrentPosition() >= 1500);
        waitPlaying(resumed);
        resumed.pause();
        resumed.seekTo(2950); // past 95 %: the entry goes
        full.get().finish();
        full.pause().stop().destroy();
        // 2950 of 3000 is about 98 %, over the cutoff, so the entry was deleted and savedPosition
        // returns -1.
        assertEquals(-1, savedPosition("Luna Roja"), 0);
        // This screen loaded the media, so closing it released the player, and a new instance is
        // created.
        assertNotSame(resumed, ExoPlayerManagerMovies.getMoviePlayer(ctx)); // liberado: lo cargó esta pantalla
    }

    // -------------------------------------------------- MiniPlayerSeries

    @Test
    public void seriesDetailListsSeasonsAndEpisodes() throws Exception {
        SeriesItem series = faro();
        MiniPlayerSeries a = Robolectric.buildActivity(MiniPlayerSeries.class,
                new Intent(ctx, MiniPlayerSeries.class).putExtra("seriesJson", new Gson().toJson(series))).setup().get();
        RecyclerView seasons = a.findViewById(R.id.recyclerViewSeasons);
        RecyclerView episodes = a.findViewById(R.id.recyclerViewEpisodes);
        // Two seasons are listed, and the first season's episodes are shown before any selection.
        assertEquals(2, seasons.getAdapter().getItemCount());
        assertEquals("Temporada 2", text(row(seasons, 1), R.id.textSeasonName));
        assertEquals("La llegada", text(row(episodes, 0), R.id.textEpisodeTitle));

        row(seasons, 1).performClick();
        // The episode list changes asynchronously, so the test waits until its first row shows
        // season 2's first episode.
        Wait.until(() -> episodes.findViewHolderForAdapterPosition(0) != null
                && "El regreso".equals(text(episodes.findViewHolderForAdapterPosition(0).itemView, R.id.textEpisodeTitle)));
        assertEquals("Episodio 2", text(row(episodes, 1), R.id.textEpisodeNumber));
        row(episodes, 1).performClick();
        Intent play = started(a, FullScreenPlayerActivitySeries.class);
        // The index is within the selected season. The second episode of season 2 gives 1, and
        // "episodesJson" holds only that season's episodes.
        assertEquals(1, play.getIntExtra("currentEpisodeIndex", -1));
        assertEquals("La Casa del Faro", play.getStringExtra("seriesTitle"));
        assertEquals(series.getIcono(), play.getStringExtra("seriesPoster"));
        assertEquals(new Gson().toJson(series.getTemporadas().get(1).getCapitulos()), play.getStringExtra("episodesJson"));
    }

    // ------------------------------------ FullScreenPlayerActivitySeries

    @Test
    public void episodePlayerPlaysAndMovesToNextEpisode() throws Exception {
        List<EpisodeItem> season = faro().getTemporadas().get(0).getCapitulos();
        // Captured before the URL change, so the later run gets the season unmodified and its
        // first episode plays the tone.
        String seasonJson = new Gson().toJson(season);
        season.get(0).setUrl(StandInServer.LIVE_URL); // a live stream never ends: only the button moves on
        Intent intent = new Intent(ctx, FullScreenPlayerActivitySeries.class).putExtra("episodesJson", new Gson().toJson(season))
                .putExtra("currentEpisodeIndex", 0).putExtra("seriesTitle", "La Casa del Faro");
        ActivityController<FullScreenPlayerActivitySeries> c = Robolectric.buildActivity(FullScreenPlayerActivitySeries.class, intent).setup();
        ExoPlayer player = ExoPlayerManagerSeries.getSeriesPlayer(ctx);
        assertSame(player, ((PlayerView) c.get().findViewById(R.id.playerViewSeries)).getPlayer());
        // A live stream has no fixed duration, so waitPlaying cannot be used and the test waits
        // for STATE_READY instead.
        Wait.until(() -> player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady());
        assertEquals(StandInServer.LIVE_URL, uri(player));
        pausesInBackground(c, player);
        View next = c.get().findViewById(R.id.buttonNextEpisode);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // The button loads the season's second episode, whose URL ends with "t=1&e=2".
        assertTrue(uri(player).endsWith("t=1&e=2"));
        assertEquals(View.GONE, next.getVisibility()); // último episodio
        // The second episode plays the tone, so the 3000 ms duration check applies again.
        waitPlaying(player);
        c.pause().stop().destroy();
        // Destroying the screen released the series player, so the manager creates a fresh
        // instance.
        assertNotSame(player, ExoPlayerManagerSeries.getSeriesPlayer(ctx)); // liberado al cerrar
        ExoPlayerManagerSeries.releaseSeriesPlayer();

        // The end of an episode plays the next one
        Robolectric.buildActivity(FullScreenPlayerActivitySeries.class, intent.putExtra("episodesJson", seasonJson)).setup();
        ExoPlayer second = ExoPlayerManagerSeries.getSeriesPlayer(ctx);
        // Under Robolectric the tone can end almost at once, and reaching its end moves the player
        // on to episode 2 without any click.
        Wait.until(() -> uri(second).endsWith("t=1&e=2"));
    }

    // ----------------------------------- FullscreenPlayerActivityNetflix

    @Test
    public void infoPanelPlayerPlaysAndHidesPanel() throws Exception {
        Intent intent = new Intent(ctx, FullscreenPlayerActivityNetflix.class)
                .putExtra("movieName", "Luna Roja").putExtra("movieUrl", TONE)
                .putExtra("movieGenre", "Drama").putExtra("movieSinopsis", "Una noche en el observatorio.");
        ActivityController<FullscreenPlayerActivityNetflix> c = Robolectric.buildActivity(FullscreenPlayerActivityNetflix.class, intent).setup();
        FullscreenPlayerActivityNetflix a = c.get();
        View root = a.getWindow().getDecorView();
        assertEquals("Luna Roja", text(root, R.id.textTitle));
        assertEquals("Drama", text(root, R.id.textGenre));
        View panel = a.findViewById(R.id.infoPanel);
        // This screen's player is read from its view rather than from a manager.
        ExoPlayer player = (ExoPlayer) ((PlayerView) a.findViewById(R.id.playerViewFull)).getPlayer();
        waitPlaying(player);
        assertEquals(View.VISIBLE, panel.getVisibility());
        pausesInBackground(c, player);

        // Advances the main looper by 3 s of virtual time, which runs the delayed hiding of the
        // info panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, panel.getVisibility());
        // The centre key is consumed, with onKeyDown returning true, and it brings the panel back.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertEquals(View.VISIBLE, panel.getVisibility());
        c.pause().stop().destroy();
    }
}
