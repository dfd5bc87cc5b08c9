/*
 * A Lazy with no locking. The first read of value runs the initializer, caches the result and
 * drops the initializer, so concurrent first reads may run it twice.
 */
package app.log.internal

import java.io.Serializable
import functions.Callback

class UnsafeLazy<T>(private var initializer: Callback<T>?) : Lazy<T>, Serializable {
	private var _value: Any? = Uninitialized

	override val value: T
		get() {
			// The Uninitialized sentinel, rather than null, lets a null result stay cached.
			if (_value === Uninitialized) {
				_value = initializer!!()
				initializer = null
			}
			@Suppress("UNCHECKED_CAST")
			return _value as T
		}

	override fun isInitialized(): Boolean = _value !== Uninitialized

	override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

	private fun writeReplace(): Any = SerializedLazy(value)
}
