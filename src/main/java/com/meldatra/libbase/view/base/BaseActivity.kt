/*
 * Base activity that inflates a view binding with the constructor's function, sets it as content
 * and runs subclasses through a fixed set-up order in onCreate: preInit, binding inflation, the
 * immersion bar, then initView, initListener, initData and observeLiveData. Each instance is
 * pushed to ActivityStack on create and removed on destroy. One field holds the loading dialog, so
 * only one shows at a time. On ACTION_DOWN the focused view is handed to KeyboardHider, and
 * onLazyInit runs at most once, when the activity is finishing or destroyed.
 */
package com.meldatra.libbase.view.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.meldatra.libbase.R
import app.activity.ActivityStack
import app.dialog.DialogFactory
import util.ContextUtil
import app.util.KeyboardHider

abstract class BaseActivity<VB : ViewBinding>(
    private val inflate: (LayoutInflater) -> VB,
) : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it, or binding, before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: VB

    val binding: VB
        get() = mBinding

    /**
     * Guards onLazyInit so that the calls from onPause and onDestroy trigger it only once.
     */
    private var initDone: Boolean = false
    private var loadingDialog: Dialog? = null

    abstract fun initData(savedInstanceState: Bundle?)
    abstract fun initView()
    abstract fun initListener()

    fun lazyInit() {
        if (!initDone) {
            initDone = true
            onLazyInit()
        }
    }

    /**
     * lifecycle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.push(this)
        // Runs before the binding is inflated, so a subclass can prepare state that initView and
        // the later steps read, such as the view model in BaseVMActivity.
        preInit()
        mBinding = inflate(layoutInflater)
        initImmersionBar()
        setContentView(mBinding.root)
        initView()
        initListener()
        initData(savedInstanceState)
        observeLiveData()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.remove(this)
        lazyInit()
    }

    override fun onPause() {
        super.onPause()
        // With isFinishing, onLazyInit runs at pause for an activity that is closing, rather than
        // waiting for onDestroy.
        if (this.isFinishing) {
            lazyInit()
        }
    }

    open fun getStatusBarColor(): Int {
        return R.color.statusBarColor
    }

    open fun getNavigationBarColor(): Int {
        return R.color.navigationBarColor
    }


    /**
     * 是否在按下时处理输入框与软键盘
     */
    open fun shouldHandleTouch() = true

    /**
     * loading dialog
     */
    open fun showPbDialog(text: String, cancelable: Boolean = true) {
        // A request made while a dialog is already showing is dropped, even if its text differs.
        if (loadingDialog?.isShowing == true) {
            return
        }
        loadingDialog = DialogFactory.createDialogByText(this, text, cancelable)
        loadingDialog!!.show()
    }

    open fun showPbDialog(@StringRes showRes: Int = R.string.waiting, cancelable: Boolean = true) {
        if (loadingDialog?.isShowing == true) {
            return
        }
        loadingDialog = DialogFactory.createDialogById(this, showRes, cancelable)
        loadingDialog!!.show()
    }

    open fun dismissPbDialog() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * hook
     */
    open fun preInit() {}

    /** Subscribes to the view model's and the app's events, after initData. */
    open fun observeLiveData() {}

    open fun onLazyInit() {}

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(getStatusBarColor())
            .navigationBarColor(getNavigationBarColor())
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * 对Touch的处理
     * 点击非输入框位置，虚拟键盘收起
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event == null || !shouldHandleTouch()) return super.dispatchTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN) {
            val focusView = currentFocus ?: return super.dispatchTouchEvent(event)
            KeyboardHider.hideKeyboardIfOutside(this, event, focusView)
        }
        return super.dispatchTouchEvent(event)
    }

    override fun attachBaseContext(newBase: Context?) {
        // A null base context is passed through unchanged; otherwise the context wrapped by
        // ContextUtil becomes the base.
        super.attachBaseContext(newBase?.run { ContextUtil.instance.wrapContext(this) } ?: newBase)
    }

}
