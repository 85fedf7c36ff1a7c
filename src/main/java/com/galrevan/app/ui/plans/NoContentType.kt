/*
 * Content-type function that returns null for every item it gets.
 */
package com.galrevan.app.ui.plans

object NoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
