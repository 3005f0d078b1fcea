/*
 * Shows the given begin-counting deposit result string in the error code view.
 */
package com.belsara.joinpos.pos.activity

suspend fun TestStarBridgeActivity.showBeginCountingDepositError(result: String) {
    binding.errorCodeTextView.setText(result)
}
