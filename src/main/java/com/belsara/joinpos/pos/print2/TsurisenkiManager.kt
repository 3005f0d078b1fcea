/*
 * Wraps one cash-handling machine from the starmbridgeio SDK behind asynchronous calls that a POS
 * screen can make. Each public command starts a coroutine on a background dispatcher, calls the
 * SDK on the shared machine field, and then reports an error code and a short text through
 * ResultCallback on the main thread. open must run first: it creates the machine and registers the
 * SDK counting callback, which rebuilds the shared countingResult and pushes it to updateCallback.
 * readCashCount and parseDetailState also write into countingResult, so a screen reads the latest
 * counts and states from that one object.
 */
package com.belsara.joinpos.pos.print2

import android.content.Context

import com.starmicronics.starmbridgeio.StarBridgeCashCount
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachine
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineCountingDetailState
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineCountingMode
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineCountingState
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineFactory
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineType
import com.starmicronics.starmbridgeio.StarBridgeCountingCallback
import com.starmicronics.starmbridgeio.StarBridgeException
import com.starmicronics.starmbridgeio.StarBridgeSettingData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 釣銭機マネージャ
 */
class TsurisenkiManager(private val context: Context) {

    /**
     * Null until open creates it. Every command reaches the SDK through safe calls on this field,
     * so before open they skip the SDK and report a null errorCode. A later open replaces the
     * instance.
     */
    private var machine: StarBridgeCashHandlingMachine? = null
    /**
     * Set by the UI to receive counting updates. It is read each time an update is posted, so
     * replacing it takes effect from the next SDK notification.
     */
    var updateCallback : UpdateCountingCallback? = null

    /**
     * The SupervisorJob keeps the scope usable when one launched command fails, so later commands
     * can still be launched on it.
     */
    private val job = SupervisorJob()
    /**
     * Commands run on Dispatchers.Default so SDK calls that block on network I/O stay off the main
     * thread. Callbacks switch back to Main by themselves.
     */
    private val scope = CoroutineScope(Dispatchers.Default + job)

    /**
     * State shared by the SDK callback, parseDetailState and readCashCount. onUpdateCounting
     * replaces the whole object, while the other two change its fields in place, so a caller may
     * find fields set by different calls mixed in one object.
     */
    var countingResult : CountingResult = CountingResult()

    /**
     * Maps SDK and machine error codes to messages for display, and is only read by findErrorText.
     * Code 1 is an internal code for this app, 0 means success, and the negative groups come from
     * the SDK and the machine control layer.
     */
    private val errorMap = mapOf(
        // 内部エラー
        1 to "処理が異常終了しました。アプリを再起動して下さい。",
        // SDK
        0 to "処理が成功しました。",
        -1 to "タイムアウトエラーです。",
        -2 to "既に通信確立済みです。",
        -3 to "通信が未確立です。",
        -4 to "パラメータが誤っています。",
        -5 to "通信確立に失敗しました。",
        -6 to "データの送信に失敗しました。",
        -7 to "データの受信に失敗しました。",
        -8 to "通信切断に失敗しました。",
        -9 to "指定されたMACアドレスのmC-Bridgeがネットワーク上で検出できませんでした。",
        -20 to "ターゲット装置への送信がビジーでタイムアウトしました。（送信データが欠けた可能性があります）",
        -21 to "シリアル通信ケーブルが接続されていません。（送信データは破棄されました。）",
        -24 to "ターゲット装置への送信が未定義のエラーで失敗しました。",
        -25 to "ターゲット装置への送信結果が返ってきませんでした。",
        -26 to "mC-Bridgeからの応答が未定義のエラーで失敗しました。",
        -40 to "mC-Bridgeから応答が返ってきませんでした。",
        -99 to "未定義のエラーで失敗しました。",

        // 制御
        -1000 to "自動釣銭機の応答がフォーマットエラーで失敗しました。",
        -1001 to "自動釣銭機の処理が異常終了しました。",
        -1002 to "自動釣銭機の処理は正常終了しましたが、ニアエンプティもしくはエンプティを検知しました。",
        -1003 to "自動釣銭機がパリティーエラーやBCCエラー等の通信エラーを検知しました。",
        -1004 to "自動釣銭機のユニットが外れています。",
        -1005 to "自動釣銭機の動作中に処理不可能なコマンドが送信されました。",
        -1006 to "自動釣銭機の放出動作中です。放出動作中に処理不可能なコマンドを受信しました。",
        -1007 to "自動釣銭機は計数中です。計数中に処理不可能なコマンドを受信しました。",
        -1008 to "自動釣銭機は計数停止中です。計数停止中に処理不可能なコマンドを受信しました。",
        -1009 to "自動釣銭機が処理中に動作不能なコマンドが送信されました。",
        -1010 to "自動釣銭機が抜き取り待ち中に処理不可能なコマンドが送信されました。",
        -1011 to "自動釣銭機の出金枚数不足で失敗しました。",
        -1012 to "精査時排出紙幣保留中に処理不可能なコマンドを受信しました。",
        -1099 to "自動釣銭機の応答がありませんでした。",
        -1101 to "自動釣銭機の計数情報の取得に失敗しました。",
        -1200 to "自動釣銭機が対応していないコマンドを受信しました。",
        -1999 to "自動釣銭機の制御が未定義のエラーで失敗しました。",
    )

