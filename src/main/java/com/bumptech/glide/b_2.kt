package com.bumptech.glide

import android.content.Context
import com.bumptech.glide.request.target.Target

/**
 * Glide's request manager for a context, under the names that the app calls: [c] is the Glide
 * instance, [h] the context, [l] clears a target and [d] trims Glide's memory.
 */
class b_2 private constructor(@JvmField val manager: RequestManager) {
    @JvmField val c: Glide = manager.glide
    @JvmField val h: Context = manager.context

    fun l(target: Target<*>) = manager.clear(target)

    fun d(level: Int) = c.trimMemory(level)

    companion object {
        @JvmStatic
        fun f(context: Context) = b_2(Glide.with(context))

        /** The application-wide manager, for work on Glide itself. */
        @JvmStatic
        fun b(context: Context) = f(context.applicationContext)
    }
}
