// Part of the backend stand-in (see BackendServer): the paths the modules' start-up and common
// services call: login config (review mode), app configuration, update check, central and tenant
// token refresh, the user's tenants and their details, and tenant authorization.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers the start-up and tenant routes on a BackendServer and keeps their state in memory:
 * review version codes, app config, the latest release, the known tenants and each user's tenant
 * bindings. register records the instance so that of() can find it for that server, so of() gives
 * null before register runs. checkUpdate compares the caller's versionCode with latestRelease and,
 * when the release is newer, points at the download route, which answers only for that release's
 * code. The two refresh routes rotate tokens through server.accounts, and callers replace
 * tokenAnswer's default expiresTime with accounts.expiresAt. authorizeTenant may first bind the
 * user when a known tenant comes with a storeId, then requires a binding before it sets the user's
 * tenant and store and issues new tokens.
 */
public final class CommonRoutes implements BackendServer.Routes {
    /** A tenant (store system) the central server knows. */
    public static final class Tenant {
        public final String id;
        public final String name;

        public Tenant(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Review version code per channel field ("androidVersionCode", "huaweiVersionCode", …). */
    public final Map<String, Long> reviewVersionCodes = new ConcurrentHashMap<>();
    /** The app configuration the server hands out. */
    public final JsonObject appConfig = new JsonObject();
    /** The latest release: version code, name, notes, forced or not; null when none. */
    public volatile Release latestRelease;
    public final Map<String, Tenant> tenants = new ConcurrentHashMap<>();
    /** The tenants (and their store) each user is bound to, in binding order. */
    private final Map<Long, Map<String, String>> bindings = new ConcurrentHashMap<>();
    private BackendServer server;
    private static final Map<BackendServer, CommonRoutes> BY_SERVER = new ConcurrentHashMap<>();

    /** The common routes that [server] serves, for tests that set up its state. */
    public static CommonRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    public static final class Release {
        public final int versionCode;
        public final String versionName;
        public final String notes;
        public final boolean force;

        public Release(int versionCode, String versionName, String notes, boolean force) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.notes = notes;
            this.force = force;
        }
    }

    public CommonRoutes() {
        tenants.put("1001", new Tenant("1001", "乐享生活馆"));
        tenants.put("1002", new Tenant("1002", "康养便利店"));
    }

    /** Whether [userId] is bound to [tenantId]. */
    public boolean isBound(long userId, String tenantId) {
        return bindings.getOrDefault(userId, Map.of()).containsKey(tenantId);
    }

    /** Binds [userId] to [tenantId] at [storeId]. */
    public void bind(long userId, String tenantId, String storeId) {
        bindings.computeIfAbsent(userId, id -> new LinkedHashMap<>()).put(tenantId, storeId);
    }

    @Override
    public void register(BackendServer server) {
        this.server = server;
        BY_SERVER.put(server, this);
        server.get("/app-api/brivelixApp/config/loginConfig", request -> new LinkedHashMap<>(reviewVersionCodes));
        server.post("/app-api/brivelixApp/config/appConfig", request -> appConfig);
        server.post("/app-api/brivelixApp/version/checkUpdate", this::checkUpdate);
        server.get("/app-api/brivelixApp/version/download/{versionCode}", this::download);
        server.post("/app-api/system/center-user/refresh-token", this::refreshToken);
        server.post("/app-api/member/auth/refresh-token", this::refreshToken);
        server.get("/app-api/usercenter/tenant-user/bind-list", this::bindList);
        server.get("/app-api/center/tenant/getTenantByTenantId", this::tenantDetails);
        server.post("/app-api/usercenter/center-user/user-tenant-auth", this::authorizeTenant);
    }

