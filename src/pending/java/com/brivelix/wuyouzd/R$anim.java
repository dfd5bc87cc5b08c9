/*
 * Holds the integer resource ids of two animation resources as static int fields.
 */
package com.brivelix.wuyouzd;

public final class R$anim {
    public static int window_ios_in = 0x7f01004a;
    public static int window_ios_out = 0x7f01004b;

    private R$anim() {
    }
}
