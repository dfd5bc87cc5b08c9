/*
 * Builds the account settings screen: it wires each settings row to a destination screen or web
 * page, shows or hides the account rows according to login state, and runs the account-logoff and
 * logout flows. The auth capability is looked up through Aster on each use. The repository
 * supplies the profile, used for the register time, and the logoff asset info. Each remote result
 * is dropped if the logged-in user changed while it loaded. The view binding exists only between
 * onCreateView and onDestroyView. The checkingLogoffAssets flag and the shared loading dialog keep
 * at most one logoff check running at a time.
 */
package com.brivelix.user.impl.ui.fragment

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.brivelix.architecture.business.exception.BusinessException
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.ui.dialog.CommonActionDialog
import com.brivelix.common.ui.dialog.CommonLoadingDialog
import com.brivelix.user.impl.R
import com.brivelix.user.impl.databinding.FragmentUserMineSettingsBinding
import com.brivelix.user.impl.model.domain.UserMineLogoffAssetInfo
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import com.brivelix.user.api.capability.UserCapability
import com.brivelix.user.impl.ui.activity.UserMineCollectionActivity
import com.brivelix.user.impl.ui.activity.UserMineHostScreens
import com.brivelix.user.impl.ui.activity.UserMineLogoffTipActivity
import com.brivelix.user.impl.ui.activity.UserMineSettingsActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * 设置页承载 Fragment。
 */
class UserMineSettingsFragment : Fragment() {
    private var viewBinding: FragmentUserMineSettingsBinding? = null
    private var loadingDialog: CommonLoadingDialog? = null
    /**
     * True while a logoff asset request is running; checkLogoffAssets uses it to ignore repeated
     * taps.
     */
    private var checkingLogoffAssets: Boolean = false
    private val repository: UserMineRemoteRepository = UserMineRemoteRepository()

