/*
 * Mirrors a lifecycle owner's visibility into host.isForeground, setting it true on ON_START and
 * false on ON_STOP; every other event leaves it unchanged.
 */
package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StartStopObserver(@JvmField val host: ForegroundTracker) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> host.isForeground = true
            Lifecycle.Event.ON_STOP -> host.isForeground = false
            else -> {}
        }
    }
}
