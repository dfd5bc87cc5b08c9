// Stand-in for the chooser library (spa.lyh.cn.chooser): the media picked in the current pick.
package spa.lyh.cn.chooser;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class PicListData {
    private static final PicListData INSTANCE = new PicListData();
    public final ArrayList<LocalMedia> mediaList = new ArrayList<>();

    public static PicListData getInstance() {
        return INSTANCE;
    }
}
