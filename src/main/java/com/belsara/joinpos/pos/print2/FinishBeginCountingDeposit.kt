/*
 * Reports the begin-counting-deposit outcome by handing the boxed error code and result to
 * onFinished, skipped when callback is null.
 */
package com.belsara.joinpos.pos.print2

import kotlin.jvm.internal.Ref

internal suspend fun finishBeginCountingDeposit(
    callback: TsurisenkiManager.ResultCallback?,
    errorCode: Ref.ObjectRef<Long>,
    result: Ref.ObjectRef<String>
) {
    callback?.onFinished(errorCode.element, result.element)
}
