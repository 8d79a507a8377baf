/*
 * Publishes or refreshes one Android TV preview channel per category id and fills it with preview
 * programs built from a list of items. The method reads every channel, reuses the one whose
 * internal provider id is vplay_ plus the id or publishes a new one, writes its logo, and asks for
 * it to be browsable when no channel is. It then reads the programs stored for that channel and,
 * matching by content id, inserts new items and updates changed ones. The channel id is returned,
 * or null when publishing a new channel fails.
 */
package app.tvpreview;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.brineza.tv.R;
import com.brineza.tv.network.model.Item;

import androidx.tvprovider.media.tv.BaseProgram;
import androidx.tvprovider.media.tv.PreviewChannel;
import androidx.tvprovider.media.tv.PreviewChannelHelper;
import androidx.tvprovider.media.tv.PreviewProgram;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@SuppressLint({"RestrictedApi"})
public final class PreviewChannelPublisher {
    // displayName must not be null although it is not checked with the others, because it is
    // dereferenced when channel values are set. Ids 0, 1 and 2 choose their own link and logo; any
    // other id keeps the main link and the channel drawable.
    public static final Long publishChannel(Context context, List<Item> movieData, String id, String displayName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(movieData, "movieData");
        Intrinsics.checkNotNullParameter(id, "id");

        // Load all preview channels; any failure counts as no channels
        Collection allChannels;
        // Any exception from the query or the cursor loop leaves the list empty, so a new channel
        // is published and a browsable request follows on API 26 and above.
        try {
            Cursor cursor = context.getContentResolver().query(TvContract.Channels.CONTENT_URI, PreviewChannel.Columns.PROJECTION, null, null, null);
            List channelList = new ArrayList();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    channelList.add(PreviewChannel.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            allChannels = channelList;
        } catch (Exception ex) {
            allChannels = CollectionsKt.emptyList();
        }
        Intrinsics.checkNotNullExpressionValue(allChannels, "PreviewChannelHelper(context).allChannels");
        String appName = context.getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(appName, "context.getString(R.string.app_name)");
        Uri linkUri = Uri.parse("http://api.streamapp.example/main");
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.channel);
        // For example id 1 switches the link to the top-sorted movie list and the logo to the
        // movie drawable, discarding the default logo decoded above.
        switch (id) {
            case "0":
                linkUri = Uri.parse("http://api.streamapp.example/main?subtype=bookmark");
                logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.bookmarks);
                break;
            case "1":
                linkUri = Uri.parse("http://api.streamapp.example/list?type=movie&sort=top");
                logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.movie);
                break;
            case "2":
                linkUri = Uri.parse("http://api.streamapp.example/list?type=serial&sort=top");
                logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.tvshow);
                break;
            default:
                break;
        }

        // Reuse the channel already published under this provider id, if any
        Iterator it = allChannels.iterator();
        Object found;
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }

            found = it.next();
            if (Intrinsics.areEqual(((PreviewChannel) found).values.getAsString("internal_provider_id"), "vplay_" + id)) {
                break;
            }
        }

        PreviewChannel existingChannel = (PreviewChannel) found;
        PreviewChannel.Builder builder = existingChannel == null ? new PreviewChannel.Builder() : new PreviewChannel.Builder(existingChannel);
        // Writing the provider id back, for example vplay_2 for id 2, is what lets the next call
        // find this channel again.
        builder.values.put("internal_provider_id", "vplay_" + id);
        builder.logo = logo;
        builder.values.put("app_link_intent_uri", linkUri == null ? null : linkUri.toString());
        builder.values.put("display_name", displayName.toString());
        builder.values.put("description", appName.toString());

        PreviewChannel channel = builder.build();
        long channelId;
        if (existingChannel != null) {
            long existingId = existingChannel.getId();
            // Issues a delete on the preview programs filtered to this channel id before the channel row is
            // refreshed.
            Uri deleteUri = TvContract.PreviewPrograms.CONTENT_URI.buildUpon().appendQueryParameter("channel", String.valueOf(existingId)).build();
            context.getContentResolver().delete(deleteUri, null, null);
            PreviewChannelHelper channelHelper = new PreviewChannelHelper(context);
            Uri channelUri = TvContract.buildChannelUri(existingId);
            // The row is read again by id so the change check below compares against what the
            // provider holds now, not the snapshot from the first query.
            Cursor cursor = channelHelper.context.getContentResolver().query(channelUri, PreviewChannel.Columns.PROJECTION, null, null, null);
            PreviewChannel storedChannel;
            if (cursor != null && cursor.moveToFirst()) {
                storedChannel = PreviewChannel.fromCursor(cursor);
            } else {
                storedChannel = null;
            }
            if (cursor != null) {
                cursor.close();
            }
            // The row is written only when storedChannel.hasAnyUpdatedValues(channel) returns true; a missing stored
            // row skips the write.
            if (storedChannel != null && storedChannel.hasAnyUpdatedValues(channel)) {
                channelHelper.context.getContentResolver()
                        .update(TvContract.buildChannelUri(existingId), new ContentValues(channel.values), null, null);
            }
            // When the channel reports a changed logo and addChannelLogo fails, the IOException
            // leaves the method unchecked through sneakyThrow; on success the logo is still
            // written once more below.
            if (channel.logoChanged && !channelHelper.addChannelLogo(existingId, channel)) {
                throw sneakyThrow(new IOException("Fail to update channel (ID=" + existingId + ") logo."));
            }
            Log.d("StreamApp", "Updated channel " + existingChannel.getId());
            channelId = existingChannel.getId();
        } else {
            // Only this branch turns a failure into a null return: any Throwable from
            // publishChannel, errors included, is logged and swallowed, while exceptions in the
            // update branch reach the caller.
            try {
                PreviewChannelHelper helper = new PreviewChannelHelper(context);
                channelId = helper.publishChannel(channel);
                Log.d("StreamApp", "Published channel " + channelId);
            } catch (Throwable ex) {
                Log.e("StreamApp", "Unable to publish channel", ex);

                return null;
            }
        }

        // Store the channel logo in the system content provider
        Uri logoUri = TvContract.buildChannelLogoUri(channelId);
        try {
            OutputStream stream = context.getContentResolver().openOutputStream(logoUri);
            try {
                logo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            } catch (Throwable throwable) {
                closeQuietly(stream);
                throw throwable;
            }
            stream.close();
        } catch (SQLiteException | IOException ex) {
            Log.i("ChannelLogoUtils", "Failed to store the logo to the system content provider.\n", ex);
        }

        // Ask for the channel to be shown only if none of the channels is browsable yet
        boolean isEmpty = allChannels.isEmpty();
        boolean noneBrowsable = true;
        if (!isEmpty) {
            Iterator it2 = allChannels.iterator();
            while (it2.hasNext()) {
                Integer asInteger = ((PreviewChannel) it2.next()).values.getAsInteger("browsable");
                // Only a browsable value of exactly 1 counts; a missing column or any other number
                // is treated as not browsable.
                if (asInteger != null && asInteger.intValue() == 1) {
                    noneBrowsable = false;
                    break;
                }
            }
        }

        // requestChannelBrowsable exists only from API 26, so older devices skip the request.
        if (noneBrowsable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TvContract.requestChannelBrowsable(context, channelId);
        }

        // Collect the preview programs already stored for this channel
        Long channelFilter = channelId;
        List programs = new ArrayList();
        try {
            // All preview programs are read and filtered here: with channelId 42, a program whose
            // channel_id is 17, or missing and so taken as -1, is skipped.
            Cursor cursor = context.getContentResolver().query(TvContract.PreviewPrograms.CONTENT_URI, PreviewProgram.PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BaseProgram program = PreviewProgram.fromCursor(cursor);
                    if (channelFilter != null) {
                        Long asLong = program.values.getAsLong("channel_id");
                        long programChannelId = asLong == null ? -1L : asLong.longValue();
                        if (channelFilter.longValue() != programChannelId) {
                            continue;
                        }
                    }
                    programs.add(program);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (IllegalArgumentException ex) {
            Log.e("StreamApp", "Error retrieving preview programs", ex);
        }

        // Insert new programs and update the changed ones
        for (Item item : movieData) {
            Iterator programIterator = programs.iterator();
            Object match;
            while (true) {
                if (!programIterator.hasNext()) {
                    match = null;
                    break;
                }
                match = programIterator.next();
                if (Intrinsics.areEqual(((PreviewProgram) match).values.getAsString("content_id"), String.valueOf(item.getDetails().getId()))) {
                    break;
                }
            }
            PreviewProgram existingProgram = (PreviewProgram) match;
            PreviewProgram.Builder programBuilder = existingProgram == null ? new PreviewProgram.Builder() : new PreviewProgram.Builder(existingProgram);
            // The puts after copyToBuilder override anything it wrote for channel_id, intent_uri
            // and type, so those three come from here.
            item.copyToBuilder(programBuilder);
            programBuilder.values.put("channel_id", channelId);
            Uri intentUri = Uri.parse(item.getPlaylistUrl());
            programBuilder.values.put("intent_uri", intentUri == null ? null : intentUri.toString());
            programBuilder.values.put("type", TvContract.PreviewPrograms.TYPE_MOVIE);
            PreviewProgram updatedProgram = new PreviewProgram(programBuilder);
            try {
                if (existingProgram == null) {
                    try {
                        // The new row id is parsed but not kept; a SecurityException on insert is
                        // only logged, and continue skips the update path either way.
                        ContentUris.parseId(context.getContentResolver().insert(TvContract.PreviewPrograms.CONTENT_URI, updatedProgram.toContentValues()));
                    } catch (SecurityException ex) {
                        Log.e("PreviewChannelHelper",
                                "Your app's ability to insert data into the TvProvider may have been revoked.", ex);
                    }
                    continue;
                }
                Long asLong = existingProgram.values.getAsLong("_id");
                // A program without _id is looked up under id -1; if that finds no row,
                // storedProgram stays null and nothing is written.
                long programId = asLong == null ? -1L : asLong.longValue();
                Uri programUri = ContentUris.withAppendedId(TvContract.PreviewPrograms.CONTENT_URI, programId);
                Cursor cursor = context.getContentResolver().query(programUri, null, null, null, null);
                PreviewProgram storedProgram;
                if (cursor != null && cursor.moveToFirst()) {
                    storedProgram = PreviewProgram.fromCursor(cursor);
                } else {
                    storedProgram = null;
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Rewritten only when storedProgram.hasAnyUpdatedValues(updatedProgram) returns true; a vanished row
                // is not reinserted.
                if (storedProgram != null && storedProgram.hasAnyUpdatedValues(updatedProgram)) {
                    context.getContentResolver().update(ContentUris.withAppendedId(TvContract.PreviewPrograms.CONTENT_URI, programId), updatedProgram.toContentValues(), null, null);
                }
            } catch (IllegalArgumentException ex) {
                Log.e("StreamApp", "Unable to add program: " + updatedProgram.values.getAsString("title"), ex);
            }
        }

        return channelId;
    }

    // Null streams are ignored and close failures swallowed, so the caller can rethrow its own
    // throwable unchanged.
    private static void closeQuietly(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable ignored) {
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at run time and the original throwable is
        // thrown as is; the RuntimeException return type is never produced and only lets call
        // sites write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
