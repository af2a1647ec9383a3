package androidx.recyclerview.widget

import android.view.View

/** RecyclerView.ViewHolder under the name that the app's holders extend. */
open class r1_2(itemView: View) : RecyclerView.ViewHolder(itemView)