    /**
     * 自動釣銭機の状態をSDK から通知を受け取るためのコールバック
     */
    private val mStarBridgeCountingCallback = object : StarBridgeCountingCallback() {

        /**
         * 計数中の情報を更新する。
         * @param starBridgeCashHandlingMachine
         * @param starBridgeCashCount 金種毎の枚数が取得可能。
         * @param errorCode
         */
        override fun onUpdateCounting(
            starBridgeCashHandlingMachine: StarBridgeCashHandlingMachine,
            starBridgeCashCount: StarBridgeCashCount,
            errorCode: Long
        ) {
            // After the base handler runs, a fresh CountingResult is built, so values from an
            // earlier readCashCount, such as the cassette counts, do not carry over into an
            // update.
            super.onUpdateCounting(starBridgeCashHandlingMachine, starBridgeCashCount, errorCode)

            // 計数内訳（計数情報更新）
            countingResult = CountingResult()
            // The cassette bill counts are set to zero here because a counting update carries only
            // the counted breakdown in starBridgeCashCount, not cassette contents.
            countingResult.countTitle = "計数内訳"
            countingResult.starBridgeCashCount = starBridgeCashCount
            countingResult.cassetteBill10000 = 0
            countingResult.cassetteBill5000 = 0
            countingResult.cassetteBill2000 = 0
            countingResult.cassetteBill1000 = 0

            // If the machine field is null, the label falls back to the stopped text, because the
            // comparison with true fails.
            countingResult.machineState = if (machine?.isInAction == true) { "動作中" } else { "停止中" }
            // totalAmount comes from the machine passed to the callback, while deposit below reads
            // the stored field. Both report countingAmount, but deposit is null if the field has
            // been cleared.
            countingResult.totalAmount = starBridgeCashHandlingMachine.countingAmount
            countingResult.deposit = machine?.countingAmount

            // 状態取得
            countingResult.countingState = when (machine?.state) {
                // Maps the SDK counting state to a display label. A null machine or a state not
                // listed here gives the unknown label.
                StarBridgeCashHandlingMachineCountingState.Normal -> "待機中"
                StarBridgeCashHandlingMachineCountingState.Counting -> "計数中"
                StarBridgeCashHandlingMachineCountingState.ReceivedPauseCommand -> "停止待ち"
                StarBridgeCashHandlingMachineCountingState.PauseCounting -> "停止中"
                else -> "不明"
            }
            // Fills the bill and coin detail labels of the object just created, so the update sent
            // to the UI includes them.
            parseDetailState()

            // 計数内訳（計数情報更新）
            scope.launch(Dispatchers.Main) {
                // Posted to the main thread so UI code can touch views. The lambda reads the
                // countingResult property when it runs, so if a newer update has replaced the
                // object by then, the newer one is delivered.
                updateCallback?.onUpdate(countingResult)
            }
        }

    }

