/*
 * A ready-made success result that carries the suspension marker, plus a runner for a Block.
 */
package app.log.internal

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

internal val suspendedResult = Result.success(COROUTINE_SUSPENDED)

fun Block.runBlock(continuation: Any?): Any? = BlockRunner(block, continuation).run()
