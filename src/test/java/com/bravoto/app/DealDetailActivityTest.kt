package com.bravoto.app

import android.content.Intent
import android.view.View
import app.adapter.DealViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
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
    private var backend: DealsBackend? = null

    @After
    fun stopBackend() {
        backend?.close()
    }

    @Test
    fun showsThePendingDeal() {
        app.pendingDeal = deal(1, title = "Cheap headphones")
        val activity = Robolectric.buildActivity(DealDetailActivity::class.java).setup().get()
        assertEquals("Cheap headphones", activity.binding.tvTitle.text.toString())
    }

    @Test
    fun cardTapOpensThatDeal() {
        backend = startBackend(listOf(deal(1, title = "First"), deal(2, title = "Second")))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { main.binding.dealList.findViewHolderForAdapterPosition(1) != null }
        (main.binding.dealList.findViewHolderForAdapterPosition(1) as DealViewHolder).binding.root.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(DealDetailActivity::class.java.name, started.component?.className)
        val detail = Robolectric.buildActivity(DealDetailActivity::class.java, started).setup().get()
        assertEquals("Second", detail.binding.tvTitle.text.toString())
    }
}
