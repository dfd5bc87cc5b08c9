/*
 * Adapts the AndroidX single-item visual media picker contract so its launch intent can carry a
 * MIME type list chosen by media kind. setMimeType and setMimeFilterDisabled store state that
 * createIntent reads, so both must be called before launch.
 */
package spa.lyh.cn.chooser.request

import android.content.Context
import android.content.Intent
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.luck.picture.lib.config.SelectMimeType
import java.util.ArrayList

open class PickRequest(
    val imageMimeTypes: ArrayList<String>,
    val allMimeTypes: ArrayList<String>,
) : ActivityResultContracts.PickVisualMedia() {

    private var mimeType: Int = SelectMimeType.ofAll()
    /**
     * Off by default: unless setMimeFilterDisabled(false) is called, the base intent is returned
     * unchanged.
     */
    private var mimeFilterDisabled = true

    fun setMimeType(mimeType: Int) {
        this.mimeType = mimeType
    }

    fun setMimeFilterDisabled(disabled: Boolean) {
        this.mimeFilterDisabled = disabled
    }

    override fun createIntent(context: Context, input: PickVisualMediaRequest): Intent {
        val intent = super.createIntent(context, input)
        if (!mimeFilterDisabled) {
            // Any other mimeType value adds no list.
            if (mimeType == SelectMimeType.ofAll()) {
                intent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    allMimeTypes.toTypedArray()
                )
            } else if (mimeType == SelectMimeType.ofImage()) {
                intent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    imageMimeTypes.toTypedArray()
                )
            }
        }
        return intent
    }
}
