// Stand-in for androidx.tvprovider's PreviewChannel, its Builder and its Columns.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.tv.TvContract;

public final class PreviewChannel {

    public final ContentValues values;
    /** The logo to store with the channel, null when it is unchanged. */
    final Bitmap logo;
    public final boolean logoChanged;

    PreviewChannel(PreviewChannel.Builder builder) {
        this.values = new ContentValues(builder.values);
        this.logo = builder.logo;
        this.logoChanged = builder.logo != null;
    }

    /** The channel in the cursor's current row. */
    public static PreviewChannel fromCursor(Cursor cursor) {
        PreviewChannel.Builder builder = new PreviewChannel.Builder();
        builder.values.putAll(BaseProgram.valuesOf(cursor));
        return builder.build();
    }

    /** The channel's id, -1 when it has none. */
    public long getId() {
        Long id = values.getAsLong(TvContract.Channels._ID);
        return id == null ? -1L : id;
    }

    /** True when update holds a value that differs from this channel's. */
    public boolean hasAnyUpdatedValues(PreviewChannel update) {
        return BaseProgram.differs(values, update.values);
    }

    public static final class Builder {

        public final ContentValues values;
        public Bitmap logo;

        public Builder() {
            values = new ContentValues();
            values.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
        }

        public Builder(PreviewChannel channel) {
            values = new ContentValues(channel.values);
        }

        public PreviewChannel build() {
            return new PreviewChannel(this);
        }
    }

    public static final class Columns {

        /** Projection of the channel queries: every column. */
        public static final String[] PROJECTION = null;
    }
}
