/*
 * Runs as a background WorkManager job that posts one notification when the set of deals dated
 * today changes. doWork moves to the IO dispatcher, and notifyIfNewHotDeals checks the opt-in
 * preference and the notification permission, loads cached deals, keeps those whose posted date
 * isToday accepts, and hashes their URLs. The hash is kept in the same SharedPreferences file
 * between runs, so an unchanged list of today's deals stays silent while any change posts again.
 * Any exception on this path turns into a failed result.
 */
package com.bravoto.app.workers

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bravoto.app.R
import deals.DealsRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HotDealWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val prefs = context.getSharedPreferences("hot_deals_prefs", Context.MODE_PRIVATE)
    private val dealCache = DealsRepository(4)

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        hotDealWork()
    }

    /**
     * The returns inside runCatching leave hotDealWork directly, so getOrElse is reached only when
     * notifyIfNewHotDeals throws.
     */
    private suspend fun hotDealWork(): Result {
        return runCatching {
            notifyIfNewHotDeals("both")
            return Result.success()
        }.getOrElse {
            return Result.failure()
        }

    }

    private suspend fun notifyIfNewHotDeals(gender: String) {
        // The preference defaults to false, so nothing is sent until that key is stored as true.
        val notifyEnabled = prefs.getBoolean("widget:${gender}:notify", false)
        if (!notifyEnabled) return

        val hasNotifPermission =
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        if (!hasNotifPermission) return

        // Get current hot deals (suspend call in a worker's scope is fine)
        val deals = dealCache.getCachedDeals()
        // With "both", every deal matches whatever its own category.
        val hotToday = deals.filter { deal ->
            val gOk = deal.category.equals(gender, ignoreCase = true) ||
                      gender == "both" // Simplified logic: "both" in settings shows all deals
            gOk && isToday(deal.postedDate)
        }
        // An empty list returns before the fingerprint is touched, so the value stored on an
        // earlier run stays.
        if (hotToday.isEmpty()) return

        // Build a fingerprint of the current set
        val fp = hotToday.joinToString("|") { it.url }.hashCode()

        // Check against last notified fingerprint
        val lastNotifiedFingerprint = prefs.getInt("widget:$gender:lastNotified", 0)
        // The fingerprint depends on order: deals with URLs a and b hash the string "a|b", so the
        // same deals returned in reverse order count as a new set and notify again.
        if (fp == lastNotifiedFingerprint) return // Already notified for this exact set of deals

        // Save new fingerprint and send notification
        prefs.edit().putInt("widget:$gender:lastNotified", fp).apply()

        val count = hotToday.size
        val title = applicationContext.getString(R.string.notif_title_hot)
        val content = applicationContext.resources.getQuantityString(R.plurals.notif_content_hot, count, count)

        val builder = NotificationCompat.Builder(applicationContext, "bravoto_updates")
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 1001 makes each new notice replace the previous one instead of stacking.
        notificationManager.notify(1001, builder.build())
    }

    /**
     * Checks whether a date string corresponds to today's date.
     * Handles various date formats gracefully.
     */
    private fun isToday(dateString: String?): Boolean {
        // Null, empty or whitespace-only strings are never today.
        if (dateString.isNullOrBlank()) return false

        return try {
            val normalizedInput = dateString.lowercase(Locale.ROOT).trim()

            // Handle common text-based dates
            when {
                normalizedInput.startsWith("today") -> return true
                normalizedInput.startsWith("yesterday") -> return false
            }

            val today = Calendar.getInstance()

            // Try ISO-style timestamps
            val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                // The ISO string is read as UTC but compared below in the device's default time
                // zone, so a late UTC timestamp can fall on another local day.
                timeZone = TimeZone.getTimeZone("UTC")
            }

            // A parse failure gives null here and falls through to the short format instead of
            // ending the whole check.
            val parsedDate = runCatching { isoFormat.parse(dateString) }.getOrNull()
            if (parsedDate != null) {
                val targetDay = Calendar.getInstance().apply { time = parsedDate }
                return today.get(Calendar.DAY_OF_YEAR) == targetDay.get(Calendar.DAY_OF_YEAR) &&
                        today.get(Calendar.YEAR) == targetDay.get(Calendar.YEAR)
            }

            // Handle shorter formats like "10-10-2025"
            val shortFormat = SimpleDateFormat("MM-dd-yyyy", Locale.US)
            // Only the text before the first space is parsed, so a time part after the date is
            // ignored.
            val firstChunk = dateString.split(" ")[0]
            val parsedShort = runCatching { shortFormat.parse(firstChunk) }.getOrNull()

            if (parsedShort != null) {
                val targetDay = Calendar.getInstance().apply { time = parsedShort }
                // Both day of year and year must match, so the same calendar day a year earlier is
                // rejected.
                return today.get(Calendar.DAY_OF_YEAR) == targetDay.get(Calendar.DAY_OF_YEAR) &&
                        today.get(Calendar.YEAR) == targetDay.get(Calendar.YEAR)
            }

            false
        } catch (_: Exception) {
            false
        }
    }
}
