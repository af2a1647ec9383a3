/*
 * Robolectric tests of DealDetailActivity. Each test hands a deal to the activity, either through
 * the application's pendingDeal or through the intent a card tap starts. The tests then check how
 * each field is shown or hidden, how the links and images render, and what the browser button, the
 * menu item and the up button do. formatRelativeDate is checked against times built relative to
 * now.
 */
package com.bravoto.app

import android.content.Intent
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.Spanned
import android.view.View
import android.widget.ImageButton
import app.adapter.DealViewHolder
import app.adapter.ImageViewHolder
import com.bravoto.app.DealDetailActivity.Companion.formatRelativeDate
import java.time.Instant
import java.time.temporal.ChronoUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.DealsBackend

@RunWith(RobolectricTestRunner::class)
class DealDetailActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as BravoToApplication
    /**
     * Set only by tests that start a backend, and closed after each test.
     */
    private var backend: DealsBackend? = null

    @After
    fun stopBackend() {
        backend?.close()
    }

    @Test
    fun showsThePendingDeal() {
        // The deal reaches the activity through the application, not through an intent.
        app.pendingDeal = deal(1, title = "Cheap headphones")
        val controller = Robolectric.buildActivity(DealDetailActivity::class.java).setup()
        assertEquals("Cheap headphones", controller.get().binding.tvTitle.text.toString())
        // A rotation recreates the screen; the new instance still shows the deal.
        val rotated = controller.recreate().get()
        // The recreated instance must neither finish nor lose the deal.
        assertFalse(rotated.isFinishing)
        assertEquals("Cheap headphones", rotated.binding.tvTitle.text.toString())
    }

    @Test
    fun cardTapOpensThatDeal() {
        backend = startBackend(listOf(deal(1, title = "First"), deal(2, title = "Second")))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the list has loaded and laid out the second card.
        idleUntil { main.binding.dealList.findViewHolderForAdapterPosition(1) != null }
        (main.binding.dealList.findViewHolderForAdapterPosition(1) as DealViewHolder).binding.root.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(DealDetailActivity::class.java.name, started.component?.className)
        // The activity is built from the intent the tap started, so the deal must travel with it.
        val detail = Robolectric.buildActivity(DealDetailActivity::class.java, started).setup().get()
        assertEquals("Second", detail.binding.tvTitle.text.toString())
    }

    /**
     * The ISO instant is cut to whole seconds and given ".000Z". A negative amount gives a time in
     * the future.
     */
    private fun ago(amount: Long, unit: ChronoUnit) = Instant.now().minus(amount, unit).toString().let {
        it.substring(0, 19) + ".000Z"
    }

    private fun open(deal: com.bravoto.app.data.model.Deal): DealDetailActivity {
        app.pendingDeal = deal
        return Robolectric.buildActivity(DealDetailActivity::class.java).setup().get()
    }

    @Test
    fun showsEveryFieldOfADealWithImages() {
        val b = open(deal(1, rating = 9.0, replies = 12, category = "Audio", poster = "ann",
            postedDate = ago(2, ChronoUnit.HOURS), lastReplyDate = ago(3, ChronoUnit.MINUTES),
            images = listOf("http://localhost/a.jpg", "http://localhost/b.jpg"),
            content = "<p>Half price <a href=\"https://shop.test/x\">here</a></p>")).binding
        assertEquals("Audio", b.tvCategory.text.toString())
        // A rating out of 10 is shown as half as many stars: 9.0 gives 4.5.
        assertEquals(4.5f, b.ratingBar.rating)
        assertEquals("9.0 / 10", b.tvRating.text.toString())
        assertEquals("12 replies", b.tvReplies.text.toString())
        assertEquals("Posted by: ann", b.tvPoster.text.toString())
        assertEquals("Posted: 2 hours ago", b.tvDate.text.toString())
        assertEquals("Last reply: 3 minutes ago", b.tvLastReply.text.toString())
        assertEquals(View.VISIBLE, b.rvImages.visibility)
        assertEquals(2, b.rvImages.adapter!!.itemCount)
        // Waits until the second image's holder is bound.
        idleUntil { b.rvImages.findViewHolderForAdapterPosition(1) is ImageViewHolder }
        // The HTML content becomes spans, and its one anchor becomes one URLSpan.
        val links = (b.tvContent.text as Spanned).let { it.getSpans(0, it.length, URLSpan::class.java) }
        assertEquals("https://shop.test/x", links.single().url)
        assertTrue(b.tvContent.movementMethod is LinkMovementMethod)
    }

    @Test
    fun hidesTheBlankFields() {
        // A category of only a space counts as blank. Neither date is passed, and "<p></p>" has no
        // text, so the fallback message shows.
        val b = open(deal(2, category = " ", poster = null, images = emptyList(), content = "<p></p>")).binding
        for (view in listOf(b.tvCategory, b.tvPoster, b.tvDate, b.tvLastReply, b.rvImages)) {
            assertEquals(View.GONE, view.visibility)
        }
        assertEquals("No additional details available.", b.tvContent.text.toString())
    }

    @Test
    fun buttonAndMenuOpenTheDealAndBackCloses() {
        val activity = open(deal(3))
        activity.binding.btnOpenInBrowser.performClick()
        shadowOf(activity).clickMenuItem(R.id.action_open_browser)
        // The button's intent comes first and the menu item's second; both open the deal's URL.
        for (intent in listOf(shadowOf(activity).nextStartedActivity, shadowOf(activity).nextStartedActivity)) {
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse("https://deals.test/3"), intent.data)
        }
        val toolbar = activity.binding.toolbar
        (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<ImageButton>().single().performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closesWithoutAPendingDeal() {
        app.pendingDeal = null
        // Without a pending deal the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(DealDetailActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun formatsDatesRelatively() {
        assertNull(formatRelativeDate(" "))
        assertEquals("yesterday", formatRelativeDate("yesterday"))
        // A time 5 minutes in the future still reads "Just now".
        assertEquals("Just now", formatRelativeDate(ago(-5, ChronoUnit.MINUTES)))
        // 61 seconds rounds down to 1 minute, 90 minutes to 1 hour and 47 hours to 1 day.
        assertEquals("1 minute ago", formatRelativeDate(ago(61, ChronoUnit.SECONDS)))
        assertEquals("1 hour ago", formatRelativeDate(ago(90, ChronoUnit.MINUTES)))
        assertEquals("1 day ago", formatRelativeDate(ago(47, ChronoUnit.HOURS)))
        assertEquals("7 days ago", formatRelativeDate(ago(7 * 24 + 1, ChronoUnit.HOURS)))
        // Older dates are written out. Only the first 14 characters are compared, since the time
        // after "at" depends on the time zone.
        assertEquals("Jan 2, 2020 at", formatRelativeDate("2020-01-02T12:00:00.000Z")!!.substring(0, 14))
    }
}
