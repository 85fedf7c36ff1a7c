package com.galrevan.app.ui.support

// Items carry no content type of their own.
object NullItemKey : (Any?) -> Any? {
    /**
     * Every item, including null, maps to null, so all items look alike here.
     */
    override fun invoke(item: Any?): Any? = null
}
