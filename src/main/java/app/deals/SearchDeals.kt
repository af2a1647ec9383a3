/*
 * Runs one search capped at pageSize times maxPages, shows only its first page and derives
 * totalPages from the result count.
 */
package app.deals

import kotlinx.coroutines.yield

internal suspend fun DealListViewModel.searchDeals(query: String) {
    // yield lets a cancelled caller stop here before any state changes.
    yield()
    try {
        loading.value = true
        error.value = null
        val totalLimit = pageSize * maxPages
        val result = repo.searchDeals(query, totalLimit)
        result.onSuccess { data ->
            currentPage.value = 1
            // Ceiling division: 45 results at pageSize 20 gives 3 pages.
            totalPages.value = if (data.isNotEmpty()) {
                ((data.size + pageSize - 1) / pageSize).coerceAtMost(maxPages)
            } else {
                1
            }
            // Show only the first page of the search results
            deals.value = data.take(pageSize)
        }.onFailure { e ->
            error.value = e.message ?: "Search failed"
        }
    } catch (e: Exception) {
        error.value = e.message ?: "Search failed"
    } finally {
        loading.value = false
    }
}
