/*
 * Holds the main list's state as LiveData and picks where each page comes from. A plain page is
 * fetched by rating. Page 1 of a search runs the search. Later search pages are cut from the
 * repository's lastSearch without a call. search, nextPage and reload change query or currentPage
 * before loading, so loadDeals always reads the new values.
 */
package app.deals

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravoto.app.data.model.Deal
import deals.DealsRepository
import kotlinx.coroutines.launch

/** The main screen's deal list: a page of the deals from a minimum rating, or of a search's results. */
class DealListViewModel : ViewModel() {
    val repo = DealsRepository(hotDealCount = 4)
    val pageSize = 20
    val maxPages = 5

    /** A purchase flag for a higher default rating; nothing in the app buys it. */
    val isPremium = false

    /** The minimum rating listed when no filter is set. */
    val defaultRating get() = if (isPremium) 9.0 else 4.0

    val deals = MutableLiveData<List<Deal>>(emptyList())
    val loading = MutableLiveData(false)
    val refreshing = MutableLiveData(false)
    val error = MutableLiveData<String?>(null)
    val currentPage = MutableLiveData(1)
    val totalPages = MutableLiveData(1)

    /** The minimum rating of the listed deals; null lists from the default rating. */
    val priceFilter = MutableLiveData<Double?>(null)

    /** A search matches titles only. */
    var titleOnly by repo::titleOnly

    /** The search whose results are listed; blank for the plain list. */
    var query = ""
        private set

    /** Shows the current page: page 1 of a search runs it again, a later page comes from its results. */
    fun loadDeals() {
        // Page and query are read before the coroutine starts, so the load uses this call's values
        // even if they change before it runs.
        val page = currentPage.value ?: 1
        val search = query
        if (search.isNotBlank() && page > 1) {
            // Example: page 3 with pageSize 20 drops 40 results and takes up to 20, so 45 results
            // show numbers 41 to 45.
            deals.value = repo.lastSearch.drop((page - 1) * pageSize).take(pageSize)
            return
        }
        viewModelScope.launch {
            if (search.isBlank()) {
                // Both the zero-based index and the page number are passed: page 2 from the
                // default rating gives (4.0, 1, 2).
                loadDealsPage(priceFilter.value ?: defaultRating, page - 1, page)
            } else {
                searchDeals(search)
            }
        }
    }

    fun nextPage() {
        val page = currentPage.value ?: 1
        if (page < (totalPages.value ?: 1)) {
            currentPage.value = page + 1
            loadDeals()
        }
    }

    /** Lists the first page from the default rating again, leaving any search. */
    fun reload() {
        query = ""
        viewModelScope.launch { refreshDeals() }
    }

    /** Lists the results of [text]; a blank text lists the plain deals again. */
    fun search(text: String) {
        // Trimmed, so text made only of spaces becomes blank and loadDeals lists the plain deals.
        query = text.trim()
        // Reset first, so a new search takes the page-1 branch and runs again instead of slicing
        // old results.
        currentPage.value = 1
        loadDeals()
    }
}
