/*
 * Writes one request header onto an HttpURLConnection as a two-argument Kotlin callback taking key
 * and value. The mode fixed at construction picks whether the header's value is replaced or added.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.net.HttpURLConnection;

public final class HeaderWriter extends Lambda implements Function2 {
    // 0 replaces the header on the connection, 1 appends another value to it
    public final int mode;
    /**
     * Stored as Object and cast to HttpURLConnection only inside invoke, so a wrong type fails on
     * the first call.
     */
    public final Object connection;

    @Override
    public final Object invoke(Object keyArg, Object valueArg) {
        switch(this.mode) {
            case 0: {
                // Raw Function2 passes Objects, so a non-String argument throws ClassCastException
                // before the null checks.
                String key = (String)keyArg;
                String values = (String)valueArg;
                Intrinsics.checkNotNullParameter(key, "key");
                Intrinsics.checkNotNullParameter(values, "values");
                ((HttpURLConnection)this.connection).setRequestProperty(key, values);

                return Unit.INSTANCE;
            }

            case 1: {
                String key = (String)keyArg;
                String value = (String)valueArg;
                Intrinsics.checkNotNullParameter(key, "key");
                Intrinsics.checkNotNullParameter(value, "value");
                ((HttpURLConnection)this.connection).addRequestProperty(key, value);
                return Unit.INSTANCE;
            }

            default:
                // Any mode other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    public HeaderWriter(int mode, Object connection) {
        // Arity 2 matches invoke's key and value.
        super(2);
        this.mode = mode;
        this.connection = connection;
    }
}