    private Object checkUpdate(Request request) {
        Release release = latestRelease;
        long current = request.longParam("versionCode", 0);
        Map<String, Object> answer = new LinkedHashMap<>();
        boolean newer = release != null && release.versionCode > current;
        answer.put("hadNewVersion", newer);
        if (release != null) {
            answer.put("latestVersionCode", release.versionCode);
            answer.put("latestVersionName", release.versionName);
        }
        if (newer) {
            answer.put("newVersionTitle", "发现新版本 " + release.versionName);
            answer.put("newVersionInfo", release.notes);
            answer.put("newVersionUrl", server.baseUrl() + "/app-api/brivelixApp/version/download/" + release.versionCode);
            answer.put("forceUpdate", release.force);
        }
        return answer;
    }

    /** The latest release's package: a stand-in file that names the release. */
    private Object download(Request request) {
        Release release = latestRelease;
        if (release == null || !request.param("versionCode").equals(String.valueOf(release.versionCode))) {
            throw new BackendServer.Failure(404, "no release " + request.param("versionCode"));
        }
        String content = "release " + release.versionName + " (" + release.versionCode + ")\n" + release.notes;
        return new BackendServer.Raw("application/vnd.android.package-archive", content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private Object refreshToken(Request request) {
        String[] tokens = server.accounts.refresh(request.param("refreshToken"));
        if (tokens == null) {
            throw new BackendServer.Failure(401, "refresh token invalid");
        }
        Accounts.User user = server.accounts.byToken(tokens[0]);
        Map<String, Object> answer = tokenAnswer(user, tokens, request.tenantId());
        answer.put("expiresTime", server.accounts.expiresAt(tokens[0]));
        return answer;
    }

    private Object bindList(Request request) {
        Accounts.User user = request.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        bindings.getOrDefault(user.id, Map.of()).forEach((tenantId, storeId) -> {
            Tenant tenant = tenants.get(tenantId);
            if (tenant == null) {
                return;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tenantId", tenant.id);
            item.put("tenantName", tenant.name);
            item.put("tenantLogo", "");
            item.put("storeId", storeId);
            item.put("gatewayUrl", server.baseUrl());
            list.add(item);
        });
        return list;
    }

    private Object tenantDetails(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : request.param("tenantIds", "").split(",")) {
            Tenant tenant = tenants.get(id.trim());
            if (tenant == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", Long.parseLong(tenant.id));
            item.put("tenantID", Long.parseLong(tenant.id));
            item.put("tenantName", tenant.name);
            item.put("tenantShortName", tenant.name);
            item.put("appClientName", tenant.name);
            item.put("domain", server.baseUrl());
            for (String key : new String[]{"tenantLogo", "environmentID", "status", "createTime", "updateTime", "creator", "updater"}) {
                item.put(key, null);
            }
            list.add(item);
        }
        return list;
    }

    private Object authorizeTenant(Request request) {
        Accounts.User user = request.requireUser();
        String tenantId = request.param("tenantId");
        // A store named with a known tenant (a scanned tenant code) joins the user to the tenant there.
        if (tenants.containsKey(tenantId) && !request.param("storeId", "").isEmpty()) {
            bind(user.id, tenantId, request.param("storeId"));
        }
        String storeId = bindings.getOrDefault(user.id, Map.of()).get(tenantId);
        if (tenantId == null || storeId == null) {
            throw new BackendServer.Failure(403, "not bound to tenant " + tenantId);
        }
        user.tenantId = tenantId;
        user.storeId = Long.valueOf(storeId);
        Map<String, Object> answer = tokenAnswer(user, server.accounts.issueTokens(user), tenantId);
        answer.put("expiresTime", server.accounts.expiresAt((String) answer.get("accessToken")));
        answer.put("storeId", storeId);
        answer.put("storeAgentUrl", server.baseUrl() + "/agent/" + tenantId + "/" + storeId);
        return answer;
    }

    private static Map<String, Object> tokenAnswer(Accounts.User user, String[] tokens, String tenantId) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("userId", user.id);
        answer.put("accessToken", tokens[0]);
        answer.put("refreshToken", tokens[1]);
        answer.put("expiresTime", System.currentTimeMillis() + 2L * 24 * 60 * 60 * 1000);
        answer.put("mobile", user.mobile);
        if (tenantId != null) {
            answer.put("tenantId", tenantId);
        }
        return answer;
    }
}
