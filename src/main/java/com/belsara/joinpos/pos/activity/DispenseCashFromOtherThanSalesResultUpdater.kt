/*
 * Writes the result of dispensing cash from other than sales into the activity's error-code view;
 * null empties it.
 */
package com.belsara.joinpos.pos.activity

class DispenseCashFromOtherThanSalesResultUpdater(private val activity: TestStarBridgeActivity,
                                                  private val result: String?) {

    fun update() {
        activity.binding.errorCodeTextView.text = result
    }
}
