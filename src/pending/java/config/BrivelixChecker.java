package config;

public abstract class BrivelixChecker {

    /**
     * 返回固定标识 "huikangsh" 对应配置的 isBrivelix 结果。
     *
     * @param scene 未使用
     * @return isBrivelix 的结果
     */
    public static boolean checkBrivelix(String scene) {
        // scene is ignored; the result depends only on this fixed key.
        return AppVariant.Companion.of("huikangsh").isBrivelix();
    }
}
