// Part of the backend stand-in (see BackendServer): the tenants' member gateway,
// /app-api/member/**. The member of a tenant is the signed-in user seen through that tenant
// (tenant-id header), once bound to it (CommonRoutes): own mobile and feedback.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TenantRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        server.get("/app-api/member/user/get", r -> UserCenterRoutes.of(server).userInfo(member(server, r), r.tenantId()));
        server.post("/app-api/member/auth/send-sms-code",
                r -> UserCenterRoutes.sendSms(server.accounts, r.param("mobile")));
        server.put("/app-api/member/user/update-mobile", r -> {
            Accounts.User user = member(server, r);
            String mobile = r.param("mobile");
            UserCenterRoutes.checkSms(server.accounts, mobile, r.param("code"));
            user.extra.put("memberMobile:" + r.tenantId(), mobile);
            return true;
        });
        server.post("/app-api/member/feedback/create", r -> {
            Accounts.User user = member(server, r);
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
            return UserTenantRoutes.of(server).submitted(user, description, r.param("phone"), images);
        });
    }

    /** The signed-in user, who must be bound to the tenant the request names. */
    static Accounts.User member(BackendServer server, Request r) {
        Accounts.User user = r.requireUser();
        if (!CommonRoutes.of(server).isBound(user.id, r.tenantId())) {
            throw new BackendServer.Failure(403, "未授权该品牌");
        }
        return user;
    }
}
