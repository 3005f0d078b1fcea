/*
 * Passes the manager's current counting result to its update callback, if one is set.
 */
package com.belsara.joinpos.pos.print2

class OnUpdateCountingNotifier(private val manager: TsurisenkiManager) {
    fun run() {
        manager.updateCallback?.onUpdate(manager.countingResult)
    }

}
