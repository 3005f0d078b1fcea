/*
 * Shows the given deposit counting-mode change result string in the error code view.
 */
package com.belsara.joinpos.pos.activity

suspend fun TestStarBridgeActivity.showChangeDepositCountingModeError(result: String) {
    binding.errorCodeTextView.setText(result)
}
