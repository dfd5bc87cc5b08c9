// Part of the backend stand-in (see BackendServer): the paths the app calls while it starts, beside
// those of CommonRoutes (version check, client app config): the central app config, system config
// by key, and banners by position. The state starts with the site's settings and a few banners;
// tests change it through the methods below.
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

    private final Map<String, String> systemConfig = new LinkedHashMap<>();
    private final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(100);
    private String h5Domain;

    /** The routes of the server started last. */
    public static AppRoutes current() {
        return current;
    }

    @Override
    public void register(BackendServer server) {
        current = this;
        systemConfig.put("appSwitchKey", "{\"forceBindMobile\":\"0\",\"businessForceBindMobile\":\"0\"}");
        systemConfig.put("adRiskControlKey", "{\"splashAdSwitch\":\"1\",\"effectiveTiming\":\"0\",\"userCenterAdSwitch\":\"0\"}");
        h5Domain = server.baseUrl();
        addBanner(101, "本周精选", "/pages/index/index", "");
        addBanner(101, "会员专享", "/pages/mine/welfareList", "");
        addBanner(102, "健康生活", "/pages/life/index", "");

        server.get("/app-api/app/system/appConfig/get", r -> centralConfig());
        server.get("/app-api/system/config/get", this::systemConfig);
        server.get("/app-api/promotion/banner/list", r -> bannersAt(r.intParam("position", -1)));
        server.get("/app-api/promotion/banner/list-app", r -> bannersAt(r.intParam("position", 7)));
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
