/*
 * Shows a centered update prompt that takes its texts from a CheckUpdateResp, downloads the
 * package into one fixed file and then starts installation. The update button's tag works as a
 * small state machine. onViewCreated sets it to 0, the Downloader callbacks move it to 1, 2 or 3,
 * and onClick uses it to choose download, retry or install. Each callback changes views only
 * inside postAction. updateInfo has to be assigned before the dialog is shown, or the dialog
 * dismisses itself.
 */
package com.brivelix.wuyouzd.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.log.XLogger
import model.DialogStyle
import app.util.AppUtils
import app.util.DensityUtil
import app.util.FileUtils
import com.brivelix.wuyouzd.bean.response.CheckUpdateResp
import com.brivelix.wuyouzd.comm.Downloader
import com.brivelix.wuyouzd.databinding.DialogUpdateBinding
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.postAction
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseFgDialog
import java.io.File

class UpdateDialog : BaseFgDialog<DialogUpdateBinding>(DialogUpdateBinding::inflate), View.OnClickListener {

    /**
     * Read by startDownload and onViewCreated; when it is null the view is never filled and the
     * dialog closes.
     */
    var updateInfo: CheckUpdateResp? = null
    /**
     * Resolved on first access, and the download target and both install calls share this one
     * path.
     */
    val apkFile: File by lazy { FileUtils.getUpdateApkFile(context) }
    /**
     * Runs from the cancel button and when the download URL is empty; the default does nothing.
     */
    var cancelAction:()->Unit = { }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2px(308)
    }

    override fun getDialogStyle(): DialogStyle {
        return DialogStyle.ACPL
    }

    companion object {}

    fun startDownload()
    {
        // True when updateInfo is null as well as when the URL is null or empty; in that case the
        // dialog stays open after cancelAction runs.
        if(updateInfo?.newVersionUrl.isNullOrEmpty()){
            XLogger.error("UpdateDialog","Update URL is empty")
            showToast("下载出错-1")
            cancelAction()
        }else{
            binding.btnUpdate.text = "正在下载 0%"
            // Hidden once a download begins, so the user cannot dismiss the dialog partway
            // through.
            binding.btnCancel.setGone()
            // The non-null assertions rely on the check above, which ruled out null and empty.
            val downloadUrl = updateInfo!!.newVersionUrl!!
            val saveFilePath = apkFile.absolutePath
            Downloader.download(downloadUrl, saveFilePath, object : Downloader.DownloadListener {
                override fun onDownloadCompleted(download: Downloader.DownloadTask) {
                    XLogger.info("UpdateDialog","Download completed: ${download.url}")
                    postAction {
                        binding.btnUpdate.isEnabled = true
                        // Tag 3 lets a later tap reinstall from apkFile without downloading again.
                        binding.btnUpdate.tag = 3
                        binding.btnUpdate.text = "点击安装"
                        AppUtils.installApk(context, apkFile.absolutePath)
                    }
                }

                override fun onDownloadError(
                    download: Downloader.DownloadTask,
                    error: Downloader.DownloadError,
                    e: Throwable?
                ) {
                    XLogger.error("UpdateDialog","Download error: ${error.name}, ${e?.message}")
                    postAction {
                        showToast("下载出错-2: ${error.name}, ${e?.message}")
                        binding.btnUpdate.isEnabled = true
                        // Tag 2 makes the next tap call startDownload again; the button keeps the
                        // last progress text until that happens.
                        binding.btnUpdate.tag = 2
                    }
                }

                override fun onDownloadProgress(
                    download: Downloader.DownloadTask,
                    downloadedBytes: Long,
                    totalBytes: Long

                ) {
                    postAction {
                        // Shows the task's own progress value rather than computing it from the
                        // byte counts passed in.
                        binding.btnUpdate.text = "正在下载-${download.progress}%"
                    }
                }

                override fun onDownloadStarted(download: Downloader.DownloadTask) {
                    XLogger.info("UpdateDialog","Download started for: ${download.url}")
                    postAction {
                        binding.btnUpdate.tag = 1
                        // While disabled with tag 1, taps are ignored, and onClick has no branch
                        // for 1 anyway.
                        binding.btnUpdate.isEnabled = false
                    }
                }
            })
        }
    }

    fun showDialog(manager: FragmentManager) {

        show(
            manager,
            "update_dialog"
        )
    }

    override fun onClick(v: View?) {
        // Cancel always closes the dialog, and it is visible only when the update is not forced.
        if(v == binding.btnCancel){
            cancelAction()
            dismissAllowingStateLoss()
        }else if(v == binding.btnUpdate){
            // Button tag: 0 idle, 1 downloading, 2 download failed, 3 downloaded
            when(binding.btnUpdate.tag){
                0->{
                    startDownload()
                }
                2-> {
                    XLogger.error("UpdateDialog","Download error, retrying")
                    startDownload()
                }
                3->{
                    AppUtils.installApk(context, apkFile.absolutePath)
                }
            }

        }

    }

    override fun onViewCreated(view: View, arguments: Bundle?) {
        super.onViewCreated(view, arguments)
        if(updateInfo!=null){
            binding.subTitle.text = updateInfo!!.latestVersionName
            binding.contentText.text = updateInfo!!.newVersionInfo
            // Visible only when forceUpdate equals false, so a forced update offers no way to
            // close the dialog.
            binding.btnCancel.setVisible(updateInfo!!.forceUpdate==false)

            binding.btnCancel.setScaleClickListener(onClickListener = this)
            binding.btnUpdate.setScaleClickListener(onClickListener = this)
            // Starting at 0 makes the first tap begin the download.
            binding.btnUpdate.tag = 0
        }else{
            dismissAllowingStateLoss()
        }

    }
}
