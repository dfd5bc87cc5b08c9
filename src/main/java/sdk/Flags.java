package sdk;

import com.loc.p;

public abstract class Flags {

    /**
     * Public and mutable, and starts as true.
     */
    public static boolean sEnabled = true;

    public static boolean isEnabled() {
        return sEnabled;
    }

    /**
     * 获取提供者
     *
     * @return 始终为 null
     */
    public static Provider getProvider() {
        // Always returns null.
        return null;
    }

    /**
     * 将开关传递给 {@code com.loc.p}。
     *
     * @param b 开关
     */
    public static void setDebug(boolean b) {
        p.a(b);
    }
}
