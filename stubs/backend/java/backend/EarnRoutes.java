// Part of the backend stand-in (see BackendServer): the earn paths of the short-video red packet.
// A watch order is started per video, may be claimed once its watch time has passed on the
// server's clock, and credits coins; each user gets a daily number of claims (Beijing day).
package backend;

import java.time.Instant;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class EarnRoutes implements BackendServer.Routes {
    public static final int TOO_EARLY = 1090020002;
    public static final int DAILY_LIMIT = 1090020003;
    private static final ZoneId BEIJING = ZoneId.of("Asia/Shanghai");

    /** The red-packet rules (tests may change them): 1 = watch to the end, 2 = watch for watchSeconds. */
    public static volatile int thresholdType = 2;
    public static volatile int watchSeconds = 15;
    public static volatile int dailyLimit = 3;
    public static volatile long amountCent = 10;

    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final Map<String, String> byStartRequest = new ConcurrentHashMap<>();
    /** Claims granted, by "userId|day". */
    private final Map<String, Integer> granted = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer server) {
        server.get("/app-api/earn/play/video/red-packet-config", request -> {
            request.requireUser();
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("redPacketEntryEnabled", true);
            config.put("rewardThresholdType", thresholdType);
            config.put("effectiveWatchSeconds", watchSeconds);
            config.put("singleVideoRewardMinAmount", amountCent / 100.0);
            config.put("singleVideoRewardMaxAmount", amountCent / 100.0);
            config.put("dailyUserCountLimit", dailyLimit);
            config.put("duplicateReceivePeriodDays", 1);
            return config;
        });
        server.get("/app-api/earn/play/video/red-packet-status", request -> status(request.requireUser()));
        server.post("/app-api/earn/play/video/red-packet/start", this::start);
        server.get("/app-api/earn/play/video/red-packet/get", request -> order(request.requireUser(), request.param("claimOrderNo")));
        server.post("/app-api/earn/play/video/red-packet/claim", this::claim);
    }

    private static String today() {
        return Instant.now().atZone(BEIJING).toLocalDate().toString();
    }

    /** Dates go out as [year, month, day]. */
    private static int[] dateArray(String day) {
        String[] parts = day.split("-");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    private int remaining(Accounts.User user) {
        return Math.max(0, dailyLimit - granted.getOrDefault(user.id + "|" + today(), 0));
    }

    private Map<String, Object> status(Accounts.User user) {
        int remaining = remaining(user);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("showCountdown", remaining > 0);
        status.put("remainingRewardVideoCount", remaining);
        status.put("budgetDate", dateArray(today()));
        status.put("unavailableMessage", remaining > 0 ? null : "今日红包已领完，明天再来");
        return status;
    }

    /** The order as stored, with the server's clock at the time of the answer. */
    private Map<String, Object> view(Map<String, Object> order) {
        Map<String, Object> view = new LinkedHashMap<>(order);
        view.remove("userId");
        view.put("quotaDate", dateArray((String) order.get("day")));
        view.remove("day");
        view.put("serverTime", System.currentTimeMillis());
        return view;
    }

    private Object start(Request request) {
        Accounts.User user = request.requireUser();
        long videoId = request.longParam("videoId", 0);
        String startRequestId = request.param("startRequestId");
        if (videoId <= 0 || startRequestId == null || startRequestId.isBlank()) {
            throw new BackendServer.Failure(400, "参数错误");
        }
        // The same start request always answers with the same order.
        String existing = byStartRequest.get(user.id + "|" + startRequestId);
        if (existing != null) {
            return view(orders.get(existing));
        }
        // A video rewarded within the duplicate period (one day) answers with that granted order.
        for (Map<String, Object> order : orders.values()) {
            if (order.get("userId").equals(user.id) && order.get("videoId").equals(videoId)
                    && "GRANTED".equals(order.get("status")) && today().equals(order.get("day"))) {
                return view(order);
            }
        }
        if (remaining(user) <= 0) {
            throw new BackendServer.Failure(DAILY_LIMIT, "今日红包已领完");
        }
        int seconds = watchSeconds;
        if (thresholdType == 1) {
            long duration = request.longParam("videoDurationSeconds", 0);
            if (duration <= 0) {
                throw new BackendServer.Failure(400, "视频时长未就绪");
            }
            seconds = (int) duration;
        }
        long now = System.currentTimeMillis();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("claimOrderNo", "RP" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        order.put("userId", user.id);
        order.put("videoId", videoId);
        order.put("status", "STARTED");
        order.put("thresholdType", thresholdType);
        order.put("watchSeconds", seconds);
        order.put("claimableAt", now + seconds * 1000L);
        order.put("day", today());
        order.put("rewardAmountCent", amountCent);
        orders.put((String) order.get("claimOrderNo"), order);
        byStartRequest.put(user.id + "|" + startRequestId, (String) order.get("claimOrderNo"));
        return view(order);
    }

    private Map<String, Object> owned(Accounts.User user, String orderNo) {
        Map<String, Object> order = orderNo == null ? null : orders.get(orderNo);
        if (order == null || !order.get("userId").equals(user.id)) {
            throw new BackendServer.Failure(404, "订单不存在");
        }
        return order;
    }

    private Object order(Accounts.User user, String orderNo) {
        return view(owned(user, orderNo));
    }

    private Object claim(Request request) {
        Accounts.User user = request.requireUser();
        Map<String, Object> order = owned(user, request.param("claimOrderNo"));
        synchronized (order) {
            // A second claim of a granted order answers with it and credits nothing more.
            if ("GRANTED".equals(order.get("status"))) {
                return view(order);
            }
            if (System.currentTimeMillis() < (Long) order.get("claimableAt")) {
                throw new BackendServer.Failure(TOO_EARLY, "观看时长未达到");
            }
            String day = user.id + "|" + today();
            synchronized (granted) {
                if (remaining(user) <= 0) {
                    throw new BackendServer.Failure(DAILY_LIMIT, "今日红包已领完");
                }
                granted.merge(day, 1, Integer::sum);
            }
            order.put("status", "GRANTED");
            order.put("day", today());
            user.extra.merge("coinCent", order.get("rewardAmountCent"), (a, b) -> (Long) a + (Long) b);
            return view(order);
        }
    }
}
