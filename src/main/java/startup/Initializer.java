/*
 * Groups startup work: initAll resets ApiServiceHolder first, then ThirdServiceHolder.
 */
package startup;

import api.ApiServiceHolder;
import api.ThirdServiceHolder;

/**
 * 各种初始化
 */
public abstract class Initializer {

    /**
     * 执行所有初始化
     */
    public static final void initAll() {
        ApiServiceHolder.INSTANCE.resetService();
        ThirdServiceHolder.INSTANCE.resetService();
    }
}
