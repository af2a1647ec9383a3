package app.adapter

import androidx.recyclerview.widget.DiffUtil
import com.bravoto.app.data.model.Deal

// Compares the deals of an old and a new list by their threadID
class DealDiffCallback(val oldList: List<Deal>, val newList: List<Deal>) : DiffUtil.Callback() {

    // Check if two deals are the same item (by their threadID)
    // Returns true if deals have the same ID

    fun areThreadIdsEqual(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only threadID is compared, so a deal whose other fields changed still counts as the same
        // thread.
        return oldList[oldItemPosition].threadID == newList[newItemPosition].threadID
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        areThreadIdsEqual(oldItemPosition, newItemPosition)

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]
}
