// Stand-in for androidx.tvprovider's PreviewChannel, its Builder (a) and columns (b), under the short names
// its callers use.
package g.s.a.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.tv.TvContract;

public final class c {

    public final ContentValues a_4;
    /** The logo to store with the channel, null when it is unchanged. */
    final Bitmap logo;
    /** Whether the logo changed. */
    public final boolean c;

    c(c.a builder) {
        this.a_4 = new ContentValues(builder.a);
        this.logo = builder.b;
        this.c = builder.b != null;
    }

    /** The channel in the cursor's current row. */
    public static c a(Cursor cursor) {
        c.a builder = new c.a();
        builder.a.putAll(g.s.a.a.b.valuesOf(cursor));
        return builder.a();
    }

    /** The channel's id, -1 when it has none. */
    public long b() {
        Long id = a_4.getAsLong(TvContract.Channels._ID);
        return id == null ? -1L : id;
    }

    /** True when update holds a value that differs from this channel's. */
    public boolean c(c update) {
        return g.s.a.a.b.differs(a_4, update.a_4);
    }

    public static final class a {

        public final ContentValues a;
        public Bitmap b;

        public a() {
            a = new ContentValues();
            a.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
        }

        public a(c channel) {
            a = new ContentValues(channel.a_4);
        }

        public c a() {
            return new c(this);
        }
    }

    public static final class b {

        /** Projection of the channel queries: every column. */
        public static final String[] a = null;
    }
}
