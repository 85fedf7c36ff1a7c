package com.galrevan.app.ui.exercises

// Key function used when list items are given no key.
object NoItemKey : (Any?) -> Any? {
    /**
     * A null key for every item leaves lazy list items keyed by their position.
     */
    override fun invoke(i: Any?): Any? = null
}
