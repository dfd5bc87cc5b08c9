/*
 * Runs the SMS login screen for one login transaction, whose id arrives as an intent extra, and
 * reports how it ends to AuthLoginManager. onCreate closes the screen unless the transaction is
 * active, then sets up the view model with review mode and agreement state, watches
 * LoginConfigManager.reviewMode and adds the fragment. The fragment calls finishLogin, cancelLogin
 * and startWechatLogin through the navigator interface. resultHandled lets only the first outcome
 * through and stops onDestroy from reporting afterwards.
 */
package com.brivelix.auth.impl.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brivelix.architecture.ui.state.ArchitectureUiState
import com.brivelix.auth.impl.R
import com.brivelix.auth.impl.databinding.AuthActivitySmsLoginBinding
import com.brivelix.auth.impl.login.AuthLoginManager
import com.brivelix.auth.impl.ui.fragment.AuthSmsLoginFragment
import com.brivelix.auth.impl.ui.fragment.AuthSmsLoginNavigator
import com.brivelix.auth.impl.viewmodel.AuthSmsLoginViewModel
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.ui.CommonActivity
import kotlinx.coroutines.launch

class AuthSmsLoginActivity : CommonActivity<AuthSmsLoginViewModel>(), AuthSmsLoginNavigator {

    private var binding: AuthActivitySmsLoginBinding? = null
    /**
     * A missing extra becomes an empty string, which the isBlank check in onCreate rejects.
     */
    private val transactionId by lazy(LazyThreadSafetyMode.NONE) {
        intent.getStringExtra(EXTRA_TRANSACTION_ID).orEmpty()
    }
    /**
     * Set by success, an accepted cancel or finishFromCoordinator, so nothing is reported twice.
     */
    private var resultHandled = false

    override val viewModel: AuthSmsLoginViewModel by viewModels {
        val app: Application = application
        // 以当前 Application 构造登录页 ViewModel
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AuthSmsLoginViewModel(app) as T
        }
    }

    override fun boundArchitectureUiStates(): Iterable<ArchitectureUiState> {
        return emptyList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AuthActivitySmsLoginBinding.inflate(layoutInflater).also { viewBinding ->
            setContentView(viewBinding.root)
        }
        // The layout is already set here, but resultHandled is still false, so a non-blank id is
        // passed to onLoginHostDestroyed when this closes.
        if (transactionId.isBlank() || !AuthLoginManager.isTransactionActive(transactionId)) {
            finish()
            return
        }
        viewModel.configureLoginMode(
            reviewMode = intent.getBooleanExtra(EXTRA_REVIEW_MODE, false),
            transactionId = transactionId,
        )
        // Restores an agreement already accepted in this transaction, so the user need not tick it
        // again.
        if (AuthLoginManager.isAgreementAccepted(transactionId)) {
            viewModel.onAgreementCheckedChanged(true)
        }
        lifecycleScope.launch {
            // A null value is ignored, and any other value that differs from the mode this screen
            // opened in cancels the login.
            LoginConfigManager.reviewMode.collect { latestReviewMode ->
                if (latestReviewMode != null && latestReviewMode != viewModel.isReviewMode()) {
                    cancelLogin()
                }
            }
        }

        // After recreation the fragment manager restores the fragment, and replacing it would
        // throw away its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.auth_sms_login_container,
                    AuthSmsLoginFragment.newInstance(),
                    "AuthSmsLoginFragment",
                )
                .commit()
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // This runs on every resume, so the manager hears each time the screen comes back to the
        // front.
        AuthLoginManager.onSmsLoginReady(this, transactionId)
    }

    override fun finishLogin() {
        if (resultHandled) return
        resultHandled = true
        AuthLoginManager.onSmsLoginSucceeded(transactionId)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun cancelLogin() {
        if (resultHandled) return
        // If the manager refuses the cancel, resultHandled stays false and the screen stays open.
        if (!AuthLoginManager.onSmsLoginCancelled(transactionId)) return
        resultHandled = true
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun startWechatLogin() {
        AuthLoginManager.startWechatLogin(this, transactionId)
    }

    internal fun setWechatBusy(busy: Boolean) {
        viewModel.setWechatBusy(busy)
    }

    /** 由登录协调方关闭本页，不会再触发短信取消或页面销毁回调。 */
    internal fun finishFromCoordinator() {
        resultHandled = true
        finish()
    }

    override fun onDestroy() {
        // Recreation for a configuration change keeps the same transaction, so only a real close
        // with no outcome is reported.
        if (!isChangingConfigurations && !resultHandled) {
            AuthLoginManager.onLoginHostDestroyed(transactionId)
        }
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TRANSACTION_ID = "com.brivelix.auth.extra.LOGIN_TRANSACTION_ID"
        private const val EXTRA_REVIEW_MODE = "com.brivelix.auth.extra.REVIEW_MODE"

        /**
         * Builds the only intent that carries both extras onCreate reads.
         */
        fun createIntent(context: Context, transactionId: String, reviewMode: Boolean): Intent {
            return Intent(context, AuthSmsLoginActivity::class.java)
                .putExtra(EXTRA_TRANSACTION_ID, transactionId)
                .putExtra(EXTRA_REVIEW_MODE, reviewMode)
        }
    }
}
