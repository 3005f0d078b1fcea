/*
 * Renders a cash-handling machine's counting snapshot onto TestStarBridgeActivity's views.
 * update() copies each denomination count from the StarBridgeCashCount into its text view, sets
 * the cassette bill fields to zero and refreshes the activity's in-action view state. It then
 * shows the counting amount, maps the machine's counting state to a label and text color, and
 * finishes by calling parseDetailState on the activity.
 */
package com.belsara.joinpos.pos.activity

import android.graphics.Color
import com.starmicronics.starmbridgeio.StarBridgeCashCount
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachine
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineCountingState

class CountingDisplayUpdater(private val activity: TestStarBridgeActivity,
                             private val starBridgeCashCount: StarBridgeCashCount,
                             private val starBridgeCashHandlingMachine: StarBridgeCashHandlingMachine) {

    fun update() {
        activity.binding.countTitleTextView.text = "計数内訳"

        activity.binding.bill10000TextView.text = "${starBridgeCashCount.bill10000}"
        activity.binding.bill5000TextView.text = "${starBridgeCashCount.bill5000}"
        activity.binding.bill2000TextView.text = "${starBridgeCashCount.bill2000}"
        activity.binding.bill1000TextView.text = "${starBridgeCashCount.bill1000}"
        activity.binding.coin500TextView.text = "${starBridgeCashCount.coin500}"
        activity.binding.coin100TextView.text = "${starBridgeCashCount.coin100}"
        activity.binding.coin50TextView.text = "${starBridgeCashCount.coin50}"
        activity.binding.coin10TextView.text = "${starBridgeCashCount.coin10}"
        activity.binding.coin5TextView.text = "${starBridgeCashCount.coin5}"
        activity.binding.coin1TextView.text = "${starBridgeCashCount.coin1}"

        // Cassette counts are not read from the count object, so these four fields always show
        // zero here.
        activity.binding.cassetteBill10000TextView.text = "0"
        activity.binding.cassetteBill5000TextView.text = "0"
        activity.binding.cassetteBill2000TextView.text = "0"
        activity.binding.cassetteBill1000TextView.text = "0"

        // Reads the activity's machine rather than the constructor's, and passes null when that
        // machine is null.
        activity.updateViewInActionState(activity.machine?.isInAction())

        // The total comes from the machine passed in, while the deposit field reads
        // activity.machine; if that is null, the template writes the text "null".
        activity.binding.totalAmountTextView.text = "${starBridgeCashHandlingMachine.countingAmount}"
        activity.binding.depositEditText.setText("${activity.machine?.countingAmount}")

        activity.binding.countingStateTextView.apply {
            // A null machine, or any state other than the four listed, falls to else and shows as
            // unknown in black.
            when (activity.machine?.state) {
                StarBridgeCashHandlingMachineCountingState.Normal -> {
                    text = "待機中"
                    setTextColor(Color.BLACK)
                }

                StarBridgeCashHandlingMachineCountingState.Counting -> {
                    text = "計数中"
                    setTextColor(Color.BLUE)
                }

                // A pause has been received but counting has not yet stopped, so it keeps the
                // counting color, blue.
                StarBridgeCashHandlingMachineCountingState.ReceivedPauseCommand -> {
                    text = "停止待ち"
                    setTextColor(Color.BLUE)
                }

                StarBridgeCashHandlingMachineCountingState.PauseCounting -> {
                    text = "停止中"
                    setTextColor(Color.GREEN)
                }

                else -> {
                    text = "不明"
                    setTextColor(Color.BLACK)
                }
            }
        }

        activity.parseDetailState()
    }
}
