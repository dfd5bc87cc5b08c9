// Part of the backend stand-in (see BackendServer): the user's feedback at a tenant
// (/app-api/member/feedback/page, get, evaluate). The feedback page sends it (submitted()) and the
// store staff reply to it (replied()); the user then rates the reply once.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class UserTenantRoutes implements BackendServer.Routes {
    private static final Map<BackendServer, UserTenantRoutes> BY_SERVER = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();

    public static UserTenantRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    /** The user sent feedback; answers its id. */
    public long submitted(Accounts.User user, String description, String phone) {
        return submitted(user, description, phone, "");
    }

    /** The same, with the object keys of its pictures, comma-separated. */
    public long submitted(Accounts.User user, String description, String phone, String image) {
        Map<String, Object> m = new LinkedHashMap<>();
        long id = ids.incrementAndGet();
        m.put("id", id);
        m.put("userId", user.id);
        m.put("description", description);
        m.put("image", image);
        m.put("phone", phone);
        m.put("acceptContact", phone != null);
        m.put("status", 0);
        m.put("reply", null);
        m.put("satisfaction", 0);
        m.put("createTime", System.currentTimeMillis());
        feedback.add(m);
        return id;
    }

    /** The store staff answered the feedback, which is then processed. */
    public void replied(long id, String reply) {
        for (Map<String, Object> m : feedback) {
            if (m.get("id").equals(id)) {
                m.put("reply", reply);
                m.put("status", 1);
            }
        }
    }

    @Override
    public void register(BackendServer server) {
        BY_SERVER.put(server, this);
        String p = "/app-api/member/feedback";
        server.get(p + "/page", r -> {
            Accounts.User user = r.requireUser();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : feedback) {
                if (m.get("userId").equals(user.id)) {
                    mine.add(0, view(m));
                }
            }
            return UserModuleRoutes.page(mine, r.intParam("pageNo", 1), r.intParam("pageSize", 20));
        });
        server.get(p + "/get", r -> view(find(r.requireUser(), r.longParam("id", 0))));
        server.post(p + "/evaluate", r -> {
            Map<String, Object> m = find(r.requireUser(), r.longParam("id", 0));
            int satisfaction = r.intParam("satisfaction", 0);
            if (satisfaction < 1 || satisfaction > 3) {
                throw new BackendServer.Failure(400, "请选择满意度");
            }
            if ((int) m.get("status") != 1 || (int) m.get("satisfaction") != 0) {
                throw new BackendServer.Failure(1130, "该反馈暂不可评价");
            }
            m.put("satisfaction", satisfaction);
            return true;
        });
    }

    private Map<String, Object> find(Accounts.User user, long id) {
        for (Map<String, Object> m : feedback) {
            if (m.get("id").equals(id) && m.get("userId").equals(user.id)) {
                return m;
            }
        }
        throw new BackendServer.Failure(404, "反馈不存在");
    }

    private static Map<String, Object> view(Map<String, Object> m) {
        Map<String, Object> view = new LinkedHashMap<>(m);
        view.remove("userId");
        return view;
    }
}
