/*
 * Loads pages of articles for one category, which setCategory must supply first. States are
 * emitted on a shared flow, and each success carries the refresh flag with items wrapped as
 * TypedData of type 0.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.ArticleSearchReq
import com.brivelix.wuyouzd.bean.response.ArticleCategoryResp
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.extensions.toFieldMap
import com.meldatra.libbase.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import wrapper.TypedData

class LifeListVM : BaseViewModel() {
  private var category: ArticleCategoryResp? = null
  val req = ArticleSearchReq()
  val uiState: MutableSharedFlow<UiState> = createSharedReplayFlow()

  fun loadArticles(isRefresh: Boolean) {
    // If no category is set, the request is skipped and an error state is emitted.
    if (category == null) {
      uiState.tryEmit(UiState.ErrorState("分类信息不能为空"))
      return
    }
    req.setRefresh(isRefresh)
    // A null category id leaves categoryId null.
    req.categoryId = category?.id?.toString()

    request(
      { ServiceHolder.service.getArticlePage(req.toFieldMap()) },
      start = { uiState.tryEmit(UiState.LoadingState) },
      error = { e -> XLogger.error(TAG, "articleList error: $e")
      uiState.tryEmit(UiState.ErrorState(e.message ?: "加载失败")) },
      success = {
        uiState.tryEmit(UiState.SuccessState(Pair(isRefresh, it?.list?.map { type -> TypedData(0, type) })))
      }
    )
  }

  companion object {
    private const val TAG = "LifeListVM"
  }
    fun setCategory(resp: ArticleCategoryResp?) {
        this.category = resp
    }
}
