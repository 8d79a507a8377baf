/*
 * Immutable value holder for a background-image entry of a JSON record, filled by Gson under the
 * @SerializedName keys. @Keep keeps the class and its fields from being renamed or removed by
 * shrinking, so the reflection lookup still finds them.
 */
package com.brineza.tv.network.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class BgPoster {

    /**
     * Item and SearchProvider both read this, and when it is null they use the poster in place of
     * the backdrop.
     */
    @SerializedName("backdrop")
    private final String backdrop;
    @SerializedName("ids")
    private final List<String> ids;
    @SerializedName("pattern")
    private final String pattern;
    @SerializedName("qualitys")
    private final List<String> qualitys;

    public BgPoster(final String backdrop, final List<String> ids,
        final String pattern, final List<String> qualitys) {
        this.backdrop = backdrop;
        this.ids = ids;
        this.pattern = pattern;
        this.qualitys = qualitys;
    }

    public final String getBackdrop() {
        return this.backdrop;
    }

    public final List<String> getIds() {
        return this.ids;
    }

    public final String getPattern() {
        return this.pattern;
    }

    public final List<String> getQualitys() {
        return this.qualitys;
    }
}
