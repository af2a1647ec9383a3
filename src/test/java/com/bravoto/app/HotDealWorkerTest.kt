/*
 * Runs HotDealWorker directly against a DealsBackend and checks the notifications it posts. Each
 * check cancels the scheduled work, sets the notify flag and permission, and clears the posted
 * notifications. It then runs doWork once with executors that run inline and returns what was
 * posted. Further tests check the channel and schedule made at the app's start, the notify flag
 * and permission, repeat runs and the date formats counted as today.
 */
package com.bravoto.app

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.app.NotificationManager
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.bravoto.app.data.model.Deal
import com.bravoto.app.workers.HotDealWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.DealsBackend
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class HotDealWorkerTest {
    private val app get() = RuntimeEnvironment.getApplication() as BravoToApplication
    private val manager get() = app.getSystemService(NotificationManager::class.java)
    private var backend: DealsBackend? = null

    @After
    fun stopBackend() {
        backend?.close()
    }

    /**
     * Gives an ISO timestamp in whole seconds, daysAgo days before now.
     */
    private fun iso(daysAgo: Long) = Instant.now().minus(daysAgo, ChronoUnit.DAYS).toString().substring(0, 19) + ".000Z"

    /** Runs the worker once; the notifications that it posted. */
    private fun check(flag: Boolean = true, granted: Boolean = true): List<Notification> {
        // The check that the app's start scheduled could run beside this one: it is cancelled first.
        WorkManager.getInstance(app).cancelUniqueWork("hot_deal_checker").result.get()
        // This is the same preferences file and key that MainActivity sets once the permission is
        // granted.
        app.getSharedPreferences("hot_deals_prefs", 0).edit().putBoolean("widget:both:notify", flag).apply()
        if (granted) shadowOf(app).grantPermissions(POST_NOTIFICATIONS) else shadowOf(app).denyPermissions(POST_NOTIFICATIONS)
        // Cleared so that the returned list holds only this run's notifications.
        manager.cancelAll()
        // Runnable::run executes tasks on the calling thread, so doWork completes within
        // runBlocking.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, Runnable::run,
            WorkManagerTaskExecutor(Runnable::run), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() },
        )
        // The worker must report success whether or not it posts anything.
        assertEquals(ListenableWorker.Result.success(), runBlocking { HotDealWorker(app, params).doWork() })
        return shadowOf(manager).allNotifications
    }

    private fun serve(vararg dates: Pair<Double, String?>) {
        // Deal ids follow argument order from 0; each pair gives the rating and the posted date.
        backend = startBackend(dates.mapIndexed { i, (rating, date) -> deal(i, rating = rating, postedDate = date) })
    }

    @Test
    fun startMakesTheChannelAndSchedulesTheCheck() {
        // The channel and the unique work exist as soon as the application starts, before any test
        // step.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("bravoto_updates").importance)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("hot_deal_checker").get()
        assertTrue(work.single().tags.contains(HotDealWorker::class.java.name))
        assertTrue(!work.single().state.isFinished)
    }

    @Test
    fun postsOnceForTodaysHotDeals() {
        // Only the first deal counts: the second is from yesterday, and the third is dated today
        // but rated below 9.0.
        serve(9.5 to iso(0), 9.8 to iso(1), 8.9 to iso(0))
        val posted = check().single()
        assertEquals("bravoto_updates", posted.channelId)
        assertEquals("Hot deals today", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("1 hot deal was posted today", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // A second run over the same deals posts nothing.
        assertEquals(emptyList<Notification>(), check())
    }

    @Test
    fun needsTheFlagAndThePermission() {
        serve(9.5 to iso(0))
        assertEquals(0, check(flag = false).size)
        assertEquals(0, check(granted = false).size)
        // After two runs that posted nothing, a run with both conditions met still posts, so the
        // skipped runs marked nothing as announced.
        assertEquals(1, check().size)
    }

    @Test
    fun readsTheDateFormatsOfToday() {
        val shortToday = SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.US).format(Date())
        // All four deals are hot, but only "Today, 08:00" and the short form of now count as
        // today.
        serve(9.9 to "Today, 08:00", 9.8 to shortToday, 9.7 to "Yesterday", 9.6 to "15.12.2026")
        assertEquals("2 hot deals were posted today", check().single().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}
