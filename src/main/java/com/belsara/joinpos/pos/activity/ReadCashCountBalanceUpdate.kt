/*
 * Refreshes the test activity's cash screen from the machine's balance: it writes each
 * denomination count to its text view, colours those views by denomination status, fills the
 * cassette bill counts, then updates the in-action state and the total. Every read goes through
 * the nullable activity.machine and every write through activity.binding, so update() belongs
 * where the activity's views may be touched.
 */
package com.belsara.joinpos.pos.activity

class ReadCashCountBalanceUpdate(private val activity: TestStarBridgeActivity) {
    fun update() {
        activity.binding.countTitleTextView.text = "残高内訳"

        // When machine is null this is null, and Kotlin's null.toString() yields the text "null",
        // so each view then shows "null" rather than keeping its old value.
        val balanceCash = activity.machine?.getBalanceCashCount()
        activity.binding.bill10000TextView.text = balanceCash?.bill10000.toString()
        activity.binding.bill5000TextView.text = balanceCash?.bill5000.toString()
        activity.binding.bill2000TextView.text = balanceCash?.bill2000.toString()
        activity.binding.bill1000TextView.text = balanceCash?.bill1000.toString()
        activity.binding.coin500TextView.text = balanceCash?.coin500.toString()
        activity.binding.coin100TextView.text = balanceCash?.coin100.toString()
        activity.binding.coin50TextView.text = balanceCash?.coin50.toString()
        activity.binding.coin10TextView.text = balanceCash?.coin10.toString()
        activity.binding.coin5TextView.text = balanceCash?.coin5.toString()
        activity.binding.coin1TextView.text = balanceCash?.coin1.toString()

        // Colours are applied after the counts are written; a null machine passes null statuses
        // through to updateTextColor.
        val denominationStatus = activity.machine?.getBalanceDenominationStatus()
        activity.updateTextColor(activity.binding.bill10000TextView, denominationStatus?.bill10000)
        activity.updateTextColor(activity.binding.bill5000TextView, denominationStatus?.bill5000)
        activity.updateTextColor(activity.binding.bill1000TextView, denominationStatus?.bill1000)
        activity.updateTextColor(activity.binding.coin500TextView, denominationStatus?.coin500)
        activity.updateTextColor(activity.binding.coin100TextView, denominationStatus?.coin100)
        activity.updateTextColor(activity.binding.coin50TextView, denominationStatus?.coin50)
        activity.updateTextColor(activity.binding.coin10TextView, denominationStatus?.coin10)
        activity.updateTextColor(activity.binding.coin5TextView, denominationStatus?.coin5)
        activity.updateTextColor(activity.binding.coin1TextView, denominationStatus?.coin1)

        // The cassette is read for bill denominations only, shown in separate cassette views.
        val cassetteCash = activity.machine?.getBalanceCassetteCashCount()
        activity.binding.cassetteBill10000TextView.text = cassetteCash?.bill10000.toString()
        activity.binding.cassetteBill5000TextView.text = cassetteCash?.bill5000.toString()
        activity.binding.cassetteBill2000TextView.text = cassetteCash?.bill2000.toString()
        activity.binding.cassetteBill1000TextView.text = cassetteCash?.bill1000.toString()

        // A null machine hands null to updateViewInActionState, and the total below then reads
        // "null".
        activity.updateViewInActionState(activity.machine?.isInAction)
        activity.binding.totalAmountTextView.text = activity.machine?.getBalanceAmount().toString()
    }
}
