/*
 * On a finger press on the web page view, asks the activity to hide the system bars again.
 */
package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.brineza.tv.R;
import com.brineza.tv.ui.WebActivity;

public final class WebTouchListener implements View.OnTouchListener {

    public final WebActivity activity;

    public WebTouchListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(view != null && event != null) {
            if(view.getId() == R.id.webview_activity) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.hideSystemUi();
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the WebView still scrolls and follows
        // links.
        return false;
    }

}
