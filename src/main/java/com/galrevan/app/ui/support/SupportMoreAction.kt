package com.galrevan.app.ui.support

/**
 * Lets the view model's load-more call be passed wherever a no-argument callback is expected.
 */
internal class SupportMoreAction(private val vm: SupportViewModel) : () -> Unit {
    override fun invoke() {
        vm.more()
    }
}
