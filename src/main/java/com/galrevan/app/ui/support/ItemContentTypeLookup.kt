package com.galrevan.app.ui.support

/**
 * Maps a list position to its item's content type. An index outside the list throws.
 */
class ItemContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
