/*
 * Runs a login screen with two modes, chosen by viewModel.isReviewMode(). In review mode the user
 * enters a mobile number, requests an SMS code and types it in. Otherwise the main button calls
 * startWechatLogin on the hosting activity. Text, checkbox and click events go to an
 * activity-scoped AuthSmsLoginViewModel, and the view is redrawn from its uiState, sendSmsText,
 * wechatBusy and loginSucceeded flows, which are collected only while the view is started. Actions
 * that need consent first check agreementChecked; if it is unset, they show one agreement dialog
 * whose acceptance sets the flag and then runs the deferred action. Cancel, finish and WeChat
 * navigation go to the activity cast to AuthSmsLoginNavigator.
 */
package com.brivelix.auth.impl.ui.fragment

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelix.auth.impl.R
import com.brivelix.auth.impl.databinding.AuthFragmentSmsLoginBinding
import com.brivelix.auth.impl.login.AuthLoginManager
import com.brivelix.auth.impl.model.state.AuthSmsLoginUiState
import com.brivelix.auth.impl.viewmodel.AuthSmsLoginViewModel
import com.brivelix.common.function.applicationViewModelFactory
import com.brivelix.common.function.setCheckedIfChanged
import com.brivelix.common.function.setTextIfChanged
import com.brivelix.common.ui.CommonFragment
import com.brivelix.common.ui.dialog.CommonActionDialog
import com.brivelix.kit.function.absoluteSize
import com.brivelix.kit.function.color
import com.brivelix.kit.function.onClick
import com.brivelix.web.ui.activity.BrivelixWebActivity
import kotlinx.coroutines.launch
import com.brivelix.common.R as CommonR

class AuthSmsLoginFragment : CommonFragment<AuthSmsLoginViewModel>() {
    companion object {
        const val FRAGMENT_TAG = "AuthSmsLoginFragment"
        /**
         * Its only use is setActionButtonEccentricity in the agreement dialog.
         */
        private const val AGREEMENT_DIALOG_NEGATIVE_BUTTON_RATIO = 0.44f

        fun newInstance(): AuthSmsLoginFragment = AuthSmsLoginFragment()
    }

    /**
     * Holds the dialog that is currently open, so repeated taps do not stack a second one. It is
     * cleared by its own dismiss listener and in onDestroyView.
     */
    private var agreementDialog: CommonActionDialog? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Every render and helper reads it and
     * returns early when it is null, so flow emissions or posted runnables that arrive after the
     * view is gone do nothing.
     */
    private var binding: AuthFragmentSmsLoginBinding? = null
    /**
     * The last codeInputVisible value that was applied to focus and the keyboard, so
     * renderCodeInputVisibility acts only on transitions. It is reset when the view is destroyed,
     * so a recreated view that opens on the code step focuses the code field again.
     */
    private var wasCodeInputVisible = false

