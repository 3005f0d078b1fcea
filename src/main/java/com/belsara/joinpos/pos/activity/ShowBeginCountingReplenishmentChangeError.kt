/*
 * Shows the given begin-counting replenishment change result string in the error code view.
 */
package com.belsara.joinpos.pos.activity

suspend fun TestStarBridgeActivity.showBeginCountingReplenishmentChangeError(result: String) {
    binding.errorCodeTextView.setText(result)
}
