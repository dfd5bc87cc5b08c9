/*
 * Builds the Mall screen state from the login and tenant capabilities: a raw identity is read,
 * enriched with user-center data, and then used to load categories through a fresh repository.
 * Each outcome is published into the request state flow, which the products paging flow switches
 * on, alongside availability, category and selection flows. Work is driven by start, onResumed,
 * refresh and the observer callbacks, which all go through checkIdentity. Each run cancels the
 * previous identity job, and its fields (repository, currentScope, resolved identities,
 * categoriesLoaded) are shared with readIdentity, selectCategory and the products flow.
 */
package com.brivelix.home.impl.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.home.impl.data.loadMallPreviewProducts
import com.brivelix.home.impl.data.repository.HomeRepository
import com.brivelix.home.impl.data.repository.HomeRepositoryProvider
import com.brivelix.home.impl.data.repository.resolveHomeProductUserType
import com.brivelix.home.impl.model.transmit.resp.HomeProductCategoryResp
import com.brivelix.home.impl.model.transmit.resp.HomeProductResp
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.tenant.api.model.ITenantOverview
import com.brivelix.tenant.api.observer.TenantSubscription
import com.brivelix.user.api.capability.UserCapability
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

/** Orchestrates Mall identity, category and product paging for the repository cache created by [HomeRepositoryProvider]. */
class MallViewModel : CommonViewModel() {

    /**
     * LOADING while identity or categories resolve, READY once categories are published for a
     * requestable scope, PREVIEW for local preview products, ERROR on identity conflicts or load
     * failures, EMPTY only as the initial value.
     */
    enum class Availability { LOADING, READY, EMPTY, PREVIEW, ERROR }

    private data class MallIdentity(
        val loggedIn: Boolean,
        val userId: Long?,
        val tenantId: String?,
        val storeId: Long?,
    ) {
        /**
         * Remote product requests need all four parts; a missing tenant or store keeps the
         * identity in the preview or error paths.
         */
        val canRequest: Boolean get() = loggedIn && userId != null && tenantId != null && storeId != null
    }

    private data class MallScope(val identity: MallIdentity, val userType: Int)

    /**
     * Revision is bumped on every publish so that each new request differs from the previous one
     * and the state flow emits it even when the scope and category are unchanged.
     */
    private data class MallRequest(
        val scope: MallScope?,
        val categoryId: Long?,
        val revision: Long,
    )

    private val request = MutableStateFlow(MallRequest(null, null, 0L))
    private var repository: HomeRepository? = null
    private var currentScope: MallScope? = null
    private var categoriesLoaded = false
    /**
     * The raw identity that resolvedIdentity was derived from; readIdentity returns
     * resolvedIdentity only while the current raw identity still equals this.
     */
    private var resolvedSourceIdentity: MallIdentity? = null
    private var resolvedIdentity: MallIdentity? = null
    private var loginJob: Job? = null
    private var tenantSubscription: TenantSubscription? = null
    private var identityJob: Job? = null
    private var pendingIdentity: MallIdentity? = null
    /**
     * Preview products are loaded once on the IO dispatcher and reused for later preview
     * emissions.
     */
    private var previewProducts: List<HomeProductResp>? = null

    private val mutableAvailability = MutableStateFlow(Availability.EMPTY)
    val availability: StateFlow<Availability> = mutableAvailability.asStateFlow()

    private val mutableCategories = MutableStateFlow<List<HomeProductCategoryResp>>(emptyList())
    val categories: StateFlow<List<HomeProductCategoryResp>> = mutableCategories.asStateFlow()

    private val mutableSelectedCategoryId = MutableStateFlow<Long?>(null)
    val selectedCategoryId: StateFlow<Long?> = mutableSelectedCategoryId.asStateFlow()

