package app.crop

import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle

/** The picker's look: PictureSelector's default style with its default window animations. */
class WindowAnimStyle : PictureSelectorStyle() {
    init {
        windowAnimationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle()
    }
}
