// Part of the backend stand-in (see BackendServer): the tenant centre and the tenants' member
// gateway, /app-api/center/** and /app-api/member/**. Tenants (store systems) are listed here;
// their gateway ("domain") is this server. The member of a tenant is the signed-in user seen
// through that tenant (tenant-id header): own mobile, store, feedback and token refresh.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TenantRoutes implements BackendServer.Routes {
    /** Tenant id to its record (TenantInfoResp fields). */
    static final Map<String, Map<String, Object>> TENANTS = new LinkedHashMap<>();

    static {
        tenant(1001, "悦享生活馆", "悦享");
        tenant(1002, "康乐优选", "康乐");
    }

    private static void tenant(long id, String name, String shortName) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("tenantID", id);
        t.put("tenantName", name);
        t.put("tenantShortName", shortName);
        t.put("appClientName", name);
        t.put("domain", null);
        t.put("tenantLogo", "");
        t.put("environmentID", 1L);
        t.put("status", 0L);
        t.put("createTime", "2025-01-01 00:00:00");
        t.put("updateTime", "2025-01-01 00:00:00");
        t.put("creator", "system");
        t.put("updater", "system");
        TENANTS.put(String.valueOf(id), t);
    }

    /** The tenant as TenantInfoResp, its gateway being this server. */
    static Map<String, Object> tenantResp(Map<String, Object> tenant, String baseUrl) {
        Map<String, Object> m = new LinkedHashMap<>(tenant);
        m.put("domain", baseUrl);
        return m;
    }

    /** The tenant as the app's TenantInfo. */
    static Map<String, Object> tenantInfo(Map<String, Object> tenant, String baseUrl) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tenantId", String.valueOf(tenant.get("tenantID")));
        m.put("tenantName", tenant.get("tenantName"));
        m.put("tenantLogo", tenant.get("tenantLogo"));
        m.put("storeId", null);
        m.put("gatewayUrl", baseUrl);
        m.put("description", "");
        m.put("createTime", UserCenterRoutes.now());
        m.put("updateTime", UserCenterRoutes.now());
        return m;
    }

    @Override
    public void register(BackendServer server) {
        server.get("/app-api/center/tenant/getTenantByTenantId", r -> {
            List<Object> list = new ArrayList<>();
            for (String id : r.param("tenantIds", "").split(",")) {
                Map<String, Object> tenant = TENANTS.get(id.trim());
                if (tenant != null) {
                    list.add(tenantResp(tenant, server.baseUrl()));
                }
            }
            return list;
        });
        server.get("/app-api/member/user/get", r -> UserCenterRoutes.userInfo(member(r), r.tenantId()));
        server.post("/app-api/member/auth/send-sms-code",
                r -> UserCenterRoutes.sendSms(server.accounts, r.param("mobile")));
        server.put("/app-api/member/user/update-mobile", r -> {
            Accounts.User user = member(r);
            String mobile = r.param("mobile");
            UserCenterRoutes.checkSms(server.accounts, mobile, r.param("code"));
            user.extra.put("memberMobile:" + r.tenantId(), mobile);
            return true;
        });
        server.post("/app-api/member/feedback/create", r -> {
            Accounts.User user = member(r);
            String description = r.param("description");
            if (description == null || description.isBlank()) {
                throw new BackendServer.Failure(1120, "请输入反馈内容");
            }
            String images = r.param("image", "");
            for (String key : images.split(",")) {
                if (!key.isEmpty() && !OssRoutes.OBJECTS.containsKey(key)) {
                    throw new BackendServer.Failure(1121, "图片未上传：" + key);
                }
            }
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("tenantId", r.tenantId());
            feedback.put("source", r.param("source"));
            feedback.put("description", description);
            feedback.put("image", images);
            feedback.put("phone", r.param("phone"));
            feedback.put("acceptContact", r.param("acceptContact"));
            Map<String, Object> all = UserCenterRoutes.state(user).feedback;
            long id = all.size() + 1;
            all.put(String.valueOf(id), feedback);
            return id;
        });
        // The tenant token refresh (TenantTokenApi): tenant-id and the bare access token in the
        // headers, the refresh token in the query.
        server.post("/app-api/member/auth/refresh-token", r -> {
            String[] tokens = server.accounts.refresh(r.param("refreshToken"));
            if (tokens == null) {
                throw new BackendServer.Failure(401, "登录已过期，请重新登录");
            }
            Accounts.User user = server.accounts.byToken(tokens[0]);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", user.id);
            m.put("accessToken", tokens[0]);
            m.put("refreshToken", tokens[1]);
            m.put("expiresTime", server.accounts.expiresAt(tokens[0]));
            m.put("mobile", user.mobile);
            return m;
        });
    }

    /** The signed-in user, who must be bound to the tenant the request names. */
    static Accounts.User member(Request r) {
        Accounts.User user = r.requireUser();
        if (!UserCenterRoutes.boundTenants(user).contains(r.tenantId())) {
            throw new BackendServer.Failure(401, "未授权该品牌");
        }
        return user;
    }
}