    /**
     * flatMapLatest cancels the previous inner flow whenever a new request arrives, and cachedIn
     * shares the resulting paging data within viewModelScope.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val products: Flow<PagingData<HomeProductResp>> = request
        .flatMapLatest { snapshot ->
            val scope = snapshot.scope
            val categoryId = snapshot.categoryId
            flow {
                if (scope?.identity?.canRequest == true) {
                    // If the repository is null here, the inner flow completes without emitting
                    // anything.
                    emitAll(repository?.observeProducts(categoryId) ?: return@flow)
                    return@flow
                }
                // 未登录和登录但缺少完整身份时，只展示本地预览商品，不请求需要记忆身份的远端商品接口。
                if (scope != null && (!scope.identity.loggedIn || scope.identity.userId != null)) {
                    // The empty page is emitted first so the list clears before the preview load
                    // returns.
                    emit(PagingData.empty(completedLoadStates()))
                    val previews = previewProducts
                        ?: withContext(Dispatchers.IO) { loadMallPreviewProducts() }.also {
                            previewProducts = it
                        }
                    emit(PagingData.from(previews, completedLoadStates()))
                    return@flow
                }
                // Reached when the scope is null (identity still resolving) or the user is logged
                // in without a center user id.
                emit(PagingData.empty(completedLoadStates()))
            }.catch {
                // Cancellation is rethrown so that flatMapLatest can switch requests; any other
                // failure only flips availability to ERROR.
                if (it is kotlinx.coroutines.CancellationException) throw it
                mutableAvailability.value = Availability.ERROR
            }
        }
        .cachedIn(viewModelScope)

    /** Starts login and tenant observers once. */
    fun start() {
        // loginJob acts as the once-guard; it is set even if the auth capability fails to resolve,
        // so later calls still return here.
        if (loginJob != null) return
        loginJob = viewModelScope.launch {
            val auth = Aster.resolve(AuthCapability::class.java) ?: return@launch
            // Login changes call checkIdentity without the role check, which lets the second early
            // return in checkIdentity skip work when the resolved scope is unchanged.
            auth.loginState()?.collect { checkIdentity(checkRole = false) }
        }
        // Tenant changes always force role re-resolution, because the user type can depend on the
        // tenant.
        tenantSubscription = Aster.resolve(TenantCapability::class.java)
            ?.observeTenantChange { checkIdentity(checkRole = true) }
    }

    /** Starts the observers if needed and re-validates the identity. */
    fun onResumed() {
        start()
        checkIdentity(checkRole = true)
    }

    fun refresh() {
        // Forcing bypasses the duplicate-job and reuse shortcuts, so a new repository is created
        // and categories are reloaded.
        checkIdentity(checkRole = true, forceRepository = true)
    }

    internal fun requiresLogin(): Boolean = !readIdentity().loggedIn

    internal fun canRequestProducts(): Boolean = readIdentity().canRequest

    internal fun requiresStoreBinding(): Boolean {
        val identity = readIdentity()
        // Because && binds tighter than ||, this is true when the tenant is missing, or when the
        // store is missing and the current scope matches while showing PREVIEW.
        return identity.loggedIn && identity.userId != null && (identity.tenantId == null ||
            identity.storeId == null && currentScope?.identity == identity &&
            mutableAvailability.value == Availability.PREVIEW)
    }

    /** Accepts only categories from the currently loaded list. */
    fun selectCategory(categoryId: Long?) {
        val scope = currentScope ?: return
        // A stale scope triggers re-validation instead of a selection, since the category list
        // belongs to the old identity.
        if (scope.identity != readIdentity()) {
            checkIdentity(checkRole = true)
            return
        }
        if (availability.value != Availability.READY) return
        if (selectedCategoryId.value == categoryId) return
        // Null is accepted as a selection; a non-null id must appear in the loaded list.
        if (categoryId != null && (categories.value.isEmpty() || categories.value.none { it.id == categoryId })) return
        mutableSelectedCategoryId.value = categoryId
        request.value = MallRequest(
            scope = scope,
            categoryId = categoryId,
            revision = request.value.revision + 1L,
        )
    }

