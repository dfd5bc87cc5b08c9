package config;

/**
 * 应用界面。
 *
 */
public enum Screen {

    /**
     * 启动界面。
     */
    SPLASH,
    /**
     * 设置界面。
     */
    SETTING;

    /**
     * Reordering the constants changes ordinal() and values() positions.
     */
    Screen() {
    }
}
