// Part of the backend stand-in (see BackendServer): the state the user module's tests set up: what
// a user holds at each tenant that an account logoff would end, and the nickname and avatar of
// WeChat accounts. Its paths (profile, WeChat binding, logoff) are UserCenterRoutes'.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserModuleRoutes implements BackendServer.Routes {
    /** Days after the last finished order before an account may be deactivated. */
    public static volatile int coolDownDays = 15;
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

    /** The user routes that [server] serves, for tests that set up its state. */
    public static UserModuleRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    /** The assets the user holds at the tenant, created empty on first use. */
    public Assets assets(Accounts.User user, String tenantId, String tenantName) {
        return assets(user).computeIfAbsent(tenantId, id -> new Assets(tenantName));
    }

    /** Everything the user holds, by tenant id. */
    public Map<String, Assets> assets(Accounts.User user) {
        return assets.computeIfAbsent(user.id, id -> new ConcurrentHashMap<>());
    }

    /** Its paths are the user centre's (UserCenterRoutes), which reads the state kept here. */
    @Override
    public void register(BackendServer server) {
        BY_SERVER.put(server, this);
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
