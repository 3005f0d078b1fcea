/*
 * Shows the stored result string in the activity's error code text view.
 */
package com.belsara.joinpos.pos.activity

internal class ShowErrorCodeTask(
    private val activity: TestStarBridgeActivity,
    private val result: String
) {

    fun run() {
        activity.binding.errorCodeTextView.text = result
    }

}
