// Part of the backend stand-in (see BackendServer): live-stream reservations of the signed-in
// user (/app-api/usercenter/center-user-live-book/**): book a reminder, change its status, list.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class LiveBookRoutes implements BackendServer.Routes {
    public static final int BOOKED = 1;
    public static final int CANCELLED = 0;

    private final List<Map<String, Object>> books = new CopyOnWriteArrayList<>();
    /**
     * Reservation ids come from an in-memory counter, so the first reservation gets 701 and the
     * numbering restarts with each instance of this class.
     */
    private final AtomicLong ids = new AtomicLong(700);

    @Override
    public void register(BackendServer server) {
        server.post("/app-api/usercenter/center-user-live-book/create", this::create);
        server.post("/app-api/usercenter/center-user-live-book/status", this::status);
        server.post("/app-api/usercenter/center-user-live-book/page", this::page);
    }

    private Map<String, Object> find(Accounts.User user, Long id, String liveId) {
        for (Map<String, Object> book : books) {
            if (book.get("userId").equals(user.id)
                    && (id != null ? book.get("id").equals(id) : book.get("liveId").equals(liveId))) {
                return book;
            }
        }
        return null;
    }

    private Object create(Request request) {
        Accounts.User user = request.requireUser();
        String liveId = request.param("liveId");
        if (liveId == null || liveId.isBlank()) {
            throw new BackendServer.Failure(400, "直播编号无效");
        }
        // Booking the same live again renews the existing reservation.
        Map<String, Object> book = find(user, null, liveId);
        if (book == null) {
            book = new LinkedHashMap<>();
            book.put("id", ids.incrementAndGet());
            book.put("userId", user.id);
            book.put("liveId", liveId);
            book.put("createTime", System.currentTimeMillis());
            books.add(book);
        }
        book.put("liveName", request.param("liveName", ""));
        book.put("liveStartTime", request.longParam("liveStartTime", 0));
        book.put("tenantId", request.tenantId());
        book.put("status", BOOKED);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", book.get("id"));
        return answer;
    }

    private Object status(Request request) {
        Accounts.User user = request.requireUser();
        // Without an id (the reservations page's "cancel all"), every reservation still to be aired changes.
        if (request.param("id") == null) {
            for (Map<String, Object> each : books) {
                if (each.get("userId").equals(user.id) && toBeAired(each)) {
                    // The requested status is stored as given, without a check against BOOKED or
                    // CANCELLED, and a request with no status cancels (0).
                    each.put("status", request.intParam("status", CANCELLED));
                }
            }
            return true;
        }
        Map<String, Object> book = find(user, request.longParam("id", 0), null);
        if (book == null) {
            throw new BackendServer.Failure(404, "预约不存在");
        }
        // As with cancel all, a missing status parameter sets CANCELLED.
        book.put("status", request.intParam("status", CANCELLED));
        return true;
    }

    private Object page(Request request) {
        Accounts.User user = request.requireUser();
        String status = request.param("status");
        // The reservations page asks by tab: 1 booked and to be aired, 2 booked and aired, 3 cancelled.
        int type = request.intParam("type", 0);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> book : books) {
            boolean booked = book.get("status").equals(BOOKED);
            if (book.get("userId").equals(user.id)
                    && (status == null || String.valueOf(book.get("status")).equals(status))
                    && (type == 0 || type == 1 && toBeAired(book) || type == 2 && booked && !toBeAired(book) || type == 3 && !booked)) {
                Map<String, Object> view = new LinkedHashMap<>(book);
                view.remove("userId");
                // Inserting at index 0 lists the newest reservations first.
                mine.add(0, view);
            }
        }
        int pageNo = Math.max(1, request.intParam("pageNo", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 10));
        int from = Math.min(mine.size(), (pageNo - 1) * pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + pageSize))));
        page.put("total", mine.size());
        return page;
    }

    private static boolean toBeAired(Map<String, Object> book) {
        return book.get("status").equals(BOOKED) && ((Number) book.get("liveStartTime")).longValue() > System.currentTimeMillis();
    }
}
