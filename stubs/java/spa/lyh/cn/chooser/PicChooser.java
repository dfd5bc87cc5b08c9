// Stand-in for the chooser library (spa.lyh.cn.chooser), a thin wrapper over PictureSelector that
// no registry serves: the picking options and the result callback that the system photo picker
// path (ChooserFragment) works with. The picking itself is done by the launch engine.
package spa.lyh.cn.chooser;

import android.app.Activity;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;

import spa.lyh.cn.chooser.engine.ChooserCompressFileEngine;
import spa.lyh.cn.chooser.engine.ChooserCropFileEngine;
import spa.lyh.cn.chooser.engine.OpenGalleryEngine;

public class PicChooser {
    private final Activity activity;
    public OnResultCallbackListener<LocalMedia> callback;
    public ChooserCropFileEngine cropFileEngine;
    public ChooserCompressFileEngine compressFileEngine;
    public boolean isGif;
    public int maxSelectNum = 1;
    public int mimeType = SelectMimeType.ofAll();
    public int selectionMode = SelectModeConfig.SINGLE;
    private OpenGalleryEngine openGalleryEngine;

    private PicChooser(Activity activity) {
        this.activity = activity;
    }

    public static PicChooser with(Activity activity) {
        return new PicChooser(activity);
    }

    public PicChooser setImageEngine(ImageEngine engine) {
        return this;
    }

    public PicChooser openGallery(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public PicChooser isGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }

    public PicChooser setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PicChooser setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PicChooser setSelectorUIStyle(PictureSelectorStyle style) {
        return this;
    }

    public PicChooser setCropEngine(ChooserCropFileEngine engine) {
        this.cropFileEngine = engine;
        return this;
    }

    public PicChooser setCompressEngine(ChooserCompressFileEngine engine) {
        this.compressFileEngine = engine;
        return this;
    }

    public PicChooser setOpenGalleryEngine(OpenGalleryEngine engine) {
        this.openGalleryEngine = engine;
        return this;
    }

    /** Starts a fresh pick; the engine reports through the callback. */
    public void forResult(OnResultCallbackListener<LocalMedia> callback) {
        this.callback = callback;
        PicListData.getInstance().mediaList.clear();
        if (openGalleryEngine != null) {
            openGalleryEngine.launch(activity, this);
        } else if (callback != null) {
            callback.onCancel();
        }
    }
}
