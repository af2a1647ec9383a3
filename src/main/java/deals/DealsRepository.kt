/*
 * Turns the backend's Retrofit calls into Results through call: a 2xx response with a body becomes
 * success, and anything else becomes an IOException. Search results can be filtered to titles, and
 * a successful search is remembered in lastSearch for later pages. getCachedDeals alone unwraps
 * its Result and throws.
 */
package deals

import com.bravoto.app.data.api.ApiClient
import com.bravoto.app.data.api.ApiService
import com.bravoto.app.data.model.Deal
import com.google.gson.JsonParser
import retrofit2.Response
import java.io.IOException

/**
 * The deals from the backend. A failed call is a failure Result whose message is the backend's
 * error, or the network's. [hotDealCount] is how many hot deals [getCachedDeals] asks for.
 */
class DealsRepository(
    private val hotDealCount: Int,
    private val api: ApiService = ApiClient.create(),
) {
    /** A search keeps only the deals whose title holds the query. */
    var titleOnly = false

    /** All the deals of the last search that succeeded, for its later pages. */
    var lastSearch: List<Deal> = emptyList()
        /**
         * Only a successful searchDeals writes it. A failed search keeps the previous results.
         */
        private set

    /** The deals rated at least [minRating], best first, page [pageIndex] (from 0) of [limit] each. */
    suspend fun fetchDeals(minRating: Double, limit: Int, pageIndex: Int): Result<List<Deal>> =
        call { api.getTopDeals(minRating, limit, pageIndex * limit) }

    /**
     * The title filter runs on the device after the backend's search, and lastSearch stores the
     * filtered list. With titleOnly, "phone" keeps "Phone case" but drops a deal matching only by
     * content.
     */
    suspend fun searchDeals(query: String, limit: Int): Result<List<Deal>> =
        call { api.searchDeals(query, limit) }
            .map { found -> if (titleOnly) found.filter { it.title.contains(query, ignoreCase = true) } else found }
            .onSuccess { lastSearch = it }

    /** The current hot deals, best first; throws when the backend can't be reached. */
    suspend fun getCachedDeals(): List<Deal> =
        call { api.getTopDeals(HOT_RATING, hotDealCount, 0) }.getOrThrow().filter { it.isHotDeal }

    /**
     * Only IOException is caught; any other exception thrown by the request reaches the caller.
     */
    private suspend fun <T> call(request: suspend () -> Response<T>): Result<T> = try {
        val response = request()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            Result.success(body)
        } else {
            val error = runCatching {
                // A missing, non-JSON or non-object error body, or one without a string "error"
                // field, throws inside runCatching and falls back to the status-code message.
                JsonParser.parseString(response.errorBody()?.string()).asJsonObject["error"].asString
            }.getOrNull()
            Result.failure(IOException(error ?: "Server error ${response.code()}"))
        }
    } catch (e: IOException) {
        Result.failure(e)
    }

    private companion object {
        /** The rating from which a deal is hot (Deal.isHotDeal). */
        const val HOT_RATING = 9.0
    }
}
