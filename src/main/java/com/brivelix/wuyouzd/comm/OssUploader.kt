/*
 * Uploads local files or content URIs to Alibaba OSS, using a temporary token fetched from the
 * backend for credentials. For one file, uploadFileCoroutine requests the token and hands it to
 * uploadFile, which starts an asynchronous put whose outcome arrives through UploadCallback. For
 * several files, uploadFilesCoroutine checks the path list and the user id, calls start, fetches
 * the token and hands it to uploadFiles, which uploads each path in turn and reports the generated
 * object keys. Most errors reach the caller as a text message passed to fail or error, usually
 * through postAction.
 */
package com.brivelix.wuyouzd.comm

import android.content.Context
import android.net.Uri
import api.ServiceHolder
import app.util.FileUtils
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.brivelix.wuyouzd.bean.request.STSGetter
import com.brivelix.wuyouzd.bean.response.OSSToken
import com.meldatra.libbase.extensions.handleResponse
import com.meldatra.libbase.extensions.getFileExtension
import com.meldatra.libbase.extensions.postAction
import com.meldatra.libbase.network.base.ApiException
import java.io.File

/**
 * Holds no state between calls, because each upload builds its own OSSClient from the token it is
 * given.
 */
object OssUploader {

    /**
     * Requires a non-null token; a null token is reported through fail. On success the caller
     * receives the objectKey it passed in, not anything read from the server result.
     */
    fun uploadFile(
        context: Context,
        objectKey: String,
        file: File,
        success: (String) -> Unit,
        fail: (String) -> Unit,
        ossToken: OSSToken?,
    ) {
        ossToken?.let { token ->
            val oconf = ClientConfiguration()
            oconf.connectionTimeout = 15 * 1000 // 连接超时，15秒
            oconf.socketTimeout = 15 * 1000 // socket超时，15秒
            oconf.maxConcurrentRequest = 5 // 最大并发请求数，5个
            oconf.maxErrorRetry = 2 // 失败后最大重试次数，2次

            val mOSSClient =
                OSSClient(context, token.endpoint, STSGetter(token), oconf);
            val put = PutObjectRequest(token.bucket, objectKey, file.absolutePath);
            // Returns at once; success or fail is reported later through UploadCallback.
            val task = mOSSClient.asyncPutObject(
                put,
                UploadCallback(success, objectKey, fail)
            )
            // A null task means no callback will run, so fail is reported here instead.
            if (task==null){
                postAction {
                    notifyUserInfoNull(fail)
                }
            }
        } ?: postAction {
            notifyOssTokenNull(fail)
        }
    }

    private fun notifyUserInfoNull(fail: (String) -> Unit) {
        fail("upload user fail error,user info is null")
    }

    private fun notifyOssTokenNull(fail: (String) -> Unit) {
        fail("upload user fail error,oss token is null")
    }

