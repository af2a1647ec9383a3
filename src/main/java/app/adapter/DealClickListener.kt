/*
 * Handles a click in one of two ways chosen by kind: 0 opens the detail screen for a deal card,
 * and any other value forwards the click to a wrapped listener and then toggles a checkable view.
 * target and argument are cast per kind, so they must match it.
 */
package app.adapter

import android.content.Intent
import android.view.View
import com.bravoto.app.DealDetailActivity
import com.bravoto.app.BravoToApplication
import com.bravoto.app.data.model.Deal
import databinding.ItemDealBinding
import views.CheckableDelegate
import views.CheckableView

class DealClickListener(
    val kind: Int,
    val target: Any,
    val argument: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val binding = target as ItemDealBinding
                val deal = argument as Deal
                val app = binding.root.context.applicationContext as BravoToApplication
                // The deal travels through the application object rather than the Intent, and it
                // is stored before startActivity.
                app.pendingDeal = deal
                val intent = Intent(binding.root.context, DealDetailActivity::class.java)
                binding.root.context.startActivity(intent)
            }
            else -> {
                val checkBox: CheckableDelegate = target as CheckableView
                val listener = argument as View.OnClickListener
                // The wrapped listener runs before the TOGGLE event is dispatched.
                listener.onClick(view)
                checkBox.dispatchEvent(CheckableView.TOGGLE)
            }
        }
    }
}
