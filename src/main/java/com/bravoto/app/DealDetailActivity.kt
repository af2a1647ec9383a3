/*
 * Shows one Deal taken from the application's pendingDeal field. onCreate inflates and binds the
 * layout by hand and finishes at once if no deal is waiting. Otherwise it fills the toolbar, text
 * fields, rating, image strip and HTML body, hiding views whose data is blank. The browser button,
 * the menu item and toolbar navigation all go through DealDetailClickListener, told apart by the
 * integer passed with the activity. onStop trims Glide's memory, and onDestroy detaches the
 * adapter and clears the hand-off unless the screen is being recreated.
 */
package com.bravoto.app

import app.adapter.DealAdapter
import app.listeners.DealDetailClickListener
import android.content.ComponentCallbacks2
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.bravoto.app.data.model.Deal
import com.google.android.material.appbar.AppBarLayout
import databinding.ActivityDetailBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DealDetailActivity : AppCompatActivity() {
    /**
     * Both are assigned in onCreate, but deal stays unset when the activity finishes for lack of a
     * pending deal.
     */
    lateinit var binding: ActivityDetailBinding
    lateinit var deal: Deal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_deal_detail, null, false)
        // Bind the layout's views, remembering the id of the first missing one
        var missingId = R.id.appBarLayout
        // Each lookup first records its id in missingId, so when a lookup yields null the block
        // returns null and missingId still names the absent view. For example, a missing rvImages
        // leaves missingId at R.id.rvImages. The app bar is only checked for presence, not kept.
        val boundViews = run bind@{
            if (ViewBindings.findChildViewById<AppBarLayout>(view, R.id.appBarLayout) == null) return@bind null
            missingId = R.id.btnOpenInBrowser
            val btnOpenInBrowser = ViewBindings.findChildViewById<Button>(view, R.id.btnOpenInBrowser) ?: return@bind null
            missingId = R.id.ratingBar
            val ratingBar = ViewBindings.findChildViewById<RatingBar>(view, R.id.ratingBar) ?: return@bind null
            missingId = R.id.rvImages
            val rvImages = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rvImages) ?: return@bind null
            missingId = R.id.toolbar
            val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar) ?: return@bind null
            missingId = R.id.tvCategory
            val tvCategory = ViewBindings.findChildViewById<TextView>(view, R.id.tvCategory) ?: return@bind null
            missingId = R.id.tvContent
            val tvContent = ViewBindings.findChildViewById<TextView>(view, R.id.tvContent) ?: return@bind null
            missingId = R.id.tvDate
            val tvDate = ViewBindings.findChildViewById<TextView>(view, R.id.tvDate) ?: return@bind null
            missingId = R.id.tvLastReply
            val tvLastReply = ViewBindings.findChildViewById<TextView>(view, R.id.tvLastReply) ?: return@bind null
            missingId = R.id.tvPoster
            val tvPoster = ViewBindings.findChildViewById<TextView>(view, R.id.tvPoster) ?: return@bind null
            missingId = R.id.tvRating
            val tvRating = ViewBindings.findChildViewById<TextView>(view, R.id.tvRating) ?: return@bind null
            missingId = R.id.tvReplies
            val tvReplies = ViewBindings.findChildViewById<TextView>(view, R.id.tvReplies) ?: return@bind null
            missingId = R.id.tvTitle
            val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tvTitle) ?: return@bind null
            // The layout's root must be a CoordinatorLayout, since the binding takes it as its
            // root view.
            val root = view as CoordinatorLayout
            ActivityDetailBinding(
                root, btnOpenInBrowser, ratingBar, rvImages, toolbar, tvCategory,
                tvContent, tvDate, tvLastReply, tvPoster, tvRating, tvReplies, tvTitle
            )
        }
        // A null binding means a required view is absent, so startup fails here with that view's
        // resource name rather than later on a null view.
        binding = boundViews
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        setContentView(view)

        val holderApplication = application as BravoToApplication
        // Without a waiting deal the activity finishes and returns before any field is filled; the
        // content view is already set by then.
        deal = holderApplication.pendingDeal ?: run {
            finish(); return
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setDisplayShowHomeEnabled(true)
        }
        // Navigation and the browser button use the same listener class, told apart only by the
        // integer, 1 here and 0 for the button.
        binding.toolbar.setNavigationOnClickListener(DealDetailClickListener(this, 1))

        binding.tvTitle.text = deal.title

        // The category is hidden when it is null, empty or whitespace only, so no blank line is
        // shown.
        binding.tvCategory.let {
            if (!deal.category.isNullOrBlank()) {
                it.text = deal.category
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        // The stars take starRating while the text shows rating on a ten-point scale, for example
        // 8.0 becomes "8.0 / 10". The format uses the default locale, so the decimal separator may
        // be a comma.
        binding.ratingBar.rating = deal.starRating
        binding.tvRating.text = "%.1f / 10".format(deal.rating)
        binding.tvReplies.text = "${deal.replies} replies"

        binding.tvPoster.let {
            if (!deal.poster.isNullOrBlank()) {
                it.text = "Posted by: ${deal.poster}"
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        // A null result, from a blank date, hides the line; a date that fails to parse still
        // shows, as its raw text.
        formatRelativeDate(deal.postedDate)?.let { formatted ->
            binding.tvDate.apply {
                text = "Posted: $formatted"
                visibility = View.VISIBLE
            }
        } ?: run { binding.tvDate.visibility = View.GONE }

        formatRelativeDate(deal.lastReplyDate)?.let { formatted ->
            binding.tvLastReply.apply {
                text = "Last reply: $formatted"
                visibility = View.VISIBLE
            }
        } ?: run { binding.tvLastReply.visibility = View.GONE }

        // The image strip is shown only for a non-null, non-empty list, which is copied into a new
        // mutable list for the adapter.
        deal.images?.let { images ->
            if (images.isNotEmpty()) {
                val adapter = DealAdapter(images.toMutableList<Any>())
                binding.rvImages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                binding.rvImages.adapter = adapter
                binding.rvImages.visibility = View.VISIBLE
            } else {
                binding.rvImages.visibility = View.GONE
            }
        } ?: run { binding.rvImages.visibility = View.GONE }

        binding.tvContent.let {
            if (!deal.content.isNullOrBlank()) {
                // HTML made only of markup with no text gives an empty result and falls back to
                // the placeholder. LinkMovementMethod lets links in the body respond to taps.
                val spanned = Html.fromHtml(deal.content, Html.FROM_HTML_MODE_COMPACT)
                if (spanned.isNotEmpty()) {
                    it.text = spanned
                    it.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    it.text = "No additional details available."
                }
            } else {
                it.text = "No additional details available."
            }
        }

        binding.btnOpenInBrowser.setOnClickListener(DealDetailClickListener(this, 0))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.detail_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_open_browser -> {
                // The menu action reuses the browser-button path by calling a listener built with
                // 0 directly, passing the button as the clicked view.
                DealDetailClickListener(this, 0).onClick(binding.btnOpenInBrowser)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStop() {
        super.onStop()
        // Frees Glide's memory caches once the screen is no longer visible.
        Glide.get(this).trimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the adapter releases the image list, and clearing pendingDeal means a later
        // start without a new deal finishes at once; a configuration change keeps it for the
        // recreated screen. A failure here is only printed so teardown continues.
        try {
            binding.rvImages.adapter = null
            if (!isChangingConfigurations) (application as? BravoToApplication)?.pendingDeal = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        // Turns a UTC timestamp into a relative text, or a full date when older than a week
        @JvmStatic
        fun formatRelativeDate(dateString: String?): String? {
            // Null or blank input returns null, which callers use to hide the matching view.
            if (dateString.isNullOrBlank()) return null
            return try {
                // The pattern needs milliseconds and a literal Z, read as UTC. A timestamp without
                // the millisecond part fails to parse, and the catch returns the raw string. A new
                // formatter is built on each call, so no formatter is shared between threads.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }
                val date = sdf.parse(dateString) ?: return dateString
                val now = Date()
                // The divisions truncate to whole units. A diff of 5,400,000 ms gives 5400 s, 90
                // min, 1 h and 0 days, so the result is "1 hour ago".
                val diff = now.time - date.time
                val seconds = diff / 1000
                val minutes = seconds / 60
                val hours = minutes / 60
                val days = hours / 24
                // Units are tested largest first. Days must exceed 7 for the full date, so 7 days
                // 23 hours still reads "7 days ago". The full date uses the device's default zone,
                // since that formatter sets none. A timestamp in the future gives a negative diff
                // and falls through to "Just now".
                when {
                    days > 7 -> SimpleDateFormat("MMM d, yyyy 'at' h:mm a", Locale.US).format(date)
                    days > 0 -> "$days day${if (days > 1) "s" else ""} ago"
                    hours > 0 -> "$hours hour${if (hours > 1) "s" else ""} ago"
                    minutes > 0 -> "$minutes minute${if (minutes > 1) "s" else ""} ago"
                    else -> "Just now"
                }
            } catch (_: Exception) {
                dateString
            }
        }
    }
}
