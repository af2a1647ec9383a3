/*
 * Fetches one page of deals into view model state, turning a failed result or thrown exception
 * into an error message.
 */
package app.deals

internal suspend fun DealListViewModel.loadDealsPage(rating: Double, page: Int, pageNumber: Int) {
    try {
        loading.value = true
        error.value = null
        // page is sent to the repository, while pageNumber is only recorded as totalPages.
        val result = repo.fetchDeals(rating, pageSize, page)
        result.onSuccess { data ->
            deals.value = data
            // A short page means this page is the last one
            totalPages.value = if (data.size < pageSize) pageNumber else maxPages
        }.onFailure { e ->
            error.value = e.message ?: "Failed to load deals"
        }
    } catch (e: Exception) {
        error.value = e.message ?: "Unknown error occurred"
    } finally {
        loading.value = false
    }
}
