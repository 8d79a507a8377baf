// Stand-in for Android TV's TvProvider (authority android.media.tv), which Robolectric lacks: channels,
// preview programs and channel logos, kept in memory and in files for as long as the provider lives.
// A run or test registers it: Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY).
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TvProvider extends ContentProvider {

    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    /**
     * One counter numbers the rows of both tables, where the platform's database numbers each
     * table on its own.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        tables.put("channel", new ArrayList<>());
        tables.put("preview_program", new ArrayList<>());
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        // Only channels and preview programs are kept; programs, watch-next programs and the other
        // tables the platform provider serves are rejected here as unknown.
        List<ContentValues> rows = tables.get(uri.getPathSegments().get(0));
        if (rows == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return rows;
    }

    /** The rows the URI names: one by its id, or those of the channel in the "channel" parameter, or all. */
    private List<ContentValues> select(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String channel = uri.getQueryParameter("channel");
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : table(uri)) {
            if (segments.size() > 1 && !segments.get(1).equals(row.getAsString("_id"))) {
                continue;
            }
            if (channel != null && !channel.equals(row.getAsString("channel_id"))) {
                continue;
            }
            found.add(row);
        }
        return found;
    }

    /**
     * Selection, selection arguments and sort order are ignored, here and in update and delete,
     * whereas the platform provider applies them.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<ContentValues> rows = select(uri);
        Set<String> columns = new LinkedHashSet<>();
        if (projection != null) {
            columns.addAll(java.util.Arrays.asList(projection));
        } else {
            for (ContentValues row : rows) {
                columns.addAll(row.keySet());
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : columns) {
                builder.add(column, row.get(column));
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put("_id", id);
        if (uri.getPathSegments().get(0).equals("channel") && !row.containsKey(TvContract.Channels.COLUMN_BROWSABLE)) {
            row.put(TvContract.Channels.COLUMN_BROWSABLE, 0);
        }
        table(uri).add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> rows = select(uri);
        for (ContentValues row : rows) {
            Object id = row.get("_id");
            row.putAll(values);
            row.put("_id", (Long) id);
        }
        return rows.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> rows = select(uri);
        table(uri).removeAll(rows);
        return rows.size();
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; the platform provider names the MIME type of each table and row.
        return null;
    }

    /** channel/<id>/logo: the logo file of that channel. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !segments.get(0).equals("channel") || !segments.get(2).equals("logo")
                || select(TvContract.buildChannelUri(Long.parseLong(segments.get(1)))).isEmpty()) {
            throw new FileNotFoundException("No logo for " + uri);
        }
        File logo = new File(getContext().getFilesDir(), "tv-logo-" + segments.get(1) + ".png");
        return ParcelFileDescriptor.open(logo, ParcelFileDescriptor.parseMode(mode));
    }
}
