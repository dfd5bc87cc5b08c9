/*
 * Adapts the AndroidX multiple-item visual media picker contract so its launch intent can also
 * carry a MIME type list and an item cap. Callers pick the media kind with setMimeType and switch
 * filtering on with setMimeFilterDisabled before launch, and createIntent reads that state when it
 * builds the intent.
 */
package spa.lyh.cn.chooser.request

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.luck.picture.lib.config.SelectMimeType
import java.util.ArrayList

class PickMultipleRequest(
    var maxItems: Int,
    val imageMimeTypes: ArrayList<String>,
    val allMimeTypes: ArrayList<String>
) : ActivityResultContracts.PickMultipleVisualMedia(maxItems) {

    private var mimeType: Int = SelectMimeType.ofAll()
    /**
     * Filtering starts off, so the intent keeps only what the base contract set until
     * setMimeFilterDisabled(false) is called.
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
            // Any media kind other than all or image adds no MIME list.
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
        // The item cap extra is written only on API 33 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems)
        }
        return intent
    }

}
