/*
 * Shows the given result string in the activity's error-code text view.
 */
package com.belsara.joinpos.pos.activity

class ReadCashCountErrorUpdate(private val activity: TestStarBridgeActivity, private val result: String) {
    fun update() {
        activity.binding.errorCodeTextView.text = result
    }
}
