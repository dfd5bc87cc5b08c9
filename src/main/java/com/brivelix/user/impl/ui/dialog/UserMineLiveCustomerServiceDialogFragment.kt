/*
 * Shows a dialog with a live room's store name, address, two customer-service phone numbers and
 * actions for feedback and store application, all read from string arguments that newInstance
 * packs. In onViewCreated the fragment fills the views from those arguments, then wires the click
 * handlers, then widens the tap areas once layout sizes exist. onStart sizes, centres and dims the
 * window. The apply-store action sends its URL back through the parent fragment manager under
 * REQUEST_KEY, and callers read it with readApplyStoreUrl. The binding is non-null only between
 * onCreateView and onDestroyView.
 */
package com.brivelix.user.impl.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.brivelix.user.impl.R
import com.brivelix.user.impl.databinding.DialogUserMineLiveCustomerServiceBinding
import com.brivelix.user.impl.model.ui.UserMineLiveRoomUiState
import com.brivelix.user.impl.ui.activity.UserMineFeedbackListActivity
import kotlin.math.max
import kotlin.math.roundToInt

class UserMineLiveCustomerServiceDialogFragment : DialogFragment() {

    private var binding: DialogUserMineLiveCustomerServiceBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            // Drops the platform title bar so only the inflated layout is drawn.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogUserMineLiveCustomerServiceBinding.inflate(inflater, container, false)
        // Returns the binding that was just assigned, so it cannot be null at this point.
        return requireNotNull(binding).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        render()
        bindActions()
        configureTouchTargets()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Colour 0 is fully transparent, so the window adds no background of its own behind
            // the layout.
            setBackgroundDrawable(ColorDrawable(0))
            val density = resources.displayMetrics.density
            val maxWidthPx = (DIALOG_MAX_WIDTH_DP * density).roundToInt()
            val marginPx = (DIALOG_HORIZONTAL_MARGIN_DP * density).roundToInt()
            // Width is the smaller of the cap and the screen width minus the margin. At density 3
            // on a 1080 px screen, the cap is 912 and 1080 - 96 = 984, so the dialog is 912 px
            // wide.
            setLayout(minOf(maxWidthPx, resources.displayMetrics.widthPixels - marginPx), WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.4f)
        }
    }

    override fun onDestroyView() {
        // Cleared before super so no view references outlive the destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }

    // Enlarges the touch area of each visible action to at least the minimum tap size.
    private fun configureTouchTargets() {
        val b = binding ?: return
        val content = b.userLiveCustomerContent
        val configure = {
            val minTapPx = (MIN_TAP_TARGET_DP * resources.displayMetrics.density).roundToInt()
            val targets = listOf(
                b.userLiveCustomerStorePhoneRow,
                b.userLiveCustomerPhoneRow,
                b.userLiveCustomerFeedback,
                b.userLiveCustomerApplyStore,
                b.userLiveCustomerClose,
            ).filter { it.isVisible }
            val delegates = targets.map { target ->
                val bounds = Rect(0, 0, target.width, target.height)
                // Converts the target's own bounds into the content view's coordinates, which is
                // the space the touch delegate receives events in.
                content.offsetDescendantRectToMyCoords(target, bounds)
                // Grows each side by half the shortfall, rounded up. With a 96 px minimum and a 41
                // px target, (55 + 1) / 2 = 28 per side, giving 97 px. A target already at or
                // above the minimum gets (0 + 1) / 2 = 0.
                val horizontalGrow = ((max(minTapPx - bounds.width(), 0) + 1) / 2)
                val verticalGrow = ((max(minTapPx - bounds.height(), 0) + 1) / 2)
                bounds.inset(-horizontalGrow, -verticalGrow)
                TouchDelegate(bounds, target)
            }
            content.touchDelegate = object : TouchDelegate(Rect(), content) {
                override fun onTouchEvent(event: MotionEvent): Boolean {
                    // `any` stops at the first delegate that consumes the event, so where enlarged
                    // areas overlap, list order decides which action wins.
                    return delegates.any { it.onTouchEvent(event) }
                }
            }
        }
        // Width and height are only real after layout; measuring earlier would produce zero-size
        // bounds.
        if (content.isLaidOut && !content.isLayoutRequested) {
            configure()
        } else {
            content.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removed first so the delegates are built once, not rebuilt on every later
                    // layout pass.
                    v.removeOnLayoutChangeListener(this)
                    configure()
                }
            })
        }
    }

    private fun render() {
        val b = binding ?: return
        // A blank name falls back to a placeholder string rather than leaving the row empty.
        b.userLiveCustomerStoreName.text = readArg(ARG_LIVE_NAME).ifBlank {
            getString(R.string.user_mine_live_customer_store_empty)
        }
        // Strip a leading "address" label (ASCII or full-width colon).
        val address = readArg(ARG_LIVE_ADDRESS)
            .removePrefix("地址:")
            .removePrefix("地址：")
            .trim()
        b.userLiveCustomerStoreAddress.text = address
        // The address row is hidden when nothing remains after the label is stripped and the text
        // is trimmed.
        b.userLiveCustomerStoreAddressRow.isGone = address.isBlank()

        val phone = readArg(ARG_CUSTOMER_SERVICE_PHONE)
        // The formatted text is for display only; dialing uses the raw argument.
        b.userLiveCustomerPhone.text = formatPhoneDisplay(phone)
        b.userLiveCustomerPhoneRow.isGone = phone.isBlank()

        val storePhone = readArg(ARG_STORE_CUSTOMER_SERVICE_PHONE)
        b.userLiveCustomerStorePhone.text = formatPhoneDisplay(storePhone)
        b.userLiveCustomerStorePhoneRow.isGone = storePhone.isBlank()

        // The button is hidden when there is no URL; its click handler still checks for a blank
        // URL.
        b.userLiveCustomerApplyStore.isGone = readArg(ARG_APPLY_STORE_URL).isBlank()
    }

    private fun bindActions() {
        val b = binding ?: return
        b.userLiveCustomerClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        b.userLiveCustomerPhoneRow.setOnClickListener {
            // The argument is re-read on click, and a blank number does nothing.
            val phone = readArg(ARG_CUSTOMER_SERVICE_PHONE)
            if (phone.isBlank()) return@setOnClickListener
            dialPhone(phone)
        }
        b.userLiveCustomerStorePhoneRow.setOnClickListener {
            val storePhone = readArg(ARG_STORE_CUSTOMER_SERVICE_PHONE)
            if (storePhone.isBlank()) return@setOnClickListener
            dialPhone(storePhone)
        }
        b.userLiveCustomerFeedback.setOnClickListener {
            // The feedback screen is started before the dialog is dismissed, while the fragment is
            // still attached.
            startActivity(Intent(requireContext(), UserMineFeedbackListActivity::class.java))
            dismissAllowingStateLoss()
        }
        b.userLiveCustomerApplyStore.setOnClickListener {
            val url = readArg(ARG_APPLY_STORE_URL)
            if (url.isBlank()) return@setOnClickListener
            // Delivered to whatever listener is registered on the parent fragment manager with
            // REQUEST_KEY.
            parentFragmentManager.setFragmentResult(
                REQUEST_KEY,
                Bundle().apply { putString(RESULT_APPLY_STORE_URL, url) },
            )
            dismissAllowingStateLoss()
        }
    }

    private fun dialPhone(phone: String) {
        // Only whitespace is removed; dashes and other symbols stay in the tel URI.
        val safe = phone.filter { !it.isWhitespace() }
        val uri = Uri.parse("tel:$safe")
        // ACTION_DIAL opens the dialer without placing the call. If no activity can handle it, the
        // failure is caught and a toast is shown instead.
        runCatching {
            startActivity(Intent(Intent.ACTION_DIAL, uri))
        }.onFailure {
            Toast.makeText(requireContext(), R.string.user_mine_customer_service_dial_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private fun formatPhoneDisplay(phone: String): String {
        val digits = phone.filter { it.isDigit() }
        return when (digits.length) {
            // "138-1234-5678" becomes digits 13812345678, shown as "138 1234 5678". Ten digits are
            // grouped 3-3-4, and any other count shows the trimmed input unchanged.
            11 -> "${digits.substring(0, 3)} ${digits.substring(3, 7)} ${digits.substring(7)}"
            10 -> "${digits.substring(0, 3)} ${digits.substring(3, 6)} ${digits.substring(6)}"
            else -> phone.trim()
        }
    }

    /**
     * A missing or null argument becomes an empty string. requireArguments throws if the fragment
     * has no arguments bundle.
     */
    private fun readArg(key: String): String = requireArguments().getString(key).orEmpty().trim()

    companion object {
        // Public so the host can register a fragment-result listener under this key.
        const val REQUEST_KEY = "UserMineLiveCustomerServiceDialog"
        private const val RESULT_APPLY_STORE_URL = "apply_store_url"

        private const val ARG_LIVE_NAME = "live_name"
        private const val ARG_LIVE_ADDRESS = "live_address"
        private const val ARG_CUSTOMER_SERVICE_PHONE = "customer_service_phone"
        private const val ARG_STORE_CUSTOMER_SERVICE_PHONE = "store_customer_service_phone"
        // Same text as RESULT_APPLY_STORE_URL, but the two live in different bundles: the
        // arguments and the result.
        private const val ARG_APPLY_STORE_URL = "apply_store_url"
        private const val DIALOG_MAX_WIDTH_DP = 304f
        private const val DIALOG_HORIZONTAL_MARGIN_DP = 32f
        private const val MIN_TAP_TARGET_DP = 48f

        fun newInstance(
            liveRoom: UserMineLiveRoomUiState,
            applyStoreUrl: String?,
        ): UserMineLiveCustomerServiceDialogFragment {
            // Null fields are stored as null and read back as empty strings by readArg.
            return UserMineLiveCustomerServiceDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_LIVE_NAME, liveRoom.name)
                    putString(ARG_LIVE_ADDRESS, liveRoom.address)
                    putString(ARG_CUSTOMER_SERVICE_PHONE, liveRoom.customerServicePhone)
                    putString(ARG_STORE_CUSTOMER_SERVICE_PHONE, liveRoom.storeCustomerServicePhone)
                    putString(ARG_APPLY_STORE_URL, applyStoreUrl)
                }
            }
        }

        // Returns an empty string when the result carries no URL.
        fun readApplyStoreUrl(result: Bundle): String = result.getString(RESULT_APPLY_STORE_URL).orEmpty().trim()
    }
}
