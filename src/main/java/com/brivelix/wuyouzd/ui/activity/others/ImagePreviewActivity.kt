/*
 * Shows one image full-screen in a zoomable photo view. The companion start method puts the URL
 * under the "imageUrl" extra, and the lazy property reads it back. initData then sets the zoom
 * limits, loads the image fitted to the centre and closes the screen when the image is tapped.
 */
package com.brivelix.wuyouzd.ui.activity.others

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brivelix.wuyouzd.databinding.ActImagePreviewBinding
import com.meldatra.libbase.R
import com.meldatra.libbase.extensions.ScaleType
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.view.base.BaseActivity

class ImagePreviewActivity : BaseActivity<ActImagePreviewBinding>(ActImagePreviewBinding::inflate) {

    /**
     * The extra is read once, on first access; a missing extra yields an empty string, so
     * loadImage never receives null.
     */
    val imageUrl by lazy { intent.getStringExtra("imageUrl") ?: "" }

    companion object {
        fun start(context: Context, imageUrl: String) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putExtra("imageUrl", imageUrl)
            context.startActivity(intent)
        }
    }

    override fun initListener() {
    }

    override fun initView() {
    }

    override fun getNavigationBarColor() = R.color.black

    override fun initData(savedInstanceState: Bundle?) {
        binding.photoView.apply {
            maximumScale = 5f
            minimumScale = 1f
            mediumScale = 3f
            loadImage(imageUrl, ScaleType.FitCenter)
            // Any tap on the image closes the preview, so there is no separate close control.
            setOnClickListener {
                finish()
            }
        }
    }

    override fun getStatusBarColor(): Int {
        return R.color.black
    }
}
