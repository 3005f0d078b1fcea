/*
 * Runs CountingDisplayUpdater.update with the activity, cash count and machine on the main
 * dispatcher, and suspends the caller until it finishes.
 */
package com.belsara.joinpos.pos.activity

import com.starmicronics.starmbridgeio.StarBridgeCashCount
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdateCountingTask(
    private val activity: TestStarBridgeActivity,
    private val starBridgeCashCount: StarBridgeCashCount,
    private val starBridgeCashHandlingMachine: StarBridgeCashHandlingMachine
) {

    suspend fun run() {
        // withContext moves the update onto the main thread, then resumes the caller on its own
        // dispatcher.
        withContext(Dispatchers.Main) {
            CountingDisplayUpdater(activity, starBridgeCashCount, starBridgeCashHandlingMachine).update()
        }
    }

}
