package com.brineza.tv.network.model;

import android.net.Uri;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import g.s.a.a.a;

@Keep
public final class Item {

    @SerializedName("details")
    private final Details details;
    @SerializedName("playlist_url")
    private final String playlistUrl;

    public Item(final Details details, final String playlistUrl) {

        this.details = details;
        this.playlistUrl = playlistUrl;
    }

    /**
     * Copies metadata from this item to the given program builder.
     */
    public final <T extends a.a_2<?>> void copyToBuilder(final T builder) {

        // When there is a backdrop it goes to d and the poster to b. Otherwise the poster fills
        // both. The branches also differ in the value passed to f, 4 versus 0.
        final BgPoster bgPoster = this.details.getBgPoster();
        if ((bgPoster != null ? bgPoster.getBackdrop() : null) == null) {
            builder.f(4);
            builder.e(4);
            builder.d(Uri.parse(this.details.getPoster()));
            builder.b(Uri.parse(this.details.getPoster()));
        } else {
            builder.f(0);
            builder.e(4);
            builder.d(Uri.parse(this.details.getBgPoster().getBackdrop()));
            builder.b(Uri.parse(this.details.getPoster()));
        }
        builder.a.put("title", this.details.getName());
        builder.a.put("short_description", this.details.getAbout());
        // Country and genre are joined with a middle dot, e.g. "France · Drama". A null part
        // prints as "null".
        builder.a.put("genre", this.details.getCountry() + " \u00b7 " + this.details.getGenre());
        // Numbers are stored as decimal strings, e.g. released 2019 gives "2019".
        builder.a.put("release_date", String.valueOf(this.details.getReleased()));
        builder.a.put("content_id", String.valueOf(this.details.getId()));
    }

    public final Details getDetails() {
        return this.details;
    }

    public final String getPlaylistUrl() {
        return this.playlistUrl;
    }
}
