/*
 * Delivers a stored error code and result string to an optional result callback, reading both refs
 * only when run.
 */
package com.belsara.joinpos.pos.print2

import kotlin.jvm.internal.Ref

class EndCountingWithRepayCallback(private val callback: TsurisenkiManager.ResultCallback?, private val errorCode: Ref.ObjectRef<Long>, private val result: Ref.ObjectRef<String>) {
    fun run() {
        callback?.onFinished(errorCode.element, result.element)
    }
}
