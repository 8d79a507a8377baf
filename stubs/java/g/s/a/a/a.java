// Stand-in for androidx.tvprovider's BasePreviewProgram and its Builder (a_2), under the short names its callers use.
package g.s.a.a;

import android.content.ContentValues;
import android.net.Uri;
import android.media.tv.TvContract;

public class a extends b {

    a(ContentValues values) {
        super(values);
    }

    @SuppressWarnings("unchecked")
    public abstract static class a_2<T extends a_2<T>> {

        public final ContentValues a;

        a_2(ContentValues values) {
            this.a = values;
        }

        /** Poster art aspect ratio. */
        public T f(int ratio) {
            a.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
            return (T) this;
        }

        /** Thumbnail aspect ratio. */
        public T e(int ratio) {
            a.put(TvContract.PreviewPrograms.COLUMN_THUMBNAIL_ASPECT_RATIO, ratio);
            return (T) this;
        }

        /** Poster art URI. */
        public T d(Uri uri) {
            a.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return (T) this;
        }

        /** Thumbnail URI. */
        public T b(Uri uri) {
            a.put(TvContract.PreviewPrograms.COLUMN_THUMBNAIL_URI, uri == null ? null : uri.toString());
            return (T) this;
        }
    }
}
