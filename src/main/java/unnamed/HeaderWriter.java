package unnamed;

import i.i_2;
import i.n.b.p;
import i.n.c.j;
import i.n.c.k;

import java.net.HttpURLConnection;

public final class HeaderWriter extends k implements p<String, String, i_2> {
    // 0 replaces the header on the connection, 1 appends another value to it
    public final int mode;
    /**
     * Cast to HttpURLConnection on each call, so any other type fails with ClassCastException.
     */
    public final Object connection;

    @Override
    public final Object c(Object keyArg, Object valueArg) {
        // Call before the connection connects; HttpURLConnection rejects header changes afterwards
        // with IllegalStateException.
        switch(this.mode) {
            case 0: {
                String key = (String)keyArg;
                String values = (String)valueArg;
                j.e(key, "key");
                j.e(values, "values");
                ((HttpURLConnection)this.connection).setRequestProperty(key, values);

                return i_2.a;
            }

            case 1: {
                String key = (String)keyArg;
                String value = (String)valueArg;
                j.e(key, "key");
                j.e(value, "value");
                ((HttpURLConnection)this.connection).addRequestProperty(key, value);
                return i_2.a;
            }

            default:
                // Any mode other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }

    public HeaderWriter(int mode, Object connection) {
        super(2);
        this.mode = mode;
        this.connection = connection;
    }
}
