package app.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import com.bravoto.app.DealDetailActivity

/**
 * Click listener for the deal-detail screen. The kind selects the action:
 * open the deal's URL, or finish the activity.
 */
class DealDetailClickListener(
    private val activity: DealDetailActivity,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Only OPEN_URL opens the link; every other kind, including unknown values, finishes the
        // activity.
        when (kind) {
            OPEN_URL -> {
                val url = activity.deal.url
                // The URL is handed to whichever app handles ACTION_VIEW.
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                )
            }
            else -> activity.finish() // back
        }
    }

    @Suppress("PrivatePropertyName")
    private companion object {
        private const val OPEN_URL = 0
    }
}
