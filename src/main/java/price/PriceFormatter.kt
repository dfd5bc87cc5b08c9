/*
 * Turns an integer amount in hundredths into a decimal string without trailing zeros. A null
 * becomes "0", 1000 gives "10", 110 gives "1.1" and 105 gives "1.05".
 */
package price

fun formatPrice(price: Int?): String {
    val price = price ?: 0
    // 判断需要保留的小数位数
    val decimalPlaces = when {
        price % 100 == 0 -> 0  // 整数，例如 -100 或 1000
        price % 10 == 0 -> 1   // 保留一位小数，例如 -110
        else -> 2              // 保留两位小数，例如 -105
    }
    val formattedPrice = price / 100.0

    return when (decimalPlaces) {
        0 -> String.format("%.0f", formattedPrice)   // 无小数
        1 -> String.format("%.1f", formattedPrice)   // 保留一位小数
        else -> String.format("%.2f", formattedPrice) // 保留两位小数
    }
}
