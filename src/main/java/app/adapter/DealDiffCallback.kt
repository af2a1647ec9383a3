package app.adapter

import com.bravoto.app.data.model.Deal

// Compares the deals of an old and a new list by their threadID
class DealDiffCallback(val oldList: List<Deal>, val newList: List<Deal>) {

    // Check if two deals are the same item (by their threadID)
    // Returns true if deals have the same ID

    fun areThreadIdsEqual(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only threadID is compared, so a deal whose other fields changed still counts as the same
        // thread.
        return oldList[oldItemPosition].threadID == newList[newItemPosition].threadID
    }
}
