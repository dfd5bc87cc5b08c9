/*
 * Opens a chooser fragment on the FragmentActivity behind a Context and turns the picked URIs into
 * LocalMedia entries appended to the shared PicListData list. launch finds the activity and shows
 * ChooserFragment with the image and image-plus-video MIME sets, and its callback runs each URI
 * through isSelectableMedia before adding it. Once filtering is done, the result goes to the
 * chooser's crop engine if one is set, otherwise to its compress engine, otherwise straight to the
 * callback's onResult. An empty pick, or a shared list that is still empty afterwards, is reported
 * as onCancel instead. The shared list is only appended to here, so entries already in it stay.
 */
package com.brivelix.community.impl.publishsupport;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import spa.lyh.cn.chooser.MediaDataBuild;
import spa.lyh.cn.chooser.PicChooser;
import spa.lyh.cn.chooser.PicListData;
import spa.lyh.cn.chooser.engine.ChooserCompressFileEngine;
import spa.lyh.cn.chooser.engine.ChooserCropFileEngine;
import spa.lyh.cn.chooser.engine.OpenGalleryEngine;
import spa.lyh.cn.chooser.fragment.ChooserFragment;
import spa.lyh.cn.chooser.listener.ResultCallback;

public class AndroidGalleryEngine implements OpenGalleryEngine {
    /**
     * When true, only image MIME types pass the filter, and GIFs pass only if picChooser.isGif is
     * set. When false, every picked item passes, videos included.
     */
    private final boolean strictImageOnly;

    /**
     * Non-strict by default, so every picked item is kept.
     */
    public AndroidGalleryEngine() {
        this(false);
    }

    public AndroidGalleryEngine(boolean strictImageOnly) {
        this.strictImageOnly = strictImageOnly;
    }

    @Override
    public void launch(Context context, final PicChooser picChooser) {
        // The Context may be a wrapper around the activity. If no FragmentActivity is found,
        // nothing is shown and no callback fires at all.
        final FragmentActivity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        ChooserFragment.show(activity,
                FileMimeType.getImageMimeType(),
                FileMimeType.getImageAndVideoMimeType(),
                picChooser,
                new ResultCallback() {
                    @Override
                    public void onActivityResult(List<? extends Uri> uriList) {
                        // An empty result is reported as a cancel rather than as an empty
                        // onResult.
                        if (uriList.isEmpty()) {
                            if (picChooser.callback != null) {
                                picChooser.callback.onCancel();
                            }
                            return;
                        }
                        // Holds only the URIs that passed the filter, in the same order their
                        // LocalMedia entries were appended, so the crop engine works on the same
                        // items that were accepted.
                        List<Uri> cropUriList = new ArrayList<>();
                        for (Uri uri : uriList) {
                            // The MIME type that isSelectableMedia checks comes from the
                            // LocalMedia built here from the URI string.
                            LocalMedia localMedia = MediaDataBuild.buildLocalMedia(activity, uri.toString());
                            if (!isSelectableMedia(picChooser, localMedia)) {
                                continue;
                            }
                            PicListData.getInstance().mediaList.add(localMedia);
                            cropUriList.add(uri);
                        }
                        // This checks the shared list, not cropUriList. If entries from earlier
                        // are still in the list, a pick whose items were all filtered out still
                        // carries on. Example: in strict mode with an empty shared list, picking
                        // one video adds nothing, so onCancel fires.
                        if (PicListData.getInstance().mediaList.isEmpty()) {
                            if (picChooser.callback != null) {
                                picChooser.callback.onCancel();
                            }
                            return;
                        }
                        // Crop takes priority over compress, and each branch returns, so only one
                        // of crop, compress or direct delivery runs for a pick.
                        ChooserCropFileEngine cropFileEngine = picChooser.cropFileEngine;
                        if (cropFileEngine != null) {
                            cropFileEngine.setPicChooser(picChooser);
                            cropFileEngine.onStartCrop(activity, cropUriList);
                            return;
                        }
                        ChooserCompressFileEngine compressFileEngine = picChooser.compressFileEngine;
                        if (compressFileEngine != null) {
                            compressFileEngine.goCompress(activity, picChooser);
                            return;
                        }
                        // With no callback set, the selection stays in the shared list and no one
                        // is notified.
                        if (picChooser.callback != null) {
                            picChooser.callback.onResult(PicListData.getInstance().mediaList);
                        }
                    }
                });
    }

    private boolean isSelectableMedia(PicChooser picChooser, LocalMedia localMedia) {
        if (!strictImageOnly) {
            return true;
        }
        String mimeType = localMedia.getMimeType();
        if (!PictureMimeType.isHasImage(mimeType)) {
            return false;
        }
        // Example: "image/gif" with isGif false is rejected, while "image/png" is accepted
        // whatever isGif is.
        return picChooser.isGif || !"image/gif".equals(mimeType);
    }

    /**
     * Follows the ContextWrapper chain through getBaseContext until it reaches a FragmentActivity.
     * It returns null when the chain ends at a non-wrapper or at a null base context.
     */
    private FragmentActivity findActivity(Context context) {
        while (context != null) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                break;
            }
        }
        return null;
    }
}
