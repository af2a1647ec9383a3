/*
 * Starts DealsBackend on a temporary JSON file of three deals. It then calls each ApiService
 * endpoint through ApiClient and checks paging, rating filters, offsets, search, scraping and
 * health against what that file holds.
 */
package com.bravoto.app

import com.bravoto.app.data.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.DealsBackend
import java.io.File

/** Each endpoint of ApiService, reached through the app's own client against the backend stand-in. */
class ApiServiceTest {
    @Test
    fun eachEndpointMapsTheBackendsAnswer() = runBlocking {
        // The backend serves from this file. It is rewritten below, before the scrape.
        val file = File.createTempFile("deals", ".json").apply { deleteOnExit() }
        file.writeText(
            """[{"id": 1, "threadID": "t1", "title": "Red kettle", "url": "https://deals.test/1", "rating": 9.5,
                 "replies": 3, "images": ["http://localhost/k.jpg"], "postedDate": "2026-12-01T10:00:00.000Z"},
                {"id": 2, "threadID": "t2", "title": "Toaster", "url": "u2", "rating": 7.0, "replies": 0, "content": "a red one"},
                {"id": 3, "threadID": "t3", "title": "Mixer", "url": "u3", "rating": 8.0, "replies": 0}]"""
        )
        DealsBackend(file).start().use { backend ->
            val api = ApiClient.create(backend.baseUrl)
            // Three deals at two per page leave only the third deal on page 2.
            val listing = api.getDeals(page = 2, limit = 2).body()!!
            assertEquals(listOf("Mixer"), listing.deals.map { it.title })
            // Pages: 3 deals at 2 each make 2.
            assertEquals(listOf(2, 2, 3, 2), listing.pagination!!.run { listOf(page, limit, total, totalPages) })

            // 7.5 drops Toaster at 7.0 and keeps 9.5 before 8.0.
            val top = api.getTopDeals(minRating = 7.5, limit = 5, offset = 0).body()!!
            assertEquals(listOf("t1", "t3"), top.map { it.threadID })
            val first = top.first()
            assertEquals(listOf("Red kettle", "https://deals.test/1", "http://localhost/k.jpg", "2026-12-01T10:00:00.000Z"),
                listOf(first.title, first.url, first.firstImage, first.postedDate))
            // Offset 1 skips the first of those two.
            assertEquals(listOf("t3"), api.getTopDeals(7.5, 5, 1).body()!!.map { it.threadID })

            // "RED" matches the title "Red kettle" and the content "a red one", regardless of
            // case.
            assertEquals(listOf(1, 2), api.searchDeals("RED", 10).body()!!.map { it.id })

            file.writeText("[]")
            // Gson reads the number in this map as a Double, hence 0.0.
            assertEquals(0.0, api.triggerScrape().body()!!["count"])
            assertEquals("ok", api.checkHealth().body()!!["status"])
        }
    }
}
