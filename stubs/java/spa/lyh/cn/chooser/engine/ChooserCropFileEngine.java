// Stand-in for the chooser library (spa.lyh.cn.chooser): crops the picked images.
package spa.lyh.cn.chooser.engine;

import android.app.Activity;
import android.net.Uri;

import java.util.List;

import spa.lyh.cn.chooser.PicChooser;

public interface ChooserCropFileEngine {
    void setPicChooser(PicChooser picChooser);

    void onStartCrop(Activity activity, List<Uri> uris);
}
