package com.galrevan.app.ui.exercises

class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Looks up the item first, so i must be a valid index into items.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
