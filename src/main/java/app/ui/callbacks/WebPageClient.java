/*
 * Drives the web activity's page life cycle. When a page finishes loading, it reads the auth token
 * from the page's localStorage for saving, reveals the page after a delay on the first load, and
 * on TV-style devices queues a one-time channel refresh job. Link clicks go to the activity's
 * playUrl, which decides whether the WebView loads them. State is shared through the activity's
 * loaded flag and its container, webView and context fields.
 */
package app.ui.callbacks;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;

import app.prefs.AppPrefs;

import com.brineza.tv.service.channel.ChannelJobService;
import com.brineza.tv.ui.WebActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * WebView klient, schopný nadpísať URL pri klynutí na odkaz
 */
public final class WebPageClient extends WebViewClient {

    public final WebActivity activity;

    public WebPageClient(WebActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view != null) {
            final String js = "localStorage.getItem('auth_token')";
            // Runs for every finished page, not just the first, so a token written by any later
            // page is also picked up; the value arrives asynchronously in TokenCallback.
            view.evaluateJavascript(js, TokenCallback.INSTANCE);

            // po nejakej dobe odkryje WebView
            if (!activity.loaded) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        FrameLayout mContainer = activity.container;
                        if(mContainer == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mContainer");
                            throw null;
                        }
                        mContainer.setVisibility(View.VISIBLE);

                        WebView mWebView = activity.webView;
                        if(mWebView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                            throw null;
                        }
                        mWebView.setVisibility(View.VISIBLE);

                        activity.loaded = true;
                    }
                }, 2500);
            }
        }

        UiModeManager ui = AppPrefs.uiModeManager;
        if (ui == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            throw null;
        }
        // TV mode counts if the system reports a television UI mode or either preference flag is
        // set.
        boolean leanback = ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                || AppPrefs.leanbackEnabled || AppPrefs.tvModeEnabled;

        // Still false on the first load because the reveal is delayed, so the channel job is
        // queued by pages finishing before the WebView is shown, not after.
        if(leanback & !activity.loaded) {
            try {
                // spustí ChannelJobService jednorazovo
                Context mContext = activity.context;
                if(mContext == null) {
                    // A missing context throws inside the try, so it is only logged and page
                    // handling carries on.
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw new NullPointerException();
                } else {
                    WorkManagerImpl workManager = WorkManagerImpl.getInstance(mContext);
                    Intrinsics.checkNotNullExpressionValue(workManager, "WorkManager.getInstance(context)");
                    WorkRequest.Builder channelBuilder =
                            new OneTimeWorkRequest.Builder(ChannelJobService.class)
                                    .addTag("vPlay-Channel-OneShot")
                                    .setInitialDelay(0, TimeUnit.MINUTES);
                    WorkRequest channelRequest = channelBuilder.build();
                    Intrinsics.checkNotNullExpressionValue(channelRequest, "OneTimeWorkRequestBuilde\u2026\n                .build()");

                    List<OneTimeWorkRequest> requests =
                            Collections.<OneTimeWorkRequest>singletonList((OneTimeWorkRequest) channelRequest);
                    // Unique work named channelUpdate: with APPEND_OR_REPLACE a new request is
                    // chained after pending work of that name, or starts a fresh chain if the
                    // earlier one failed or was cancelled.
                    new WorkContinuationImpl(
                            workManager,
                            "channelUpdate",
                            ExistingWorkPolicy.APPEND_OR_REPLACE,
                            requests,
                            null
                    ).enqueue();
                }
            } catch (Exception err) {
                Log.e("vPlay", err.getMessage(), err);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");

        // Returning true stops the WebView from loading the URL and false lets it load normally;
        // playUrl makes the choice.
        return activity.playUrl(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        String url = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(url, "request.url.toString()");

        return activity.playUrl(url);
    }

}
