/*
 * Helpers for the Robolectric tests: they build deals with test defaults, serve them from a local
 * backend and wait on the main looper for results.
 */
package com.bravoto.app

import android.os.Looper
import com.bravoto.app.data.api.ApiClient
import com.bravoto.app.data.model.Deal
import com.google.gson.Gson
import org.robolectric.Shadows.shadowOf
import stubs.DealsBackend
import java.io.File

fun deal(
    id: Int,
    title: String = "Deal $id",
    rating: Double = 5.0,
    replies: Int = 0,
    category: String? = "Gadgets",
    poster: String? = "poster$id",
    postedDate: String? = null,
    lastReplyDate: String? = null,
    images: List<String>? = null,
    content: String? = null,
) = Deal(id, "t$id", title, "https://deals.test/$id", category, rating, replies, poster, postedDate, lastReplyDate, images, content, null)

/** Starts the backend stand-in on a deals file written from [deals], and points the app at it. */
fun startBackend(deals: List<Deal>): DealsBackend {
    val file = File.createTempFile("deals", ".json").apply { deleteOnExit() }
    file.writeText(Gson().toJson(deals))
    return DealsBackend(file).start().also { System.setProperty(ApiClient.BASE_URL_PROPERTY, it.baseUrl) }
}

/** Runs the main looper until [done], while calls to the backend answer on other threads. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The check comes after done(), so a result that arrives before the ten-second deadline
        // still counts. Past the deadline an IllegalStateException stops the test.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
