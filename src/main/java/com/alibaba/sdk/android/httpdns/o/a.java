/*
 * Holds one shared instance, created the first time the nested holder b is touched, that builds a
 * 12-character random string of letters and digits once; a5 returns that same string on every
 * call, and it stays null if building failed.
 */
package com.alibaba.sdk.android.httpdns.o;

import android.util.Log;

import java.util.Random;

public class a {
    private String a_4;

    private a() {
        try {
            char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 12; i++) {
                // Each pick is uniform over the 62 characters, so a string has 62^12 possible
                // values.
                char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }
            a_4 = sb.toString();
        } catch (Exception e) {
            Log.d("SessionTrackMgr", e.getMessage(), e);
        }
    }

    public static a a() {
        return b.a();
    }


    public static final class b {
        private static final a a = new a();

        public static a a() {
            return a;
        }
    }


    public String a_5() {
        return a_4;
    }
}
