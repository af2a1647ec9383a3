/*
 * Reloads the first page at defaultRating, resetting currentPage to 1 and setting refreshing
 * instead of loading while the call runs.
 */
package app.deals

internal suspend fun DealListViewModel.refreshDeals() {
    try {
        refreshing.value = true
        error.value = null
        currentPage.value = 1
        val result = repo.fetchDeals(defaultRating, pageSize, 0)
        result.onSuccess { data ->
            deals.value = data
            // A short first page caps paging at 1; otherwise up to maxPages is assumed.
            totalPages.value = if (data.size < pageSize) 1 else maxPages
        }.onFailure { e ->
            error.value = e.message ?: "Failed to refresh"
        }
    } catch (e: Exception) {
        error.value = e.message ?: "Unknown error occurred"
    } finally {
        refreshing.value = false
    }
}
