/*
 * Binds paged products into rows that each show a cover, a title and a price line built as a
 * styled span string, and reports row clicks to the constructor callback. Paging supplies the
 * items, and DiffUtil matches rows by id and rebinds them when the whole product differs. Prices
 * arrive as integer cents and are turned into text by formatMallPrice.
 */
package com.brivelix.home.impl.ui.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.common.function.loadMedia
import com.brivelix.home.impl.R
import com.brivelix.home.impl.databinding.HomeMallItemProductBinding
import com.brivelix.home.impl.model.transmit.resp.HomeProductResp
import java.math.BigDecimal

class MallProductAdapter(
    private val onProductClick: (HomeProductResp) -> Unit
) : PagingDataAdapter<HomeProductResp, MallProductAdapter.ProductViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val binding = HomeMallItemProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProductViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // A null item, as Paging gives for a placeholder, is not bound.
        getItem(position)?.let(holder::bind)
    }

    inner class ProductViewHolder(
        private val binding: HomeMallItemProductBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(product: HomeProductResp) {
            binding.homeMallProductCover.loadMedia(product.coverUrl())
            binding.homeMallProductTitle.text = product.name

            // A null or negative price shows the unavailable text, while zero is shown as ¥0.00.
            val salePrice = product.price?.takeIf { it >= 0 }
            if (salePrice == null) {
                binding.homeMallProductPrice.text = binding.root.context.getString(R.string.home_mall_price_unavailable)
            } else {
                // With 1999 the text is "¥19.99". The first span shrinks only the yen sign at
                // index 0, and bold covers just this sale part, because exclusive spans do not
                // grow over text appended later.
                val builder = SpannableStringBuilder("¥${formatMallPrice(salePrice)}")
                builder.setSpan(
                    AbsoluteSizeSpan(binding.root.resources.getDimensionPixelSize(R.dimen.home_mall_price_symbol_size), false),
                    0,
                    1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The market price shows only when it is strictly positive. It is not compared
                // with the sale price.
                val marketPrice = product.marketPrice?.takeIf { it > 0 }
                if (marketPrice != null) {
                    // start is the index of the separating space, so the ranges that begin after
                    // start leave the space out of the market size and the strikethrough.
                    val start = builder.length
                    // With "¥19.99", start is 6. After the append the text is "¥19.99 ¥29.90":
                    // index 6 is the space, 7 is the yen sign and 8 to 12 are the digits.
                    builder.append(" ¥${formatMallPrice(marketPrice)}")
                    // Gives the market yen sign at start + 1 the same small size as the sale sign.
                    builder.setSpan(
                        AbsoluteSizeSpan(binding.root.resources.getDimensionPixelSize(R.dimen.home_mall_price_symbol_size), false),
                        start + 1,
                        start + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.setSpan(
                        AbsoluteSizeSpan(binding.root.resources.getDimensionPixelSize(R.dimen.home_mall_market_price_size), false),
                        start + 2,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The color range starts at the space, whereas the size and strikethrough
                    // ranges begin after it.
                    builder.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(binding.root.context, R.color.home_mall_market_price)),
                        start,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.setSpan(
                        StrikethroughSpan(),
                        start + 1,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                binding.homeMallProductPrice.text = builder
            }

            binding.root.setOnClickListener {
                onProductClick(product)
            }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<HomeProductResp>() {
        /**
         * Identity uses id alone, so a product whose fields change in place is rebound rather than
         * reinserted.
         */
        override fun areItemsTheSame(oldItem: HomeProductResp, newItem: HomeProductResp): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: HomeProductResp, newItem: HomeProductResp): Boolean = oldItem == newItem
    }
}

/**
 * BigDecimal.valueOf with scale 2 reads the value as hundredths and always keeps two decimals, so
 * 1999 gives "19.99", 5 gives "0.05" and 100 gives "1.00". toPlainString avoids exponent notation.
 */
fun formatMallPrice(cents: Int): String = BigDecimal.valueOf(cents.toLong(), 2).toPlainString()
