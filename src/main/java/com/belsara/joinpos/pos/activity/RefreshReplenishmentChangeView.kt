/*
 * Fills the activity's count display with the machine's replenishment change figures, one text
 * view per bill and coin denomination plus a total, and refreshes the action-state view.
 */
package com.belsara.joinpos.pos.activity

suspend fun TestStarBridgeActivity.refreshReplenishmentChangeView() {
    binding.countTitleTextView.setText("補充内訳")

    // With a null machine, count is null and every denomination view shows the text "null".
    val count = machine?.getReplenishmentChangeCount();
    binding.bill10000TextView.setText(count?.bill10000.toString())
    binding.bill5000TextView.setText(count?.bill5000.toString())
    binding.bill2000TextView.setText(count?.bill2000.toString())
    binding.bill1000TextView.setText(count?.bill1000.toString())
    binding.coin500TextView.setText(count?.coin500.toString())
    binding.coin100TextView.setText(count?.coin100.toString())
    binding.coin50TextView.setText(count?.coin50.toString())
    binding.coin10TextView.setText(count?.coin10.toString())
    binding.coin5TextView.setText(count?.coin5.toString())
    binding.coin1TextView.setText(count?.coin1.toString())

    updateViewInActionState(machine?.isInAction)

    // The total comes from a separate machine call, so it is not summed from the counts above.
    val totalAmount = machine?.getReplenishmentChangeAmount()
    binding.totalAmountTextView.setText(totalAmount.toString())
}
