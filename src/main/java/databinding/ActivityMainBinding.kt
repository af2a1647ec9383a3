/*
 * Binds activity_main.xml's views by id once, when it is constructed, for MainActivity and its
 * tests to use as fields.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bravoto.app.R
import com.google.android.material.chip.Chip

/** The views of activity_main.xml. */
class ActivityMainBinding(@JvmField val root: View) {
    /**
     * Each lookup runs in the constructor. A missing id fails Kotlin's null check on these
     * non-null fields, and a view of another type fails the cast, so a layout mismatch surfaces
     * when the screen is created.
     */
    @JvmField val btnClearFilter: Button = root.findViewById(R.id.btnClearFilter)
    @JvmField val btnNext: Button = root.findViewById(R.id.btnNext)
    @JvmField val btnPrevious: Button = root.findViewById(R.id.btnPrevious)
    @JvmField val btnSearch: Button = root.findViewById(R.id.btnSearch)
    @JvmField val chipTitleOnly: Chip = root.findViewById(R.id.chipTitleOnly)
    @JvmField val dealList: RecyclerView = root.findViewById(R.id.dealList)
    @JvmField val etSearch: EditText = root.findViewById(R.id.etSearch)
    @JvmField val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    @JvmField val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipeRefresh)
    @JvmField val tvError: TextView = root.findViewById(R.id.tvError)
    @JvmField val tvPage: TextView = root.findViewById(R.id.tvPage)
}
