/*
 * Shows a live invitation dialog built from the cover, title and link kept in its arguments, so a
 * recreated instance can draw it again. Tapping the cover or the enter button dispatches the link
 * through OpsRouter. The close button and a cancel report a user dismissal. Every path goes
 * through report, which passes at most one outcome per instance. That outcome goes to the callback
 * given to newInstance or, when there is none, to the live popup capability's dialog callback.
 */
package com.brivelix.popup.impl.live.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.brivelix.aster.runtime.Aster
import com.brivelix.opsrouter.api.OpsRouteRequest
import com.brivelix.opsrouter.api.OpsRouter
import com.brivelix.popup.api.LivePopupCapability
import com.brivelix.popup.api.PopupDismissReason
import com.brivelix.popup.api.model.LivePopupSummary
import com.brivelix.popup.impl.R
import com.brivelix.popup.impl.capability.LivePopupCapabilityImpl
import com.bumptech.glide.Glide

/**
 * The live-room invitation: the banner's cover, a tap on it opens the live room through its
 * link, and closing tells the callback the user dismissed it. Each dialog reports once.
 */
class LivePopupDialogFragment : DialogFragment() {

    private var callback: LivePopupDialogCallback? = null
    /**
     * Set by the first report, so a second tap or a later cancel no longer reaches the callback.
     */
    private var reported = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.popup_dialog_live, container, false)
        val args = requireArguments()
        val cover = view.requireViewById<ImageView>(R.id.popup_live_cover)
        // A blank or missing title falls back to the default title string.
        view.requireViewById<TextView>(R.id.popup_live_title).text =
            args.getString(ARG_TITLE).orEmpty().ifBlank { getString(R.string.popup_live_default_title) }
        // With no cover URL nothing is loaded, and the image view keeps what the layout gives it.
        args.getString(ARG_COVER)?.takeIf { it.isNotBlank() }?.let { url ->
            Glide.with(cover).load(url).placeholder(R.drawable.popup_live_cover_placeholder).into(cover)
        }
        cover.setOnClickListener { enterLiveRoom(args.getString(ARG_LINK)) }
        view.requireViewById<View>(R.id.popup_live_enter).setOnClickListener { enterLiveRoom(args.getString(ARG_LINK)) }
        view.requireViewById<View>(R.id.popup_live_close).setOnClickListener {
            report { it.onUserDismissed(PopupDismissReason.USER_CLOSED) }
            dismissAllowingStateLoss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists only once the dialog is created, so its background is cleared
        // here, leaving only the layout's own background visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * A back press or an outside tap cancels the dialog, and that counts as the user closing it.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        report { it.onUserDismissed(PopupDismissReason.USER_CLOSED) }
    }

    private fun enterLiveRoom(link: String?) {
        // opened is true only when the link is non-blank, an OpsRouter resolves and dispatch
        // reports a screen; a thrown error counts as false. A failed open is reported as
        // SHOW_FAILED, and the dialog closes either way.
        val opened = !link.isNullOrBlank() && runCatching {
            Aster.resolve(OpsRouter::class.java)?.dispatch(requireContext(), OpsRouteRequest(url = link)) == true
        }.getOrDefault(false)
        report { if (opened) it.onEnteredLiveRoom() else it.onUserDismissed(PopupDismissReason.SHOW_FAILED) }
        dismissAllowingStateLoss()
    }

    private fun report(action: (LivePopupDialogCallback) -> Unit) {
        if (reported) return
        reported = true
        // An instance the FragmentManager recreated (rotation, process restore) has no callback of
        // its own, so it reports to the live popup that shows it.
        (callback ?: (Aster.resolve(LivePopupCapability::class.java) as? LivePopupCapabilityImpl)?.dialogCallback())
            ?.let(action)
    }

    companion object {
        private const val ARG_COVER = "cover_url"
        private const val ARG_TITLE = "title"
        private const val ARG_LINK = "link_url"

        /**
         * Only the summary's fields go into the arguments; the callback is held in a field, which
         * a recreated instance starts without.
         */
        fun newInstance(summary: LivePopupSummary, callback: LivePopupDialogCallback): LivePopupDialogFragment =
            LivePopupDialogFragment().apply {
                arguments = bundleOf(
                    ARG_COVER to summary.coverUrl,
                    ARG_TITLE to summary.title,
                    ARG_LINK to summary.linkUrl,
                )
                this.callback = callback
            }
    }
}
