package com.bumptech.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.Option
import com.bumptech.glide.request.BaseRequestOptions

/** Glide's RequestBuilder for drawables, under the names that DealAdapter calls. */
class m_2(glide: Glide, manager: b_2, transcodeClass: Class<Drawable>, context: Context) :
    RequestBuilder<Drawable>(glide, manager.manager, transcodeClass, context) {

    fun y(url: String?) = load(url) as m_2

    fun i(width: Int, height: Int) = override(width, height)

    fun d(options: BaseRequestOptions<*>) = apply(options)

    fun j() = centerCrop()

    fun e() = dontAnimate()

    fun <T : Any> m(option: Option<T>, value: T) = set(option, value)

    fun w(view: ImageView) = into(view)
}
