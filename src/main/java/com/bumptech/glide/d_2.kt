package com.bumptech.glide

import android.view.View
import android.view.ViewGroup

/** The lookup that a generated view binding uses. */
object d_2 {
    /** The descendant of [view] with [id] (not the view itself), or null. */
    @JvmStatic
    fun p(view: View, id: Int): View? {
        if (view !is ViewGroup) return null
        for (i in 0 until view.childCount) {
            view.getChildAt(i).findViewById<View>(id)?.let { return it }
        }
        return null
    }
}