    /**
     * Reads the SDK's cached detail status into countingBillStatus and countingCoinStatus of the
     * current countingResult. It reads the cached status without asking the machine, so
     * updateCountingDetailStatus calls it right after the refresh. With a null machine or status,
     * both labels become Unknown through the else branches.
     */
    fun parseDetailState(){
        // 状態取得
        val detailState = machine?.countingDetailStatus
        // The bill and coin mappings differ only in the labels for Rejecting and StorageFull,
        // which name the reject and cassette or storage area of each unit.
        when (detailState?.bill) {
            StarBridgeCashHandlingMachineCountingDetailState.Unknown -> countingResult.countingBillStatus = "Unknown"
            StarBridgeCashHandlingMachineCountingDetailState.Other -> countingResult.countingBillStatus = "その他"
            StarBridgeCashHandlingMachineCountingDetailState.CountingStandBy -> countingResult.countingBillStatus = "計数待機中"
            StarBridgeCashHandlingMachineCountingDetailState.CountingInProgress -> countingResult.countingBillStatus = "計数動作中"
            StarBridgeCashHandlingMachineCountingDetailState.Error -> countingResult.countingBillStatus = "エラー中"
            StarBridgeCashHandlingMachineCountingDetailState.Rejecting -> countingResult.countingBillStatus = "払出RJ抜き取り待ち"
            StarBridgeCashHandlingMachineCountingDetailState.StorageFull -> countingResult.countingBillStatus = "カセットフル"
            StarBridgeCashHandlingMachineCountingDetailState.EnclosureOpened -> countingResult.countingBillStatus = "セット外れ"
            StarBridgeCashHandlingMachineCountingDetailState.Resetting -> countingResult.countingBillStatus = "リセット中"
            StarBridgeCashHandlingMachineCountingDetailState.Collecting -> countingResult.countingBillStatus = "回収中"
            StarBridgeCashHandlingMachineCountingDetailState.WaitingRemoveCashAtCollection -> countingResult.countingBillStatus = "回収中抜き取り待ち"
            else -> countingResult.countingBillStatus = "Unknown"
        }
        when (detailState?.coin) {
            StarBridgeCashHandlingMachineCountingDetailState.Unknown -> countingResult.countingCoinStatus = "Unknown"
            StarBridgeCashHandlingMachineCountingDetailState.Other -> countingResult.countingCoinStatus = "その他"
            StarBridgeCashHandlingMachineCountingDetailState.CountingStandBy -> countingResult.countingCoinStatus = "計数待機中"
            StarBridgeCashHandlingMachineCountingDetailState.CountingInProgress -> countingResult.countingCoinStatus = "計数動作中"
            StarBridgeCashHandlingMachineCountingDetailState.Error -> countingResult.countingCoinStatus = "エラー中"
            StarBridgeCashHandlingMachineCountingDetailState.Rejecting -> countingResult.countingCoinStatus = "Reject抜き取り待ち"
            StarBridgeCashHandlingMachineCountingDetailState.StorageFull -> countingResult.countingCoinStatus = "収納部フル"
            StarBridgeCashHandlingMachineCountingDetailState.EnclosureOpened -> countingResult.countingCoinStatus = "セット外れ"
            StarBridgeCashHandlingMachineCountingDetailState.Resetting -> countingResult.countingCoinStatus = "リセット中"
            StarBridgeCashHandlingMachineCountingDetailState.Collecting -> countingResult.countingCoinStatus = "回収中"
            StarBridgeCashHandlingMachineCountingDetailState.WaitingRemoveCashAtCollection -> countingResult.countingCoinStatus = "回収中抜き取り待ち"
            else -> countingResult.countingCoinStatus = "Unknown"
        }
    }

    /**
     * Mutable holder shared between the manager and the UI for one snapshot of counts and states.
     * Defaults are empty strings and zero amounts, so a snapshot built before any update still
     * prints without nulls.
     */
    class CountingResult {
        var countTitle = ""
        /**
         * Nullable because readCashCount assigns the SDK's balanceCashCount, which may be null
         * when no machine exists. The SDK count class supplies the per-denomination fields shown
         * in toString.
         */
        var starBridgeCashCount: StarBridgeCashCount? = StarBridgeCashCount()

        /**
         * Nullable because readCashCount copies them from the cassette count through safe calls.
         * Counting updates reset them to zero.
         */
        var cassetteBill10000: Int? = 0
        var cassetteBill5000: Int? = 0
        var cassetteBill2000: Int? = 0
        var cassetteBill1000: Int? = 0

