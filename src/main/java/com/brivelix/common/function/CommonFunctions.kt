package com.brivelix.common.function

import android.app.Application
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** A factory that builds view models of type [T] from the application. */
fun <T : ViewModel> applicationViewModelFactory(
    application: Application,
    create: (Application) -> T,
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = create(application) as VM
}

private val MOBILE = Regex("^1\\d{10}$")

/** Whether this is a mainland mobile number: 11 digits starting with 1. */
fun String.isMobile(): Boolean = MOBILE.matches(this)

/** Loads an image (URL, URI, file or resource id), at the target size when one is given. */
fun ImageView.loadMedia(model: Any?, targetWidthPx: Int? = null, targetHeightPx: Int? = null) {
    val request = Glide.with(this).load(model)
    if (targetWidthPx != null && targetHeightPx != null) {
        request.override(targetWidthPx, targetHeightPx).into(this)
    } else {
        request.into(this)
    }
}

/** The same load, called with the view as its first argument. */
fun loadMedia(view: ImageView, model: Any?) = view.loadMedia(model)

/** Loads an avatar, cropped to a circle. */
fun ImageView.loadAvatar(url: String?) {
    Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(this)
}

/** Sets the text only when it differs, so the cursor and input method are left alone otherwise. */
fun TextView.setTextIfChanged(text: CharSequence?) {
    if (this.text?.toString() != text?.toString()) {
        this.text = text
        (this as? android.widget.EditText)?.setSelection(length())
    }
}

fun CompoundButton.setCheckedIfChanged(checked: Boolean) {
    if (isChecked != checked) {
        isChecked = checked
    }
}
