// Stand-in for androidx.tvprovider's PreviewChannelHelper: writes channels and their logos through the
// ContentResolver.
package androidx.tvprovider.media.tv;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

public final class PreviewChannelHelper {

    public final Context context;

    public PreviewChannelHelper(Context context) {
        this.context = context;
    }

    /** Stores the channel's logo; false when it can't be written. */
    public boolean addChannelLogo(long channelId, PreviewChannel channel) {
        try (OutputStream stream = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            return stream != null && channel.logo.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            return false;
        }
    }

    /** Inserts the channel with its logo and returns its id. */
    public long publishChannel(PreviewChannel channel) throws IOException {
        Uri uri = context.getContentResolver().insert(TvContract.Channels.CONTENT_URI, channel.values);
        if (uri == null) {
            throw new IOException("Fail to add a preview channel");
        }
        long channelId = ContentUris.parseId(uri);
        if (channel.logoChanged && !addChannelLogo(channelId, channel)) {
            context.getContentResolver().delete(uri, null, null);
            throw new IOException("Fail to add logo, so fail to add channel");
        }
        return channelId;
    }
}