        var machineState = "" // isInAction
        var totalAmount: Long? = 0  // getCountingAmount
        var deposit: Long? = 0  // machine?.getCountingAmount()
        var countingState = "" // machine?.getState()

        var countingBillStatus = "" // machine?.getCountingDetailStatus()
        var countingCoinStatus = "" // machine?.getCountingDetailStatus()

        var result: String = ""

        /**
         * Flattens the nested SDK count into ten denomination fields for logging. If
         * starBridgeCashCount is null, each field prints as null.
         */
        override fun toString(): String {
            return "CountingResult(countTitle='$countTitle', " +
                    "starBridgeCashCount={bill10000=${starBridgeCashCount?.bill10000},bill5000=${starBridgeCashCount?.bill5000},bill2000=${starBridgeCashCount?.bill2000},bill1000=${starBridgeCashCount?.bill1000}," +
                    "coin500=${starBridgeCashCount?.coin500},coin100=${starBridgeCashCount?.coin100},coin50=${starBridgeCashCount?.coin50},coin10=${starBridgeCashCount?.coin10},coin5=${starBridgeCashCount?.coin5},coin1=${starBridgeCashCount?.coin1}" +
                    "}," +
                    "machineState='$machineState', " +
                    "totalAmount=$totalAmount, " +
                    "deposit=$deposit, " +
                    "countingState='$countingState'," +
                    "billDetailStatus=$countingBillStatus, " +
                    "coinDetailStatus=$countingCoinStatus, " +
                    "result='$result')"
        }
    }

    /**
     * errorCode is null when no SDK call finished: no machine, a non-SDK exception, or open
     * refused because a connection exists. result pairs the code with the operation name, as in "0
     * openPort".
     */
    interface ResultCallback {
        fun onFinished(errorCode: Long?, result: String)
    }

    /**
     * 自動釣銭機の状態をSDK から通知を受け取る
     */
    interface UpdateCountingCallback {
        /**
         * Always invoked on the main thread by the SDK counting callback.
         */
        fun onUpdate(countingResult: CountingResult)
    }

