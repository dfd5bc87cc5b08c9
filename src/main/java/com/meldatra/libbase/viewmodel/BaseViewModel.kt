package com.meldatra.libbase.viewmodel

import androidx.lifecycle.ViewModel

/** The base of the app's view models; requests go through the ViewModel extensions in RequestExtensions. */
abstract class BaseViewModel : ViewModel() { open val tag: String? = null }
