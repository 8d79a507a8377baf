/*
 * Keeps app-wide settings in static fields and stores the auth token in SharedPreferences under
 * the key auth_token, with every double quote removed first.
 */
package app.prefs;

import android.app.UiModeManager;
import android.content.SharedPreferences;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AppPrefs {
    /**
     * Requires prefs to be assigned first; while it is null this throws Kotlin's
     * uninitialized-property exception and nothing is saved.
     */
    public static final void saveAuthToken(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Intrinsics.checkNotNullExpressionValue(editor, "editor");
            // Strip every double quote from the token before storing it
            int quoteIndex = StringsKt.indexOf(value, "\"", 0, false);
            if (quoteIndex >= 0) {
                int length = value.length() - 1;
                if (length < 0) {
                    throw new OutOfMemoryError();
                }
                StringBuilder sb = new StringBuilder(length);
                String replacement = "";
                int start = 0;
                // For a four-character token of quote, a, b, quote: the first pass appends nothing
                // and sets start to 1, the search from 1 finds 3, the second pass appends ab and
                // sets start to 4, the search from 4 finds none, and the tail adds nothing, so ab
                // is stored.
                do {
                    sb.append(value, start, quoteIndex);
                    sb.append(replacement);
                    start = quoteIndex + 1;
                    if (quoteIndex >= value.length()) {
                        break;
                    }
                    quoteIndex = StringsKt.indexOf(value, "\"", quoteIndex + 1, false);
                } while (quoteIndex > 0);
                sb.append(value, start, value.length());
                String stripped = sb.toString();
                Intrinsics.checkNotNullExpressionValue(stripped, "stringBuilder.append(this, i, length).toString()");
                value = stripped;
            }
            editor.putString("auth_token", value);
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // reporting no failure.
            editor.apply();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("AppPrefs");
        throw null;
    }

    public static SharedPreferences prefs;
    public static boolean tvModeEnabled;
    public static boolean leanbackEnabled;
    public static UiModeManager uiModeManager;
    public static final Pair<String, String> authTokenEntry = new Pair<>("auth_token", "");
}
