// Part of the backend stand-in (see BackendServer): the paths the app calls while it starts, beside
// those of CommonRoutes (version check, client app config): the central app config, system config
// by key (banners are PromotionRoutes'). The state starts with the site's settings; a tenant's system
// URLs (commonSystemUrlKey) name the web host of that tenant, as its details do (CommonRoutes).
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppRoutes implements BackendServer.Routes {
    private final Map<String, String> systemConfig = new LinkedHashMap<>();
    private String h5Domain;
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        systemConfig.put("appSwitchKey", "{\"forceBindMobile\":\"0\",\"businessForceBindMobile\":\"0\"}");
        systemConfig.put("adRiskControlKey", "{\"splashAdSwitch\":\"1\",\"effectiveTiming\":\"0\",\"userCenterAdSwitch\":\"0\"}");
        systemConfig.put("productCardPopupTimingSetting", "{\"value\":30}");
        systemConfig.put("COMMON_SYSTEM_URL", "{\"OFFICIAL_WEB\":\"" + server.baseUrl() + "/site/index.html\",\"SDK_LIST\":\"" + server.baseUrl() + "/site/sdk-list.html\"}");
        h5Domain = server.baseUrl();
        this.server = server;

        server.get("/app-api/app/system/appConfig/get", r -> centralConfig());
        server.get("/app-api/system/config/get", this::systemConfig);
        server.post("/app-api/app/memberUser/updatePersonalInfo", this::updatePersonalInfo);
    }

    private Object centralConfig() {
        JsonObject config = new JsonObject();
        config.addProperty("h5Domain", h5Domain);
        config.addProperty("appTenantId", "center-pub");
        config.addProperty("domain", h5Domain);
        return config;
    }

    /** Fills the signed-in user's profile from the WeChat account that the sign-in code stands for. */
    private Object updatePersonalInfo(Request r) {
        Accounts.User user = r.requireUser();
        String code = r.json().getAsJsonObject().get("code").getAsString();
        user.wechatOpenId = "openid-" + code;
        user.nickname = "微信用户" + code;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("nickname", user.nickname);
        info.put("avatar", user.avatar);
        info.put("mobile", user.mobile);
        info.put("storeId", user.storeId);
        return info;
    }

    private Object systemConfig(Request r) {
        String key = r.param("configKey");
        String value = "commonSystemUrlKey".equals(key) ? tenantUrls(r.param("configTenantId")) : systemConfig.get(key);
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

    /** The web pages of a tenant the server knows are on its domain; null for another tenant. */
    private String tenantUrls(String tenantId) {
        if (tenantId == null || !CommonRoutes.of(server).tenants.containsKey(tenantId)) {
            return null;
        }
        return "{\"bornUrl\":[{\"url\":\"" + server.baseUrl() + "\"}]}";
    }
}
