/*
 * Shows the given cash collection result string in the activity's error code view.
 */
package com.belsara.joinpos.pos.activity

suspend fun TestStarBridgeActivity.showCollectCashError(result: String) {
    binding.errorCodeTextView.setText(result)
}