    /**
     * Throws if read outside the view's lifetime; code that can run after onDestroyView checks
     * viewBinding instead.
     */
    private val binding: FragmentUserMineSettingsBinding
        get() = checkNotNull(viewBinding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = FragmentUserMineSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // At font scales above 1.3 the register-time label and value are stacked vertically. The
        // dp margins are converted to pixels through density, so at density 3 they become a 24 px
        // top margin and a 102 px start margin.
        if (resources.configuration.fontScale > 1.3f) {
            binding.userSettingsRegisterTimeRow.orientation = LinearLayout.VERTICAL
            binding.userSettingsRegisterTimeLabel.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            )
            binding.userSettingsRegisterTimeValue.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                topMargin = (8f * resources.displayMetrics.density).toInt()
                marginStart = (34f * resources.displayMetrics.density).toInt()
            }
            binding.userSettingsRegisterTimeValue.gravity = Gravity.START
        }
        bindActions()
        // Each time the view reaches STARTED, login-state emissions re-render the account rows.
        // The emitted value is ignored and the current state is read again. If there is no auth
        // capability or no flow, the block simply ends and is retried at the next start.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val auth = authCapability() ?: return@repeatOnLifecycle
                val loginState = auth.loginState() ?: return@repeatOnLifecycle
                loginState.collect {
                    renderLogoutVisibility()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both refreshes run on every resume, so a login or logout made on another screen shows up
        // here on return.
        renderLogoutVisibility()
        // renderRegisterTime is public so a host screen can also supply the register time.
        if (isLoggedIn()) loadRegisterTime()
    }

    override fun onDestroyView() {
        // The loading dialog is dismissed before the references are cleared, and the flag is reset
        // so that a recreated view can start a new check.
        dismissLoading()
        loadingDialog = null
        checkingLogoffAssets = false
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * Public and null-safe, so it does nothing harmful when called while no view exists.
     */
    fun clearAfterLogout() {
        viewBinding?.userSettingsRegisterTimeRow?.isVisible = false
        viewBinding?.userSettingsRegisterTimeValue?.text = ""
        if (viewBinding != null) renderLogoutVisibility()
    }

    private fun bindActions() {
        binding.userSettingsCollection.setOnClickListener {
            startActivity(Intent(requireContext(), UserMineCollectionActivity::class.java))
        }
        binding.userSettingsEncourage.setOnClickListener { openMarket() }
        binding.userSettingsAbout.setOnClickListener {
            startActivity(UserMineHostScreens.intent(requireContext(), UserMineHostScreens.ABOUT))
        }
        binding.userSettingsContact.setOnClickListener {
            startActivity(UserMineHostScreens.intent(requireContext(), UserMineHostScreens.CUSTOMER_SERVICE))
        }
        binding.userSettingsOfficialWeb.setOnClickListener {
            openConfiguredWeb("OFFICIAL_WEB")
        }
        binding.userSettingsPermission.setOnClickListener {
            startActivity(UserMineHostScreens.intent(requireContext(), UserMineHostScreens.SYSTEM_PERMISSION))
        }
        binding.userSettingsFontSize.setOnClickListener {
            startActivity(UserMineHostScreens.intent(requireContext(), UserMineHostScreens.FONT_SETTING))
        }
        binding.userSettingsPrivacyCollect.setOnClickListener {
            openConfiguredWeb("SDK_LIST")
        }
        binding.userSettingsAdManager.setOnClickListener {
            startActivity(UserMineHostScreens.intent(requireContext(), UserMineHostScreens.AD_MANAGER))
        }
        binding.userSettingsAccountLogoff.setOnClickListener { showLogoffDialog() }
        binding.userSettingsLogout.setOnClickListener { showLogoutDialog() }

        renderDebugEntries()
    }

    private fun openMarket() {
        runCatching {
            // If no app handles the market scheme, startActivity throws; runCatching turns that
            // into a toast.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${requireContext().packageName}"))
            startActivity(intent)
        }.onFailure { showMessage(R.string.user_mine_settings_store_failed) }
    }

    private fun openConfiguredWeb(type: String) {
        // The page's address comes from the system URL configuration, by its type.
        viewLifecycleOwner.lifecycleScope.launch {
            // Any failure in resolving the capability or loading the config, or a missing key,
            // leaves url null. Navigation still happens, carrying only the web type.
            val url = runCatching { Aster.resolve(UserCapability::class.java)?.loadCommonSystemUrlConfig() }.getOrNull()?.urls?.get(type)
            Aster.build("/app/web_detail")
                .putString("web_type", type)
                .putString("url", url)
                .navigate(requireContext())
        }
    }

    private fun openCustomWeb(url: String, title: String) {
        Aster.build("/app/web_detail")
            .putString("url", url)
            .putString("title", title)
            .navigate(requireContext())
    }

    private fun renderDebugEntries() {
        // Only builds with FLAG_DEBUGGABLE show these three debug rows; their click listeners are
        // attached in either case.
        val visibility = if (isApplicationDebuggable()) View.VISIBLE else View.GONE
        binding.userSettingsH5Debug.visibility = visibility
        binding.userSettingsH5Host.visibility = visibility
        binding.userSettingsProxy.visibility = visibility
        binding.userSettingsH5Debug.setOnClickListener {
            openConfiguredWeb("H5_JS_DEBUG")
        }
        binding.userSettingsH5Host.setOnClickListener {
            showInputDialog(
                title = getString(R.string.user_mine_settings_debug_input_title),
                hint = "https://",
            ) { input ->
                openCustomWeb(input, getString(R.string.user_mine_settings_h5_host))
            }
        }
        binding.userSettingsProxy.setOnClickListener {
            showInputDialog(
                title = getString(R.string.user_mine_settings_proxy_input_title),
                hint = "host:port",
            ) {
                showMessage(R.string.user_mine_settings_todo)
            }
        }
    }

    private fun renderLogoutVisibility() {
        val loggedIn = isLoggedIn()
        val visibility = if (loggedIn) View.VISIBLE else View.GONE
        binding.userSettingsAccountLogoff.visibility = visibility
        binding.userSettingsAccountLogoffDivider.visibility = visibility
        binding.userSettingsRegisterTimeDivider.visibility = visibility
        binding.userSettingsLogout.visibility = visibility
        // When logged out the register row is hidden and cleared here. When logged in, its
        // visibility is left to renderRegisterTime.
        if (!loggedIn) {
            binding.userSettingsRegisterTimeRow.isVisible = false
            binding.userSettingsRegisterTimeValue.text = ""
        }
    }

    private fun showLogoffDialog() {
        val dialog = CommonActionDialog.Builder(requireContext())
            .setTitle(getString(R.string.user_mine_settings_logout_title))
            .setContent(getString(R.string.user_mine_settings_logoff_message))
            .setNegativeButtonText(getString(R.string.user_mine_cancel))
            .setPositiveButtonText(getString(R.string.user_mine_settings_logoff_continue))
            .setOnNegativeClickListener { actionDialog, _ -> actionDialog.dismiss() }
            .setOnPositiveClickListener { actionDialog, _ ->
                actionDialog.dismiss()
                // Dismisses the dialog first, then starts the eligibility check rather than the
                // logoff itself.
                checkLogoffAssets()
            }
            .build()
        dialog.show()
    }

    private fun checkLogoffAssets() {
        // Returns quietly if a check is already running or the user has logged out in the
        // meantime.
        if (checkingLogoffAssets || !isLoggedIn()) return
        checkingLogoffAssets = true
        showLoading()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // The user id is captured before the request so the result can be matched to the
                // account that asked for it.
                val ownerUserId = authCapability()?.currentCenterUserId()
                val result = repository.loadLogoffAssetInfo()
                // Throws CancellationException if the view's scope was cancelled during the load,
                // so nothing is rendered on a dead view.
                ensureActive()
                // 加载期间账号已切换或退出时忽略结果
                if (!isLoggedIn() || authCapability()?.currentCenterUserId() != ownerUserId) return@launch
                handleLogoffAssetInfo(result)
            } catch (throwable: CancellationException) {
                // Cancellation is rethrown so that it is not reported to the user as a load
                // failure.
                throw throwable
            } catch (businessException: BusinessException) {
                // A non-blank server message from BusinessException is shown as is; otherwise the
                // generic failure text is used.
                showMessage(
                    businessException.message?.takeIf { it.isNotBlank() }
                        ?: getString(R.string.user_mine_logoff_asset_load_failed),
                )
            } catch (_: Exception) {
                showMessage(R.string.user_mine_logoff_asset_load_failed)
            } finally {
                // Runs on success, failure and cancellation alike, so the flag and the dialog can
                // never stay stuck.
                checkingLogoffAssets = false
                dismissLoading()
            }
        }
    }

    private fun handleLogoffAssetInfo(assetInfo: UserMineLogoffAssetInfo) {
        // Order gives precedence. With 2 unfinished orders and a deactivation time in the future,
        // only the unfinished-order dialog appears. The logoff tip screen opens only when there
        // are no unfinished orders and the waiting time has passed.
        when {
            assetInfo.unfinishedOrderTotal > 0 -> showUnfinishedOrderDialog(assetInfo)
            assetInfo.earliestDeactivateTime > System.currentTimeMillis() -> showDeactivateWaitingDialog(assetInfo)
            else -> openLogoffTip(assetInfo)
        }
    }

    private fun showUnfinishedOrderDialog(assetInfo: UserMineLogoffAssetInfo) {
        // Each tenant name gets its own line with a "- " prefix, so ["A", "B"] becomes "- A\n- B".
        // An empty list gives a blank string, which selects the generic message.
        val tenantText = assetInfo.unfinishedOrderTenantNames.joinToString(separator = "\n") { "- $it" }
        val message = if (tenantText.isBlank()) {
            getString(R.string.user_mine_logoff_unfinished_order_message)
        } else {
            getString(R.string.user_mine_logoff_unfinished_order_tenants_format, tenantText)
        }
        showLogoffBlockedDialog(message)
    }

    private fun showDeactivateWaitingDialog(assetInfo: UserMineLogoffAssetInfo) {
        val recentDeactivateDate = formatLogoffDate(assetInfo.earliestDeactivateTime)
        val remainingDays = remainingDays(assetInfo.earliestDeactivateTime)
        // A last-finished-order time of zero or less is treated as absent, and the format without
        // that date is used.
        val message = if (assetInfo.lastFinishedOrderTime > 0L) {
            getString(
                R.string.user_mine_logoff_waiting_message_format,
                formatLogoffDate(assetInfo.lastFinishedOrderTime),
                recentDeactivateDate,
                remainingDays,
            )
        } else {
            getString(
                R.string.user_mine_logoff_waiting_without_order_time_format,
                recentDeactivateDate,
                remainingDays,
            )
        }
        showLogoffBlockedDialog(message)
    }

    private fun showLogoffBlockedDialog(content: String) {
        CommonActionDialog.Builder(requireContext())
            .setTitle(getString(R.string.user_mine_logoff_blocked_title))
            .setContent(content)
            .setPositiveButtonText(getString(R.string.user_mine_logoff_blocked_confirm))
            .setOnPositiveClickListener { dialog, _ -> dialog.dismiss() }
            .build()
            .show()
    }

    private fun openLogoffTip(assetInfo: UserMineLogoffAssetInfo) {
        // These extra keys must match the ones UserMineLogoffTipActivity reads.
        startActivity(
            Intent(requireContext(), UserMineLogoffTipActivity::class.java)
                .putExtra("user_logoff_points", assetInfo.pointsTotal)
                .putExtra("user_logoff_welfare_coupons", assetInfo.welfareCouponTotal)
                .putExtra("user_logoff_cooldown_days", assetInfo.coolDownDays),
        )
    }

    private fun formatLogoffDate(timestamp: Long): String {
        // Formats in the device's default time zone. A new formatter is made on each call.
        return SimpleDateFormat(LOGOFF_DATE_PATTERN, Locale.CHINA).format(Date(timestamp))
    }

    /**
     * Both ends are cut to local midnight before subtracting, so D 15:00 to D+3 09:00 gives 3.
     * The division rounds, so a 23-hour day across a clock change still counts as a day. Past
     * times give 0.
     */
    private fun remainingDays(earliestDeactivateTime: Long): Int {
        // Both calendars use the default time zone and locale, so the day boundaries follow the
        // device clock.
        val today = Calendar.getInstance().startOfDay()
        val recentDeactivateDay = Calendar.getInstance().apply {
            timeInMillis = earliestDeactivateTime
        }.startOfDay()
        val diff = recentDeactivateDay.timeInMillis - today.timeInMillis
        // For a 23-hour day, 82,800,000 plus 43,200,000 gives 126,000,000, and dividing by
        // 86,400,000 yields 1.
        return ((diff + ONE_DAY_MILLIS / 2) / ONE_DAY_MILLIS).toInt().coerceAtLeast(0)
    }

    /**
     * Mutates and returns the receiver itself; callers pass fresh Calendar instances.
     */
    private fun Calendar.startOfDay(): Calendar = apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private fun showLogoutDialog() {
        val dialog = CommonActionDialog.Builder(requireContext())
            .setTitle(getString(R.string.user_mine_settings_logout_title))
            .setContent(getString(R.string.user_mine_settings_logout_message))
            .setNegativeButtonText(getString(R.string.user_mine_settings_logout_cancel))
            .setPositiveButtonText(getString(R.string.user_mine_settings_logout_confirm))
            .setOnNegativeClickListener { actionDialog, _ -> actionDialog.dismiss() }
            .setOnPositiveClickListener { actionDialog, _ ->
                actionDialog.dismiss()
                // Dismisses the confirmation dialog, then runs the logout.
                logout()
            }
            .build()
        dialog.show()
    }

    private fun showInputDialog(title: String, hint: String, onConfirm: (String) -> Unit) {
        val input = EditText(requireContext())
        input.hint = hint
        // Single-line input keeps the Enter key from adding a newline to a URL or host:port value.
        input.setSingleLine(true)
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setView(input)
            .setNegativeButton(R.string.user_mine_settings_input_cancel, null)
            .setPositiveButton(R.string.user_mine_settings_input_confirm) { _, _ ->
                val value = input.text?.toString().orEmpty().trim()
                // The value is trimmed, and blank input is discarded, so onConfirm never receives
                // an empty string.
                if (value.isNotBlank()) onConfirm(value)
            }
            .show()
    }

    private fun logout() {
        val auth = authCapability()
        // Without an auth capability nothing is cleared and a failure toast is shown instead.
        if (auth == null) {
            showMessage(R.string.user_mine_settings_logout_failed)
            return
        }
        // The session is ended right away; the cache clearing and toast follow in the view's scope
        // and are skipped if the view is destroyed first.
        auth.logout()
        viewLifecycleOwner.lifecycleScope.launch {
            repository.clearUserInfoCache()
            showMessage(R.string.user_mine_settings_logout_success)
            // Only the dedicated settings activity is closed. When the fragment is embedded
            // elsewhere it stays, and the login-state collector hides the account rows.
            if (activity is UserMineSettingsActivity) activity?.finish()
        }
    }

    private fun loadRegisterTime() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val ownerUserId = authCapability()?.currentCenterUserId()
                val profile = repository.loadProfile()
                // The same cancellation and account-switch guard as in checkLogoffAssets keeps a
                // stale profile from being shown.
                ensureActive()
                // 加载期间账号已切换或退出时忽略结果
                if (!isLoggedIn() || authCapability()?.currentCenterUserId() != ownerUserId) return@launch
                renderRegisterTime(profile.registerTimeText)
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (_: Exception) {
                // A failed load hides the register row silently, without a toast.
                binding.userSettingsRegisterTimeRow.isVisible = false
            }
        }
    }

    fun renderRegisterTime(registerTimeText: String) {
        // Public, so it may be called after onDestroyView; the null check avoids the throwing
        // binding getter.
        if (viewBinding == null) return
        val shouldShow = isLoggedIn() && registerTimeText.isNotBlank()
        binding.userSettingsRegisterTimeRow.isVisible = shouldShow
        // The text is set even when the row is hidden, so a blank or logged-out value also clears
        // the old text.
        binding.userSettingsRegisterTimeValue.text = registerTimeText
    }

    private fun isLoggedIn(): Boolean {
        val auth = authCapability()
        // A missing or failing auth capability counts as logged out.
        return auth?.isLoggedIn() == true
    }

    private fun authCapability(): AuthCapability? = runCatching {
        // Resolution failures are turned into null, so callers handle a missing capability instead
        // of crashing.
        Aster.resolve(AuthCapability::class.java)
    }.getOrNull()

    private fun isApplicationDebuggable(): Boolean {
        // Tests the debuggable bit of the application flags.
        return (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    private fun showMessage(messageRes: Int) {
        showMessage(getString(messageRes))
    }

    private fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    private fun showLoading() {
        // A single dialog instance is created on first use and then reused; showing it again while
        // visible is a no-op.
        if (loadingDialog?.isShowing == true) return
        loadingDialog = (loadingDialog ?: CommonLoadingDialog(requireContext())).also { it.show() }
    }

    private fun dismissLoading() {
        // Safe to call repeatedly; it only dismisses a dialog that is showing.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    private companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, a nominal day used for rounding in remainingDays.
         */
        const val ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L
        const val LOGOFF_DATE_PATTERN = "yyyy-MM-dd"
    }
}
