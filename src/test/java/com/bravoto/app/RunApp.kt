/*
 * Drives the real MainActivity end to end. The backend starts first and its URL is set as a system
 * property before the activity exists. The looper then runs until the first load ends, each list
 * position is scrolled into view so its card is bound and printed, and the top of the list is
 * drawn. The backend is closed when use ends, even if a step throws.
 */
package com.bravoto.app

import android.graphics.Bitmap
import android.graphics.Canvas
import app.adapter.DealViewHolder
import com.bravoto.app.data.api.ApiClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.DealsBackend
import java.io.File

/**
 * The app's start, not a test (`mvn test` leaves it out): `mvn -B test -Dtest=RunApp [-Ddeals=FILE]`.
 * Starts the backend stand-in on the deals file (stubs/deals.json by default), launches the app
 * under Robolectric pointed at it, prints what the main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RunApp {
    @Test
    fun run() {
        DealsBackend(File(System.getProperty("deals") ?: "stubs/deals.json")).start().use { backend ->
            System.setProperty(ApiClient.BASE_URL_PROPERTY, backend.baseUrl)
            println("Backend stand-in at ${backend.baseUrl}")
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val binding = activity.binding
            // Comparing with false keeps the wait going while either value is still unset.
            idleUntil { activity.viewModel.loading.value == false && activity.viewModel.refreshing.value == false }
            for (i in 0 until binding.dealList.adapter!!.itemCount) {
                // The list binds only cards near the screen, so each position is scrolled to and
                // the looper runs until its holder exists.
                binding.dealList.scrollToPosition(i)
                idleUntil { binding.dealList.findViewHolderForAdapterPosition(i) != null }
                val card = (binding.dealList.findViewHolderForAdapterPosition(i) as DealViewHolder).binding
                println("Card ${i + 1}: ${card.tvTitle.text} | ${card.tvRating.text} | ${card.tvReplies.text} | ${card.tvDate.text}")
            }
            println(binding.tvPage.text)
            activity.viewModel.error.value?.let { println("Error: $it") }
            binding.dealList.scrollToPosition(0)
            // Runs the looper once so the scroll back to the top is laid out before drawing.
            idleUntil { true }
            val root = activity.window.decorView
            // The qualifiers set 411 by 891 dp at xxhdpi, three pixels per dp, so the screen is
            // 1233 by 2673 pixels.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen written to target/main-screen.png")
        }
    }
}
