package viewbinding

import android.view.View

/** The views of item_image.xml; [kind] numbers the layout that the binding was made for. */
class ItemImageBinding(
    @JvmField val kind: Int,
    @JvmField val root: View,
    @JvmField val ivImage: View,
)
