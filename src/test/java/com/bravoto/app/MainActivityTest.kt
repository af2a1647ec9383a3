/*
 * Runs MainActivity under Robolectric against a DealsBackend and drives it through its real
 * buttons, keyboard and chip. After each action it waits until both loading flags are false, then
 * checks the adapter's titles, the page label, card styling, search paging, the clear-filter
 * action and the error shown when the backend is unreachable.
 */
package com.bravoto.app

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import app.adapter.DealAdapter
import app.adapter.DealViewHolder
import com.bravoto.app.data.model.Deal
import deals.DealsRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.DealsBackend

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private var backend: DealsBackend? = null

    @After
    fun stopBackend() {
        backend?.close()
    }

    /** 25 deals from 4.0 up, one hot and highly rated, and one below the default rating. */
    private val listing = (1..25).map { deal(it, rating = 4.0 + it / 100.0) } +
        deal(26, title = "Hot TV", rating = 9.0, replies = 60) + deal(27, rating = 3.0)

    private fun launch(deals: List<Deal>): MainActivity {
        backend = startBackend(deals)
        // Waits for the first load before returning.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { it.settle() }
    }

    /**
     * Waits until both flags are false, so an assertion never sees a list that is still loading.
     */
    private fun MainActivity.settle() = idleUntil { viewModel.loading.value == false && viewModel.refreshing.value == false }

    private fun MainActivity.titles() = (binding.dealList.adapter as DealAdapter).items.map { (it as Deal).title }

    private fun MainActivity.click(view: View) {
        view.performClick()
        settle()
    }

    @Test
    fun firstPageShowsCards() {
        val main = launch(listing)
        assertEquals(20, main.titles().size)
        assertEquals("Page 1 of 5", main.binding.tvPage.text.toString())
        idleUntil { main.binding.dealList.findViewHolderForAdapterPosition(0) != null }
        val card = (main.binding.dealList.findViewHolderForAdapterPosition(0) as DealViewHolder).binding
        // Hot TV leads, being the highest rated, and its card takes the hot colours.
        assertEquals("Hot TV", card.tvTitle.text.toString())
        assertEquals(ContextCompat.getColor(main, R.color.error), card.tvTitle.currentTextColor)
        assertEquals(ContextCompat.getColor(main, R.color.highly_rated_background), card.card.cardBackgroundColor.defaultColor)
        assertEquals("60 replies", card.tvReplies.text.toString())
        // The 9.0 rating shows as 4.5 stars.
        assertEquals(4.5f, card.ratingBar.rating)
    }

    @Test
    fun pagesStopAtFirstAndLast() {
        val main = launch(listing)
        main.click(main.binding.btnNext)
        // 26 deals minus the 20 on page 1 leave 6.
        assertEquals(6, main.titles().size)
        assertEquals("Page 2 of 2", main.binding.tvPage.text.toString())
        // Next at the last page leaves the page unchanged.
        main.click(main.binding.btnNext)
        assertEquals("Page 2 of 2", main.binding.tvPage.text.toString())
        main.click(main.binding.btnPrevious)
        // A second previous at page 1 leaves the page at 1.
        main.click(main.binding.btnPrevious)
        assertEquals("Hot TV", main.titles().first())
        assertEquals(1, main.viewModel.currentPage.value)
    }

    @Test
    fun searchesByButtonAndKeyboard() {
        // "Phone case" is found despite its 1.0 rating, and deal 31 only through its content.
        val main = launch(listing + deal(30, title = "Phone case", rating = 1.0) + deal(31, content = "<p>for a phone</p>"))
        main.binding.etSearch.setText("PHONE")
        main.click(main.binding.btnSearch)
        assertEquals(listOf("Phone case", "Deal 31"), main.titles())
        main.binding.etSearch.setText(" ")
        // The keyboard search path, with blank text, lists the plain deals again.
        main.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        main.settle()
        assertEquals(20, main.titles().size)
    }

    @Test
    fun titleOnlySearchMatchesTitles() {
        val main = launch(listOf(deal(1, title = "Phone case"), deal(2, content = "for a phone")))
        main.binding.etSearch.setText("phone")
        main.click(main.binding.btnSearch)
        // Checking the chip after a search makes the list show title matches only.
        main.click(main.binding.chipTitleOnly)
        assertEquals(listOf("Phone case"), main.titles())
    }

    @Test
    fun searchResultsArePaged() {
        // 45 Lamp deals make 3 pages of 20; the rest do not match "lamp".
        val main = launch((1..45).map { deal(it, title = "Lamp $it") } + (46..200).map { deal(it) })
        main.binding.etSearch.setText("lamp")
        main.click(main.binding.btnSearch)
        assertEquals("Page 1 of 3", main.binding.tvPage.text.toString())
        main.click(main.binding.btnNext)
        main.click(main.binding.btnNext)
        // Page 3 is sliced from the stored results: numbers 41 to 45.
        assertEquals((41..45).map { "Lamp $it" }, main.titles())
        main.binding.etSearch.setText("deal")
        main.click(main.binding.btnSearch)
        // A new search returns to page 1.
        assertEquals("Page 1 of 5", main.binding.tvPage.text.toString())
    }

    @Test
    fun clearFilterShowsFirstPageAtDefaultRating() {
        val main = launch(listing)
        main.binding.etSearch.setText("deal 27")
        main.click(main.binding.btnSearch)
        // Searching lists deal 27, which the plain list hides.
        assertEquals(listOf("Deal 27"), main.titles())
        main.viewModel.priceFilter.value = 9.0
        main.click(main.binding.btnClearFilter)
        // Clear filter must drop both the search and the 9.0 filter, or fewer than 20 deals would
        // show.
        assertEquals(20, main.titles().size)
        assertEquals("Page 1 of 5", main.binding.tvPage.text.toString())
        main.click(main.binding.btnNext)
        assertEquals(6, main.titles().size)
    }

    @Test
    fun showsTheFailureAndStopsLoading() {
        val down = startBackend(emptyList())
        assertEquals(
            "Missing query parameter q",
            runBlocking { DealsRepository(4).searchDeals(" ", 5) }.exceptionOrNull()?.message,
        )
        // Closed before the screen starts, so loading hits a closed port.
        down.close()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { it.settle() }
        assertEquals(View.VISIBLE, main.binding.tvError.visibility)
        // The connection failure's message names the port.
        assertTrue(main.binding.tvError.text.contains("${down.port}"))
        assertEquals(View.GONE, main.binding.progressBar.visibility)
    }
}
