// Stand-in for the chooser library (spa.lyh.cn.chooser): a picked Uri described as
// PictureSelector media (type, size, dimensions), which PictureSelector itself reads.
package spa.lyh.cn.chooser;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

public class MediaDataBuild {
    public static LocalMedia buildLocalMedia(Context context, String path) {
        return LocalMedia.generateLocalMedia(context, path);
    }
}
