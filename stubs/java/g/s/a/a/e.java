// Stand-in for androidx.tvprovider's PreviewProgram and its Builder (a), under the short names its callers use.
package g.s.a.a;

import android.content.ContentValues;
import android.database.Cursor;

public final class e extends g.s.a.a.a {

    /** Projection of the preview program queries: every column. */
    public static final String[] d = null;

    public e(e.a builder) {
        super(new ContentValues(builder.a));
    }

    /** The program in the cursor's current row. */
    public static e a(Cursor cursor) {
        e.a builder = new e.a();
        builder.a.putAll(valuesOf(cursor));
        return new e(builder);
    }

    /** True when update holds a value that differs from this program's. */
    public boolean b(e update) {
        return differs(a_4, update.a_4);
    }

    /** The values to write to the provider. */
    public ContentValues c() {
        return new ContentValues(a_4);
    }

    public static final class a extends g.s.a.a.a.a_2<e.a> {

        public a() {
            super(new ContentValues());
        }

        public a(e program) {
            super(new ContentValues(program.a_4));
        }
    }
}
