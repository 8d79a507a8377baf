// Stand-in for androidx.tvprovider's PreviewChannelHelper, under the short name its callers use: writes
// channels and their logos through the ContentResolver.
package g.s.a.a;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

public final class d_2 {

    public final Context a_4;

    public d_2(Context context) {
        this.a_4 = context;
    }

    /** Stores the channel's logo; false when it can't be written. */
    public boolean a(long channelId, c channel) {
        try (OutputStream stream = a_4.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            return stream != null && channel.logo.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            return false;
        }
    }

    /** Inserts the channel with its logo and returns its id. */
    public long b(c channel) throws IOException {
        Uri uri = a_4.getContentResolver().insert(f_2.a, channel.a_4);
        if (uri == null) {
            throw new IOException("Fail to add a preview channel");
        }
        long channelId = ContentUris.parseId(uri);
        if (channel.c && !a(channelId, channel)) {
            a_4.getContentResolver().delete(uri, null, null);
            throw new IOException("Fail to add logo, so fail to add channel");
        }
        return channelId;
    }
}
