package workmanager

import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl

/** WorkManager; getInstance starts it on demand from the application's configuration. */
typealias WorkManagerInstance = WorkManagerImpl

/** A unique-work continuation: enqueue() schedules its requests under its name with its policy. */
typealias DealCheckEnqueuer = WorkContinuationImpl