    /**
     * Scoped to the activity through requireActivity(), so the state survives recreation of the
     * fragment's view. It must first be read after the fragment is attached. Locking is skipped
     * because it is read from lifecycle callbacks and view listeners.
     */
    override val viewModel: AuthSmsLoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            applicationViewModelFactory(requireActivity().application) { application ->
                AuthSmsLoginViewModel(application)
            }
        )[AuthSmsLoginViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = AuthFragmentSmsLoginBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed. On the code step, back returns to the mobile step through onCodeInputBack;
        // otherwise it cancels the whole login.
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (viewModel.uiState.value.codeInputVisible) {
                    viewModel.onCodeInputBack()
                } else {
                    loginNavigator()?.cancelLogin()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        // The on-screen back arrow runs the same logic as the system back action.
        binding.authSmsLoginBack.setOnClickListener { backPressedCallback.handleOnBackPressed() }
        // Tapping the code field refocuses it and reopens the keyboard; focusCodeInput does
        // nothing unless the code step is visible.
        binding.authSmsLoginCode.setOnClickListener { focusCodeInput() }
        binding.authSmsLoginMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Only digits are forwarded, so the spaces that formatMobileForDisplay inserts
                // never reach the view model. For example, "138 0013 8000" is sent as
                // "13800138000".
                viewModel.onMobileChanged(s?.toString().orEmpty().filter(Char::isDigit))
            }
        })
        binding.authSmsLoginCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                viewModel.onCodeChanged(s?.toString().orEmpty().filter(Char::isDigit))
            }
        })
        binding.authSmsLoginAgreement.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onAgreementCheckedChanged(isChecked)
        }
        // Without LinkMovementMethod, the clickable spans that buildAgreementText attaches with
        // onClick would not receive taps.
        binding.authSmsLoginAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.authSmsLoginAgreement.text = buildAgreementText()
        // In review mode this button sends the SMS code; otherwise it starts WeChat login. Both
        // paths go through the agreement check.
        binding.authSmsLoginSendCode.setOnClickListener {
            if (viewModel.isReviewMode()) {
                sendLoginSmsCodeWithAgreementCheck()
            } else {
                startWechatLoginWithAgreementCheck()
            }
        }
        // Resend always requests an SMS code, whatever the mode.
        binding.authSmsLoginResend.setOnClickListener { sendLoginSmsCodeWithAgreementCheck() }

        // Draws the current values at once, so the view is filled in before the STARTED collectors
        // below begin.
        render(viewModel.uiState.value)
        renderSendSmsText(viewModel.sendSmsText.value)

        // The collectors run only while the view lifecycle is at least STARTED. They are cancelled
        // on stop and relaunched on each start.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiState.collect { render(it) } }
                launch { viewModel.sendSmsText.collect { renderSendSmsText(it) } }
                launch {
                    // wechatBusy drives the main button only outside review mode; in review mode,
                    // render enables it from sendSmsEnabled.
                    viewModel.wechatBusy.collect { busy ->
                        if (!viewModel.isReviewMode()) {
                            this@AuthSmsLoginFragment.binding?.authSmsLoginSendCode?.isEnabled = !busy
                        }
                    }
                }
                launch {
                    // Only a true value finishes the login; false emissions are ignored.
                    viewModel.loginSucceeded.collect { succeeded ->
                        if (succeeded) loginNavigator()?.finishLogin()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // The dialog is dismissed before the binding is dropped so that it does not outlive the
        // view it was opened from.
        agreementDialog?.dismiss()
        agreementDialog = null
        wasCodeInputVisible = false
        binding = null
        super.onDestroyView()
    }

    /**
     * If the user has already agreed, the code is sent immediately. Otherwise sending is deferred
     * to the dialog's positive button.
     */
    private fun sendLoginSmsCodeWithAgreementCheck() {
        if (viewModel.uiState.value.agreementChecked) {
            viewModel.sendLoginSmsCode()
            return
        }
        showAgreementDialog { viewModel.sendLoginSmsCode() }
    }

    private fun startWechatLoginWithAgreementCheck() {
        // Taps are ignored in review mode or while a WeChat login is busy. Without a navigator,
        // nothing happens.
        if (viewModel.isReviewMode() || viewModel.wechatBusy.value) return
        val navigator = loginNavigator() ?: return
        if (viewModel.uiState.value.agreementChecked) {
            navigator.startWechatLogin()
            return
        }
        // The navigator looked up before the dialog opened is the one the accept callback uses.
        showAgreementDialog { navigator.startWechatLogin() }
    }

    private fun showAgreementDialog(onAccepted: () -> Unit) {
        // Stops repeated taps from opening a second dialog while one is showing.
        if (agreementDialog?.isShowing == true) return
        val titleTextSize = resources.getDimensionPixelSize(R.dimen.auth_text_size_agreement_dialog_title)
        val buttonTextSize = resources.getDimensionPixelSize(CommonR.dimen.common_text_size_normal)
        CommonActionDialog.Builder(requireContext())
            .setTitle(
                getString(R.string.auth_login_agreement_dialog_title)
                    .absoluteSize(titleTextSize)
                    .color(requireContext().getColor(CommonR.color.common_text_dark_high))
            )
            .setContent(buildAgreementDialogText())
            .setNegativeButtonText(
                getString(R.string.auth_login_agreement_dialog_negative).absoluteSize(buttonTextSize)
            )
            .setPositiveButtonText(
                getString(R.string.auth_login_agreement_dialog_positive).absoluteSize(buttonTextSize)
            )
            .setActionButtonEccentricity(AGREEMENT_DIALOG_NEGATIVE_BUTTON_RATIO)
            .setOnNegativeClickListener { dialog, _ -> dialog.dismiss() }
            .setOnPositiveClickListener { dialog, _ ->
                dialog.dismiss()
                // The agreement flag is set in the view model before the action runs, so render
                // ticks the checkbox and later taps skip the dialog.
                viewModel.onAgreementCheckedChanged(true)
                onAccepted()
            }
            .build()
            .also { dialog ->
                dialog.setOnDismissListener {
                    // The identity check keeps a late dismissal of an older dialog from clearing
                    // the reference to a newer one. Both the negative and positive buttons end up
                    // here.
                    if (agreementDialog === dialog) agreementDialog = null
                }
                agreementDialog = dialog
                dialog.show()
            }
    }

    /**
     * Applies the whole state each time it is called, both for the first draw and for every
     * uiState emission.
     */
    private fun render(state: AuthSmsLoginUiState) {
        val binding = binding ?: return
        binding.authSmsLoginMobile.setTextIfChanged(formatMobileForDisplay(state.mobile))
        binding.authSmsLoginCode.setTextIfChanged(state.code)
        binding.authSmsLoginAgreement.setCheckedIfChanged(state.agreementChecked)
        binding.authSmsLoginMobileGroup.isVisible = !state.codeInputVisible
        binding.authSmsLoginCodeGroup.isVisible = state.codeInputVisible
        // The mobile input group shows only in review mode on the first step; outside review mode
        // the mobile group appears without it.
        binding.authSmsLoginMobileInputGroup.isVisible = viewModel.isReviewMode() && !state.codeInputVisible
        binding.authSmsLoginNavTitle.isVisible = !state.codeInputVisible
        binding.authSmsLoginNavTitle.setText(
            if (viewModel.isReviewMode()) R.string.auth_sms_login_title else R.string.auth_login_nav_title
        )
        binding.authSmsLoginCodeSubtitle.text = buildCodeSubtitle(state.mobile)
        // In review mode, sendSmsEnabled gates the main button; otherwise it is disabled only
        // while wechatBusy is true.
        binding.authSmsLoginSendCode.isEnabled = if (viewModel.isReviewMode()) {
            state.sendSmsEnabled
        } else {
            !viewModel.wechatBusy.value
        }
        binding.authSmsLoginResend.isEnabled = state.sendSmsEnabled
        // Focus and keyboard changes happen only when codeInputVisible actually changes.
        renderCodeInputVisibility(state.codeInputVisible)
    }

    /**
     * In review mode both buttons show the view model's text. Otherwise the main button shows a
     * fixed WeChat label, while resend still shows the view model's text.
     */
    private fun renderSendSmsText(text: String) {
        val binding = binding ?: return
        binding.authSmsLoginSendCode.text = if (viewModel.isReviewMode()) {
            text
        } else {
            getString(R.string.auth_sms_login_wechat)
        }
        binding.authSmsLoginResend.text = text
    }

    private fun renderCodeInputVisibility(codeInputVisible: Boolean) {
        if (wasCodeInputVisible == codeInputVisible) return
        wasCodeInputVisible = codeInputVisible
        if (codeInputVisible) {
            focusCodeInput()
        } else {
            hideCodeInput()
        }
    }

    private fun focusCodeInput() {
        val binding = binding ?: return
        binding.authSmsLoginCode.post {
            // The runnable runs later, so it skips work if the view was recreated (the binding
            // differs) or the user has left the code step in the meantime.
            if (this.binding !== binding || !viewModel.uiState.value.codeInputVisible) return@post
            binding.authSmsLoginCode.requestFocus()
            // Moves the caret to the end of any digits already entered.
            binding.authSmsLoginCode.setSelection(binding.authSmsLoginCode.text?.length ?: 0)
            // AutofillManager exists only from API 26; the call asks the autofill framework for
            // suggestions for the code field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireContext().getSystemService(AutofillManager::class.java)
                    ?.requestAutofill(binding.authSmsLoginCode)
            }
            WindowCompat.getInsetsController(requireActivity().window, binding.authSmsLoginCode)
                .show(WindowInsetsCompat.Type.ime())
        }
    }

    /**
     * Called when the flow returns to the mobile step: it drops focus from the code field and
     * hides the keyboard.
     */
    private fun hideCodeInput() {
        val binding = binding ?: return
        binding.authSmsLoginCode.clearFocus()
        WindowCompat.getInsetsController(requireActivity().window, binding.authSmsLoginCode)
            .hide(WindowInsetsCompat.Type.ime())
    }

    // Keeps at most 11 digits, grouped as "XXX XXXX XXXX".
    private fun formatMobileForDisplay(mobile: String): String {
        // A space is placed before the characters at index 3 and index 7. For example,
        // "13800138000123" is cut to 11 digits and becomes "138 0013 8000".
        return mobile.filter { it.isDigit() }
            .take(11)
            .mapIndexed { index, char ->
                if (index == 3 || index == 7) " $char" else char.toString()
            }
            .joinToString(separator = "")
    }

    /**
     * Joins a dark-coloured prefix with the formatted mobile number in an accent colour, then
     * copies the result into an immutable SpannedString.
     */
    private fun buildCodeSubtitle(mobile: String): CharSequence {
        val primaryColorSpanned = requireContext().getColor(CommonR.color.common_text_dark_high)
        val accentColorSpanned = requireContext().getColor(R.color.auth_login_code_mobile)
        return SpannableStringBuilder().apply {
            append(getString(R.string.auth_sms_login_code_subtitle_prefix).color(primaryColorSpanned))
            append(getString(R.string.auth_sms_login_code_mobile, formatMobileForDisplay(mobile)).color(accentColorSpanned))
        }.let(::SpannedString)
    }

    /**
     * Builds the checkbox label as prefix, user agreement link, connector and privacy policy link.
     * The URLs come from AuthLoginManager only when a link is tapped, not when the text is built.
     */
    private fun buildAgreementText(): CharSequence {
        val primaryColorSpanned = requireContext().getColor(R.color.auth_login_text_primary)
        val linkColorSpanned = requireContext().getColor(R.color.auth_login_text_link)
        return SpannableStringBuilder().apply {
            append(getString(R.string.auth_login_privacy_prefix).color(primaryColorSpanned))

            append(
                "《${getString(R.string.auth_login_user_agreement_name)}》"
                    .color(linkColorSpanned)
                    .onClick {
                        openAgreement(
                            AuthLoginManager.requireUserAgreementUrl(),
                            getString(R.string.auth_login_user_agreement_name)
                        )
                    }
            )
            append(getString(R.string.auth_login_privacy_and).color(primaryColorSpanned))
            append(
                "《${getString(R.string.auth_login_privacy_policy_name)}》"
                    .color(linkColorSpanned)
                    .onClick {
                        openAgreement(
                            AuthLoginManager.requirePrivacyPolicyUrl(),
                            getString(R.string.auth_login_privacy_policy_name)
                        )
                    }
            )
        }.let(::SpannedString)
    }

    /**
     * The dialog version of the agreement text. Every piece gets an explicit text size, and the
     * prefix string depends on whether the screen is in review mode.
     */
    private fun buildAgreementDialogText(): CharSequence {
        val agreementTextSize = resources.getDimensionPixelSize(CommonR.dimen.common_text_size_normal)
        val primaryColorSpanned = requireContext().getColor(CommonR.color.common_text_dark_content)
        val linkColorSpanned = requireContext().getColor(CommonR.color.common_text_link)
        return SpannableStringBuilder().apply {
            append(
                getString(
                    if (viewModel.isReviewMode()) {
                        R.string.auth_login_agreement_dialog_prefix
                    } else {
                        R.string.auth_login_wechat_agreement_dialog_prefix
                    }
                )
                    .absoluteSize(agreementTextSize)
                    .color(primaryColorSpanned)
            )

            append(
                "《${getString(R.string.auth_login_user_agreement_name)}》"
                    .absoluteSize(agreementTextSize)
                    .color(linkColorSpanned)
                    .onClick {
                        openAgreement(
                            AuthLoginManager.requireUserAgreementUrl(),
                            getString(R.string.auth_login_user_agreement_name)
                        )
                    }
            )
            append(
                getString(R.string.auth_login_privacy_and)
                    .absoluteSize(agreementTextSize)
                    .color(primaryColorSpanned)
            )
            append(
                "《${getString(R.string.auth_login_privacy_policy_name)}》"
                    .absoluteSize(agreementTextSize)
                    .color(linkColorSpanned)
                    .onClick {
                        openAgreement(
                            AuthLoginManager.requirePrivacyPolicyUrl(),
                            getString(R.string.auth_login_privacy_policy_name)
                        )
                    }
            )
        }.let(::SpannedString)
    }

    /**
     * Opens the document in the in-app web activity with sharing turned off.
     */
    private fun openAgreement(url: String, title: String) {
        BrivelixWebActivity.enter(
            context = requireContext(),
            url = url,
            title = title,
            showShare = false
        )
    }

    /**
     * The safe cast returns null when the activity does not implement AuthSmsLoginNavigator, and
     * callers then skip navigation. requireActivity still throws if the fragment is detached.
     */
    private fun loginNavigator(): AuthSmsLoginNavigator? {
        return requireActivity() as? AuthSmsLoginNavigator
    }
}
