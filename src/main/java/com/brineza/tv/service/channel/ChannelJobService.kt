/*
 * A background worker fetches the top movie and series lists and, when a token is stored, the
 * bookmark list. It publishes each non-empty list as a preview channel. The requests run one after
 * another on the IO dispatcher. A Fuel failure becomes null and still ends in Result.success. Only
 * a thrown exception gives Result.failure.
 */
package com.brineza.tv.service.channel

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.prefs.AppPrefs
import app.tvpreview.PreviewChannelPublisher
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.result.Result as FuelResult
import com.brineza.tv.network.model.vPlayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChannelJobService(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    val context: Context = ctx

    override suspend fun doWork(): Result {
        try {
            withContext(Dispatchers.IO) {
                // A fresh FuelManager is built for each request with its own basePath. The third
                // element of the request/response/result triple is the Result, so HTTP or parse
                // failures map to null instead of throwing.
                val movies = when (val result = FuelManager().apply { basePath = "http://api.media-service.example/" }
                        .get("list?type=movie&sort=top").responseObject(vPlayList.VPlayListConverter()).third) {
                    is FuelResult.Success -> result.value
                    is FuelResult.Failure -> null
                }

                // each following list is only fetched when the previous request succeeded
                if (movies != null) {
                    if (movies.channels.isNotEmpty()) {
                        // Each list is published under its own fixed id string and title. An empty
                        // list publishes nothing.
                        PreviewChannelPublisher.publishChannel(context, movies.channels, "1", "Популярные фильмы")
                    }

                    val series = when (val result = FuelManager().apply { basePath = "http://api.media-service.example/" }
                            .get("list?type=serial&sort=top").responseObject(vPlayList.VPlayListConverter()).third) {
                        is FuelResult.Success -> result.value
                        is FuelResult.Failure -> null
                    }

                    if (series != null) {
                        if (series.channels.isNotEmpty()) {
                            PreviewChannelPublisher.publishChannel(context, series.channels, "2", "Популярные сериалы")
                        }

                        // A missing token falls back to an empty string, which isNullOrBlank
                        // rejects just like a blank token, so no bookmark request is sent.
                        val token = AppPrefs.prefs.getString("auth_token", "")

                        if (!token.isNullOrBlank()) {
                            // This request uses the https base path, and the token is placed in
                            // the query string.
                            val bookmarks = when (val result = FuelManager().apply { basePath = "https://api.media-service.example/" }
                                    .get("bookmarks/list?token=$token").responseObject(vPlayList.VPlayListConverter()).third) {
                                is FuelResult.Success -> result.value
                                is FuelResult.Failure -> null
                            }

                            // A failed bookmark request is skipped silently and does not affect
                            // the channels already published.
                            if (bookmarks != null && bookmarks.channels.isNotEmpty()) {
                                PreviewChannelPublisher.publishChannel(context, bookmarks.channels, "0", "Закладки")
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception inside the block, including one from the publisher, is logged at debug
            // level and turns the run into a failure.
            Log.d("CH", ex.message, ex)
            return Result.failure()
        }

        return Result.success()
    }
}
