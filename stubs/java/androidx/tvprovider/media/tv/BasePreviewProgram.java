// Stand-in for androidx.tvprovider's BasePreviewProgram and its Builder.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.net.Uri;
import android.media.tv.TvContract;

public class BasePreviewProgram extends BaseProgram {

    BasePreviewProgram(ContentValues values) {
        super(values);
    }

    /**
     * Only poster and thumbnail setters here; the library's builder also inherits the title,
     * description and other program setters.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {

        public final ContentValues values;

        Builder(ContentValues values) {
            this.values = values;
        }

        public T setPosterArtAspectRatio(int ratio) {
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
            return (T) this;
        }

        public T setThumbnailAspectRatio(int ratio) {
            values.put(TvContract.PreviewPrograms.COLUMN_THUMBNAIL_ASPECT_RATIO, ratio);
            return (T) this;
        }

        public T setPosterArtUri(Uri uri) {
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return (T) this;
        }

        public T setThumbnailUri(Uri uri) {
            values.put(TvContract.PreviewPrograms.COLUMN_THUMBNAIL_URI, uri == null ? null : uri.toString());
            return (T) this;
        }
    }
}
