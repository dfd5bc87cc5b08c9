package app.log.internal

/**
 * Masking with 0xFFFF reads the Short bits as 0..65535, so a Short of -1 compares and prints as
 * 65535.
 */
@JvmInline
value class UShort @PublishedApi internal constructor(@PublishedApi internal val data: Short) : Comparable<UShort> {

	/**
	 * Compares this value with the specified value for order.
	 * Returns zero if this value is equal to the specified other value, a negative number if it's less than other,
	 * or a positive number if it's greater than other.
	 */
	override fun compareTo(other: UShort): Int = (data.toInt() and 0xFFFF).compareTo(other.data.toInt() and 0xFFFF)

	/** Returns string representation of the this value. */
	override fun toString(): String = (data.toInt() and 0xFFFF).toString()

	companion object {}
}
