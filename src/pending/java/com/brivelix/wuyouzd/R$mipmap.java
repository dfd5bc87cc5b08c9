/*
 * Holds two mipmap resource ids as static int fields.
 */
package com.brivelix.wuyouzd;

public final class R$mipmap {
    public static int ic_launcher = 0x7f100016;
    public static int ic_launcher_round = 0x7f100017;

    private R$mipmap() {
    }
}
