/*
 * Sends user feedback and publishes every outcome as a UiState on one shared flow. When image
 * paths are given, they are uploaded first on the IO dispatcher, and the upload callback then
 * calls sendFeedback with the returned keys. Without images, sendFeedback is called at once.
 */
package com.brivelix.wuyouzd.vm

import androidx.lifecycle.viewModelScope
import api.ApiServiceHolder
import app.flow.*
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.FeedBackReq
import com.brivelix.wuyouzd.comm.OssUploader
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.viewmodel.BaseViewModel
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class FeedbackVM : BaseViewModel() {
  /**
   * Both the upload callbacks and the request callbacks push loading, error and success states
   * here with tryEmit.
   */
  val uiState: MutableSharedFlow<UiState> = createSharedReplayFlow()

  // Images are uploaded first; the feedback is sent with the upload result
  fun submit(content: String, mobile: String, acceptContact: Boolean, images: List<String>) {
    // With an empty list, no upload runs and sendFeedback gets a null key, so the request's image
    // is null, not an empty string.
    if (images.isNotEmpty()) {
      viewModelScope.launch(Dispatchers.IO) {
        OssUploader.uploadFilesCoroutine(AppConfig.application,
          images,

          start = {
            uiState.tryEmit(UiState.LoadingState)
          },
          success = { s -> sendFeedback(content, mobile, acceptContact, s) },
          fail = { s ->
            uiState.tryEmit(UiState.ErrorState(s ?: "上传失败"))
          })
      }
    } else sendFeedback(content, mobile, acceptContact, null)

  }

  fun sendFeedback(content: String, mobile: String, acceptContact: Boolean, key: List<String>?) {
    request(
      {
        ApiServiceHolder.service
          .createFeedback(FeedBackReq(description = content, image = key?.joinToString(","), phone = mobile, acceptContact = acceptContact))
      },
      error = { error ->
        uiState.tryEmit(UiState.ErrorState(error.msg))
      },
      success = {
        uiState.tryEmit(UiState.SuccessState(it))
      }
    )

  }
}
