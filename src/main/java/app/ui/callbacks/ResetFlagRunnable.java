package app.ui.callbacks;

import com.brineza.tv.ui.WebActivity;

/**
 * Nastaví zámok tlačidla späť naspäť na false
 */
public final class ResetFlagRunnable implements Runnable {

    public final WebActivity owner;

    public ResetFlagRunnable(WebActivity owner) {
        this.owner = owner;
    }

    /**
     * Clears backPressed on the given activity.
     */
    @Override public final void run() {
        owner.backPressed = false;
    }

}
