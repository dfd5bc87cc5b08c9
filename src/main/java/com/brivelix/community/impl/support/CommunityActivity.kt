/*
 * Base screen that builds its view binding, styles the system bars and calls the subclass hooks in
 * a fixed order during onCreate. After setup it watches login state and finishes itself once the
 * logged-in user changes or logs out. One field holds the progress dialog, shared by the show and
 * close methods. Teardown runs only once, from onPause when finishing or else from onDestroy.
 */
package com.brivelix.community.impl.support

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.ui.CommonActivity
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.R
import com.brivelix.kit.activity.ActivityLifecycleTracker
import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.launch

abstract class CommunityActivity<VB : ViewBinding>(
  private val inflate: (LayoutInflater) -> VB,
) : CommonActivity<CommonViewModel>() {

  private val viewModelDelegate by lazy { createCommunityViewModel() }

  override val viewModel: CommonViewModel get() = viewModelDelegate

  protected open fun createCommunityViewModel(): CommonViewModel {
    return ViewModelProvider(this)[CommonViewModel::class.java]
  }

  /**
   * Read when the instance is constructed, before onCreate runs, and handed to the session's login
   * check.
   */
  private val routeOrigin: Activity? = ActivityLifecycleTracker.topActivity

  protected fun checkRouteLogin(): Boolean = CommunitySession.checkRouteLogin(this, routeOrigin)

  lateinit var mBinding: VB
  private var destroyed = false

  open fun isEdgeToEdgeEnabled(): Boolean = false

  open fun statusBarColor(): Int = android.R.color.white
  open fun navigationBarColor(): Int = android.R.color.white
  open fun initAfterOnCreate() = Unit
  open fun shouldRestoreActivityState(): Boolean = true

  open fun initStatusAndNavigationBar() {
    ImmersionBar.with(this)
      .statusBarColor(statusBarColor())
      .navigationBarColor(navigationBarColor())
      .fitsSystemWindows(true)
      .statusBarDarkFont(true)
      .init()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // When restoring is turned off, both the superclass and onCreateTODO get null, so saved state
    // is dropped entirely.
    val restoredState = if (shouldRestoreActivityState()) savedInstanceState else null
    super.onCreate(restoredState)
    initAfterOnCreate()
    mBinding = inflate(layoutInflater)
    initStatusAndNavigationBar()
    setContentView(mBinding.root)
    observeLiveData()
    initEvent()
    onCreateTODO(restoredState)
    // If no user is logged in at creation, the login watcher is never started.
    val currentUserId = CommunitySession.currentUserId() ?: return
    // Close this screen once the logged-in user changes or logs out.
    lifecycleScope.launch {
      val authCapability = Aster.resolve(AuthCapability::class.java) ?: return@launch
      authCapability.loginState()?.collect {
        val newUserId = CommunitySession.currentUserId()
        // Any login-state emission whose current id is null or differs from the id captured at
        // creation closes the screen.
        if (newUserId == null || newUserId != currentUserId) finish()
      }
    }
  }

  abstract fun onCreateTODO(savedInstanceState: Bundle?)

  private var progress: Dialog? = null

  open fun showPbDialog(resId: Int = 0, cancelable: Boolean = true) {
    // A resId of zero selects the default loading text.
    showPbDialog(getString(if (resId == 0) R.string.community_loading else resId), cancelable)
  }

  open fun showPbDialog(text: String, cancelable: Boolean = true) {
    if (isFinishing || isDestroyed) return
    // Only one dialog is kept at a time, so a second call while it shows is ignored and the first
    // text stays.
    if (progress?.isShowing == true) return
    progress = communityLoadingDialog(this, text, cancelable).also { it.show() }
  }

  open fun closePbDialog() {
    progress?.dismiss()
    progress = null
  }

  abstract fun observeLiveData()
  abstract fun initEvent()

  override fun onPause() {
    super.onPause()
    // Tears down early when finishing, so the dialog closes before destroy, and the destroyed flag
    // keeps onDestroy from repeating it.
    if (isFinishing) {
      destroyCommunity()
    }
  }

  override fun onDestroy() {
    destroyCommunity()
    super.onDestroy()
  }

  private fun destroyCommunity() {
    if (destroyed) return
    destroyed = true
    closePbDialog()
    onDestroyCall()
  }

  protected open fun onDestroyCall() = Unit
}
