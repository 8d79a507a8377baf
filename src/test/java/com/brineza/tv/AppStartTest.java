/*
 * Launches WebActivity the way the TV launcher does and follows its start-up. It checks that
 * preferences and the UI mode manager are set up and that the bundled start page loads with
 * file-URL access left off. The container then stays hidden for a delay before it is shown, and
 * navigation is hidden once the window gains focus.
 */
package com.brineza.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.prefs.AppPrefs;

import com.brineza.tv.ui.WebActivity;

import java.time.Duration;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void launcherStartLoadsTheStartPageAndRevealsItLater() {
        WebActivity activity = launch();
        assertNotNull(AppPrefs.prefs);
        assertNotNull(AppPrefs.uiModeManager);
        assertFalse(AppPrefs.tvModeEnabled);
        assertEquals("file:///android_asset/index.html", lastUrl(activity));
        assertFalse(activity.webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(activity.webView.getSettings().getAllowUniversalAccessFromFileURLs());

        // After 2400 ms the container must still be invisible, and 200 ms more must reveal it. The
        // reveal delay therefore ends after 2.4 s and no later than 2.6 s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(View.INVISIBLE, activity.container.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, activity.container.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertTrue(activity.loaded);

        activity.onWindowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }
}
