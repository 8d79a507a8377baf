/*
 * Answers search queries with results from a remote JSON API. query takes the first selection
 * argument as the search text and fetches a play list over HTTP with Fuel. It turns each returned
 * Item into one row of a MatrixCursor whose columns are the search suggestion columns in
 * searchColumns. The fetch runs synchronously inside query, and a failed request or parse leaves
 * an empty cursor rather than an error. Insert, update and delete are not supported and throw.
 */
package com.brineza.tv.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.brineza.tv.network.model.Item;
import com.brineza.tv.network.model.vPlayList;

import com.github.kittinunf.fuel.core.FuelManager;
import com.github.kittinunf.result.Result;

import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

public final class SearchProvider extends ContentProvider {

    /**
     * Column order of every result cursor, and each row fills all eight columns by name.
     */
    public final String[] searchColumns = {"_id", "suggest_intent_data_id", "suggest_text_1", "suggest_text_2",
        "suggest_result_card_image", "suggest_production_year", "suggest_duration", "suggest_content_type"};

    @Override
    public boolean onCreate() {
        Log.e("vPlay", "Start create");
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
        final String[] selectionArgs, final String sortOrder) {

        final List<String> pathSegments = uri.getPathSegments();
        Cursor cursor;
        // Only URIs whose first path segment is "search" are answered. An empty path counts as a
        // mismatch and throws below.
        if ("search".equals(pathSegments.isEmpty() ? null : pathSegments.get(0))) {
            final String query = selectionArgs == null || selectionArgs.length == 0 ? null : selectionArgs[0];
            // A missing query or the literal "dummy" returns a null cursor without making a
            // request.
            if (query != null && !query.equals("dummy")) {

                Log.e("vPlay", "Start search " + query);

                List<Item> converted = Collections.emptyList();

                try {
                    vPlayList vtv = null;

                    // A new FuelManager is made for each query, so the base path set here applies
                    // only to this request.
                    final FuelManager manager = new FuelManager();
                    manager.setBasePath("https://api.media.example/");

                    // The search text is URL-encoded with Uri.encode, so spaces and ampersands
                    // cannot break the query string. getThird() takes the Result out of the
                    // request, response and result triple.
                    final Result result = manager.get("list?notorrent=true&search=" + Uri.encode(query), null)
                        .responseObject(new vPlayList.VPlayListConverter()).getThird();

                    // Only when result is a Success is its value taken as the list. Otherwise nothing
                    // is found.
                    if (result instanceof Result.Success) {
                        vtv = (vPlayList) ((Result.Success) result).getValue();
                    }

                    if (vtv != null) {
                        final List<Item> channels = vtv.getChannels();
                        if (channels != null) {
                            converted = channels;
                        }
                    }
                } catch (final Exception ex) {
                    // Any exception from the request or from parsing is only logged, leaving
                    // converted as the empty list.
                    Log.e("vPlay", "err: " + ex.getMessage(), ex);
                }

                Log.e("vPlay", "Found " + converted.size());

                // An empty result still yields a cursor with the columns and no rows, unlike the
                // null returned for a missing query.
                cursor = new MatrixCursor(this.searchColumns);

                if (!converted.isEmpty()) {
                    for (final Item video : converted) {
                        // Each item needs non-null details, and its id fills both _id and the
                        // intent data id.
                        final int id = video.getDetails().getId();

                        final MatrixCursor.RowBuilder rowBuilder = ((MatrixCursor)cursor).newRow();
                        rowBuilder.add("_id", id);
                        rowBuilder.add("suggest_intent_data_id", id);
                        rowBuilder.add("suggest_text_1", video.getDetails().getName());
                        rowBuilder.add("suggest_text_2", video.getDetails().getCountry() + " \u00b7 " + video.getDetails().getGenre());

                        // Uses the backdrop when present and the poster otherwise, the same choice
                        // Item.copyToBuilder makes for poster art.
                        final String pic = (video.getDetails().getBgPoster() == null || video.getDetails().getBgPoster().getBackdrop() == null) ? video.getDetails().getPoster() : video.getDetails().getBgPoster().getBackdrop();

                        // Random suffix in 0..1000 so the image is not served from cache
                        final IntRange range = new IntRange(0, 1000);
                        final Random random = Random.Default;
                        final int suffix;
                        try {
                            // RangesKt.random throws IllegalArgumentException only for an empty
                            // range, which 0..1000 is not. For example, a draw of 42 gives pic +
                            // "?r42".
                            suffix = RangesKt.random(range, random);
                        } catch (final IllegalArgumentException e) {
                            throw new NoSuchElementException(e.getMessage());
                        }
                        rowBuilder.add("suggest_result_card_image", pic + "?r" + suffix);

                        rowBuilder.add("suggest_production_year", video.getDetails().getReleased());
                        // Duration is not in the API data, so zero is sent, and every row gets the
                        // same content type.
                        rowBuilder.add("suggest_duration", 0L);
                        rowBuilder.add("suggest_content_type", "video/mp4");
                    }
                }
            } else {
                cursor = null;
            }
        } else {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {

        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {

        throw new UnsupportedOperationException("Requested operation not supported");
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
        final String[] selectionArgs) {

        throw new UnsupportedOperationException("Requested operation not supported");
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {

        throw new UnsupportedOperationException("Requested operation not supported");
    }
}
