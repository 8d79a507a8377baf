package com.brineza.tv.network.model;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import h.c.a.a.b.f0;
import h.c.a.a.b.i0;
import h.c.a.a.b.r;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

/**
 * Top-level list response holding the items under "channels", paging data and a type string. Any
 * missing key leaves its field null.
 */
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
    public static final class VPlayListConverter implements i0 {

        @Override
        public Object a(final f0 response) throws r, IOException {

            return (vPlayList)g.n.a.v(this, response);
        }

        @Override
        public Object b(final Reader reader) {

            // Reader, byte and stream forms are never parsed and always yield null, so responses
            // must reach the string path.
            return null;
        }

        @Override
        public Object c(final byte[] bytes) {

            return null;
        }

        @Override
        public Object d(final String content) {

            // A new Gson per call. fromJson can return null, for example for empty content, so
            // callers must check the result.
            final Object fromJson = new Gson().fromJson(content, vPlayList.class);
            return (vPlayList)fromJson;
        }

        @Override
        public Object e(final InputStream inputStream) {

            return null;
        }
    }
}
