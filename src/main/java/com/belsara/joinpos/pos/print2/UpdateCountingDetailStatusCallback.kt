/*
 * Forwards the error code and result string from shared refs to an optional callback, read at the
 * moment run is called.
 */
package com.belsara.joinpos.pos.print2

import kotlin.jvm.internal.Ref

class UpdateCountingDetailStatusCallback(private val callback: TsurisenkiManager.ResultCallback?, private val errorCode: Ref.ObjectRef<Long>, private val result: Ref.ObjectRef<String>) {
    fun run() {
        callback?.onFinished(errorCode.element, result.element)
    }
}
