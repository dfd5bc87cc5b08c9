// Part of the backend stand-in (see BackendServer): the paths the app calls while it starts —
// version check, client and central app config, system config by key, and banners by position.
// The state starts with one release (the app's own version) and the site's settings; tests change
// it through the methods below.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class AppRoutes implements BackendServer.Routes {
    private static volatile AppRoutes current;

    /** A published app release. */
    public static final class Release {
        public final int versionCode;
        public final String versionName;
        public final String info;
        public final boolean force;
        public final String url;

        Release(int versionCode, String versionName, String info, boolean force, String url) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.info = info;
            this.force = force;
            this.url = url;
        }
    }

    private final List<Release> releases = new CopyOnWriteArrayList<>();
    private final Map<String, String> systemConfig = new LinkedHashMap<>();
    private final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(100);
    private final Map<String, Object> clientConfig = new LinkedHashMap<>();
    private String h5Domain;

    /** The routes of the server started last. */
    public static AppRoutes current() {
        return current;
    }

    @Override
    public void register(BackendServer server) {
        current = this;
        releases.add(new Release(113, "1.1.3", "", false, ""));
        systemConfig.put("appSwitchKey", "{\"forceBindMobile\":\"0\",\"businessForceBindMobile\":\"0\"}");
        systemConfig.put("adRiskControlKey", "{\"splashAdSwitch\":\"1\",\"effectiveTiming\":\"0\",\"userCenterAdSwitch\":\"0\"}");
        clientConfig.put("showDramaTab", false);
        clientConfig.put("showAiTab", false);
        h5Domain = server.baseUrl();
        addBanner(101, "本周精选", "/pages/index/index", "");
        addBanner(101, "会员专享", "/pages/mine/welfareList", "");
        addBanner(102, "健康生活", "/pages/life/index", "");

        server.post("/app-api/brivelixApp/version/checkUpdate", this::checkUpdate);
        server.post("/app-api/brivelixApp/config/appConfig", r -> new LinkedHashMap<>(clientConfig));
        server.get("/app-api/app/system/appConfig/get", r -> centralConfig());
        server.get("/app-api/system/config/get", this::systemConfig);
        server.get("/app-api/promotion/banner/list", r -> bannersAt(r.intParam("position", -1)));
        server.get("/app-api/promotion/banner/list-app", r -> bannersAt(r.intParam("position", 7)));
    }

    /** Publishes a release; the newest one is what the version check compares against. */
    public void publishRelease(int versionCode, String versionName, String info, boolean force, String url) {
        releases.add(new Release(versionCode, versionName, info, force, url));
    }

    public long addBanner(int position, String title, String url, String picUrl) {
        Map<String, Object> banner = new LinkedHashMap<>();
        long id = ids.incrementAndGet();
        banner.put("id", id);
        banner.put("position", position);
        banner.put("title", title);
        banner.put("url", url);
        banner.put("picUrl", picUrl);
        banner.put("appPopUpPic", null);
        banners.add(banner);
        return id;
    }

    private Object checkUpdate(Request r) {
        int clientCode = r.intParam("versionCode", 0);
        String platform = r.param("platform", "ANDROID");
        Release latest = releases.get(0);
        for (Release release : releases) {
            if (release.versionCode > latest.versionCode) {
                latest = release;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("platform", platform);
        answer.put("latestVersionCode", latest.versionCode);
        answer.put("latestVersionName", latest.versionName);
        answer.put("hadNewVersion", latest.versionCode > clientCode);
        answer.put("newVersionTitle", "发现新版本 " + latest.versionName);
        answer.put("newVersionInfo", latest.info);
        answer.put("packageName", r.param("packageName"));
        answer.put("packageSize", null);
        answer.put("newVersionUrl", latest.url);
        answer.put("forceUpdate", latest.force);
        return answer;
    }

    private Object centralConfig() {
        JsonObject config = new JsonObject();
        config.addProperty("h5Domain", h5Domain);
        config.addProperty("appTenantId", "center-pub");
        config.addProperty("domain", h5Domain);
        return config;
    }

    private Object systemConfig(Request r) {
        String key = r.param("configKey");
        String value = systemConfig.get(key);
        if (value == null) {
            throw new BackendServer.Failure(404, "no config for key " + key);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", (long) (key.hashCode() & 0xffff));
        answer.put("configKey", key);
        answer.put("configValue", value);
        answer.put("status", 0L);
        answer.put("configDesc", key);
        answer.put("createTime", null);
        answer.put("updateTime", null);
        answer.put("creator", null);
        answer.put("updater", null);
        answer.put("deleted", false);
        return answer;
    }

    private List<Map<String, Object>> bannersAt(int position) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> banner : banners) {
            if (((Number) banner.get("position")).intValue() == position) {
                found.add(banner);
            }
        }
        return found;
    }
}
