/*
 * Fluent builder that collects gallery options, hands them to PictureSelector, and forwards the
 * picked media to a caller's listener. forResult drives the flow: it forces single mode when at
 * most one item is allowed, builds selectionModel via openGallery and clears the shared
 * SelectedMediaCache list. On API 33+ with a permission handler set, it then passes control to
 * that handler; otherwise it calls dispatchResult at once. configureSelector must run before
 * dispatchResult, because dispatchResult needs selectionModel.
 */
package picker.select;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;

import java.util.ArrayList;

import picker.engine.CompressEngine;
import picker.engine.CropEngine;
import picker.engine.SdkPermissionHandler;

public class PictureChooser {
    public Context context;

    public int mimeType = SelectMimeType.ofAll();
    public boolean isGif = true;
    public int selectionMode = SelectModeConfig.MULTIPLE;
    /**
     * Applied to the selector only in MULTIPLE mode; values of 1 or less make forResult switch to
     * SINGLE.
     */
    public int maxSelectNum = 1;
    public CropEngine cropEngine = null;
    public CompressEngine compressEngine = null;

    /**
     * Set by configureSelector; while it is null, dispatchResult only logs an error.
     */
    public PictureSelectionModel selectionModel = null;
    public PictureSelectorStyle style = null;

    /**
     * If set, forResult on API 33+ calls launch with this chooser instead of dispatching, so any
     * dispatch is then up to the handler.
     */
    public SdkPermissionHandler sdkPermissionHandler=null;
    public OnResultCallbackListener resultListener = null;
    public ImageEngine imageEngine = null;

    public PictureChooser(Context context) {
        this.context = context;
    }

    public static PictureChooser with(Context context) {
        return new PictureChooser(context);
    }

    public PictureChooser setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureChooser setGif(boolean gif) {
        isGif = gif;
        return this;
    }

    public PictureChooser setMimeType(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public PictureChooser setStyle(PictureSelectorStyle style) {
        this.style = style;
        return this;
    }



    public PictureChooser setSelectionMode2(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }



    public PictureChooser setCompressEngine2(CompressEngine compressEngine) {
        this.compressEngine = compressEngine;
        return this;
    }

    public PictureChooser setImageEngine2(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }


    /**
     * 回调
     *
     * @param resultListener 回调监听
     */
    public void forResult(OnResultCallbackListener<LocalMedia> resultListener) {
        this.resultListener = resultListener;
        // For example, maxSelectNum 1 with the default MULTIPLE mode logs a warning and switches
        // to SINGLE; zero or negative counts take the same path.
        if (maxSelectNum <= 1) {
            if (selectionMode == SelectModeConfig.MULTIPLE)
                Log.e("Chooser", "选取数量为1，强制设置选择模式为单选");
            setSelectionMode2(SelectModeConfig.SINGLE);
        }
        openGallery();
        // Runs after the model is built and before any result is delivered, so the cache starts
        // empty for each pick.
        SelectedMediaCache.getInstance().selectedMedia.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (sdkPermissionHandler != null) {
                sdkPermissionHandler.launch(context, PictureChooser.this);
            } else {
                dispatchResult();
            }
        } else {
            dispatchResult();
        }

    }

    /**
     * 调用手机gallery 仅选取媒体文件
     */
    public final void openGallery() {
        configureSelector(PictureSelector.create(context));
    }

    public final void configureSelector(PictureSelector selector) {
        selectionModel = selector
                .openGallery(mimeType)//过滤类型
                .isGif(isGif)//gif
                .setSelectionMode(selectionMode)
        ;
        // In SINGLE mode no max count is set on the model.
        if (selectionMode == SelectModeConfig.MULTIPLE) {
            selectionModel.setMaxSelectNum(maxSelectNum);
        }
        // The camera entry is hidden and single picks return directly; a null style or null
        // engines are passed through unchanged.
        selectionModel.setSelectorUIStyle(style)
                .setImageEngine(imageEngine)
                .isDisplayCamera(false)
                // 裁剪
                .setCropEngine(cropEngine)
                .setCompressEngine(compressEngine)
                .isDirectReturnSingle(true)
                .setPermissionsInterceptListener(new OnPermissionsInterceptListener() {
                    @Override
                    public boolean hasPermissions(Fragment fragment, String[] array) {
                        return true;
                    }

                    @Override
                    public void requestPermission(Fragment fragment, String[] array, OnRequestPermissionListener call) {
                        call.onCall(array, true);
                    }
                });

    }

    public final void dispatchResult() {
        if (selectionModel != null) {
            // Forwards cancel and result to resultListener, which must already be set; forResult
            // sets it before anything else.
            selectionModel.forResult(new OnResultCallbackListener() {
                @Override
                public void onCancel() {
                    resultListener.onCancel();
                }

                @Override
                public void onResult(ArrayList result) {
                    resultListener.onResult(result);
                }
            });
        } else {
            Log.e("Chooser", "请先执行build完成初始化");
        }
    }

    public PictureChooser setCropEngine2(CropEngine cropEngine) {
        this.cropEngine = cropEngine;
        return this;
    }

    public PictureChooser setSdkPermissionHandler(SdkPermissionHandler sdkPermissionHandler) {
        this.sdkPermissionHandler = sdkPermissionHandler;
        return this;
    }

}
