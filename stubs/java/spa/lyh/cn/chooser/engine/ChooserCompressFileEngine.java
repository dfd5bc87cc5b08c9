// Stand-in for the chooser library (spa.lyh.cn.chooser): compresses the picked images.
package spa.lyh.cn.chooser.engine;

import android.app.Activity;

import spa.lyh.cn.chooser.PicChooser;

public interface ChooserCompressFileEngine {
    void goCompress(Activity activity, PicChooser picChooser);
}
