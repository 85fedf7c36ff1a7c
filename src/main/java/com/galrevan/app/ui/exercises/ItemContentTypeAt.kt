package com.galrevan.app.ui.exercises

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Looks up the item first, so i must be a valid index into items.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
