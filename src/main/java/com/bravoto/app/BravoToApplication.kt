/*
 * Sets up app-wide state when the process starts. On Android O and above it builds a notification
 * channel through the NotificationChannels helpers and hands it to the system NotificationManager.
 * It then enqueues a unique periodic HotDealWorker job. It also holds a mutable pendingDeal field
 * that screens use to pass a Deal to one another.
 */
package com.bravoto.app

import android.app.Application
import android.app.NotificationManager
import android.os.Build
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import com.bravoto.app.data.model.Deal
import com.bravoto.app.workers.HotDealWorker
import notification.NotificationChannels
import java.util.concurrent.TimeUnit

class BravoToApplication : Application(), Configuration.Provider {
    // Deal handed over to DealDetailActivity
    @JvmField
    var pendingDeal: Deal? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.prepare()
            // Use the system NotificationManager to create the channel
            val notificationManager =
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            val channel = NotificationChannels.buildChannel()
            NotificationChannels.configureChannel(channel)
            NotificationChannels.registerChannel(channel)
            // The channel is configured and registered before the system creates it, because the
            // system ignores most later changes to a channel's settings.
            notificationManager.createNotificationChannel(channel)
        }

        // Every 15 minutes, WorkManager's shortest period.
        val dealCheckWork = PeriodicWorkRequestBuilder<HotDealWorker>(
            15,
            TimeUnit.MINUTES
        ).build()

        // The work is unique under the name "hot_deal_checker" with KEEP, so if that name is
        // already pending or running, the new request is dropped. Running onCreate on every
        // process start therefore never stacks duplicate periodic jobs.
        val enqueuer = WorkContinuationImpl(
            WorkManagerImpl.getInstance(this),
            "hot_deal_checker",
            ExistingWorkPolicy.KEEP,
            listOf(dealCheckWork)
        )

        // Nothing is scheduled until this call.
        enqueuer.enqueue()

    }

    // WorkManager starts on demand from this configuration when the enqueuer first asks for it.
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
