/*
 * Delivers the current error code and result values to the callback after a counting-mode change;
 * null callback skips it.
 */
package com.belsara.joinpos.pos.print2

import kotlin.jvm.internal.Ref

internal suspend fun finishChangeDepositCountingMode(
    callback: TsurisenkiManager.ResultCallback?,
    errorCode: Ref.ObjectRef<Long>,
    result: Ref.ObjectRef<String>
) {
    callback?.onFinished(errorCode.element, result.element)
}