    /**
     * success and fail are both sent through postAction.
     */
    class UploadCallback(
        val success: (String) -> Unit,
        val objectKey: String,
        private val fail: (String) -> Unit
    ) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        /**
         * The PutObjectResult is not read; only the key given at construction is reported.
         */
        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
            notifySuccess()
        }

        override fun onFailure(
            request: PutObjectRequest?,
            clientException: ClientException?,
            serviceException: ServiceException?
        ) {
            // Only the service exception's message goes into the text, so a failure that carries
            // only a clientException produces "msg = null".
            notifyFail(serviceException)
        }

        private fun notifyFail(serviceException: ServiceException?) {
            postAction {
                fail("upload user fail error,msg = ${serviceException?.message}")
            }
        }

        private fun notifySuccess() {
            postAction {
                success(objectKey)
            }
        }

    }

    /**
     * Uploads one path after another with blocking calls, so the calling thread waits for every
     * file. Each element must be a String, or the cast throws ClassCastException.
     */
    fun uploadFiles(
        context: Context,
        paths: List<*>,
        success: (List<String>) -> Unit,
        error: (String) -> Unit,
        ossToken: OSSToken?,
    ) {
        ossToken?.run {
            val results = arrayListOf<String>()
            val oconf = ClientConfiguration()
            oconf.connectionTimeout = 15 * 1000 // 连接超时，15秒
            oconf.socketTimeout = 15 * 1000 // socket超时，15秒
            oconf.maxConcurrentRequest = 5 // 最大并发请求数，5个
            oconf.maxErrorRetry = 2 // 失败后最大重试次数，2次

            val mOSSClient =
                OSSClient(context, endpoint, STSGetter(this), oconf);
            paths.forEach { path ->
                val objectKey = path as String
                //是 content:// 地址
                val file = if (objectKey.startsWith("content://")) {
                    val uri = Uri.parse(objectKey)
                    // Generate destination path
                    val user = UserManager2.user.userId

                    val userPic = "user/$user/${FileUtils.generateTimestampId()}.${uri.getFileExtension(context)}"
                    PutObjectRequest(
                        this.bucket,
                        userPic,
                        uri
                    )
                } else {
                    val uri = Uri.fromFile(File(objectKey))
                    // Generate destination path
                    val user = UserManager2.user.userId

                    val userPic = "user/$user/${FileUtils.generateTimestampId()}.${uri.getFileExtension(context)}"
                    PutObjectRequest(
                        this.bucket,
                        userPic,
                        uri
                    )
                }

                // If putObject throws, the paths that remain are skipped and success is never
                // called. The exception passes up to the caller, such as the runCatching in
                // uploadFilesCoroutine.
                mOSSClient.putObject(file)
                results.add(file.objectKey)
            }
            // Runs only after every path has uploaded; the keys come back in the same order as
            // paths.
            postAction {
                notifySuccess(success, results)
            }

        } ?: postAction {
            notifyTokenFail(error)
        }
    }

    private fun notifyTokenFail(fail: (String) -> Unit) {
        fail("upload user fail error,oss token is null")

    }

    suspend fun uploadFileCoroutine(
        context: Context,
        filepath: File,
        objectKey: String,
        success: (String) -> Unit,
        fail: (String) -> Unit
    ) {
        // Catches exceptions thrown while the token is requested or while uploadFile builds the
        // request, and reports them through postAction.
        runCatching {
            handleResponse(ServiceHolder.service.getOssToken(),
                { notifyOssError(fail, it) },
                {
                    uploadFile(context, objectKey, filepath, success, fail, it)
                }
            )
        }.onFailure {
            postAction {
                notifyUploadFailure(fail, it)
            }
        }
    }

    private fun notifyUploadFailure(fail: (String) -> Unit, it: Throwable) {
        fail("upload user fail error,msg = ${it.message}")
    }

    private fun notifyOssError(fail: (String) -> Unit, it: ApiException) {
        fail("get oss token fail,msg = ${it.msg}")
    }

    /**
     * 上传文件
     */
    suspend fun uploadFilesCoroutine(
        context: Context,
        paths: List<*>,
        start: () -> Unit,
        success: (List<String>) -> Unit,
        fail: (String) -> Unit
    ) {
        // An empty list is rejected before any network call. This fail is called directly rather
        // than through postAction, and start is not called.
        if (paths.isEmpty()) {
            fail("upload file can not be empty")
            return
        }
        // Checked here so the object keys built later in uploadFiles always contain a real user
        // id.
        val userId = UserManager2.user.userId
        if (userId == null) {
            postAction {
                notifyUserInfoFail(fail)
            }
            return
        } else {
            // start runs only after both checks pass and before the token request, so a rejected
            // call never triggers it.
            start()
        }
        runCatching {
            handleResponse(ServiceHolder.service.getOssToken(),
                { notifyOssFail(fail, it) },
                {
                    // Any exception thrown by the synchronous putObject calls in uploadFiles ends
                    // up in onFailure below.
                    uploadFiles(context, paths, success, fail, it)
                }
            )
        }.onFailure {
            // A ServiceException reports rawMessage, which is the server's raw response text;
            // every other throwable reports its message.
            it.printStackTrace()
            //上传失败
            val errorMsg = when (it) {
                is ClientException -> {
                    //上传失败
                    it.message
                }
                is ServiceException -> {
                    //服务异常
                    it.rawMessage
                }
                else -> {
                    it.message
                }
            }

            postAction {
                notifyFailure(fail, errorMsg)
            }
        }
    }

    private fun notifyFailure(fail: (String) -> Unit, errorMsg: String?) {
        fail("upload user fail error,msg = $errorMsg")
    }

    private fun notifyOssFail(fail: (String) -> Unit, it: ApiException) {
        fail("get oss token fail,msg = ${it.msg}")
    }

    private fun notifyUserInfoFail(fail: (String) -> Unit) {
        fail("upload user fail error,user info is null")
    }

    private fun notifySuccess(success: (List<String>) -> Unit, results: ArrayList<String>) {
        success(results)
    }
}
