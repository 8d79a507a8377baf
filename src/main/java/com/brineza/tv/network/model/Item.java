/*
 * One entry of a play list: title metadata plus the URL of its playlist. copyToBuilder moves the
 * metadata into a TV preview-program builder so the entry can be shown as a launcher program.
 */
package com.brineza.tv.network.model;

import android.media.tv.TvContract;
import android.net.Uri;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import androidx.tvprovider.media.tv.BasePreviewProgram;

@Keep
public final class Item {

    @SerializedName("details")
    private final Details details;
    @SerializedName("playlist_url")
    private final String playlistUrl;

    /**
     * A non-null details is a precondition of copyToBuilder, which dereferences it first.
     */
    public Item(final Details details, final String playlistUrl) {

        this.details = details;
        this.playlistUrl = playlistUrl;
    }

    /**
     * Copies metadata from this item to the given program builder.
     */
    public final <T extends BasePreviewProgram.Builder<?>> void copyToBuilder(final T builder) {

        // When there is a backdrop it is the poster art and the poster the thumbnail. Otherwise the
        // poster fills both. The branches also differ in the poster art's aspect ratio, 2:3 or 16:9.
        final BgPoster bgPoster = this.details.getBgPoster();
        // A null bg_poster counts the same as a null backdrop, so both cases take the poster-only
        // branch.
        if ((bgPoster != null ? bgPoster.getBackdrop() : null) == null) {
            builder.setPosterArtAspectRatio(TvContract.PreviewPrograms.ASPECT_RATIO_2_3);
            builder.setThumbnailAspectRatio(TvContract.PreviewPrograms.ASPECT_RATIO_2_3);
            builder.setPosterArtUri(Uri.parse(this.details.getPoster()));
            builder.setThumbnailUri(Uri.parse(this.details.getPoster()));
        } else {
            builder.setPosterArtAspectRatio(TvContract.PreviewPrograms.ASPECT_RATIO_16_9);
            builder.setThumbnailAspectRatio(TvContract.PreviewPrograms.ASPECT_RATIO_2_3);
            // The else branch is only reached with a non-null bgPoster, so the second
            // getBgPoster() call cannot return null here.
            builder.setPosterArtUri(Uri.parse(this.details.getBgPoster().getBackdrop()));
            builder.setThumbnailUri(Uri.parse(this.details.getPoster()));
        }
        // Written straight into the builder's values map under these literal keys.
        builder.values.put("title", this.details.getName());
        builder.values.put("short_description", this.details.getAbout());
        // For example, country "France" and genre "Drama" give "France · Drama", and a null part
        // prints as "null".
        builder.values.put("genre", this.details.getCountry() + " \u00b7 " + this.details.getGenre());
        builder.values.put("release_date", String.valueOf(this.details.getReleased()));
        builder.values.put("content_id", String.valueOf(this.details.getId()));
    }

    public final Details getDetails() {
        return this.details;
    }

    public final String getPlaylistUrl() {
        return this.playlistUrl;
    }
}
