/*
 * Opens the gallery chooser fragment for the FragmentActivity found behind a Context, configured
 * from the PictureChooser's mime type, GIF flag, selection mode and maximum count. Each picked URI
 * becomes a LocalMedia entry appended to the shared SelectedMediaCache. Control then passes to the
 * crop engine if one is set, otherwise to the compress engine, otherwise to the result listener.
 * An empty result list reports a cancel instead.
 */
package app.crop;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import picker.select.LocalMediaFactory;
import picker.select.PictureChooser;
import picker.select.SelectedMediaCache;

import spa.lyh.cn.chooser.PicChooser;
import spa.lyh.cn.chooser.listener.ResultCallback;

import picker.engine.SdkPermissionHandler;

import spa.lyh.cn.chooser.fragment.ChooserFragment;

public class ChooserLauncher implements SdkPermissionHandler{
    @Override
    public void launch(Context context, PictureChooser chooser) {
        // If no FragmentActivity is found, launch does nothing and no listener is called.
        FragmentActivity activity = getActivity(context);
        if (null != activity) {
            PicChooser options = PicChooser.with(activity).openGallery(chooser.mimeType).isGif(chooser.isGif)
                    .setSelectionMode(chooser.selectionMode).setMaxSelectNum(chooser.maxSelectNum);
            ChooserFragment.show(activity, ChooserOptions.mode(),ChooserOptions.filter(), options, new ResultCallback() {
                @Override
                public void onActivityResult(List<? extends Uri> list) {
                    if (list.isEmpty()) {
                        if (chooser.resultListener!=null)chooser.resultListener.onCancel();
                    }else {
                        // Entries are appended to the singleton cache without clearing it first,
                        // so anything it already holds stays in the list handed on.
                        for (Uri uri:list){
                            LocalMedia media = LocalMediaFactory.createLocalMedia(activity, uri.toString());
                            SelectedMediaCache.getInstance().selectedMedia.add(media);
                        }
                        if (chooser.cropEngine != null){//裁剪
                            chooser.cropEngine.setChooser(chooser);
                            chooser.cropEngine.onStartCrop(activity,list);
                        }else if (chooser.compressEngine != null){//压缩
                            chooser.compressEngine.onStartCompress(activity,chooser);
                        }else if (chooser.resultListener!=null){//回调
                            chooser.resultListener.onResult(SelectedMediaCache.getInstance().selectedMedia);
                        }
                    }
                }
            });
        }
    }


    /**
     * Walks down the chain of base contexts until a FragmentActivity appears; a context that is
     * not a wrapper, or a null base, ends the walk with null.
     */
    public final FragmentActivity getActivity(Context context) {
        while (context != null) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }

}
