// Part of the backend stand-in (see BackendServer): the central system configuration by key
// (/app-api/system/config/get), which the user module reads for the system pages' addresses
// (COMMON_SYSTEM_URL: a JSON object of page type to address).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserAppRoutes implements BackendServer.Routes {
    /** Configuration values by key. */
    public final Map<String, String> systemConfig = new ConcurrentHashMap<>();
    private static final Map<BackendServer, UserAppRoutes> BY_SERVER = new ConcurrentHashMap<>();

    public static UserAppRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    @Override
    public void register(BackendServer server) {
        BY_SERVER.put(server, this);
        systemConfig.put("COMMON_SYSTEM_URL", "{\"OFFICIAL_WEB\":\"" + server.baseUrl() + "/site/index.html\","
                + "\"SDK_LIST\":\"" + server.baseUrl() + "/site/sdk-list.html\"}");
        server.get("/app-api/system/config/get", r -> {
            String key = r.param("configKey", "");
            String value = systemConfig.get(key);
            if (value == null) {
                throw new BackendServer.Failure(404, "no config for key " + key);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("configKey", key);
            answer.put("configValue", value);
            return answer;
        });
    }
}