    /**
     * オープン
     */
    fun open(portName: String, type: Int, callback: ResultCallback?) {
        // Captured and changed inside the coroutine. The method returns before the work finishes,
        // so the outcome arrives only through callback.
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            try {
                // Refuses to open while the current machine is connected. The callback then gets a
                // null errorCode with a text asking for disconnection.
                if (machine?.isConnected == true) {
                    result = "先に切断してください"
                } else {
                    // type 2 selects one machine type. Any other value, including 0 or 1, selects
                    // the other type.
                    val machineType: StarBridgeCashHandlingMachineType = if(type == 2) {
                        StarBridgeCashHandlingMachineType.FujiElectric
                    }else {
                        StarBridgeCashHandlingMachineType.Glory
                    }
                    val settingData = StarBridgeSettingData()
                    settingData.setPortName(portName)

                    // Creates a new SDK object every time and replaces any previous, disconnected
                    // one in the field.
                    machine = StarBridgeCashHandlingMachineFactory.CreateCashHandlingMachine(
                        machineType, settingData, context
                    )
                    // The callback is registered before opening the port, so counting
                    // notifications reach mStarBridgeCountingCallback from the start.
                    machine?.setCallback(mStarBridgeCountingCallback)
                    // Failure is reported by a StarBridgeException, whose code goes to the
                    // callback. Success is assumed when no exception is thrown, so code 0 is set
                    // by hand.
                    machine?.openPort()
                    result = "0 openPort"
                    errorCode = 0L
                }
            } catch (e: StarBridgeException) {
                // Only StarBridgeException is caught in open, so its errorCode can be reported.
                // Any other exception leaves this try without a catch, though the finally block
                // still runs.
                result = "${e.errorCode} openPort"
                errorCode = e.errorCode
                e.printStackTrace()
            } finally {
                // The finally block reports on the main thread whether the open succeeded, failed
                // or was refused.
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * クローズ
     */
    fun close(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            try {
                // When closing succeeds, errorCode is 0, so callers can use it to detect success.
                // The machine field is kept after closing, and open checks
                // isConnected to decide whether to create a new one.
                machine?.closePort()
                result = "0 closePort"
                // With no machine, errorCode stays null even though result reads "0 closePort", so
                // callers should check errorCode rather than the text.
                if (machine != null) errorCode = 0L
            } catch (e: StarBridgeException) {
                result = "${e.errorCode} closePort"
                errorCode = e.errorCode
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 動作モード変更
     */
    fun changeMode(mode: Int, callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            // This label is overwritten by the result assignment below, so without a machine the
            // callback receives a null errorCode and the text "null changeMode". Every later
            // command follows the same pattern.
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // mode 2 selects manual deposit input. Any other value selects deposit counting
                // mode, as changeDepositCountingMode does.
                if(mode == 2){
                    errorCode = machine?.changeMode(StarBridgeCashHandlingMachineCountingMode.DepositManualInputMode)
                }else{
                    errorCode = machine?.changeMode(StarBridgeCashHandlingMachineCountingMode.DepositCountingMode)
                }
                // Unlike open, the SDK result here is a returned code, so a nonzero value such as
                // -1007 reaches the callback without an exception.
                result = "$errorCode changeMode"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * Same flow as changeMode with the mode fixed to deposit counting.
     */
    fun changeDepositCountingMode(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                errorCode = machine?.changeMode(StarBridgeCashHandlingMachineCountingMode.DepositCountingMode)
                result = "$errorCode changeMode"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * Same flow as changeMode with the mode fixed to manual deposit input.
     */
    fun changeDepositManualInputMode(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                errorCode = machine?.changeMode(StarBridgeCashHandlingMachineCountingMode.DepositManualInputMode)
                result = "$errorCode changeMode"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 状態取得
     */
    fun readCashHandlingMachineState(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // Only the returned code is reported. Any state read from the machine stays inside
                // the SDK object and is not copied into countingResult.
                errorCode = machine?.readCashHandlingMachineState()
                result = "$errorCode readCashHandlingMachineState"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 内部状態取得
     */
    fun updateCountingDetailStatus(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // Refreshes the SDK's detail status, then parseDetailState copies it into
                // countingResult. The callback fires only after both steps, so a caller can read
                // the labels in onFinished.
                errorCode = machine?.updateCountingDetailStatus()
                result = "$errorCode updateCountingDetailStatus"

                // 状態取得
                parseDetailState()

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * リセット
     */
    fun reset(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // Reports the SDK return code unchanged. Codes can be looked up in errorMap with
                // findErrorText.
                errorCode = machine?.reset()
                result = "$errorCode reset"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 通常計数開始
     */
    fun beginCountingDeposit(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // Starts counting deposited cash. Progress then arrives through onUpdateCounting
                // and updateCallback, separately from this callback.
                errorCode = machine?.beginCountingDeposit()
                result = "$errorCode beginCountingDeposit"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 収納切り替え計数開始
     */
    fun beginCountingReplenishmentChange(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // Starts the counting variant run by the SDK's beginCountingReplenishmentChange.
                // Progress updates arrive through the counting callback, as with deposit counting.
                errorCode = machine?.beginCountingReplenishmentChange()
                result = "$errorCode beginCountingReplenishmentChange"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 計数再開
     */
    fun resumeCounting(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // Resumes counting after a pause. The SDK return code is reported unchanged.
                errorCode = machine?.resumeCounting()
                result = "$errorCode resumeCounting"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 計数停止
     */
    fun pauseCounting(machineType:Int,callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // Only machineType 1 sends the pause command. Any other value skips the SDK and
                // reports 0, so the caller sees success without a pause being sent.
                if(machineType == 1) {
                    errorCode = machine?.pauseCounting()
                }else{
                    errorCode = 0L
                }
                result = "$errorCode pauseCounting"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 計数終了
     */
    fun endCounting(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // Ends counting. The SDK code is reported as returned, and any counting state is
                // then read from later updates.
                errorCode = machine?.endCounting()
                result = "$errorCode endCounting"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 計数完了後に排出放出口に放出
     */
    fun endCountingWithRepay(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // Ends counting through endCountingWithRepay, which the header describes as
                // releasing the counted cash at the outlet.
                errorCode = machine?.endCountingWithRepay()
                result = "$errorCode endCountingWithRepay"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 残高内訳の読み出し
     */
    fun readCashCount(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // The balance values below are read from the SDK object after this call. If the
                // call returns a nonzero code, those reads still run and may hold earlier data.
                errorCode = machine?.readCashCount()
                result = "$errorCode readCashCount"

                // Changes the existing countingResult instead of creating one, so deposit,
                // countingState and the detail labels from the last counting update stay in place.
                // No updateCallback is sent. Callers read countingResult after onFinished.
                countingResult.countTitle = "残高内訳"
                countingResult.starBridgeCashCount = machine?.balanceCashCount
                // Cassette counts cover only bills, so only the four bill fields are copied. If
                // the machine is null, they become null.
                var castState = machine?.balanceCassetteCashCount
                countingResult.cassetteBill10000 = castState?.bill10000
                countingResult.cassetteBill5000 = castState?.bill5000
                countingResult.cassetteBill2000 = castState?.bill2000
                countingResult.cassetteBill1000 = castState?.bill1000

                countingResult.machineState = if (machine?.isInAction == true) { "動作中" } else { "停止中" }
                // Uses balanceAmount rather than countingAmount, so totalAmount here means the
                // stored balance, not the amount counted.
                countingResult.totalAmount = machine?.balanceAmount

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }


    /**
     * お釣り放出
     * @param change
     */
    fun dispenseChange(change: Int, callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // change is passed to the SDK as is. Any code for too few notes or coins, such as
                // -1011, comes back as errorCode.
                errorCode = machine?.dispenseChange(change)
                result = "$errorCode dispenseChange"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * つり銭保留枚数を排出放出口に放出
     */
    fun collectExcessCash(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // Runs the SDK's collectExcessCash, which the header describes as releasing held
                // change at the outlet, and reports its code unchanged.
                errorCode = machine?.collectExcessCash()
                result = "$errorCode collectExcessCash"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 収納内現金を排出
     */
    fun collectCash(inputBillCoin: Array<Int>, callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            // inputBillCoin holds counts by position from largest to smallest: indexes 0 to 3 are
            // bills from 10000 to 1000, and 4 to 9 are coins from 500 to 1. An array shorter than
            // ten throws here, before the try block, so the callback is not called.
            var count = StarBridgeCashCount()
            count.bill10000 = inputBillCoin[0]
            count.bill5000 = inputBillCoin[1]
            count.bill2000 = inputBillCoin[2]
            count.bill1000 = inputBillCoin[3]
            count.coin500 = inputBillCoin[4]
            count.coin100 = inputBillCoin[5]
            count.coin50 = inputBillCoin[6]
            count.coin10 =  inputBillCoin[7]
            count.coin5 =  inputBillCoin[8]
            count.coin1 =  inputBillCoin[9]

            try {
                // A request such as [0,0,0,1,0,0,0,0,0,0] asks for one 1000 bill. The SDK code is
                // reported unchanged.
                errorCode = machine?.collectCash(count)
                result = "$errorCode collectCash"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * 精査
     */
    fun recountingTotalAmount(callback: ResultCallback?) {
        var result = ""
        var errorCode: Long? = null
        scope.launch {
            if (machine == null) {
                result = "not Opened"
            }
            try {
                // Starts the recount (精査) through recountingTotalAmount. The SDK return code is
                // reported unchanged.
                errorCode = machine?.recountingTotalAmount()
                result = "$errorCode recountingTotalAmount"
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    callback?.onFinished(errorCode, result)
                }
            }
        }
    }

    /**
     * エラーコードからテキスト検索
     * @param errorCode
     */
    fun findErrorText(errorCode: Long?): String {
        // A linear scan of errorMap that compares the key with errorCode converted to Int. For
        // example, -1 returns "-1::" followed by the timeout message.
        errorMap.forEach { (key, value) ->
            if(errorCode != null && key == errorCode.toInt()) {
                return "$errorCode::$value"
            }
        }
        // Reached for a null code or one with no entry. For example, null gives "null not found"
        // and -5000 gives "-5000 not found".
        return "$errorCode not found"
    }

    companion object {
        private const val TAG = "TsurisenkiManager"
    }
}
