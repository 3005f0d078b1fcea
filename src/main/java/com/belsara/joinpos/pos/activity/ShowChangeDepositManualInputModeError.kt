/*
 * Shows the given deposit manual-input-mode change result string in the error code view.
 */
package com.belsara.joinpos.pos.activity

suspend fun TestStarBridgeActivity.showChangeDepositManualInputModeError(result: String) {
    binding.errorCodeTextView.setText(result)
}
