/*
 * Exercises WebActivity and its JavaScript bridge, one behaviour per test. The tests cover the
 * players list, starting a player and returning its result to the page, and building intents for
 * each player kind. They also cover link handling in the page client, voice search with its
 * permission flow, fetching through parseUrl, keeping the sign-in token, and the pages opened by
 * VIEW and SEARCH intents. Back-key handling, the options menu and touch finish the set. Answers
 * to the page are checked as the last javascript: URL loaded into the WebView.
 */
package com.brineza.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.prefs.AppPrefs;
import app.ui.callbacks.WebPageClient;

import com.brineza.tv.ui.WebActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class WebActivityTest extends AppTest {

    /**
     * A playback request with a %s slot for the player id, a resume position of 30 and three
     * episodes. episodes fills the slot and turns single quotes into double quotes to make JSON.
     */
    private static final String EPISODES = "{'player':'%s','url':'http://content.example/1.mp4','title':'Show','poster':'p.jpg',"
            + "'position':'30','playlist':[{'index':0,'title':'E1','stream_url':'http://content.example/1.mp4'},"
            + "{'index':1,'title':'E2','stream_url':'http://content.example/2.mp4'},"
            + "{'index':2,'title':'E3','stream_url':'http://content.example/3.mp4'}]}";

    private static String episodes(String player) {
        return String.format(EPISODES, player).replace('\'', '"');
    }

    @Test
    public void playersListHoldsTheChoicesAndEachInstalledPlayerOnce() throws Exception {
        // One package is installed with two activities, so the list must name it only once. The
        // third package has no VIEW filter yet still follows the fixed entries choice and default.
        install("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity", "video/*");
        install("org.videolan.vlc", "org.videolan.vlc.StartActivity", "video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen"));
        JsonArray players = JsonParser.parseString(js(launch()).getPlayersList()).getAsJsonArray();
        List<String> ids = new ArrayList<>();
        players.forEach(player -> ids.add(player.getAsJsonObject().get("first").getAsString()));
        assertEquals(Arrays.asList("choice", "default", "org.videolan.vlc", "com.mxtech.videoplayer.ad"), ids);
        // Each list entry pairs an id under first with a display name under second.
        assertEquals("MX Player", players.get(3).getAsJsonObject().get("second").getAsString());
    }

    @Test
    public void playStartsThePlayerAndReportsItsPositionToThePage() throws Exception {
        install("net.gtvbox.videoplayer", "net.gtvbox.videoplayer.PlayerActivity", "video/*", "application/vnd.gtvbox.filelist");
        WebActivity activity = launch();
        // Starting at index 1 gives the player the episodes from that index on, E2 and E3, as a
        // file list. The request code is 2 and the position is the page's 30.
        assertTrue(js(activity).play(episodes("net.gtvbox.videoplayer"), 1));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        assertEquals("application/vnd.gtvbox.filelist", started.intent.getType());
        assertEquals(Arrays.asList("http://content.example/2.mp4", "http://content.example/3.mp4"),
                started.intent.getStringArrayListExtra("asusfilelist"));
        assertEquals(30, started.intent.getIntExtra("position", 0));

        Intent result = new Intent().putExtra("position", 50).putExtra("duration", 100)
                .putExtra("url", "http://content.example/2.mp4");
        // The player's result reaches the page through window.updateTime as JSON whose values are
        // all strings.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("javascript:window.updateTime('{\"duration\":\"100\",\"position\":\"50\",\"url\":\"http://content.example/2.mp4\"}')",
                lastUrl(activity));
    }

    @Test
    public void buildPlayerIntentFitsEachPlayerKind() throws Exception {
        install("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.pro.ActivityScreen", "video/*");
        install("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity", "video/*");
        WebActivity activity = launch();

        // For this player kind, the intent targets its ActivityScreen, plays the chosen episode's
        // URL and carries all three episodes as video_list.
        Intent mx = activity.buildPlayerIntent(new JSONObject(episodes("com.mxtech.videoplayer.pro")), 1);
        assertEquals("com.mxtech.videoplayer.pro.ActivityScreen", mx.getComponent().getClassName());
        assertEquals(Uri.parse("http://content.example/2.mp4"), mx.getData());
        assertEquals(3, mx.getParcelableArrayExtra("video_list").length);

        // For this kind, the playlist is written to playlist.m3u in Downloads starting at the
        // chosen index. Index 2 therefore writes only the header and E3, with \n\r line breaks.
        Intent vlc = activity.buildPlayerIntent(new JSONObject(episodes("org.videolan.vlc")), 2);
        File m3u = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "playlist.m3u");
        assertEquals("application/x-mpegURL", vlc.getType());
        assertEquals("#EXTM3U\n\r\n\r#EXTINF:-1, E3\n\rhttp://content.example/3.mp4",
                new String(Files.readAllBytes(m3u.toPath()), StandardCharsets.UTF_8));

        Intent byDefault = activity.buildPlayerIntent(new JSONObject(episodes("default")), 0);
        assertEquals(Intent.ACTION_VIEW, byDefault.getAction());
        assertNull(byDefault.getPackage());
        // An uninstalled player id falls back to a chooser wrapping an intent with no package, and
        // so does choice. default gives a plain VIEW intent with no package.
        Intent missing = activity.buildPlayerIntent(new JSONObject(episodes("com.example.absent")), 0);
        assertEquals(Intent.ACTION_CHOOSER, missing.getAction());
        assertNull(((Intent) missing.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        assertEquals(Intent.ACTION_CHOOSER, activity.buildPlayerIntent(new JSONObject(episodes("choice")), 0).getAction());
    }

    @Test
    public void pageLinksOpenInAPlayerOrAreLeftToThePage() {
        WebActivity activity = launch();
        WebPageClient client = (WebPageClient) shadowOf(activity.webView).getWebViewClient();
        // A link of the form type:::::url is split into a MIME type and a data URL. A magnet link
        // opens with no type, and a link ending in .mkv gets video/mkv.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "video/mp4:::::http://content.example/a.mp4"));
        Intent typed = shadowOf(app).getNextStartedActivity();
        assertEquals("video/mp4", typed.getType());
        assertEquals("http://content.example/a.mp4", typed.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "magnet:?xt=urn:btih:abc"));
        Intent magnet = shadowOf(app).getNextStartedActivity();
        assertEquals("magnet:?xt=urn:btih:abc", magnet.getDataString());
        assertNull(magnet.getType());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://content.example/b.mkv"));
        assertEquals("video/mkv", shadowOf(app).getNextStartedActivity().getType());

        // With activity checking on, an intent that no activity resolves fails to start, and
        // playUrl reports this as false.
        shadowOf(app).checkActivities(true);
        assertFalse(activity.playUrl("http://content.example/c.mkv"));
    }

    @Test
    public void voiceSearchAsksForTheMicrophoneThenSendsTheWordsToThePage() throws Exception {
        WebActivity activity = launch();
        // Without the permission, voiceStart requests RECORD_AUDIO, and the request started has
        // code 1.
        js(activity).voiceStart();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // the page's calls come on the bridge's own thread
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // The call is made off the main thread, as the bridge's calls are. When a rationale should
        // be shown, the toast appears once idle runs the main looper.
        CompletableFuture.runAsync(() -> js(activity).voiceStart()).get();
        idle();
        assertEquals("Please grant permissions to record audio", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        js(activity).voiceStart();
        // With the permission granted but no speech recognizer installed, the page receives an
        // empty result.
        assertEquals("javascript:window.voiceResult('')", lastUrl(activity));

        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognize");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(recognizer);
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(recognizer, filter);
        js(activity).voiceStart();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Once a recognizer resolves, it is started with request code 10.
        assertEquals(10, started.requestCode);
        Intent words = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("it's", "a\\b")));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, words);
        // The words are joined with spaces and escaped for a single-quoted JavaScript string:
        // quotes get a backslash and backslashes are doubled. So it's and a\b arrive as it\'s
        // a\\b.
        assertEquals("javascript:window.voiceResult('it\\'s a\\\\b')", lastUrl(activity));
    }

    private static String fetch(WebActivity activity, String type, String url, String headers, String data, boolean binary)
            throws Exception {
        js(activity).parseUrl(type, url, headers, data, binary);
        // parseUrl returns at once and fills getResultData later. This polls up to 100 times at 50
        // ms, running main-looper work each time, until the result is not empty.
        for (int i = 0; i < 100 && js(activity).getResultData().isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        return js(activity).getResultData();
    }

    @Test
    public void parseUrlFetchesForThePage() throws Exception {
        site("{'files': {'/ru': {'text': 'привет', 'charset': 'windows-1251'}, '/bin': 'AB'}}");
        WebActivity activity = launch();
        // The echo endpoints return the request's method, lowercased header names and body as
        // JSON.
        JSONObject get = new JSONObject(fetch(activity, "GET", "http://backend.example/echo", "{\"X-Test\":\"one\"}", null, false));
        assertEquals("GET", get.getString("method"));
        assertEquals("one", get.getJSONObject("headers").getString("x-test"));
        JSONObject post = new JSONObject(fetch(activity, "POST", "https://api.media.example/echo", "{}", "a=1&b=2", false));
        assertEquals("POST", post.getString("method"));
        assertEquals("a=1&b=2", post.getString("body"));
        // A POST with data is sent as form-urlencoded even though the headers given are empty.
        assertEquals("application/x-www-form-urlencoded", post.getJSONObject("headers").getString("content-type"));

        // After charset is set, text responses are decoded with it, so the windows-1251 bytes come
        // back as the original text. With binary set, the body comes back as Base64 without line
        // breaks.
        js(activity).charset("windows-1251");
        assertEquals("привет", fetch(activity, "GET", "http://backend.example/ru", "{}", null, false));
        assertEquals(Base64.encodeToString("AB".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                fetch(activity, "GET", "http://backend.example/bin", "{}", null, true));
        // A refused connection and a file: URL both yield the text error.
        assertEquals("error", fetch(activity, "GET", "http://localhost:1/", "{}", null, false));
        File local = File.createTempFile("local", ".txt");
        Files.write(local.toPath(), "AB".getBytes(StandardCharsets.UTF_8));
        assertEquals("error", fetch(activity, "GET", local.toURI().toString(), "{}", null, true));
    }

    @Test
    public void signInTokenIsKeptWithoutQuotes() {
        WebActivity activity = launch();
        // On launch, the activity reads auth_token from the page's localStorage. A JSON string
        // result is stored without its quotes, while null leaves the saved token unchanged.
        assertEquals("localStorage.getItem('auth_token')", shadowOf(activity.webView).getLastEvaluatedJavascript());
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"page-token\"");
        assertEquals("page-token", AppPrefs.prefs.getString("auth_token", null));
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals("page-token", AppPrefs.prefs.getString("auth_token", null));

        // setToken removes every double quote, so a"b""c" is stored as abc. A blank token, whether
        // from setToken or from the page, leaves abc in place.
        js(activity).setToken("a\"b\"\"c\"");
        assertEquals("abc", AppPrefs.prefs.getString("auth_token", null));
        js(activity).setToken("   ");
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(" ");
        assertEquals("abc", AppPrefs.prefs.getString("auth_token", null));
    }

    @Test
    public void viewAndSearchIntentsOpenTheirPage() {
        String link = "http://api.streamapp.example/list?type=movie&sort=top";
        // A VIEW intent opens its own URL, and a SEARCH intent turns the id 4711 at the end of its
        // URI into the view page for that id. A plain launch leaves the interface URL empty.
        assertEquals(link, js(launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)))).getInterfaceUrl());
        Intent search = new Intent(Intent.ACTION_SEARCH, Uri.parse("content://com.brineza.tv.search/search/4711"));
        assertEquals("http://backend.example/view?id=4711", js(launch(search)).getInterfaceUrl());
        assertEquals("", js(launch()).getInterfaceUrl());
    }

    private static void back(WebActivity activity, int flags) {
        // Sends back down and then back up. The flags of the up event let a test mark it as
        // canceled after a long press.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, flags));
    }

    private static void page(WebActivity activity, String twiceBack) {
        // Answers the script the page last evaluated with its reply about a second back: null for
        // none, or the JSON string true when the page wants one.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(twiceBack);
    }

    @Test
    public void backKeyGoesBackInHistoryOrFinishes() {
        WebActivity activity = launch();
        shadowOf(activity.webView).setCanGoBack(true);
        // With history, back goes back one page and the activity stays open.
        back(activity, 0);
        page(activity, "null");
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // the page asks for a second back within 2 s
        back(activity, 0);
        // A true reply sets backPressed instead of going back, and the flag clears after about 2
        // s. The next back only sets it again, and the back after that finishes the activity.
        page(activity, "\"true\"");
        assertTrue(activity.backPressed);
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(activity.backPressed);
        back(activity, 0);
        page(activity, "\"true\"");
        assertFalse(activity.isFinishing());
        back(activity, 0);
        page(activity, "\"true\"");
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        WebActivity noHistory = launch();
        // An up event canceled by a long press does nothing. A normal back with no history and a
        // null reply finishes the activity, and a long press of back finishes it at once.
        back(noHistory, KeyEvent.FLAG_CANCELED_LONG_PRESS);
        assertFalse(noHistory.isFinishing());
        back(noHistory, 0);
        page(noHistory, "null");
        assertTrue(noHistory.isFinishing());
        WebActivity longPress = launch();
        longPress.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(longPress.isFinishing());
    }

    @Test
    public void menuAndTouch() {
        WebActivity activity = launch();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.clearcache));
        // The clear-cache item clears the WebView cache and reloads the page; the home item is
        // left unhandled.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.clearcache)));
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));

        View decor = activity.getWindow().getDecorView();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // A touch on the WebView sets SYSTEM_UI_FLAG_LAYOUT_STABLE on the decor view, which was
        // clear after launch.
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.exit)));
        assertTrue(activity.isFinishing());
    }
}
