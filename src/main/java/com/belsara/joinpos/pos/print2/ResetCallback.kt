/*
 * Calls the optional result callback with the error code and result currently stored in the two
 * refs.
 */
package com.belsara.joinpos.pos.print2

import kotlin.jvm.internal.Ref

class ResetCallback(private val callback: TsurisenkiManager.ResultCallback?, private val errorCode: Ref.ObjectRef<Long>, private val result: Ref.ObjectRef<String>) {
    fun run() {
        callback?.onFinished(errorCode.element, result.element)
    }

}
