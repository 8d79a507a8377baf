/*
 * Checks how the catalog is published to the Android TV home screen. ChannelJobService runs
 * directly as a worker, and its channels and preview programs are then read back from the TV
 * provider. Other tests cover the refresh that the first page starts on a TV and the periodic work
 * that the boot receiver schedules. Catalogs are built with item and served through site, and
 * channels are looked up by internal_provider_id.
 */
package com.brineza.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.BackoffPolicy;
import androidx.work.WorkerParameters;

import app.prefs.AppPrefs;

import com.brineza.tv.service.BootCompletedReceiver;
import com.brineza.tv.service.channel.ChannelJobService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.TvProvider;

public class ChannelTest extends AppTest {

    /**
     * Builds one catalog entry in single-quoted form. A null backdrop leaves out bg_poster
     * altogether, so tests can check which picture poster_art_uri falls back to.
     */
    private static String item(int id, String name, String backdrop) {
        return "{'details': {'id': " + id + ", 'name': '" + name + "', 'about': 'About " + name + "', 'country': 'France',"
                + " 'genre': 'Drama', 'poster': 'http://content.example/p/" + id + ".jpg', 'released': 2019"
                + (backdrop == null ? "" : ", 'bg_poster': {'backdrop': '" + backdrop + "'}")
                + "}, 'playlist_url': 'http://backend.example/view?id=" + id + "'}";
    }

    /**
     * Two movies, one series and a bookmarks list keyed by the token tok, which the first test
     * saves as the auth token. This yields three channels and four programs.
     */
    private static final String CATALOG = "{'movie': [" + item(101, "Star Road", "http://content.example/b/101.jpg") + ", "
            + item(102, "Night Train", null) + "], 'serial': [" + item(201, "Harbour", null) + "],"
            + " 'bookmarks': {'tok': [" + item(102, "Night Train", null) + "]}}";

    private List<ContentValues> rows(Uri uri) {
        List<ContentValues> rows = new ArrayList<>();
        // The test closes its own cursor here, so the KeptCursors check only judges the cursors
        // the job opens.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    private Map<String, ContentValues> channels() {
        Map<String, ContentValues> channels = new HashMap<>();
        for (ContentValues channel : rows(TvContract.Channels.CONTENT_URI)) {
            channels.put(channel.getAsString("internal_provider_id"), channel);
        }
        return channels;
    }

