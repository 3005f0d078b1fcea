/*
 * Writes the dispense-change result into the activity's error-code view; a null result empties it.
 */
package com.belsara.joinpos.pos.activity

class DispenseChangeResultUpdater(private val activity: TestStarBridgeActivity,
                                  private val result: String?) {

    fun update() {
        activity.binding.errorCodeTextView.text = result
    }
}
