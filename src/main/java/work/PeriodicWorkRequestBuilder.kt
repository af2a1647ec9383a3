package work

import androidx.work.PeriodicWorkRequest
import com.bravoto.app.workers.HotDealWorker
import java.util.concurrent.TimeUnit

typealias DealCheckWorkRequest = PeriodicWorkRequest
typealias ExistingWorkPolicy = androidx.work.ExistingWorkPolicy

/** How often HotDealWorker runs: WorkManager's shortest period. */
const val DEAL_CHECK_INTERVAL = 15L

/** The builder of the periodic request that runs HotDealWorker every [DEAL_CHECK_INTERVAL] [unit]s. */
fun PeriodicWorkRequestBuilder(unit: TimeUnit): PeriodicWorkRequest.Builder =
    PeriodicWorkRequest.Builder(HotDealWorker::class.java, DEAL_CHECK_INTERVAL, unit)
