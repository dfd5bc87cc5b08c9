package helper

import androidx.fragment.app.FragmentManager
import app.QrCodeHelper

/** Dialogs the home header opens. */
object DialogHelper {
    /** The pickup code (提货码) of the signed-in user. */
    fun showThmDialog(fragmentManager: FragmentManager) = QrCodeHelper.showPickupCodeDialog(fragmentManager)
}
