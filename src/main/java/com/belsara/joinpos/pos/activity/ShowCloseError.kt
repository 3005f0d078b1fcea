/*
 * Shows the given close result string in the activity's error code view.
 */
package com.belsara.joinpos.pos.activity

suspend fun TestStarBridgeActivity.showCloseError(result: String) {
    binding.errorCodeTextView.setText(result)
}
