/*
 * Abstract base for one untyped suspending call, invokeSuspend.
 */
package app.log.internal

internal abstract class SuspendFunction {

	abstract suspend fun invokeSuspend(param: Any?): Any?
}
