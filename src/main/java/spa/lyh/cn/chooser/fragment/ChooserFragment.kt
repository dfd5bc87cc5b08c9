/*
 * A headless fragment that opens the system visual media picker over a host activity, hands the
 * chosen URIs to a callback and then removes itself. show() copies the MIME lists into companion
 * state, builds the fragment with requestFlag set and adds it through a transaction. onAttach
 * locks the screen orientation, onCreate registers single and multiple pick launchers and picks
 * the media type from the PicChooser settings, and onResume launches one of them. Each result
 * handler forwards the URIs and calls detachByActivity, and onDetach unlocks orientation if this
 * fragment locked it. The companion fields are shared by all instances, so each show() call
 * replaces the lists.
 */
package spa.lyh.cn.chooser.fragment

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Surface
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import spa.lyh.cn.chooser.listener.ResultCallback as OnResultCallback
import spa.lyh.cn.chooser.PicChooser as PictureChooser
import spa.lyh.cn.chooser.R
import spa.lyh.cn.chooser.request.PickMultipleRequest
import spa.lyh.cn.chooser.request.PickRequest

class ChooserFragment:Fragment() {
    companion object {

        /**
         * Read in onCreate when the requests are built; show() clears and refills both lists, so
         * only the latest call's values apply.
         */
        val imageMimeTypes = ArrayList<String>()
        val allMimeTypes = ArrayList<String>()
        /**
         * Holds the host's requested orientation at attach time; -1 (unspecified) means this
         * fragment applied the lock and must release it in onDetach.
         */
        var savedOrientation = -1

        @JvmStatic
        fun show(
            activity: FragmentActivity,
            imageMimeTypeList: ArrayList<String>,
            allMimeTypeList: ArrayList<String>,
            picChooser: PictureChooser,
            callback: OnResultCallback?
        ) {
            this.imageMimeTypes.clear()
            this.imageMimeTypes.addAll(imageMimeTypeList)
            this.allMimeTypes.clear()
            this.allMimeTypes.addAll(allMimeTypeList)
            
            val fragment = ChooserFragment()
            // Retaining the instance keeps picChooser, callback and the launchers across
            // configuration changes; requestFlag true makes the first onResume launch the picker.
            fragment.retainInstance = true
            fragment.requestFlag = true
            fragment.setResultCallback(callback)
            fragment.attachToActivity(activity, picChooser)
        }
    }

    var picChooser: PictureChooser ?= null

    lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>
    lateinit var pickRequest: PickRequest
    lateinit var pickMultipleRequest: PickMultipleRequest
    lateinit var pickMultipleMedia: ActivityResultLauncher<PickVisualMediaRequest>
    lateinit var type: ActivityResultContracts.PickVisualMedia.VisualMediaType

    var requestFlag = false
    private var callback: OnResultCallback? = null

    fun setResultCallback(callback: OnResultCallback?) {
        this.callback = callback
    }

    fun attachToActivity(
        activity: FragmentActivity,
        picChooser: PictureChooser
    ) {
        this.picChooser = picChooser
        val ft = activity.supportFragmentManager ?: return
        // toString() gives each instance its own tag; commitAllowingStateLoss avoids an exception
        // when the host has already saved its state.
        ft.beginTransaction().add(this, this.toString()).commitAllowingStateLoss()
    }

    /**
     * Clearing requestFlag before removal means a resume that arrives before the remove commits
     * takes the self-removal path instead of relaunching the picker.
     */
    fun detachByActivity(activity: FragmentActivity) {
        picChooser = null
        requestFlag = false
        val ft = activity.supportFragmentManager ?: return
        ft.beginTransaction().remove(this).commitAllowingStateLoss()
    }
    
    /**
     * Rotations 180 and 270 count as reversed, so a landscape screen at ROTATION_270 becomes
     * REVERSE_LANDSCAPE; with no display found the answer is false.
     */
    fun isActivityReverse(activity: Activity) : Boolean {

        // A context that reports no display (a wrapped base context) falls back to the window's.
        val display = (if(Build.VERSION.SDK_INT >= 30) {
            runCatching { activity.display }.getOrNull()
        } else {
            null
        } ?: @Suppress("DEPRECATION") activity.windowManager?.defaultDisplay) ?: return false

        return when (display.rotation) {
            Surface.ROTATION_0, Surface.ROTATION_90 -> false
            Surface.ROTATION_180, Surface.ROTATION_270 -> true
            else -> {
                false
            }
        }
    }
    
