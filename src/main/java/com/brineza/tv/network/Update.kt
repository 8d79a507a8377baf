/*
 * Describes an available update parsed from JSON by Gson. The nested converter lets Fuel turn a
 * response body straight into an Update.
 */
package com.brineza.tv.network

import androidx.annotation.Keep
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
data class Update(
        @SerializedName("version") val version: String,
        @SerializedName("path") val path: String,
        @SerializedName("changelog") val changelog: String?
) {
    class UpdateConverter : ResponseDeserializable<Update> {
        /**
         * Gson leaves a field null when its key is absent, even a non-null one.
         */
        override fun deserialize(content: String): Update = Gson().fromJson(content, Update::class.java)
    }
}
