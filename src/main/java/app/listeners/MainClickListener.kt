/*
 * Runs one main-screen action per click, chosen by the kind given at construction: search, step
 * the page forward or back, or clear the price filter. Each page change goes through the
 * activity's view model, then scrolls the deal list back to its top.
 */
package app.listeners

import android.view.View
import com.bravoto.app.MainActivity

/**
 * Click listener for the main screen. The kind selects the action: search,
 * next page, previous page, or clearing the price filter.
 */
class MainClickListener(
    private val activity: MainActivity,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            SEARCH -> activity.performSearch()
            NEXT_PAGE -> {
                val vm = activity.viewModel
                vm.nextPage()
                activity.binding.dealList.scrollToPosition(0)
            }
            PREV_PAGE -> {
                val vm = activity.viewModel
                // A null page counts as page 1; from page 1 nothing loads, but the list still
                // scrolls to the top.
                val current = vm.currentPage.value ?: 1
                if (current > 1) {
                    vm.currentPage.value = current - 1
                    vm.loadDeals()
                }
                activity.binding.dealList.scrollToPosition(0)
            }
            // clear price filter
            else -> {
                // Any kind other than 0, 1 or 2 ends up here.
                val vm = activity.viewModel
                vm.priceFilter.value = null
                vm.reload()
            }
        }
    }

    @Suppress("PrivatePropertyName")
    private companion object {
        private const val SEARCH = 0
        private const val NEXT_PAGE = 1
        private const val PREV_PAGE = 2
    }
}
