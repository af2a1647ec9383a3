package compat

import android.content.Context
import androidx.core.content.ContextCompat

object ColorCompat {
    /** The value of a colour resource. */
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
