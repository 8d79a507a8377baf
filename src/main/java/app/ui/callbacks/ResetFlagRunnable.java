package app.ui.callbacks;

import com.brineza.tv.ui.WebActivity;

/**
 * Nastaví zámok tlačidla späť naspäť na false
 */
public final class ResetFlagRunnable implements Runnable {

    public final WebActivity.BackPressCallback owner;

    public ResetFlagRunnable(WebActivity.BackPressCallback owner) {
        this.owner = owner;
    }

    /**
     * Clears backPressed on the activity of the given BackPressCallback.
     */
    @Override public final void run() {
        owner.activity.backPressed = false;
    }

}
