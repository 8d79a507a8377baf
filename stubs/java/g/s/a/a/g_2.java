// Stand-in for androidx.tvprovider's preview program URI, under the short name its callers use.
package g.s.a.a;

import android.media.tv.TvContract;
import android.net.Uri;

public final class g_2 {

    public static final Uri a = TvContract.PreviewPrograms.CONTENT_URI;
}
