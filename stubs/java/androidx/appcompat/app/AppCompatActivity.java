// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: the members the app calls.
package androidx.appcompat.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher;

public class AppCompatActivity extends Activity {

    private final int contentLayoutId;
    private final OnBackPressedDispatcher onBackPressedDispatcher =
            new OnBackPressedDispatcher(() -> AppCompatActivity.super.onBackPressed());

    /** Inflates contentLayoutId as the content view in onCreate. */
    public AppCompatActivity(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentLayoutId != 0) {
            setContentView(contentLayoutId);
        }
    }

    /** The framework's fragment manager stands for the support one. */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }
}
