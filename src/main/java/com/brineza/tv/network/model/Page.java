/*
 * Paging state of a play list response: the current page number and the next link, as Gson reads
 * them from the "page" object.
 */
package com.brineza.tv.network.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class Page {

    @SerializedName("current")
    private final int current;
    @SerializedName("next")
    private final String next;

    public Page(final int current, final String next) {

        this.current = current;
        this.next = next;
    }

    public final int getCurrent() {
        return this.current;
    }

    public final String getNext() {
        return this.next;
    }
}
