/*
 * Immutable metadata of one title as the JSON API sends it, nested in each Item under "details".
 * Gson fills the fields by reflection under the @SerializedName keys, so a key absent from the
 * JSON leaves null, 0 or false. Item.copyToBuilder and SearchProvider.query read it through the
 * getters to build launcher programs and search rows.
 */
package com.brineza.tv.network.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class Details {

    @SerializedName("about")
    private final String about;
    /**
     * May be null, and both readers then fall back to poster for the image.
     */
    @SerializedName("bg_poster")
    private final BgPoster bgPoster;
    /**
     * Joined with genre as "country · genre" for display.
     */
    @SerializedName("country")
    private final String country;
    @SerializedName("director")
    private final String director;
    @SerializedName("genre")
    private final String genre;
    /**
     * Used as both the row _id and the intent data id in search results, and as content_id on a
     * program.
     */
    @SerializedName("id")
    private final int id;
    @SerializedName("name")
    private final String name;
    @SerializedName("originalname")
    private final String originalname;
    @SerializedName("poster")
    private final String poster;
    /**
     * Ratings are kept as the strings that were sent, and nothing here parses them.
     */
    @SerializedName("rating_imdb")
    private final String ratingImdb;
    @SerializedName("rating_kp")
    private final String ratingKp;
    /**
     * A plain number turned into text with String.valueOf for release_date, e.g. 2019 becomes
     * "2019", and passed as is for the production year in search rows.
     */
    @SerializedName("released")
    private final int released;
    @SerializedName("torrent")
    private final boolean torrent;

    public Details(final String about, final BgPoster bgPoster, final String country,
        final String director, final String genre, final int id, final String name,
        final String originalname,
        final String poster, final String ratingImdb, final String ratingKp, final int released,
        final boolean torrent) {

        this.about = about;
        this.bgPoster = bgPoster;
        this.country = country;
        this.director = director;
        this.genre = genre;
        this.id = id;
        this.name = name;
        this.originalname = originalname;
        this.poster = poster;
        this.ratingImdb = ratingImdb;
        this.ratingKp = ratingKp;
        this.released = released;
        this.torrent = torrent;
    }

    public final String getAbout() {
        return this.about;
    }

    public final BgPoster getBgPoster() {
        return this.bgPoster;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getDirector() {
        return this.director;
    }

    public final String getGenre() {
        return this.genre;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOriginalname() {
        return this.originalname;
    }

    public final String getPoster() {
        return this.poster;
    }

    public final String getRatingImdb() {
        return this.ratingImdb;
    }

    public final String getRatingKp() {
        return this.ratingKp;
    }

    public final int getReleased() {
        return this.released;
    }

    public final boolean getTorrent() {
        return this.torrent;
    }
}
