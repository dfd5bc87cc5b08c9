/*
 * A picture selector style whose only change is the window animation: the activity enters with the
 * library's slide-up animation and leaves with its slide-down animation.
 */
package com.brivelix.community.impl.publishsupport;

import com.luck.picture.lib.R;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

public class UpPictureSelectorStyle extends PictureSelectorStyle {

    public UpPictureSelectorStyle() {
        PictureWindowAnimationStyle pictureWindowAnimationStyle = new PictureWindowAnimationStyle();
        pictureWindowAnimationStyle.setActivityEnterAnimation(R.anim.ps_anim_up_in);//自定义入场动画
        pictureWindowAnimationStyle.setActivityExitAnimation(R.anim.ps_anim_down_out);//自定义出场动画
        setWindowAnimationStyle(pictureWindowAnimationStyle);
    }
}
