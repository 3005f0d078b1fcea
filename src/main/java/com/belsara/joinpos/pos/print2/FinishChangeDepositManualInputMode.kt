/*
 * Forwards the error code and result, read from their Ref boxes at call time, to onFinished after
 * manual-input mode.
 */
package com.belsara.joinpos.pos.print2

import kotlin.jvm.internal.Ref

internal suspend fun finishChangeDepositManualInputMode(
    callback: TsurisenkiManager.ResultCallback?,
    errorCode: Ref.ObjectRef<Long>,
    result: Ref.ObjectRef<String>
) {
    callback?.onFinished(errorCode.element, result.element)
}
