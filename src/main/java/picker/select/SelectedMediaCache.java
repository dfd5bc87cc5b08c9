/*
 * Process-wide holder of one mutable list of selected media, created lazily; the synchronized
 * getter stops concurrent first calls from creating two instances.
 */
package picker.select;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class SelectedMediaCache {
    public static SelectedMediaCache instance;

    public ArrayList<LocalMedia> selectedMedia = new ArrayList<>();

    public static synchronized SelectedMediaCache getInstance() {
        if (instance == null) {
            instance = new SelectedMediaCache();
        }
        return instance;
    }
}
