/*
 * Queries the app's search suggestion provider through the content resolver, passing the term as
 * the only selection argument. It checks the rows built from the catalog SiteServer serves: titles
 * that hold the term, columns filled for the TV search card, and empty cursors when nothing
 * matches or the site is down. It also checks null results, a rejected URI and refused writes.
 */
package com.brineza.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

import standin.SiteServer;

public class SearchTest extends AppTest {

    private static final Uri SUGGEST = Uri.parse("content://com.brineza.tv.search/search/search_suggest_query");

    private Cursor search(String term) {
        // A null term is sent as null selection arguments, not as an array holding null.
        return app.getContentResolver().query(SUGGEST, null, " ?", term == null ? null : new String[] {term}, null);
    }

    @Test
    public void suggestionsListTheTitlesThatHoldTheTerm() throws Exception {
        SiteServer.startWithFile("stubs/catalog.json");
        try (Cursor found = search("star")) {
            // The term star matches two titles in the catalog file, and the first row has id 101.
            assertEquals(2, found.getCount());
            found.moveToFirst();
            assertEquals(101, found.getInt(found.getColumnIndexOrThrow("_id")));
            assertEquals("101", found.getString(found.getColumnIndexOrThrow("suggest_intent_data_id")));
            assertEquals("Star Road", found.getString(found.getColumnIndexOrThrow("suggest_text_1")));
            assertEquals("France · Drama", found.getString(found.getColumnIndexOrThrow("suggest_text_2")));
            // The card image ends in ?r followed by digits, so the regex checks only its form. The
            // first row's image is under /b/ and the second row's under /p/.
            assertTrue(found.getString(found.getColumnIndexOrThrow("suggest_result_card_image"))
                    .matches("http://content\\.example/b/101\\.jpg\\?r\\d+"));
            assertEquals(2019, found.getInt(found.getColumnIndexOrThrow("suggest_production_year")));
            assertEquals(0, found.getLong(found.getColumnIndexOrThrow("suggest_duration")));
            assertEquals("video/mp4", found.getString(found.getColumnIndexOrThrow("suggest_content_type")));
            found.moveToNext();
            assertTrue(found.getString(found.getColumnIndexOrThrow("suggest_result_card_image"))
                    .matches("http://content\\.example/p/201\\.jpg\\?r\\d+"));
        }
        try (Cursor found = search("night train")) {
            assertEquals(1, found.getCount());
        }
        try (Cursor found = search("nothing like it")) {
            assertEquals(0, found.getCount());
        }
        // With the site down, the provider returns an empty cursor rather than null.
        site("{'down': true}");
        try (Cursor found = search("star")) {
            assertEquals(0, found.getCount());
        }
    }

    @Test
    public void searchErrors() {
        // A missing term and this term against AppTest's empty catalog both yield a null cursor,
        // unlike the empty cursor returned when the site is down.
        assertNull(search(null));
        assertNull(search("dummy"));
        ContentResolver resolver = app.getContentResolver();
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(Uri.parse("content://com.brineza.tv.search/other"), null, null, new String[] {"x"}, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(SUGGEST, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(SUGGEST, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(SUGGEST, null, null));
    }
}
