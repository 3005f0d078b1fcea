/*
 * Writes an error code string to the activity's error code view on the main thread.
 */
package com.belsara.joinpos.pos.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TestStarBridgeActivity.showErrorCode(result: String?) = withContext(Dispatchers.Main) {
    binding.errorCodeTextView.text = result
}
