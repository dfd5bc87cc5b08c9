/*
 * Holds four style resource ids, whose capitalised names keep the byte-wise order used by the
 * other resource classes.
 */
package com.brivelix.wuyouzd;

public final class R$style {
    public static int ActivityDialogStyle = 0x7f140000;
    public static int CourseTabTextAppearance = 0x7f14012e;
    public static int IOSAnimStyle = 0x7f140154;
    public static int SplashFullScreen = 0x7f1401d3;

    private R$style() {
    }
}
