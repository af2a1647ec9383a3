package app.listeners

import android.view.KeyEvent
import android.widget.CompoundButton
import com.bravoto.app.MainActivity
import com.google.android.material.chip.Chip

/**
 * Checked-change listener. Kind 0 toggles the title-only search on the main
 * screen; any other kind forwards the event to the chip's own listener, if set.
 */
class MainCheckedChangeListener(
    private val target: KeyEvent.Callback,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean,
    ) {
        // The kind fixes the target's type: kind 0 needs a MainActivity and any other a Chip, or
        // the cast throws ClassCastException.
        when (kind) {
            TITLE_ONLY -> {
                val activity = target as MainActivity
                val vm = activity.viewModel
                // Set before loadDeals so the new value is in place when it runs.
                vm.titleOnly = isChecked
                vm.currentPage.value = 1
                vm.loadDeals()
                activity.refreshPending = true
            }
            // chip
            else -> {
                (target as Chip).ownCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
            }
        }
    }

    @Suppress("PrivatePropertyName")
    private companion object {
        private const val TITLE_ONLY = 0
    }
}
