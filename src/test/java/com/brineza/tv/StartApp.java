/*
 * Runs the app once as a TV user would and prints what happened instead of asserting anything. It
 * serves the catalog file, switches the UI mode to television, saves a sign-in token and launches
 * the resolved leanback launcher activity. It then prints the loaded page, whether the WebView
 * became visible, any update offered, and every channel with its programs as read back from the TV
 * provider.
 */
package com.brineza.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.os.Looper;
import android.view.View;


import app.download.StorageConfig;
import app.prefs.AppPrefs;

import com.brineza.tv.ui.WebActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.SiteServer;

/**
 * The start command of the README: the app as a user starts it on a TV, with the site's and Android TV's
 * stand-ins, printing what happened. Not part of the test run.
 */
@Config(qualifiers = "television")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        SiteServer.startWithFile("stubs/catalog.json");
        shadowOf(app.getSystemService(UiModeManager.class))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);

        // a user who signed in on an earlier start: the page saved this token
        AppPrefs.saveAuthToken("demo-token");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(app.getPackageName());
        // The intent is limited to this package, so get(0) is the app's own leanback entry; get(0)
        // throws if no such entry resolves.
        ResolveInfo launcher = app.getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        System.out.println("launcher activity: " + launcher.activityInfo.name);
        WebActivity activity = launch(launch);

        System.out.println("page loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        // Three seconds of main-looper time covers the delayed reveal of the WebView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("WebView shown: " + (activity.webView.getVisibility() == View.VISIBLE));

        // The update check ends on another thread, so this polls StorageConfig.currentUpdate up to
        // 50 times at 100 ms, about 5 s. It then waits 200 ms more so the update screen has time
        // to be started.
        for (int i = 0; i < 50 && StorageConfig.currentUpdate == null; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        Intent update = shadowOf(app).getNextStartedActivity();
        System.out.println("update offered: " + (update == null ? "none" : update.getStringExtra("version")));

        try (Cursor channels = activity.getContentResolver().query(TvContract.Channels.CONTENT_URI, null, null, null, null)) {
            while (channels.moveToNext()) {
                long id = channels.getLong(channels.getColumnIndex("_id"));
                System.out.println("channel " + channels.getString(channels.getColumnIndex("internal_provider_id"))
                        + ": " + channels.getString(channels.getColumnIndex("display_name"))
                        + (channels.getInt(channels.getColumnIndex("browsable")) == 1 ? " (browsable)" : ""));
                // Programs are fetched one channel at a time by adding the channel id as a query
                // parameter to the preview-programs URI.
                try (Cursor programs = activity.getContentResolver().query(
                        TvContract.PreviewPrograms.CONTENT_URI.buildUpon().appendQueryParameter("channel", String.valueOf(id)).build(),
                        null, null, null, null)) {
                    while (programs.moveToNext()) {
                        System.out.println("  program " + programs.getString(programs.getColumnIndex("content_id"))
                                + ": " + programs.getString(programs.getColumnIndex("title")));
                    }
                }
            }
        }
    }
}
