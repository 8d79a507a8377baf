/*
 * Checks the in-app update path. checkAt launches WebActivity against a catalog and returns
 * whatever activity the update check starts, which covers version comparison. update starts
 * UpdateActivity directly on an apk that SiteServer serves and waits for either the installer
 * intent or a 404 in its text. The tests then check the saved file, the progress bar, the
 * installer intent with its content URI, and the error case.
 */
package com.brineza.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import app.download.StorageConfig;

import com.brineza.tv.ui.UpdateActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateTest extends AppTest {

    private static final String APK = "http://content.example/android-update/vPlayTV.apk";

    /** The update WebActivity's start-up check offers, or null. */
    private Intent checkAt(String catalog) throws Exception {
        site(catalog);
        // Both currentUpdate and the queue of started activities are reset so that the wait below
        // sees only this launch.
        StorageConfig.currentUpdate = null;
        shadowOf(app).clearNextStartedActivities();
        launch();
        // Polls up to 100 times at 20 ms for currentUpdate to be set, then waits 300 ms more. If
        // it stays null, the loop runs its full two seconds before returning.
        for (int i = 0; i < 100 && StorageConfig.currentUpdate == null; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent checkVersion(String version) throws Exception {
        return checkAt("{'update': {'version': '" + version + "', 'path': '" + APK + "', 'changelog': 'New'}}");
    }

    @Test
    public void newerVersionOpensTheUpdateScreen() throws Exception {
        Intent update = checkVersion("1.60");
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("1.60", update.getStringExtra("version"));
        assertEquals(APK, update.getStringExtra("path"));
        assertEquals("New", update.getStringExtra("changelog"));
    }

    @Test
    public void versionOrder() throws Exception {
        // Versions compare part by part: 2.0, 1.54.1 and 1.55-rc1 count as newer, while 1.54.0 and
        // the 1.54 pre-releases do not. An empty catalog offers nothing.
        for (String newer : new String[] {"2.0", "1.54.1", "1.55-rc1"}) {
            assertEquals(newer, checkVersion(newer).getStringExtra("version"));
        }
        for (String notNewer : new String[] {"1.54", "1.53", "1.54-beta2", "1.54-rc3", "1.54.0"}) {
            assertNull(notNewer, checkVersion(notNewer));
        }
        assertNull(checkAt("{}"));
    }

    private UpdateActivity update(String path) throws Exception {
        // SiteServer serves the text apk bytes at the apk path; the failure test relies on the
        // missing path answering 404.
        site("{'files': {'/android-update/vPlayTV.apk': 'apk bytes'}}");
        Intent intent = new Intent(app, UpdateActivity.class).putExtra("version", "1.60")
                .putExtra("path", path).putExtra("changelog", "New");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        // Waits up to 100 rounds of 50 ms, running main-looper work each round so that callbacks
        // posted from the download run. It stops once an activity starts or the text shows 404.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null
                && !activity.mTxtText.getText().toString().contains("404"); i++) {
            Thread.sleep(50);
            idle();
        }
        return activity;
    }

    @Test
    public void downloadedUpdateGoesToTheInstaller() throws Exception {
        UpdateActivity activity = update(APK);
        File apk = new File(StorageConfig.downloadDir, "vPlayTV_Update.apk");
        assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        ProgressBar bar = UpdateActivity.getProgressBar(activity);
        assertFalse(bar.isIndeterminate());
        assertEquals(100, bar.getProgress());

        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer receives a content URI on the app's provider, with read permission
        // granted, and reading that URI returns the downloaded bytes.
        assertEquals(Uri.parse("content://com.brineza.tv.provider/downloads/vPlayTV_Update.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals("apk bytes".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
        }
        // After handing the apk to the installer, the update screen finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadShowsTheError() throws Exception {
        UpdateActivity activity = update("http://content.example/android-update/missing.apk");
        assertTrue(activity.mTxtText.getText().toString().contains("404"));
        // A failed download starts no activity and leaves the screen open with the error shown.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
