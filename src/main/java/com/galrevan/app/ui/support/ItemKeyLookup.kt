package com.galrevan.app.ui.support

/**
 * Maps a list position to its item's key. An index outside the list throws.
 */
class ItemKeyLookup(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
