package imageoption

import com.bumptech.glide.load.Option
import com.bumptech.glide.load.resource.gif.GifOptions

object ImageOptionKeys {
    /** Set to true on each request: an animated GIF shows as a still image in cards and the strip. */
    @JvmField
    val BOOLEAN_OPTION: Option<Boolean> = GifOptions.DISABLE_ANIMATION
}
