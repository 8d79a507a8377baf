// Stand-in for androidx.tvprovider's PreviewProgram and its Builder.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;

public final class PreviewProgram extends BasePreviewProgram {

    /** Projection of the preview program queries: every column. */
    public static final String[] PROJECTION = null;

    public PreviewProgram(PreviewProgram.Builder builder) {
        super(new ContentValues(builder.values));
    }

    /** The program in the cursor's current row. */
    public static PreviewProgram fromCursor(Cursor cursor) {
        PreviewProgram.Builder builder = new PreviewProgram.Builder();
        builder.values.putAll(valuesOf(cursor));
        return new PreviewProgram(builder);
    }

    /** True when update holds a value that differs from this program's. */
    public boolean hasAnyUpdatedValues(PreviewProgram update) {
        return differs(values, update.values);
    }

    /** The values to write to the provider. */
    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public static final class Builder extends BasePreviewProgram.Builder<PreviewProgram.Builder> {

        public Builder() {
            super(new ContentValues());
        }

        public Builder(PreviewProgram program) {
            super(new ContentValues(program.values));
        }
    }
}
