package app.ui.callbacks;

import android.webkit.ValueCallback;

import app.prefs.AppPrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Uloží auth token z localStorage, ak nie je prázdny
 */
public final class TokenCallback<T> implements ValueCallback<String> {

    public static final TokenCallback INSTANCE = new TokenCallback<String>();

    @Override
    public void onReceiveValue(String token) {
        // A null token throws here.
        Intrinsics.checkNotNullExpressionValue(token, "token");
        // The value is JSON-encoded by evaluateJavascript: a missing item comes as null, and
        // saveAuthToken drops the quotes of a string.
        if(!StringsKt.isBlank(token) && !token.equals("null")) {
            AppPrefs.saveAuthToken(token);
        }
    }

}
