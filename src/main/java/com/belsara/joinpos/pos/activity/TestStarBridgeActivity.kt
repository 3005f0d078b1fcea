/*
 * Drives a cash handling machine through the StarBridge library from a test screen. Each button
 * handler checks that a machine instance exists, then launches the library call on a background
 * coroutine scope. The returned error code becomes display text through errorMap, and that text is
 * posted back on the main thread. open creates the machine from the chosen spinner type and the
 * typed port name, registers the counting callback and opens the port, while close and onDestroy
 * close it. The shared machine field ties the handlers together, so open must run before any other
 * action gets past its null check. A text watcher keeps the change field equal to deposit minus
 * subtotal, and dispenseChange later reads that field as the amount to pay out.
 */
package com.belsara.joinpos.pos.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.TextView
import com.belsara.joinpos.R
import com.belsara.joinpos.databinding.ActivityTestStarBridgeBinding
import com.starmicronics.starmbridgeio.StarBridgeCashCount
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachine
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineCountingMode
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineDenominationState
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineFactory
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachineType
import com.starmicronics.starmbridgeio.StarBridgeCountingCallback
import com.starmicronics.starmbridgeio.StarBridgeException
import com.starmicronics.starmbridgeio.StarBridgeSettingData
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TestStarBridgeActivity: BaseActivity() {
    
    companion object {
        /**
         * Key for the port name extra that onResume reads; a caller starting this screen must use
         * this same constant, since the key string is matched exactly.
         */
        const val PORT_NAME_BUNDLE_KEY = "PORT_NAME_BUNDLE_KEY "
    }

    /**
     * Assigned in onCreate; every handler and the text watcher reach views through it, so none of
     * them may run before onCreate.
     */
    lateinit var binding: ActivityTestStarBridgeBinding
    /**
     * Null until open creates an instance, and it is set before openPort runs, so a failed open
     * still leaves a non-null, unconnected machine that the null checks in the other actions let
     * through. It is read and written both on the main thread and in coroutines on
     * Dispatchers.Default.
     */
    var machine: StarBridgeCashHandlingMachine? = null

    /**
     * The order is tied to the when in open: position 0 picks the first machine type and position
     * 1 the second, so reordering this array changes which type gets created.
     */
    private val modelList = arrayOf<String>("Glory", "Fuji Electric")

    /**
     * Keys are Int while the library returns Long codes; findErrorText compares them after toInt.
     * A code not listed here produces a "not found" text instead of a message.
     */
    private val errorMap = mapOf(
        0 to  "処理が成功しました。",
        -1 to "タイムアウトエラーです。",
        -2 to  "既に通信確立済みです。",
        -3 to  "通信が未確立です。",
        -4 to  "パラメータが誤っています。",
        -5 to  "通信確立に失敗しました。",
        -6 to  "データの送信に失敗しました。",
        -7 to  "データの受信に失敗しました。",
        -8 to  "通信切断に失敗しました。",
        -9 to  "指定されたMACアドレスのmC-Bridgeがネットワーク上で検出できませんでした。",
        -20 to  "ターゲット装置への送信がビジーでタイムアウトしました。（送信データが欠けた可能性があります）",
        -21 to  "シリアル通信ケーブルが接続されていません。（送信データは破棄されました。）",
        -24 to  "ターゲット装置への送信が未定義のエラーで失敗しました。",
        -25 to  "ターゲット装置への送信結果が返ってきませんでした。",
        -26 to  "mC-Bridgeからの応答が未定義のエラーで失敗しました。",
        -40 to  "mC-Bridgeから応答が返ってきませんでした。",
        -99 to  "未定義のエラーで失敗しました。",

    // 自動釣銭機エラー
        -1000 to  "自動釣銭機の応答がフォーマットエラーで失敗しました。",
        -1001 to  "自動釣銭機の処理が異常終了しました。",
        -1002 to  "自動釣銭機の処理は正常終了しましたが、ニアエンプティもしくはエンプティを検知しました。",
        -1003 to  "自動釣銭機がパリティーエラーやBCCエラー等の通信エラーを検知しました。",
        -1004 to  "自動釣銭機のユニットが外れています。",
        -1005 to  "自動釣銭機の動作中に処理不可能なコマンドが送信されました。",
        -1006 to  "自動釣銭機の放出動作中です。放出動作中に処理不可能なコマンドを受信しました。",
        -1007 to  "自動釣銭機は計数中です。計数中に処理不可能なコマンドを受信しました。",
        -1008 to  "自動釣銭機は計数停止中です。計数停止中に処理不可能なコマンドを受信しました。",
        -1009 to  "自動釣銭機が処理中に動作不能なコマンドが送信されました。",
        -1010 to  "自動釣銭機が抜き取り待ち中に処理不可能なコマンドが送信されました。",
        -1011 to  "自動釣銭機の出金枚数不足で失敗しました。",
        -1012 to  "精査時排出紙幣保留中に処理不可能なコマンドを受信しました。",
        -1099 to  "自動釣銭機の応答がありませんでした。",
        -1101 to  "自動釣銭機の計数情報の取得に失敗しました。",
        -1200 to  "自動釣銭機が対応していないコマンドを受信しました。",
        -1999 to  "自動釣銭機の制御が未定義のエラーで失敗しました。",
    )

    /**
     * Registered on the machine in open, after creation and before openPort, so it only receives
     * updates for machines opened through that path.
     */
    private val mStarBridgeCountingCallback = object: StarBridgeCountingCallback() {
        override fun onUpdateCounting(
            starBridgeCashHandlingMachine: StarBridgeCashHandlingMachine,
            starBridgeCashCount: StarBridgeCashCount,
            errorCode: Long
        ) {
            // The base implementation runs first, before the view update is queued.
            super.onUpdateCounting(starBridgeCashHandlingMachine, starBridgeCashCount, errorCode)

            // The library can call this callback from its own thread, so the view update is
            // launched on the activity scope instead of running inline. The scope uses
            // Dispatchers.Default, so UpdateCountingTask must switch to the main thread itself
            // before it touches views.
            scope.launch {
                UpdateCountingTask(this@TestStarBridgeActivity, starBridgeCashCount, starBridgeCashHandlingMachine).run()
            }

        }
    }


    /**
     * A SupervisorJob keeps one failing action coroutine from cancelling the whole scope, so the
     * other actions still queued or running are not affected.
     */
    private val job: CompletableJob = SupervisorJob()

    /**
     * Dispatchers.Default keeps the blocking library calls off the main thread; each handler
     * switches to Dispatchers.Main with withContext before it touches views.
     */
    private val scope = CoroutineScope(Dispatchers.Default + job)


    /**
     * Attached to both the subtotal and deposit fields, so editing either one recomputes the
     * change field.
     */
    private val commonTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
            // do nothing
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        // Reads both fields fresh each time rather than using the edited text alone, so the result
        // is the same whichever field changed.
        override fun afterTextChanged(editable: Editable) {

            try {
                val depositRevenue = binding.depositEditText.text.toString()
                val subtotal = binding.subtotalEditText.text.toString()

                // With either field empty, the change field keeps its previous value rather than
                // being cleared.
                if (depositRevenue.isNotEmpty() && subtotal.isNotEmpty()) {
                    // Example: deposit 1000 and subtotal 780 give 220; deposit 500 and subtotal
                    // 780 give -280, which is written as is. Non-numeric text throws
                    // NumberFormatException, caught below, and the change field stays unchanged.
                    val change: Int = depositRevenue.toInt() - subtotal.toInt()
                    binding.changeEditText.setText(change.toString())
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_star_bridge)

        binding = ActivityTestStarBridgeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.subtotalEditText.addTextChangedListener(commonTextWatcher)
        binding.depositEditText.addTextChangedListener(commonTextWatcher)

        // The selected position of this spinner is read later in open to choose the machine type.
        val adapter =
            ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, modelList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.selectModelSpinner.adapter = adapter


        binding.searchPrinterButton.setOnClickListener {
            discover()
        }

        binding.openButton.setOnClickListener {
            open()
        }

        binding.closeButton.setOnClickListener {
            close()
        }

        binding.changeDepositCountingModeButton.setOnClickListener {
            changeDepositCountingMode()
        }

        binding.changeDepositManualInputButton.setOnClickListener {
            changeDepositManualInputMode()
        }

        binding.getCashHandlingMachineStatusButton.setOnClickListener {
            readCashHandlingMachineState()
        }

        binding.updateCountingDetailStatusButton.setOnClickListener {
            updateCountingDetailStatus()
        }

        binding.resetButton.setOnClickListener {
            reset()
        }


        // While deposit counting runs, the deposit field cannot take focus and focus moves to
        // subtotal, so the deposit value is not typed over; the two end-counting buttons restore
        // focus ability.
        binding.beginCountingDepositButton.setOnClickListener {
            binding.depositEditText.setFocusable(false)
            binding.depositEditText.setFocusableInTouchMode(false)

            binding.subtotalEditText.requestFocus()


            beginCountingDeposit()
        }

        // Same field locking as the deposit button, used here for replenishment counting.
        binding.beginCountingReplenishmentButton.setOnClickListener {
            binding.depositEditText.setFocusable(false)
            binding.depositEditText.setFocusableInTouchMode(false)

            binding.subtotalEditText.requestFocus()

            beginCountingReplenishmentChange()
        }

        binding.resumeCountingButton.setOnClickListener {
            resumeCounting()
        }

        binding.pauseCountingButton.setOnClickListener {
            pauseCounting()
        }

        // Makes the deposit field editable again before ending counting; the repay variant below
        // does the same.
        binding.endCountingButton.setOnClickListener {
            binding.depositEditText.setFocusableInTouchMode(true)
            binding.depositEditText.setFocusable(true)

            endCounting()
        }

        binding.endCountingWithRepayButton.setOnClickListener {
            binding.depositEditText.setFocusableInTouchMode(true)
            binding.depositEditText.setFocusable(true)

            endCountingWithRepay()
        }

        binding.readCountButton.setOnClickListener {
            readCashCount()
        }

        binding.dispenseCashButton.setOnClickListener {
            dispenseChange()
        }

        binding.readReplenishmentChangeButton.setOnClickListener {
            readReplenishmentChange()
        }

        binding.clearReplenishmentButton.setOnClickListener {
            clearReplenishmentChange()
        }

        binding.collectExcessCashButton.setOnClickListener {
            collectExcessCash()
        }

        binding.collectCashButton.setOnClickListener {
            collectCash()
        }

        binding.dispenseCashFromOtherThanSalesButton.setOnClickListener {
            dispenseCashFromOtherThanSales()
        }

        binding.recountingTotalAmountButton.setOnClickListener {
            recountingTotalAmount()
        }

        // Prefilled port name; onResume can replace it with one from the launching intent.
        binding.searchPortEditText.setText("TCP:192.168.11.80")

    }


    override fun onResume() {
        super.onResume()

        try {
            // Re-read on every resume, so a valid extra overwrites anything typed into the port
            // field since the last resume.
            val portName = intent.getStringExtra(PORT_NAME_BUNDLE_KEY)

            // The check is case-insensitive through uppercase, so a lower-case prefix is accepted
            // too; any other prefix or a missing extra leaves the field as it is.
            if (portName != null && portName.uppercase(Locale.getDefault()).startsWith("TCP:")) {
                binding.searchPortEditText.setText(portName)
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        // Cancelling the scope stops pending result posts from reaching a destroyed activity. An
        // open port is closed on its own thread, since the scope no longer runs work.
        scope.cancel()

        // Copied into a local so the closing thread keeps a fixed reference regardless of later
        // writes to machine.
        val openMachine = machine
        if (openMachine?.isConnected == true) {
            Thread {
                try {
                    openMachine.closePort()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }.start()
        }
    }


    /**
     * Called from updateCountingDetailStatus inside its coroutine once the library refresh has
     * returned, so the captured status is the refreshed one. parseDetailStateCoroutine then runs
     * as a separate coroutine, with no ordering against the result text the caller shows.
     */
    fun parseDetailState() {
        // The status is captured before the coroutine starts, so parseDetailStateCoroutine sees the value
        // from this moment even if machine changes later.
        val detailState = machine?.countingDetailStatus

        scope.launch {
            parseDetailStateCoroutine(detailState)
        }
    }



    /**
     * Starts SearchPortActivity with the application as context; a failure to start is only
     * printed.
     */
    private fun discover() {

        try {
            val starmbBridgeIntent = Intent(application, SearchPortActivity::class.java)
            startActivity(starmbBridgeIntent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    private fun open() {

        // Set inside the coroutine; the finally block shows whatever value it holds when the try
        // block ends.
        var resultText = ""

        scope.launch {

                   try {
                       // A connected machine is left untouched and only a message is shown, so
                       // reopening requires close first.
                       if (machine?.isConnected == true) {
                           resultText = "先に切断してください"
                       } else {

                           val selectedPosition = binding.selectModelSpinner.selectedItemPosition
                           // Positions other than 0 and 1 fall back to the first type.
                           val type = when (selectedPosition) {
                               0 -> StarBridgeCashHandlingMachineType.Glory
                               1 -> StarBridgeCashHandlingMachineType.FujiElectric
                               else -> StarBridgeCashHandlingMachineType.Glory
                           }


                           val setting = StarBridgeSettingData()

                           // The typed text is used as is, without the prefix check onResume
                           // applies.
                           setting.portName = binding.searchPortEditText.text.toString()

                           // The new instance replaces the field before the port opens, dropping
                           // any earlier unconnected instance.
                           machine = StarBridgeCashHandlingMachineFactory.CreateCashHandlingMachine(
                               type,
                               setting
                               , applicationContext
                           )

                           machine?.setCallback(mStarBridgeCountingCallback)


                           machine?.openPort()

                           // Success is reported as code 0 plus the step name, the same shape as
                           // the exception text below, so ShowErrorCodeTask gets one format.
                           resultText = "0 openPort"

                       }

                   } catch (e: StarBridgeException) {
                       // Example: an exception carrying code -5 shows "-5 openPort". Only
                       // StarBridgeException is caught here.
                       resultText = "${e.errorCode} openPort"
                   } finally {
                       // Runs after success, after the "already connected" branch and after a
                       // caught StarBridgeException, so each of those paths shows a result.
                       withContext(Dispatchers.Main) {
                           ShowErrorCodeTask(this@TestStarBridgeActivity, resultText).run()
                       }
                 }



        }
    }

    /**
     * No null check here: with no machine the safe call skips closePort and "0 closePort" is still
     * shown. The machine field keeps its instance after closing.
     */
    private fun close() {

        var resultText = ""

        scope.launch {

            try {
                machine?.closePort()

                resultText = "0 closePort"

            } catch (e: StarBridgeException) {
                // A StarBridgeException shows its code as "<code> closePort"; any other exception
                // is only printed and the text held before it is shown.
                resultText = "${e.errorCode} closePort"
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    showCloseError(resultText)
                }
            }



        }
    }

    /**
     * The null check runs on the main thread before launching, and the safe call is repeated
     * inside the coroutine because machine may change before the coroutine runs. Every action
     * below follows this same check, launch, map and show sequence.
     */
    private fun changeDepositCountingMode() {
        if (machine == null) {
            // The not_Opened string is shown directly, without going through the error map.
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.changeMode(StarBridgeCashHandlingMachineCountingMode.DepositCountingMode)


                // Example: a return of 0 becomes "0::" followed by the mapped message; a null
                // result, from a machine that became null, becomes "null not found".
                resultText = findErrorText(errorResult)


            } catch (e: java.lang.Exception) {
                // If changeMode throws, resultText keeps its initial value and the finally block
                // still shows it.
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    showChangeDepositCountingModeError(resultText)
                }
            }


        }
    }

    /**
     * Same flow as changeDepositCountingMode, switching to the manual input mode instead.
     */
    private fun changeDepositManualInputMode() {
        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.changeMode(StarBridgeCashHandlingMachineCountingMode.DepositManualInputMode)

                resultText = findErrorText(errorResult)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {

                    showChangeDepositManualInputModeError(resultText)
                }
            }


        }
    }

    private fun readCashHandlingMachineState() {

        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {

                // Only the result code is mapped and passed on; this method passes no state value
                // to ReadCashHandlingMachineStateErrorUpdate, just the mapped result text.
                val errorResult = machine?.readCashHandlingMachineState()

                resultText = findErrorText(errorResult)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {

                    ReadCashHandlingMachineStateErrorUpdate(this@TestStarBridgeActivity, resultText).update()
                }
            }


        }
    }

    private fun updateCountingDetailStatus() {

        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.updateCountingDetailStatus()


                resultText = findErrorText(errorResult)


                // Reached only when updateCountingDetailStatus returns without throwing, whatever
                // code it returned.
                parseDetailState()


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    ShowErrorCodeTask(this@TestStarBridgeActivity, resultText).run()
                }
            }


        }
    }

    /**
     * Sends a reset and shows its mapped result through ShowErrorCodeTask.
     */
    private fun reset() {

        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.reset()

                resultText = findErrorText(errorResult)


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    ShowErrorCodeTask(this@TestStarBridgeActivity, resultText).run()
                }
            }


        }
    }

    /**
     * Called by the deposit button after it locks the deposit field; only the start result is
     * shown here.
     */
    private fun beginCountingDeposit() {

        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.beginCountingDeposit()

                resultText = findErrorText(errorResult)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    showBeginCountingDepositError(resultText)
                }
            }


        }
    }

    /**
     * Replenishment counterpart of beginCountingDeposit, with its own result display.
     */
    private fun beginCountingReplenishmentChange() {
        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.beginCountingReplenishmentChange()



                resultText = findErrorText(errorResult)


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    showBeginCountingReplenishmentChangeError(resultText)
                }
            }


        }
    }

    /**
     * Resumes counting; the mapped result goes to ShowErrorCodeTask.
     */
    private fun resumeCounting() {

        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.resumeCounting()



                resultText = findErrorText(errorResult)


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    ShowErrorCodeTask(this@TestStarBridgeActivity, resultText).run()
                }
            }


        }
    }

    /**
     * Pauses counting; the mapped result goes to showErrorCode.
     */
    private fun pauseCounting() {

        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.pauseCounting()



                resultText = findErrorText(errorResult)


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    showErrorCode(resultText)
                }
            }


        }
    }

    /**
     * Called after the end button re-enables the deposit field; the result goes to
     * EndCountingResultUpdater.
     */
    private fun endCounting() {

        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.endCounting()



                resultText = findErrorText(errorResult)


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    EndCountingResultUpdater(this@TestStarBridgeActivity, resultText).update()
                }
            }


        }
    }

    /**
     * Same as endCounting but calls endCountingWithRepay and reports through its own updater.
     */
    private fun endCountingWithRepay() {

        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.endCountingWithRepay()



                resultText = findErrorText(errorResult)


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    EndCountingWithRepayResultUpdater(this@TestStarBridgeActivity, resultText).update()
                }
            }


        }
    }

    private fun readCashCount() {

        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.readCashCount()


                resultText = findErrorText(errorResult)

                // The balance view updates only when readCashCount returns without throwing, even
                // for a nonzero code; the error update in finally always runs, after the balance
                // one.
                withContext(Dispatchers.Main) {
                    ReadCashCountBalanceUpdate(this@TestStarBridgeActivity).update()
                }


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    ReadCashCountErrorUpdate(this@TestStarBridgeActivity, resultText).update()
                }
            }


        }
    }

    /**
     * Pays out the amount shown in the change field, which the text watcher computes as deposit
     * minus subtotal.
     */
    private fun dispenseChange() {
        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {

                // An empty change field sends 0; non-numeric text throws, which skips the
                // dispense. Example: a change field holding 220 dispenses 220.
                val amount: Int = if (binding.changeEditText.text.toString().isNotEmpty()) binding.changeEditText.text.toString().toInt() else 0

                val errorResult = machine?.dispenseChange(amount)


                resultText = findErrorText(errorResult)


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    DispenseChangeResultUpdater(this@TestStarBridgeActivity, resultText).update()
                }
            }


        }
    }

    private fun readReplenishmentChange() {
        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                // Passes false; clearReplenishmentChange passes true, and that argument is the
                // only difference between the two library calls.
                val errorResult = machine?.readReplenishmentChange(false)



                resultText = findErrorText(errorResult)

                // The replenishment view refreshes only after a call that did not throw; the error
                // text in finally shows either way.
                withContext(Dispatchers.Main) {
                    refreshReplenishmentChangeView()
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    ShowErrorCodeTask(this@TestStarBridgeActivity, resultText).run()
                }
            }


        }
    }

    private fun clearReplenishmentChange() {
        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.readReplenishmentChange(true)



                resultText = findErrorText(errorResult)

                // Refreshes the same view as readReplenishmentChange, then shows the result
                // through its own error display.
                withContext(Dispatchers.Main) {
                    refreshReplenishmentChangeView()
                }


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    showClearReplenishmentChangeError(resultText)
                }
            }


        }
    }

    /**
     * Sends collectExcessCash and reports the mapped result through
     * CollectExcessCashResultUpdater.
     */
    private fun collectExcessCash() {
        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.collectExcessCash()



                resultText = findErrorText(errorResult)


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    CollectExcessCashResultUpdater(this@TestStarBridgeActivity, resultText).update()
                }
            }


        }
    }

    private fun collectCash() {
        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        // Fixed counts built on the main thread before launching: coin10 is 2 and every other
        // field is 0.
        val cashCount = StarBridgeCashCount()
        cashCount.bill10000 = 0
        cashCount.bill5000 = 0
        cashCount.bill2000 = 0
        cashCount.bill1000 = 0
        cashCount.coin500 = 0
        cashCount.coin100 = 0
        cashCount.coin50 = 0
        cashCount.coin10 = 2
        cashCount.coin5 = 0
        cashCount.coin1 = 0


        scope.launch {

            try {
                val errorResult = machine?.collectCash(cashCount)


                resultText = findErrorText(errorResult)


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    showCollectCashError(resultText)
                }
            }


        }
    }

    private fun dispenseCashFromOtherThanSales() {
        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        // Fixed counts: bill1000 is 1, coin100 is 1, coin10 is 20, and every other field is 0.
        val cashCount = StarBridgeCashCount()
        cashCount.bill10000 = 0
        cashCount.bill5000 = 0
        cashCount.bill2000 = 0
        cashCount.bill1000 = 1
        cashCount.coin500 = 0
        cashCount.coin100 = 1
        cashCount.coin50 = 0
        cashCount.coin10 = 20
        cashCount.coin5 = 0
        cashCount.coin1 = 0

        scope.launch {

            try {
                val errorResult = machine?.dispenseCashFromOtherThanSales(cashCount)

                resultText = findErrorText(errorResult)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    DispenseCashFromOtherThanSalesResultUpdater(this@TestStarBridgeActivity, resultText).update()
                }
            }


        }
    }

    /**
     * Sends recountingTotalAmount and shows the mapped result through ShowErrorCodeTask.
     */
    private fun recountingTotalAmount() {
        if (machine == null) {
            binding.errorCodeTextView.setText( R.string.not_Opened)
            return
        }

        var resultText = ""

        scope.launch {

            try {
                val errorResult = machine?.recountingTotalAmount()

                resultText = findErrorText(errorResult)


            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                withContext(Dispatchers.Main) {
                    ShowErrorCodeTask(this@TestStarBridgeActivity, resultText).run()
                }
            }


        }
    }

    /**
     * Any state other than Normal, including null, turns the text red; a null textView makes the
     * call a no-op.
     */
    fun updateTextColor(
        textView: TextView?,
        state: StarBridgeCashHandlingMachineDenominationState?
    ) {
        if (state == StarBridgeCashHandlingMachineDenominationState.Normal) {
            textView?.setTextColor(Color.BLACK)
        } else {
            textView?.setTextColor(Color.RED)
        }
    }

    /**
     * Only true selects the running label in blue; false and null both select the stopped label in
     * black.
     */
    fun updateViewInActionState(inAction: Boolean?) {
        if (inAction == true) {
            binding.machineStateTextView.setText("動作中")
            binding.machineStateTextView.setTextColor(Color.BLUE)
        } else {
            binding.machineStateTextView.setText("停止中")
            binding.machineStateTextView.setTextColor(Color.BLACK)
        }
    }

    /**
     * Scans errorMap entry by entry, comparing after toInt, and formats a match as
     * "code::message". Example: -1007 gives "-1007::" followed by its mapped text, 5 gives "5 not
     * found", and null gives "null not found" because the null guard fails for every entry.
     */
    private fun findErrorText(code: Long?): String {

        for (entry in errorMap.entries) {
            if ( code != null && entry.key == code.toInt() ) {
               return "$code::${entry.value}"
            }
        }

        return "$code not found"
    }


}
