package databinding

import android.widget.ImageView
import com.google.android.material.card.MaterialCardView

/** The views of item_image.xml. */
class ItemImageBinding(
    @JvmField val root: MaterialCardView,
    @JvmField val ivImage: ImageView,
)
