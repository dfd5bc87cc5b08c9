/*
 * Provides unsigned comparison for Int and Long, and unsigned formatting for Long, all using
 * signed arithmetic. The suppression lets the file call the standard library's checkRadix.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.log.internal

import kotlin.text.checkRadix

// Flipping the sign bit maps unsigned order onto signed order.
fun compareUnsigned(a: Int, b: Int): Int =
		(a xor Int.MIN_VALUE).compareTo(b xor Int.MIN_VALUE)

/**
 * Flipping the sign bit works the same way here, so -1 sorts above 1.
 */
fun compareUnsigned(a: Long, b: Long): Int =
		(a xor Long.MIN_VALUE).compareTo(b xor Long.MIN_VALUE)

fun Long.toUnsignedString(radix: Int): String {
	if (this >= 0) return java.lang.Long.toString(this, checkRadix(radix))

	val divisor = radix.toLong()
	// Halving first keeps the division positive. For -1 in radix 10, the quotient is
	// 1844674407370955160 and the remainder is 15, so the code bumps the quotient to ...161 and
	// appends "5".
	val quotient = (this ushr 1) / divisor shl 1
	val rem = this - quotient * divisor

	return if (rem >= divisor) {
		val quotientString = java.lang.Long.toString(quotient+1, checkRadix(radix))
		val remString = java.lang.Long.toString(rem - divisor, checkRadix(radix))
		quotientString + remString
	} else {
		val quotientString = java.lang.Long.toString(quotient, checkRadix(radix))
		val remString = java.lang.Long.toString(rem, checkRadix(radix))
		quotientString + remString
	}
}
