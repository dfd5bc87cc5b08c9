/*
 * Lists the tenants the user is authorized for and switches the current tenant after a
 * confirmation. Loading fetches the list, drops entries without an id, then asks for details of
 * the rest to get their logos. Switching goes through the tenant capability and then prepares auth
 * for the new tenant, and the page closes only if both succeed. Rows compare against the current
 * tenant when they are bound, so a redraw after a switch moves the check mark.
 */
package com.brivelix.user.impl.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.function.loadMedia
import com.brivelix.common.ui.dialog.CommonActionDialog
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.tenant.impl.api.TenantCenterApi
import com.brivelix.tenant.impl.model.transmit.resp.TenantListItemResp
import com.brivelix.user.impl.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/** The live rooms (tenants) the user is bound to; choosing another one makes it current. */
class UserMineSwitchTenantActivity : AppCompatActivity() {

    /**
     * Replaced as a whole on each successful list call.
     */
    private val rows = mutableListOf<TenantListItemResp>()
    /**
     * Logos from the details call, keyed by tenant id; a logo listed here wins over the one in the
     * list item.
     */
    private val logos = mutableMapOf<String, String?>()
    private val adapter = TenantAdapter()
    /**
     * True from the confirmed dialog until the switch settles; confirmSwitch ignores taps
     * meanwhile.
     */
    private var switching = false

    /**
     * A capability that fails to resolve counts as absent, so the callers see null.
     */
    private fun tenants(): TenantCapability? = runCatching { Aster.resolve(TenantCapability::class.java) }.getOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserMineSystemBars.applySecondaryPage(this)
        setContentView(R.layout.activity_user_mine_switch_tenant)
        requireViewById<View>(R.id.user_switch_tenant_back).setOnClickListener { finish() }
        requireViewById<RecyclerView>(R.id.user_switch_tenant_list).apply {
            layoutManager = LinearLayoutManager(this@UserMineSwitchTenantActivity)
            adapter = this@UserMineSwitchTenantActivity.adapter
        }
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val api = ApiFactory.create(TenantCenterApi::class)
                val response = api.authorizedTenantList()
                // A non-zero code throws with the server message; the catch below shows only the
                // generic failure toast.
                check(response.code == 0) { response.getMsg() }
                // Entries with a blank id are dropped, so every row can be keyed and switched to
                // by its id.
                val loaded = response.data.orEmpty().filter { it.readTenantId().isNotBlank() }
                rows.clear()
                rows += loaded
                if (loaded.isNotEmpty()) {
                    // One details call for all ids, joined as "a,b,c". If it fails, the rows are
                    // already set and keep their list logos.
                    api.tenantDetails(loaded.joinToString(",") { it.readTenantId() }).data.orEmpty()
                        .forEach { logos[it.readTenantId()] = it.tenantLogo }
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                CommonToast.show(this@UserMineSwitchTenantActivity, R.string.user_mine_switch_tenant_load_failed, UiMessageTone.WARNING)
            } finally {
                // Runs on success and failure, so the list and the empty view always match the
                // rows.
                adapter.notifyDataSetChanged()
                requireViewById<View>(R.id.user_switch_tenant_empty).isVisible = rows.isEmpty()
            }
        }
    }

    private fun confirmSwitch(tenant: TenantListItemResp) {
        // Also ignores the tenant that is already current; with no tenant capability the current
        // id reads as null, so the dialog still opens.
        if (switching || tenant.readTenantId() == tenants()?.currentTenant()?.readTenantId()) return
        CommonActionDialog.Builder(this)
            .setTitle(getString(R.string.user_mine_switch_tenant_confirm))
            .setContent(getString(R.string.user_mine_switch_tenant_confirm_message, tenant.readName().orEmpty()))
            .setNegativeButtonText(getString(R.string.user_mine_cancel))
            .setPositiveButtonText(getString(R.string.user_mine_switch_tenant_action))
            .setOnNegativeClickListener { dialog, _ -> dialog.dismiss() }
            .setOnPositiveClickListener { dialog, _ ->
                dialog.dismiss()
                switchTo(tenant.readTenantId())
            }
            .build()
            .show()
    }

    /** Makes the tenant current and authorizes the user there; the page closes once it is. */
    private fun switchTo(tenantId: String) {
        switching = true
        lifecycleScope.launch {
            try {
                // The && stops early: auth is prepared only after the switch returned true, and a
                // missing capability counts as false.
                val switched = tenants()?.switchTenant(tenantId) == true &&
                    Aster.resolve(AuthCapability::class.java)?.prepareCurrentTenantAuth() == true
                if (switched) {
                    CommonToast.show(this@UserMineSwitchTenantActivity, R.string.user_mine_switch_tenant_success)
                    finish()
                } else {
                    CommonToast.show(this@UserMineSwitchTenantActivity, R.string.user_mine_switch_tenant_failed, UiMessageTone.WARNING)
                }
            } finally {
                switching = false
                // Redraws the rows so the check mark and switch buttons follow the tenant that is
                // now current.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private inner class TenantAdapter : RecyclerView.Adapter<TenantAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_mine_switch_tenant, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(rows[position])

        override fun getItemCount(): Int = rows.size

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            fun bind(tenant: TenantListItemResp) {
                // Looked up on each bind, so a row reflects the current tenant at the time it is
                // drawn.
                val current = tenant.readTenantId() == tenants()?.currentTenant()?.readTenantId()
                // Prefers the logo from the details call and falls back to the list item's own
                // logo.
                itemView.requireViewById<ImageView>(R.id.iv_logo).loadMedia(logos[tenant.readTenantId()] ?: tenant.tenantLogo)
                itemView.requireViewById<TextView>(R.id.tv_tenant_name).text = tenant.readName().orEmpty()
                itemView.requireViewById<TextView>(R.id.tv_store_info).text =
                    getString(R.string.user_mine_switch_tenant_store_format, tenant.readStoreId().orEmpty())
                itemView.requireViewById<View>(R.id.iv_checked).isVisible = current
                itemView.requireViewById<View>(R.id.btn_switch).apply {
                    isVisible = !current
                    setOnClickListener { confirmSwitch(tenant) }
                }
            }
        }
    }
}
