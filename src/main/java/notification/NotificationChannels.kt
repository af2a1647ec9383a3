/*
 * Holds one channel's settings and a registry of channels by id. Callers clear the registry with
 * prepare, then build, configure and register the channel.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager

/**
 * The app's notification channel "bravoto_updates": built, configured and recorded here; the
 * application creates it with the system's NotificationManager.
 */
object NotificationChannels {
    const val UPDATES_ID = "bravoto_updates"

    /** The channels recorded since the last [prepare], by id. */
    val registered = linkedMapOf<String, NotificationChannel>()

    fun prepare() = registered.clear()

    fun buildChannel() = NotificationChannel(UPDATES_ID, "Hot deals", NotificationManager.IMPORTANCE_HIGH)

    fun configureChannel(channel: NotificationChannel) {
        channel.description = "Today's hot deals"
        channel.enableVibration(true)
    }

    fun registerChannel(channel: NotificationChannel) {
        // Same id replaces the earlier entry; the map keeps first-insertion order.
        registered[channel.id] = channel
    }
}
