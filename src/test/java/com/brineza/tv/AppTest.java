/*
 * Base class for the Robolectric tests. Before each test it points StorageConfig's download folder
 * at the emulated Downloads directory, starts SiteServer with an empty catalog, sets up TvProvider
 * under the TV contract authority and registers TvInputService with the app. Subclasses call
 * launch to create a WebActivity and drive it through its lifecycle, js and lastUrl to reach its
 * bridge and loaded pages, idle to run queued main-looper work, and install to add players to the
 * package manager.
 */
package com.brineza.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.tv.TvContract;
import android.os.Environment;
import android.os.Looper;

import app.download.StorageConfig;

import com.brineza.tv.ui.WebActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.SiteServer;
import standin.TvInputService;
import standin.TvProvider;

/** What the tests share: the app, the site's and Android TV's stand-ins, a launched WebActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected ActivityController<WebActivity> controller;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // each test is a new process, whose Downloads folder StorageConfig resolves when it loads
        StorageConfig.downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        site("{}");
        Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY);
        TvInputService.register(app);
    }

    protected static void site(String catalog) throws Exception {
        // Tests write catalogs with single quotes inside Java strings, and each one becomes a
        // double quote so that SiteServer receives JSON: {'down': true} becomes {"down": true}.
        SiteServer.start(catalog.replace('\'', '"'));
    }

    /** Starts WebActivity with the intent; its WebView reports each page it loads as loaded. */
    protected WebActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(WebActivity.class, intent.setClassName(app, WebActivity.class.getName())).create();
        // This is done after create, once the WebView exists, and before start and resume, so the
        // page loads made during those later steps already finish.
        shadowOf(controller.get().webView).performSuccessfulPageLoadClientCallbacks();
        return controller.start().postCreate(null).resume().visible().get();
    }

    protected WebActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER));
    }

    protected static WebActivity.WebAppInterface js(WebActivity activity) {
        // The bridge is looked up under the name androidApp, the name WebActivity gives it when
        // registering it with its WebView.
        return (WebActivity.WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("androidApp");
    }

    protected static String lastUrl(WebActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app whose activity handles VIEW for the given mime types. */
    protected void install(String packageName, String activity, String... types) throws Exception {
        ComponentName component = new ComponentName(packageName, activity);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        for (String type : types) {
            filter.addDataType(type);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
