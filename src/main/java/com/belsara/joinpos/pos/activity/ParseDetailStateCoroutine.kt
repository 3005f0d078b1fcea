/*
 * Maps a cash-handling machine's counting detail status onto two text views of
 * TestStarBridgeActivity, one for the bill unit and one for the coin unit, giving each a Japanese
 * label and a colour. The extension function switches to the main dispatcher, so a caller on a
 * background coroutine can pass the status straight in, and that caller suspends until both views
 * are written. The bill unit is handled first, then the coin unit, each by its own when over the
 * same state enum. The colours follow one scheme: green for idle or active counting, red for
 * states that need attention, and black for other or unknown.
 */
package com.belsara.joinpos.pos.activity

import android.graphics.Color
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineCountingDetailState
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineCountingDetailStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Shows the bill and coin counting states on the main thread
suspend fun TestStarBridgeActivity.parseDetailStateCoroutine(detailStatus: StarBridgeCashHandlingMachineCountingDetailStatus?) = withContext(Dispatchers.Main) {
    // A null detailStatus makes detailStatus?.bill null too, so a missing status falls into the
    // Unknown branch below instead of throwing.
    when (detailStatus?.bill) {
        // Other is shown in black, the same neutral colour as Unknown, so only the two counting
        // states are green.
        StarBridgeCashHandlingMachineCountingDetailState.Other -> {
            binding.machineBillDetailStateTextView.text = "その他"
            binding.machineBillDetailStateTextView.setTextColor(Color.BLACK)
        }
        // Standby and counting in progress are the only green states, and every branch from Error
        // down to WaitingRemoveCashAtCollection is red.
        StarBridgeCashHandlingMachineCountingDetailState.CountingStandBy -> {
            binding.machineBillDetailStateTextView.text = "計数待機中"
            binding.machineBillDetailStateTextView.setTextColor(Color.GREEN)
        }
        StarBridgeCashHandlingMachineCountingDetailState.CountingInProgress -> {
            binding.machineBillDetailStateTextView.text = "計数動作中"
            binding.machineBillDetailStateTextView.setTextColor(Color.GREEN)
        }
        StarBridgeCashHandlingMachineCountingDetailState.Error -> {
            binding.machineBillDetailStateTextView.text = "エラー中"
            binding.machineBillDetailStateTextView.setTextColor(Color.RED)
        }
        // The bill labels for Rejecting and StorageFull mention the payout reject and the
        // cassette, while the coin branches use different wording for the same states.
        StarBridgeCashHandlingMachineCountingDetailState.Rejecting -> {
            binding.machineBillDetailStateTextView.text = "払出RJ抜き取り待ち"
            binding.machineBillDetailStateTextView.setTextColor(Color.RED)
        }
        StarBridgeCashHandlingMachineCountingDetailState.StorageFull -> {
            binding.machineBillDetailStateTextView.text = "カセットフル"
            binding.machineBillDetailStateTextView.setTextColor(Color.RED)
        }
        StarBridgeCashHandlingMachineCountingDetailState.EnclosureOpened -> {
            binding.machineBillDetailStateTextView.text = "セット外れ"
            binding.machineBillDetailStateTextView.setTextColor(Color.RED)
        }
        StarBridgeCashHandlingMachineCountingDetailState.Resetting -> {
            binding.machineBillDetailStateTextView.text = "リセット中"
            binding.machineBillDetailStateTextView.setTextColor(Color.RED)
        }
        StarBridgeCashHandlingMachineCountingDetailState.Collecting -> {
            binding.machineBillDetailStateTextView.text = "回収中"
            binding.machineBillDetailStateTextView.setTextColor(Color.RED)
        }
        StarBridgeCashHandlingMachineCountingDetailState.WaitingRemoveCashAtCollection -> {
            binding.machineBillDetailStateTextView.text = "回収中抜き取り待ち"
            binding.machineBillDetailStateTextView.setTextColor(Color.RED)
        }
        // Null and Unknown share one branch, so the view reads "Unknown" in black whether the
        // whole status object or only its bill field is absent.
        null, StarBridgeCashHandlingMachineCountingDetailState.Unknown -> {
            binding.machineBillDetailStateTextView.text = "Unknown"
            binding.machineBillDetailStateTextView.setTextColor(Color.BLACK)
        }
    }
    // The coin view goes through the same states and colours as the bill view, and only the
    // Rejecting and StorageFull texts differ.
    when (detailStatus?.coin) {
        StarBridgeCashHandlingMachineCountingDetailState.Other -> {
            binding.machineCoinDetailStateTextView.text = "その他"
            binding.machineCoinDetailStateTextView.setTextColor(Color.BLACK)
        }
        StarBridgeCashHandlingMachineCountingDetailState.CountingStandBy -> {
            binding.machineCoinDetailStateTextView.text = "計数待機中"
            binding.machineCoinDetailStateTextView.setTextColor(Color.GREEN)
        }
        StarBridgeCashHandlingMachineCountingDetailState.CountingInProgress -> {
            binding.machineCoinDetailStateTextView.text = "計数動作中"
            binding.machineCoinDetailStateTextView.setTextColor(Color.GREEN)
        }
        StarBridgeCashHandlingMachineCountingDetailState.Error -> {
            binding.machineCoinDetailStateTextView.text = "エラー中"
            binding.machineCoinDetailStateTextView.setTextColor(Color.RED)
        }
        // Unlike the bill label, this text mixes the English word Reject with Japanese.
        StarBridgeCashHandlingMachineCountingDetailState.Rejecting -> {
            binding.machineCoinDetailStateTextView.text = "Reject抜き取り待ち"
            binding.machineCoinDetailStateTextView.setTextColor(Color.RED)
        }
        StarBridgeCashHandlingMachineCountingDetailState.StorageFull -> {
            binding.machineCoinDetailStateTextView.text = "収納部フル"
            binding.machineCoinDetailStateTextView.setTextColor(Color.RED)
        }
        StarBridgeCashHandlingMachineCountingDetailState.EnclosureOpened -> {
            binding.machineCoinDetailStateTextView.text = "セット外れ"
            binding.machineCoinDetailStateTextView.setTextColor(Color.RED)
        }
        StarBridgeCashHandlingMachineCountingDetailState.Resetting -> {
            binding.machineCoinDetailStateTextView.text = "リセット中"
            binding.machineCoinDetailStateTextView.setTextColor(Color.RED)
        }
        StarBridgeCashHandlingMachineCountingDetailState.Collecting -> {
            binding.machineCoinDetailStateTextView.text = "回収中"
            binding.machineCoinDetailStateTextView.setTextColor(Color.RED)
        }
        StarBridgeCashHandlingMachineCountingDetailState.WaitingRemoveCashAtCollection -> {
            binding.machineCoinDetailStateTextView.text = "回収中抜き取り待ち"
            binding.machineCoinDetailStateTextView.setTextColor(Color.RED)
        }
        // With a null detailStatus, both views end up as a black "Unknown", which replaces any
        // earlier state text.
        null, StarBridgeCashHandlingMachineCountingDetailState.Unknown -> {
            binding.machineCoinDetailStateTextView.text = "Unknown"
            binding.machineCoinDetailStateTextView.setTextColor(Color.BLACK)
        }
    }
}
