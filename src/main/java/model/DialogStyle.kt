package model

import com.meldatra.libbase.R

/** The window style of a dialog: its frame and its enter and exit animations. */
enum class DialogStyle(val style: Int) {
    /** Centred, fades and scales in. */
    ACPL(R.style.DialogStyleACPL),

    /** Slides in from the bottom. */
    BottomIn(R.style.DialogStyleBottomIn),
}
