package app.listeners

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.bravoto.app.MainActivity

/**
 * Keyboard action listener for the main screen's search field; the search
 * action starts a search.
 */
class MainEditorActionListener(
    private val activity: MainActivity,
) : TextView.OnEditorActionListener {

    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        // Only the search action is consumed; returning false leaves every other action to the
        // default handling.
        return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.performSearch()
            true
        } else {
            false
        }
    }
}
