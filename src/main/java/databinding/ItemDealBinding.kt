package databinding

import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.material.card.MaterialCardView

/** The views of item_deal.xml. */
class ItemDealBinding(
    @JvmField val root: MaterialCardView,
    @JvmField val card: MaterialCardView,
    @JvmField val ivDealImage: ImageView,
    @JvmField val ratingBar: RatingBar,
    @JvmField val tvCategory: TextView,
    @JvmField val tvContent: TextView,
    @JvmField val tvDate: TextView,
    @JvmField val tvPoster: TextView,
    @JvmField val tvRating: TextView,
    @JvmField val tvReplies: TextView,
    @JvmField val tvTitle: TextView,
)
