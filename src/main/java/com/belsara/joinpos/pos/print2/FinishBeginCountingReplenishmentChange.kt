/*
 * Passes the boxed error code and result string to onFinished when replenishment-change counting
 * ends; null callback does nothing.
 */
package com.belsara.joinpos.pos.print2

import kotlin.jvm.internal.Ref

internal suspend fun finishBeginCountingReplenishmentChange(
    callback: TsurisenkiManager.ResultCallback?,
    errorCode: Ref.ObjectRef<Long>,
    result: Ref.ObjectRef<String>
) {
    callback?.onFinished(errorCode.element, result.element)
}
