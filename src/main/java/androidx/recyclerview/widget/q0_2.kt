package androidx.recyclerview.widget

import android.view.ViewGroup

/**
 * RecyclerView.Adapter under the short names that DealAdapter overrides: [a] item count, [b] item id,
 * [c] bind, [d] create a holder, [e] holder recycled, [f] turns stable ids on.
 */
abstract class q0_2<VH : r1_2> : RecyclerView.Adapter<VH>() {
    abstract fun a(): Int
    abstract fun b(i: Int): Long
    abstract fun c(viewHolder: VH, position: Int)
    abstract fun d(parent: RecyclerView): VH
    abstract fun e(viewHolder: VH)

    fun f() = setHasStableIds(true)

    override fun getItemCount(): Int = a()
    override fun getItemId(position: Int): Long = b(position)
    override fun onBindViewHolder(holder: VH, position: Int) = c(holder, position)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = d(parent as RecyclerView)
    override fun onViewRecycled(holder: VH) = e(holder)
}
