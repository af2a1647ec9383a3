/*
 * Lets a Chip hold a second checked-change listener in a view tag, while its real listener is a
 * MainCheckedChangeListener that forwards to it.
 */
package app.listeners

import android.widget.CompoundButton
import com.bravoto.app.R
import com.google.android.material.chip.Chip

/** The checked-change listener that a Chip keeps for itself, behind its own forwarding listener. */
internal val Chip.ownCheckedChangeListener: CompoundButton.OnCheckedChangeListener?
    get() = getTag(R.id.chip_listener) as CompoundButton.OnCheckedChangeListener?

/** Keeps [listener] on the chip; the chip's own listener (MainCheckedChangeListener) forwards to it. */
fun Chip.setOwnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
    // The tag is set before the real listener, so the first check change can already find it.
    setTag(R.id.chip_listener, listener)
    // Replaces any real listener the chip had.
    setOnCheckedChangeListener(MainCheckedChangeListener(this, 1))
}
