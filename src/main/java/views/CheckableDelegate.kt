/*
 * A receiver of numbered events for checkable views.
 */
package views

/** Receives events for a checkable view; event 1 toggles it. */
interface CheckableDelegate {
    fun dispatchEvent(event: Int)
}
