package com.bravoto.app

import android.app.Application
import android.app.NotificationManager
import android.os.Build
import androidx.work.Configuration
import com.bravoto.app.data.model.Deal
import notification.NotificationChannels
import work.DealCheckWorkRequest
import work.ExistingWorkPolicy
import work.PeriodicWorkRequestBuilder
import workmanager.DealCheckEnqueuer
import workmanager.WorkManagerInstance
import java.util.concurrent.TimeUnit

class BravoToApplication : Application(), Configuration.Provider {
    // Deal handed over to DealDetailActivity
    @JvmField
    var pendingDeal: Deal? = null

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26; older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.prepare()
            // Use the system NotificationManager to create the channel
            val notificationManager =
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            val channel = NotificationChannels.buildChannel()
            NotificationChannels.configureChannel(channel)
            NotificationChannels.registerChannel(channel)
            // The channel is configured before creation because the system keeps a channel's
            // first-created importance.
            notificationManager.createNotificationChannel(channel)
        }

        val dealCheckWork = PeriodicWorkRequestBuilder(
            TimeUnit.MINUTES
        ).build() as DealCheckWorkRequest

        val enqueuer = DealCheckEnqueuer(
            WorkManagerInstance.getInstance(this),
            "hot_deal_checker",
            ExistingWorkPolicy.KEEP,
            listOf(dealCheckWork)
        )

        // Runs on every process start under the fixed name "hot_deal_checker" with KEEP.
        enqueuer.enqueue()

    }

    // WorkManager starts on demand from this configuration when the enqueuer first asks for it.
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
