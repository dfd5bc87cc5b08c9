/*
 * Wraps a file path or content URI in a LocalMedia and stamps it with the global selector config's
 * choose mode. When the config's camera-rotate flag is on and the media type is an image, it also
 * passes the url to BitmapUtils.rotateImage.
 */
package picker.select;

import android.app.Activity;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.BitmapUtils;
import com.luck.picture.lib.utils.SdkVersionUtils;

public abstract class LocalMediaFactory {
    public static LocalMedia createLocalMedia(Activity activity, String url) {
        SelectorConfig selectorConfig = SelectorProviders.getInstance().getSelectorConfig();
        LocalMedia generateLocalMedia = LocalMedia.generateLocalMedia(activity, url);
        generateLocalMedia.setChooseModel(selectorConfig.chooseMode);

        // On Android Q and later a plain path is kept as the sandbox path; content URIs, and every
        // url on older versions, reach the code below, which clears it.
        if (SdkVersionUtils.isQ()) {
            // XOR with true negates isContent, so this branch runs only for non-content urls.
            if (PictureMimeType.isContent(url) ^ true) {
                generateLocalMedia.setSandboxPath(url);
                if (selectorConfig.isCameraRotateImage && (PictureMimeType.isHasImage(generateLocalMedia.getMimeType()))) {
                    BitmapUtils.rotateImage(activity, url);
                }
                return generateLocalMedia;
            }
        }
        generateLocalMedia.setSandboxPath(null);
        if (selectorConfig.isCameraRotateImage && (PictureMimeType.isHasImage(generateLocalMedia.getMimeType()))) {
            BitmapUtils.rotateImage(activity, url);
        }
        return generateLocalMedia;
    }

}
