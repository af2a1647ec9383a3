package databinding

import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

/** The views of activity_deal_detail.xml. */
class ActivityDetailBinding(
    @JvmField val root: CoordinatorLayout,
    @JvmField val btnOpenInBrowser: Button,
    @JvmField val ratingBar: RatingBar,
    @JvmField val rvImages: RecyclerView,
    @JvmField val toolbar: Toolbar,
    @JvmField val tvCategory: TextView,
    @JvmField val tvContent: TextView,
    @JvmField val tvDate: TextView,
    @JvmField val tvLastReply: TextView,
    @JvmField val tvPoster: TextView,
    @JvmField val tvRating: TextView,
    @JvmField val tvReplies: TextView,
    @JvmField val tvTitle: TextView,
)
