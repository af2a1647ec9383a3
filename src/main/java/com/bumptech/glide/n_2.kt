package com.bumptech.glide

import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget

/** A Glide target for an ImageView, used to clear what was loaded into it. */
class n_2(view: ImageView) : DrawableImageViewTarget(view)
