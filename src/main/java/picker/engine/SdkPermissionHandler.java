package picker.engine;

import android.content.Context;

import picker.select.PictureChooser;

/** Opens the system photo picker for a chooser (Android 13 and later ask no storage permission). */
public interface SdkPermissionHandler {
    void launch(Context context, PictureChooser chooser);
}
