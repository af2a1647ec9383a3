package imageload

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object ImageOptions {
    /** Applied to every image load: the source and the resized image are both kept on disk. */
    @JvmField
    val DEFAULT: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
}
