/*
 * Lets a screen expose whether it is in the foreground.
 */
package lifecycle

/** A screen whose foreground state StartStopObserver keeps. */
interface ForegroundTracker {
    var isForeground: Boolean
}
