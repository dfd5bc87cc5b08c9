// Part of the backend stand-in (see BackendServer): the user centre paths of the user module
// (/app-api/usercenter/**): the profile, binding WeChat and taking its nickname and avatar, what an
// account logoff would end and the logoff itself. SMS codes are AuthRoutes' (send-sms-code), tenants
// and their binding CommonRoutes', live reservations LiveBookRoutes'.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserModuleRoutes implements BackendServer.Routes {
    /** Days after the last finished order before an account may be deactivated. */
    public static volatile int coolDownDays = 15;
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Map<BackendServer, UserModuleRoutes> BY_SERVER = new ConcurrentHashMap<>();

    /** What one tenant holds for a user that a logoff would end. */
    public static final class Assets {
        public final String tenantName;
        public int unfinishedOrders;
        public int points;
        public int welfareCoupons;
        /** Milliseconds, 0 when no order was finished. */
        public long lastFinishedOrderTime;

        public Assets(String tenantName) {
            this.tenantName = tenantName;
        }
    }

    /** The nickname and avatar of a WeChat account, by open id; an account not listed has WeChat's default ones. */
    public final Map<String, String[]> wechatProfiles = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Assets>> assets = new ConcurrentHashMap<>();
    private BackendServer server;

    /** The user routes that [server] serves, for tests that set up its state. */
    public static UserModuleRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    /** The assets the user holds at the tenant, created empty on first use. */
    public Assets assets(Accounts.User user, String tenantId, String tenantName) {
        return assets.computeIfAbsent(user.id, id -> new ConcurrentHashMap<>()).computeIfAbsent(tenantId, id -> new Assets(tenantName));
    }

    @Override
    public void register(BackendServer server) {
        this.server = server;
        BY_SERVER.put(server, this);
        String p = "/app-api/usercenter";
        server.get(p + "/tenant-user/get", r -> profile(r.requireUser(), r.tenantId()));
        server.post(p + "/center-user/mobile-bind-wx", this::bindWechat);
        server.post(p + "/center-user/sync-wx-info", this::syncWechat);
        server.get(p + "/center-user/get-deactivate-asset", r -> deactivateAssets(r.requireUser()));
        server.post(p + "/center-user/deactivate-v2", this::deactivate);
    }

    private Map<String, Object> profile(Accounts.User user, String tenantId) {
        Map<String, Object> m = new LinkedHashMap<>();
        String created = String.valueOf(user.extra.computeIfAbsent("createTime", k -> System.currentTimeMillis()));
        int points = 0;
        int coupons = 0;
        for (Assets a : assets.getOrDefault(user.id, Map.of()).values()) {
            points += a.points;
            coupons += a.welfareCoupons;
        }
        m.put("id", user.id);
        m.put("avatar", user.avatar);
        m.put("nickname", user.nickname);
        m.put("mobile", user.mobile);
        m.put("brivelixUnionid", user.wechatOpenId == null ? null : "union_" + user.id);
        UserCenterRoutes.MineState mine = UserCenterRoutes.state(user);
        m.put("points", points + mine.points);
        m.put("growthValue", mine.growth);
        m.put("welfares", coupons);
        m.put("userType", tenantId == null ? null : 0);
        m.put("storeId", tenantId == null ? null : user.storeId);
        m.put("registerTime", created);
        m.put("createTime", created);
        m.put("memberDisplayName", tenantId == null ? null : "普通会员");
        return m;
    }

    /** The code the WeChat app handed over stands for a WeChat account, which may belong to one user only. */
    private Object bindWechat(Request r) {
        Accounts.User user = r.requireUser();
        String openId = openId(r.param("code"));
        for (Accounts.User other : server.accounts.all()) {
            if (other != user && openId.equals(other.wechatOpenId)) {
                throw new BackendServer.Failure(1105, "该微信已绑定其他账号");
            }
        }
        user.wechatOpenId = openId;
        Map<String, Object> bound = new LinkedHashMap<>();
        bound.put("openid", openId);
        bound.put("unionid", "union_" + user.id);
        return bound;
    }

    /** Takes the nickname and avatar of the user's own WeChat account. */
    private Object syncWechat(Request r) {
        Accounts.User user = r.requireUser();
        String openId = openId(r.param("code"));
        if (!openId.equals(user.wechatOpenId)) {
            throw new BackendServer.Failure(1106, "请使用已绑定的微信授权");
        }
        String[] wechat = wechatProfiles.getOrDefault(openId,
                new String[]{"微信用户" + openId.substring(Math.max(3, openId.length() - 4)), server.baseUrl() + "/avatar/" + openId});
        user.nickname = wechat[0];
        user.avatar = wechat[1];
        return profile(user, r.tenantId());
    }

    private static String openId(String code) {
        if (code == null || code.isBlank()) {
            throw new BackendServer.Failure(1104, "微信授权失败");
        }
        return "wx_" + code.trim();
    }

    private List<Map<String, Object>> deactivateAssets(Accounts.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        assets.getOrDefault(user.id, Map.of()).forEach((tenantId, a) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tenantId", tenantId);
            m.put("tenantName", a.tenantName);
            m.put("unfinishedOrderCount", a.unfinishedOrders);
            m.put("points", a.points);
            m.put("welfareCouponCount", a.welfareCoupons);
            m.put("lastFinishedOrderTime", a.lastFinishedOrderTime);
            m.put("deactivateTime", a.lastFinishedOrderTime > 0 ? a.lastFinishedOrderTime + coolDownDays * DAY : 0L);
            m.put("coolDownDays", coolDownDays);
            list.add(m);
        });
        return list;
    }

    /**
     * Verified by the SMS code last sent to the account's mobile, or by the account's own WeChat;
     * refused while an order is unfinished or the waiting period after the last one runs.
     */
    private Object deactivate(Request r) {
        Accounts.User user = r.requireUser();
        if (user.mobile != null) {
            String sent = server.accounts.smsCodes.get(user.mobile);
            if (!user.mobile.equals(r.param("mobile")) || sent == null || !sent.equals(r.param("code"))) {
                throw new BackendServer.Failure(1102, "验证码错误");
            }
            server.accounts.smsCodes.remove(user.mobile);
        } else if (r.param("socialCode") == null || !openId(r.param("socialCode")).equals(user.wechatOpenId)) {
            throw new BackendServer.Failure(1104, "微信验证失败");
        }
        for (Map<String, Object> a : deactivateAssets(user)) {
            if ((int) a.get("unfinishedOrderCount") > 0) {
                throw new BackendServer.Failure(1301, "存在未完成的订单，暂无法注销");
            }
            if ((long) a.get("deactivateTime") > System.currentTimeMillis()) {
                throw new BackendServer.Failure(1302, "订单完成后" + coolDownDays + "天内无法注销");
            }
        }
        user.mobile = null;
        user.wechatOpenId = null;
        user.extra.put("deactivated", true);
        assets.remove(user.id);
        server.accounts.revoke(r.header("Authorization"));
        return true;
    }

    static Map<String, Object> page(List<?> all, int pageNo, int pageSize) {
        int size = Math.max(1, pageSize);
        int from = Math.min(all.size(), (Math.max(1, pageNo) - 1) * size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        page.put("total", all.size());
        return page;
    }
}