    /**
     * Turns the current configuration orientation into a fixed requestedOrientation that matches
     * the actual rotation; undefined orientations leave it unchanged, and an IllegalStateException
     * is only printed.
     */
    fun lockActivityOrientation(activity: Activity) {
        try {
            when (activity.resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    activity.requestedOrientation = if (isActivityReverse(activity)) {
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    activity.requestedOrientation = if (isActivityReverse(activity)) {
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
                else -> {}
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (null == activity) return
        
        savedOrientation = requireActivity().requestedOrientation
        
        // 锁定屏幕方向
        if(savedOrientation != -1) {
            return
        }
        val activity = requireActivity()
        lockActivityOrientation(activity)
        
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fragment rebuilt by the framework rather than by show() has no picChooser, so no
        // launchers are registered; requestFlag is false there, so onResume removes it.
        if (picChooser == null) return

        pickRequest = PickRequest(
            imageMimeTypes,
            allMimeTypes,
        )
        // Launchers are registered in onCreate because the Activity Result API needs registration
        // before the fragment is started.
        pickMedia = registerForActivityResult(pickRequest, object : ActivityResultCallback<Uri?>{
            override fun onActivityResult(uri: Uri?) {

                val uris = ArrayList<Uri>()

                // A null URI is a cancelled pick, so the callback receives an empty list.
                if(null != uri) {
                    uris.add(uri)
                }

                callback?.onActivityResult(uris)

                requireActivity().apply {
                    detachByActivity(this)
                }
            }
        })
        
        // Values of 1 or less are raised to 2, e.g. maxSelectNum 1 gives 2, while 9 stays 9.
        val maxSelect = if (picChooser!!.maxSelectNum > 1) picChooser!!.maxSelectNum else 2
        pickMultipleRequest = PickMultipleRequest(
            maxSelect,
            imageMimeTypes,
            allMimeTypes,
        )
        pickMultipleMedia = registerForActivityResult(pickMultipleRequest, object : ActivityResultCallback<List<Uri>>{
            override fun onActivityResult(result: List<Uri>) {

                callback?.onActivityResult(result)

                requireActivity().apply {
                    detachByActivity(this)
                }
            }

        })

        // Video mode restricts both requests to video and uses VideoOnly. With isGif the MIME
        // filter is disabled and the type becomes ImageOnly or ImageAndVideo. Otherwise the
        // requests carry the image or all MIME type and the builder type is the wildcard
        // SingleMimeType.
        if (picChooser!!.mimeType == SelectMimeType.ofVideo()) {
            pickRequest.setMimeType(SelectMimeType.ofVideo())
            pickMultipleRequest.setMimeType(SelectMimeType.ofVideo())
            type = ActivityResultContracts.PickVisualMedia.VideoOnly
        } else {
            pickRequest.setMimeFilterDisabled(picChooser!!.isGif)
            pickMultipleRequest.setMimeFilterDisabled(picChooser!!.isGif)
            if (picChooser!!.isGif) {
                type = if (picChooser!!.mimeType == SelectMimeType.ofImage()) {
                    ActivityResultContracts.PickVisualMedia.ImageOnly
                } else {
                    ActivityResultContracts.PickVisualMedia.ImageAndVideo
                }
            } else {
                if (picChooser!!.mimeType == SelectMimeType.ofImage()) {
                    pickRequest.setMimeType(SelectMimeType.ofImage())
                    pickMultipleRequest.setMimeType(SelectMimeType.ofImage())
                } else {
                    pickRequest.setMimeType(SelectMimeType.ofAll())
                    pickMultipleRequest.setMimeType(SelectMimeType.ofAll())
                }
                type = ActivityResultContracts.PickVisualMedia.SingleMimeType("*/*")
            }
            
        }
        
        
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the callback keeps a destroyed fragment from holding the caller's listener.
        callback = null
    }

    override fun onDetach() {
        super.onDetach()
        if(null == activity) return

        // 解锁屏幕方向
        if(savedOrientation == -1 && requireActivity().requestedOrientation != -1) {
            requireActivity().requestedOrientation = -1
        }
    }
    
    override fun onResume() {
        super.onResume()

        // Reached after detachByActivity or when the fragment was not started through show(); it
        // removes itself without launching.
        if(!requestFlag) {

            requireActivity().apply {
                detachByActivity(this)
            }

            return
        }

        // slide_in animates the picker in while stay keeps the host in place.
        val activityOptions = ActivityOptionsCompat
            .makeCustomAnimation(
                requireContext(),
                R.anim.slide_in,
                R.anim.stay
            )
        
        // MULTIPLE selection uses the multiple launcher with the maxSelect limit; every other mode
        // returns a single URI.
        if (picChooser!!.selectionMode == SelectModeConfig.MULTIPLE) {
            pickMultipleMedia.launch(
                PickVisualMediaRequest.Builder()
                    .setMediaType(type)
                    .build(),
                activityOptions
            )
        } else {
            pickMedia.launch(
                PickVisualMediaRequest.Builder()
                    .setMediaType(type)
                    .build(),
                activityOptions
            )
        }
    }
}
