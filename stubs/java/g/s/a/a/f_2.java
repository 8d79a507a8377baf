// Stand-in for androidx.tvprovider's channel URI, under the short name its callers use.
package g.s.a.a;

import android.media.tv.TvContract;
import android.net.Uri;

public final class f_2 {

    public static final Uri a = TvContract.Channels.CONTENT_URI;
}
