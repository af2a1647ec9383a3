/*
 * Checkbox that implements CheckableDelegate by toggling its checked state when it receives
 * TOGGLE.
 */
package views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/** A checkbox that toggles on [TOGGLE] events. */
class CheckableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatCheckBox(context, attrs), CheckableDelegate {

    override fun dispatchEvent(event: Int) {
        // Any other event number is ignored.
        if (event == TOGGLE) toggle()
    }

    companion object {
        const val TOGGLE = 1
    }
}
