/*
 * Holds three XML resource ids as static int fields read at run time.
 */
package com.brivelix.wuyouzd;

public final class R$xml {
    public static int asnp_file_paths = 0x7f160000;
    public static int backup_rules = 0x7f160001;
    public static int data_extraction_rules = 0x7f160003;

    private R$xml() {
    }
}
