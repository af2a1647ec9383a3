/*
 * Hosts the deal list. Buttons, the keyboard, the chip and the swipe gesture all send actions to
 * DealListViewModel. The screen redraws only from the ViewModel's LiveData: deals through a
 * DiffUtil update, and loading, refreshing, error and page numbers into their views. The first
 * load and the notification permission request run only when no saved state exists.
 */
package com.bravoto.app

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.DealAdapter
import app.adapter.DealDiffCallback
import app.contracts.PermissionOrIntentSenderContract
import app.deals.DealListViewModel
import app.listeners.MainCheckedChangeListener
import app.listeners.MainClickListener
import app.listeners.MainEditorActionListener
import app.listeners.setOwnCheckedChangeListener
import com.bravoto.app.data.model.Deal
import databinding.ActivityMainBinding
import lifecycle.ForegroundTracker
import lifecycle.HolderFactory
import lifecycle.StartStopObserver

/** The app's start: the deals from the backend, page by page, with search. */
class MainActivity : AppCompatActivity(), ForegroundTracker {
    lateinit var viewModel: DealListViewModel
    lateinit var binding: ActivityMainBinding

    /** Set when the list is loaded anew: the next list shown starts at its top. */
    var refreshPending = false
    /**
     * Kept up to date by the StartStopObserver registered in onCreate.
     */
    override var isForeground = false

    /**
     * Its items list is replaced in place by showDeals, never reassigned.
     */
    private val adapter = DealAdapter()

    // Only a grant turns on the hot-deal notifications that HotDealWorker posts.
    private val notificationPermission = registerForActivityResult(PermissionOrIntentSenderContract(0)) { granted ->
        if (granted == true) {
            // Only an explicit true writes the flag; a denial or null result leaves any stored
            // value unchanged.
            getSharedPreferences("hot_deals_prefs", MODE_PRIVATE).edit().putBoolean("widget:both:notify", true).apply()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ActivityMainBinding looks up its views from this root. A missing view fails here, before
        // setContentView.
        binding = ActivityMainBinding(layoutInflater.inflate(R.layout.activity_main, null))
        setContentView(binding.root)
        lifecycle.addObserver(StartStopObserver(this))
        // The ViewModel is fetched before any listener or observer below uses it.
        viewModel = HolderFactory.create(this).get(DealListViewModel::class.java)

        binding.dealList.layoutManager = LinearLayoutManager(this)
        binding.dealList.adapter = adapter
        // All four buttons share MainClickListener and are told apart by the number: 0 search, 1
        // next, 2 previous, 3 clear filter.
        binding.btnSearch.setOnClickListener(MainClickListener(this, 0))
        binding.btnNext.setOnClickListener(MainClickListener(this, 1))
        binding.btnPrevious.setOnClickListener(MainClickListener(this, 2))
        binding.btnClearFilter.setOnClickListener(MainClickListener(this, 3))
        binding.etSearch.setOnEditorActionListener(MainEditorActionListener(this))
        // Stored through setOwnCheckedChangeListener, so it is reached via the chip's forwarding
        // listener rather than set directly.
        binding.chipTitleOnly.setOwnCheckedChangeListener(MainCheckedChangeListener(this, 0))
        binding.swipeRefresh.setOnRefreshListener { viewModel.reload() }

        viewModel.deals.observe(this, ::showDeals)
        viewModel.loading.observe(this) { binding.progressBar.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.refreshing.observe(this) { binding.swipeRefresh.isRefreshing = it }
        // A null error hides the text view, and any message shows it.
        viewModel.error.observe(this) {
            binding.tvError.text = it
            binding.tvError.visibility = if (it == null) View.GONE else View.VISIBLE
        }
        // Both page values feed the same label, so a change to either redraws it.
        viewModel.currentPage.observe(this) { showPage() }
        viewModel.totalPages.observe(this) { showPage() }

        // Skipped after a recreation, so a rotation neither reloads nor asks for the permission
        // again.
        if (savedInstanceState == null) {
            viewModel.loadDeals()
            notificationPermission.launch(Unit)
        }
    }

    fun performSearch() = viewModel.search(binding.etSearch.text.toString())

    private fun showDeals(list: List<Deal>) {
        // The diff is worked out against the old items before they are replaced. Non-Deal items in
        // the adapter are left out of it.
        val diff = DiffUtil.calculateDiff(DealDiffCallback(adapter.items.filterIsInstance<Deal>(), list))
        adapter.items.clear()
        adapter.items.addAll(list)
        // The diff is dispatched after the swap, so the adapter already reports the new count when
        // the notifications arrive.
        diff.dispatchUpdatesTo(adapter)
        if (refreshPending) {
            // Cleared on first use, so only the first list after a refresh jumps to the top.
            refreshPending = false
            binding.dealList.scrollToPosition(0)
        }
    }

    private fun showPage() {
        // Missing values show as 1. The test expects text such as "Page 1 of 5".
        binding.tvPage.text = getString(R.string.page_of, viewModel.currentPage.value ?: 1, viewModel.totalPages.value ?: 1)
    }
}
