/*
 * Top-level JSON response of a play list: its items, paging state and a type string. The nested
 * converter parses it when Fuel's responseObject is called, as SearchProvider does.
 */
package com.brineza.tv.network.model;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.fuel.core.ResponseDeserializable;

import java.io.InputStream;
import java.io.Reader;
import java.util.List;

@Keep
public final class vPlayList {

    @SerializedName("channels")
    private final List<Item> channels;
    @SerializedName("page")
    private final Page page;
    @SerializedName("type")
    private final String type;

    public vPlayList(final List<Item> channels, final Page page, final String type) {

        this.channels = channels;
        this.page = page;
        this.type = type;
    }

    public final List<Item> getChannels() {
        return this.channels;
    }

    public final Page getPage() {
        return this.page;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Deserializes a play list from a response; only the string form is parsed.
     */
    public static final class VPlayListConverter implements ResponseDeserializable<vPlayList> {

        @Override
        public vPlayList deserialize(final Response response) {

            // Hands the response to the interface's default implementation, which passes the body
            // to the overloads below. Of those, only the String one returns a value.
            return ResponseDeserializable.DefaultImpls.deserialize(this, response);
        }

        @Override
        public vPlayList deserialize(final Reader reader) {

            return null;
        }

        @Override
        public vPlayList deserialize(final byte[] bytes) {

            return null;
        }

        @Override
        public vPlayList deserialize(final String content) {

            // Gson returns null for null input and throws JsonSyntaxException on malformed JSON. A
            // new Gson per call keeps no state between responses.
            final Object fromJson = new Gson().fromJson(content, vPlayList.class);
            return (vPlayList)fromJson;
        }

        @Override
        public vPlayList deserialize(final InputStream inputStream) {

            return null;
        }
    }
}
