/*
 * Maps color resource names to integer ids; all eleven values share the 0x7f06 prefix, so only the
 * low 16 bits tell them apart.
 */
package com.brivelix.wuyouzd;

public final class R$color {
    public static int bg_comm_app = 0x7f060029;
    public static int bg_elderly = 0x7f06002c;
    public static int bg_home_toolbar_no_data = 0x7f06002d;
    public static int bg_tab_dark = 0x7f06002e;
    public static int black = 0x7f06002f;
    public static int comm_green = 0x7f060045;
    public static int comm_red = 0x7f060046;
    public static int comm_red_alpha = 0x7f060047;
    /**
     * Same name as a drawable field, but a distinct id of a different type.
     */
    public static int ic_launcher_background = 0x7f060083;
    public static int sign_status_bar = 0x7f06034f;
    public static int white = 0x7f060385;

    private R$color() {
    }
}
