package lifecycle

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

object HolderFactory {
    @JvmStatic
    fun create(owner: ViewModelStoreOwner): ViewModelProvider {
        // Builds a new provider on every call; nothing is cached.
        return ViewModelProvider(owner)
    }
}
