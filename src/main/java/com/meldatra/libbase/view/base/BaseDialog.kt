package com.meldatra.libbase.view.base

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/** The base of the library's plain dialogs, built with a theme. */
open class BaseDialog(context: Context, theme: Int) : AppCompatDialog(context, theme)