    /** The TV provider, keeping each cursor that it hands out. */
    public static class KeptCursors extends TvProvider {
        /**
         * Static so that the test can reach the cursors of whichever provider instance Robolectric
         * creates.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    private boolean runJob() {
        // Calls startWork on the test thread with a fresh worker id and reports whether its result
        // is a success.
        return new ChannelJobService(app, new WorkerParameters(UUID.randomUUID())).startWork().isSuccess();
    }

    @Test
    public void channelJobPublishesMoviesSeriesAndBookmarksOnce() throws Exception {
        // Replaces the provider that AppTest set up, so that every cursor handed out during the
        // job is recorded for the isClosed check at the end.
        Robolectric.setupContentProvider(KeptCursors.class, TvContract.AUTHORITY);
        site(CATALOG);
        AppPrefs.saveAuthToken("tok");
        assertTrue(runJob());
        Map<String, ContentValues> channels = channels();
        assertEquals(3, channels.size());
        // vplay_1 holds the movies and is browsable, vplay_2 holds the series and is not, and
        // vplay_0 holds the bookmarks.
        ContentValues movies = channels.get("vplay_1");
        assertEquals("Популярные фильмы", movies.getAsString("display_name"));
        assertEquals("http://api.streamapp.example/list?type=movie&sort=top", movies.getAsString("app_link_intent_uri"));
        assertEquals("vPlay", movies.getAsString("description"));
        assertEquals("1", movies.getAsString("browsable"));
        assertEquals("0", channels.get("vplay_2").getAsString("browsable"));
        assertEquals("Закладки", channels.get("vplay_0").getAsString("display_name"));
        try (InputStream logo = app.getContentResolver().openInputStream(TvContract.buildChannelLogoUri(movies.getAsLong("_id")))) {
            assertEquals(64, BitmapFactory.decodeStream(logo).getWidth());
        }

        List<ContentValues> programs = rows(TvContract.PreviewPrograms.CONTENT_URI);
        assertEquals(4, programs.size());
        ContentValues star = programs.get(0);
        assertEquals("Star Road", star.getAsString("title"));
        assertEquals("About Star Road", star.getAsString("short_description"));
        assertEquals("France · Drama", star.getAsString("genre"));
        assertEquals("2019", star.getAsString("release_date"));
        assertEquals("101", star.getAsString("content_id"));
        assertEquals(movies.getAsString("_id"), star.getAsString("channel_id"));
        assertEquals("http://backend.example/view?id=101", star.getAsString("intent_uri"));
        // Star Road has a backdrop, so poster_art_uri takes the backdrop while thumbnail_uri keeps
        // the poster. Night Train has none, so its poster_art_uri falls back to the poster.
        assertEquals("http://content.example/b/101.jpg", star.getAsString("poster_art_uri"));
        assertEquals("http://content.example/p/101.jpg", star.getAsString("thumbnail_uri"));
        assertEquals("http://content.example/p/102.jpg", programs.get(1).getAsString("poster_art_uri"));

        // a second run updates the same channels and programs
        site(CATALOG.replace("Star Road", "Star Road 2"));
        assertTrue(runJob());
        // The second run must keep the same channel keys and the same _id for the movies channel,
        // and still hold four programs. The job therefore updates rows in place rather than
        // inserting new ones.
        assertEquals(channels.keySet(), channels().keySet());
        assertEquals(movies.getAsString("_id"), channels().get("vplay_1").getAsString("_id"));
        programs = rows(TvContract.PreviewPrograms.CONTENT_URI);
        assertEquals(4, programs.size());
        assertTrue(programs.stream().anyMatch(program -> program.getAsString("title").equals("Star Road 2")));
        // Every cursor the job took from the provider, across both runs, must have been closed.
        assertTrue(KeptCursors.cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void emptyOrFailedListsPublishNothing() throws Exception {
        // An empty serial list publishes no series channel, so only vplay_1 appears.
        site("{'movie': [" + item(101, "Star Road", null) + "], 'serial': []}");
        assertTrue(runJob());
        assertEquals("[vplay_1]", channels().keySet().toString());
        site("{'serial': [" + item(201, "Harbour", null) + "]}");
        // The channels are deleted first. The second run then shows that a catalog with no movie
        // key publishes no channel, even though its serial list is not empty.
        app.getContentResolver().delete(TvContract.Channels.CONTENT_URI, null, null);
        assertTrue(runJob());
        assertTrue(channels().isEmpty());
    }

    private void tv(boolean on) {
        shadowOf(app.getSystemService(UiModeManager.class)).setCurrentModeType(
                on ? Configuration.UI_MODE_TYPE_TELEVISION : Configuration.UI_MODE_TYPE_NORMAL);
    }

    @Test
    public void firstPageOnATvRefreshesTheChannels() throws Exception {
        site(CATALOG);
        // Without TV mode, launching and running queued work publishes no channels.
        launch();
        idle();
        assertTrue(channels().isEmpty());
        tv(true);
        launch();
        idle();
        // In TV mode the same launch enqueues exactly one work item under the one-shot tag, and
        // running it publishes two channels.
        assertEquals(2, channels().size());
        assertEquals(1, WorkManagerImpl.getInstance(app).getWorkSpecsForTag("vPlay-Channel-OneShot").size());
    }

    private List<WorkSpec> boot(String action) {
        // Broadcasts the action, runs queued main-looper work, then returns the work registered
        // under the receiver's tag.
        app.sendBroadcast(new Intent(action));
        idle();
        return WorkManagerImpl.getInstance(app).getWorkSpecsForTag("JANEDOE");
    }

    @Test
    public void bootOnATvSchedulesHourlyChannelWorkOnce() throws Exception {
        assertTrue(boot(Intent.ACTION_BOOT_COMPLETED).isEmpty());
        tv(true);
        // A locked boot, whether delivered to the receiver directly or by broadcast, schedules
        // nothing even on a TV.
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertTrue(boot(Intent.ACTION_LOCKED_BOOT_COMPLETED).isEmpty());
        List<WorkSpec> work = boot(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(1, work.size());
        // 3600000 ms is one hour, and the linear backoff of 600000 ms is ten minutes.
        assertEquals(3600000L, work.get(0).intervalDuration);
        assertEquals(BackoffPolicy.LINEAR, work.get(0).backoffPolicy);
        assertEquals(600000L, work.get(0).backoffDelayDuration);
        // A second boot returns an equal work list, so the periodic work is kept rather than added
        // again.
        assertEquals(work, boot(Intent.ACTION_BOOT_COMPLETED));
    }
}
