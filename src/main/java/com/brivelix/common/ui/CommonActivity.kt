package com.brivelix.common.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelix.architecture.ui.state.ArchitectureUiState
import com.brivelix.common.ui.dialog.CommonLoadingDialog
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.common.viewmodel.CommonViewModel
import kotlinx.coroutines.launch

/** Base screen of the modules: shows its view model's messages as toasts and its loading state. */
abstract class CommonActivity<VM : CommonViewModel> : AppCompatActivity() {

    abstract val viewModel: VM

    private var loadingDialog: CommonLoadingDialog? = null

    /** Parts of the screen that show loading themselves; when there are none, a loading dialog does. */
    open fun boundArchitectureUiStates(): Iterable<ArchitectureUiState> = emptyList()

    /** Dark status-bar icons, for a light screen top. */
    open fun isStatusBarForegroundDark(): Boolean = true

    /** Dark navigation-bar icons, for a light screen bottom. */
    open fun isNavigationBarForegroundDark(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        androidx.core.view.WindowCompat.getInsetsController(window, window.decorView).run {
            isAppearanceLightStatusBars = isStatusBarForegroundDark()
            isAppearanceLightNavigationBars = isNavigationBarForegroundDark()
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiMessages.collect { CommonToast.show(this@CommonActivity, it.text, it.tone) } }
                launch { viewModel.loading.collect(::renderLoading) }
            }
        }
    }

    private fun renderLoading(loading: Boolean) {
        val states = boundArchitectureUiStates().toList()
        if (states.isNotEmpty()) {
            states.forEach { it.onLoadingChanged(loading) }
            return
        }
        if (loading) {
            (loadingDialog ?: CommonLoadingDialog(this).also { loadingDialog = it }).show()
        } else {
            loadingDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }
}
