/*
 * Shows the given replenishment change clearing result string in the error code view.
 */
package com.belsara.joinpos.pos.activity

suspend fun TestStarBridgeActivity.showClearReplenishmentChangeError(result: String) {
    binding.errorCodeTextView.setText(result)
}
