/*
 * Reports the close outcome by passing the boxed error code and result to the callback, if
 * present.
 */
package com.belsara.joinpos.pos.print2

import kotlin.jvm.internal.Ref

internal suspend fun finishClose(
    callback: TsurisenkiManager.ResultCallback?,
    errorCode: Ref.ObjectRef<Long>,
    result: Ref.ObjectRef<String>
) {
    callback?.onFinished(errorCode.element, result.element)
}
