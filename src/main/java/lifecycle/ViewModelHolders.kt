package lifecycle

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

typealias HolderOwner = ViewModelStoreOwner
typealias OwnerHolder = ViewModelProvider

/** A screen whose foreground state StartStopObserver keeps. */
interface ForegroundTracker {
    var isForeground: Boolean
}