    /**
     * Runs asynchronously, so callers never wait for the resolution to finish.
     */
    private fun checkIdentity(checkRole: Boolean, forceRepository: Boolean = false) {
        viewModelScope.launch {
            val sourceIdentity = readSourceIdentity()
            // Skips a duplicate run when a job is already resolving the same raw identity, unless
            // a refresh forces it.
            if (
                identityJob?.isActive == true &&
                pendingIdentity == sourceIdentity &&
                !forceRepository
            ) return@launch
            // 租户变化必须重新解析用户类别，即使主身份暂时保持不变。
            if (
                !checkRole &&
                currentScope?.identity == readIdentity() &&
                identityJob?.isActive != true
            ) return@launch
            // Only the newest identity job is kept; cancelling the old one keeps its results from
            // being published after this run.
            identityJob?.cancel()
            pendingIdentity = sourceIdentity
            identityJob = viewModelScope.launch {
            val sameSource = resolvedSourceIdentity == sourceIdentity
            // While this job runs, readIdentity returns the raw identity rather than an enriched
            // one from an earlier run.
            resolvedSourceIdentity = null
            resolvedIdentity = null
            if (!sameSource) {
                // 主身份或租户切换时立即清空分类与商品请求，避免展示旧会话数据。
                categoriesLoaded = false
                mutableCategories.value = emptyList()
                mutableSelectedCategoryId.value = null
                request.value = request.value.copy(
                    scope = null,
                    categoryId = null,
                    revision = request.value.revision + 1,
                )
                mutableAvailability.value = Availability.LOADING
            } else if (
                sourceIdentity.loggedIn &&
                sourceIdentity.userId != null &&
                sourceIdentity.tenantId != null &&
                sourceIdentity.storeId == null
            ) {
                // 租户事件重新校验期间不能用不完整身份发起商城请求。
                mutableAvailability.value = Availability.LOADING
            }

            // 用户中心信息用于校验当前用户、补全门店和解析用户类别。
            val displayUser = if (
                sourceIdentity.loggedIn &&
                sourceIdentity.userId != null &&
                sourceIdentity.tenantId != null
            ) {
                // User-info failures become null; cancellation is rethrown so the cancelled job
                // stops.
                try {
                    Aster.resolve(UserCapability::class.java)?.loadCurrentUserInfo()
                } catch (e: kotlinx.coroutines.CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
            // After the suspension, the job stops if cancelled, and re-runs if the raw identity
            // changed while user info was loading.
            ensureActive()
            if (sourceIdentity != readSourceIdentity()) {
                checkIdentity(checkRole = true)
                return@launch
            }
            // When the store has to come from user info, the user info must belong to the same
            // center user; a null result also fails this check.
            if (
                sourceIdentity.loggedIn &&
                sourceIdentity.userId != null &&
                sourceIdentity.tenantId != null &&
                sourceIdentity.storeId == null &&
                displayUser?.id != sourceIdentity.userId
            ) {
                // 用户中心身份解析失败和当前登录态冲突时都不能保留旧会话商城缓存，否则可能错误展示预览或绑定入口。
                repository = null
                currentScope = null
                categoriesLoaded = false
                mutableCategories.value = emptyList()
                mutableSelectedCategoryId.value = null
                request.value = MallRequest(null, null, request.value.revision + 1)
                mutableAvailability.value = Availability.ERROR
                return@launch
            }
            // Example: a tenant without a store plus user info with storeId 12 gives storeId 12
            // and a requestable identity; storeId 0 or null leaves it null, which leads to
            // PREVIEW.
            val identity = sourceIdentity.copy(
                storeId = sourceIdentity.storeId ?: displayUser?.storeId?.takeIf { it > 0L },
            )
            // From here on, readIdentity returns the enriched identity for as long as the raw
            // identity stays equal.
            resolvedSourceIdentity = sourceIdentity
            resolvedIdentity = identity

            if (!identity.canRequest) {
                // Logged in without a center user id means ERROR; every other incomplete identity
                // shows preview products.
                val nextAvailability = if (identity.loggedIn && identity.userId == null) {
                    Availability.ERROR
                } else {
                    Availability.PREVIEW
                }
                // Leaves the state alone if the same incomplete identity is already showing the
                // same availability.
                if (
                    currentScope?.identity == identity &&
                    mutableAvailability.value == nextAvailability &&
                    !forceRepository
                ) return@launch
                repository = null
                // Publishing a non-null scope with userType 0 sends the products flow into its
                // preview or empty branch.
                currentScope = MallScope(identity, userType = 0)
                categoriesLoaded = false
                mutableCategories.value = emptyList()
                mutableSelectedCategoryId.value = null
                mutableAvailability.value = nextAvailability
                request.value = request.value.copy(
                    scope = currentScope,
                    categoryId = null,
                    revision = request.value.revision + 1,
                )
                return@launch
            }

            val userType = displayUser?.userType.resolveHomeProductUserType()
            // Detects an identity change that happened while the user type was being resolved.
            if (identity != readIdentity()) {
                checkIdentity(checkRole = true)
                return@launch
            }
            val scope = MallScope(identity, userType)
            // A new identity clears the old categories and products before anything is reused or
            // loaded.
            if (currentScope?.identity != identity) {
                categoriesLoaded = false
                mutableCategories.value = emptyList()
                mutableSelectedCategoryId.value = null
                request.value = request.value.copy(
                    scope = null,
                    categoryId = null,
                    revision = request.value.revision + 1,
                )
            }
            // Reuses the existing repository and categories only when the scope (including user
            // type) is unchanged and the last load did not fail.
            if (
                scope == currentScope &&
                repository != null &&
                categoriesLoaded &&
                mutableAvailability.value != Availability.ERROR &&
                !forceRepository
            ) {
                mutableAvailability.value = Availability.READY
                return@launch
            }

            repository = HomeRepositoryProvider.create()
            // The cache key is switched before any category or product call so that cached data is
            // kept per identity.
            repository?.switchCacheKeyToCurrentIdentity()
            currentScope = scope
            // 分类加载完成前清空请求 scope，避免页面闪现旧账号商品。
            request.value = request.value.copy(
                scope = null,
                categoryId = null,
                revision = request.value.revision + 1,
            )
            // A null repository from the provider ends in ERROR and leaves the request scope null.
            if (repository == null) {
                mutableCategories.value = emptyList()
                mutableSelectedCategoryId.value = null
                mutableAvailability.value = Availability.ERROR
                return@launch
            }
            mutableAvailability.value = Availability.LOADING
            val loadedRepository = repository
            // 分类结果为空时按空列表发布。
            val loadedCategories = try {
                loadedRepository?.getProductCategories().orEmpty()
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                // Category 缓存或网络异常必须停在明确失败态，不能继续发布空商品请求进入假空态。
                if (identity != readIdentity()) {
                    checkIdentity(checkRole = true)
                    return@launch
                }
                mutableCategories.value = emptyList()
                mutableSelectedCategoryId.value = null
                mutableAvailability.value = Availability.ERROR
                return@launch
            }
            if (identity != readIdentity()) {
                checkIdentity(checkRole = true)
                return@launch
            }
            // Passed the loaded list and the previous selection, which survives only when the
            // identity did not change.
            val selected = resolveMallSelectedCategoryId(
                categories = loadedCategories,
                current = mutableSelectedCategoryId.value,
            )
            categoriesLoaded = true
            mutableCategories.value = loadedCategories
            mutableSelectedCategoryId.value = selected
            mutableAvailability.value = Availability.READY
            // The request is published last, after categories and READY, so products load only for
            // a fully resolved scope.
            request.value = request.value.copy(
                scope = scope,
                categoryId = selected,
                revision = request.value.revision + 1,
            )
            }
        }
    }

    /**
     * Used by the public checks and selectCategory so that they see the store filled in from user
     * info.
     */
    private fun readIdentity(): MallIdentity {
        val sourceIdentity = readSourceIdentity()
        return resolvedIdentity
            ?.takeIf { resolvedSourceIdentity == sourceIdentity }
            ?: sourceIdentity
    }

    private fun readSourceIdentity(): MallIdentity {
        val auth = Aster.resolve(AuthCapability::class.java)
        val tenant: ITenantOverview? = Aster.resolve(TenantCapability::class.java)?.currentTenant()
        return MallIdentity(
            loggedIn = auth?.isLoggedIn() == true,
            userId = auth?.currentCenterUserId(),
            tenantId = tenant?.readTenantId()?.trim()?.takeIf { it.isNotEmpty() },
            storeId = tenant?.readStoreId()?.trim()?.takeIf { it.isNotEmpty() }?.toLongOrNull()?.takeIf { it > 0L },
        )
    }

    override fun onCleared() {
        // Only the tenant subscription needs explicit cancelling; loginJob and the identity jobs
        // run in viewModelScope.
        tenantSubscription?.cancel()
        super.onCleared()
    }
}
