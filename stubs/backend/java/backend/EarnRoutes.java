// Part of the backend stand-in (see BackendServer): the earn paths of the short-video red packet.
// A watch order is started per video, may be claimed once its watch time has passed on the
// server's clock, and credits coins; each user gets a daily number of claims (Beijing day).
// The coin wallet: balance, withdrawal configuration and agreement, cash-out orders and the
// balance's records. The balance is Accounts.User.extra "coinCent". The WeChat transfer that pays a
// withdrawal out is a payment service outside: it answers as for an account that never authorized
// it (authorizedOpenIds stays empty unless a test adds one), and an order it would pay stays
// PROCESSING.
package backend;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class EarnRoutes implements BackendServer.Routes {
    public static final int TOO_EARLY = 1090020002;
    public static final int DAILY_LIMIT = 1090020003;
    public static final int INSUFFICIENT = 1090005000;
    public static final int BELOW_MINIMUM = 1090005001;
    public static final int ABOVE_MAXIMUM = 1090005002;
    public static final int CASHOUT_DAILY_LIMIT = 1090005003;
    public static final int AMOUNT_NOT_OFFERED = 1012005001;
    public static final int AGREEMENT_REQUIRED = 1012005005;
    public static final int NOT_AUTHORIZED = 1012005007;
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

    private static final Map<BackendServer, EarnRoutes> BY_SERVER = new ConcurrentHashMap<>();

    /** The withdrawal configuration (tests may change it): amounts offered in cents, limits in yuan. */
    public volatile String payChannelType = "WECHAT_TRANSFER";
    public volatile List<Long> withdrawAmounts = List.of(30L, 100L, 500L, 2000L);
    public volatile double singleMin = 0.3;
    public volatile double singleMax = 10;
    public volatile int dailyCountLimit = 3;
    public volatile String agreementVersion = "2024.1";
    /** The notice shown instead of a withdrawal while it is enabled. */
    public volatile boolean interceptEnabled;
    public volatile String interceptContent = "";
    /** The feature switches that feature-config answers by key. */
    public final Map<String, Boolean> features = new ConcurrentHashMap<>(Map.of("cashoutQualification", false));
    /** WeChat accounts that authorized transfers; the payment service knows none. */
    public final Set<String> authorizedOpenIds = ConcurrentHashMap.newKeySet();

    private final Map<Long, List<Map<String, Object>>> records = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> cashouts = new CopyOnWriteArrayList<>();
    private final Map<Long, String> agreed = new ConcurrentHashMap<>();
    private final AtomicLong numbers = new AtomicLong(880000);

    /** The earn routes that [server] serves, for tests that set up its state. */
    public static EarnRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    @Override
    public void register(BackendServer server) {
        BY_SERVER.put(server, this);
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
        String p = "/app-api/earn";
        server.get(p + "/coin/wallet", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("incomeBalanceCent", balance(r.requireUser()));
            m.put("canWithdraw", true);
            return m;
        });
        server.get(p + "/play/configv2", r -> config(r.requireUser()));
        server.get(p + "/play/feature-config", r -> {
            r.requireUser();
            String key = r.param("key", "");
            Boolean enabled = features.get(key);
            return enabled == null ? Map.of() : Map.of(key, Map.of("enabled", enabled));
        });
        server.get(p + "/play/agreement/status", r -> {
            String confirmed = agreed.get(r.requireUser().id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("agreed", r.param("agreementVersion", "").equals(confirmed));
            m.put("needResign", confirmed != null && !confirmed.equals(agreementVersion));
            return m;
        });
        server.post(p + "/play/agreement/confirm", r -> {
            Accounts.User user = r.requireUser();
            if (!agreementVersion.equals(r.param("agreementVersion"))) {
                throw new BackendServer.Failure(1012005010, "提现协议已更新，请重新阅读");
            }
            agreed.put(user.id, agreementVersion);
            return true;
        });
        server.get(p + "/cashout/order/intercept-config", r -> {
            r.requireUser();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("enabled", interceptEnabled);
            m.put("title", interceptEnabled ? "提现维护中" : null);
            m.put("content", interceptContent);
            m.put("buttonText", null);
            return m;
        });
        server.get(p + "/payment/app/mp-auth", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("openId", r.requireUser().wechatOpenId);
            m.put("nativeAppId", "gh_cashout");
            m.put("appId", "wx_cashout");
            return m;
        });
        server.post(p + "/payment/wechat-transfer/authorization/status", r -> {
            r.requireUser();
            return Map.of("authorized", authorizedOpenIds.contains(r.param("openId", "")));
        });
        server.post(p + "/cashout/order/create-v2", this::createCashout);
        server.get(p + "/cashout/order/get", r -> {
            Accounts.User user = r.requireUser();
            for (Map<String, Object> order : cashouts) {
                if (order.get("userId").equals(user.id) && order.get("withdrawalNo").equals(r.param("withdrawalNo"))) {
                    return order;
                }
            }
            throw new BackendServer.Failure(404, "提现单不存在");
        });
        server.get(p + "/cashout/order/list", r -> {
            Accounts.User user = r.requireUser();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> order : cashouts) {
                if (order.get("userId").equals(user.id)) {
                    mine.add(0, order);
                }
            }
            return UserModuleRoutes.page(mine, r.intParam("pageNo", 1), r.intParam("pageSize", 20));
        });
        server.get(p + "/cashout/records", r -> {
            List<Map<String, Object>> mine = new ArrayList<>(records.getOrDefault(r.requireUser().id, List.of()));
            Collections.reverse(mine);
            int pageSize = Math.max(1, r.intParam("pageSize", 20));
            Map<String, Object> page = UserModuleRoutes.page(mine, r.intParam("pageNo", 1), pageSize);
            page.put("pages", (mine.size() + pageSize - 1) / pageSize);
            page.put("page", r.intParam("pageNo", 1));
            page.put("size", pageSize);
            return page;
        });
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
            credit(user, (Long) order.get("rewardAmountCent"), "VIDEO_RED_PACKET", "视频红包");
            return view(order);
        }
    }

    public static long balance(Accounts.User user) {
        return (Long) user.extra.getOrDefault("coinCent", 0L);
    }

    /** Adds [amountCent] (negative to take) to the user's balance, with its record. */
    public void credit(Accounts.User user, long amountCent, String sourceChannel, String description) {
        long after;
        synchronized (user) {
            after = balance(user) + amountCent;
            user.extra.put("coinCent", after);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("recordNo", "R" + numbers.incrementAndGet());
        record.put("changeType", amountCent >= 0 ? "IN" : "OUT");
        record.put("sourceChannel", sourceChannel);
        record.put("changeAmountCent", amountCent);
        record.put("balanceAfterCent", after);
        record.put("description", description);
        record.put("createdAt", System.currentTimeMillis());
        records.computeIfAbsent(user.id, id -> new CopyOnWriteArrayList<>()).add(record);
    }

    private Map<String, Object> config(Accounts.User user) {
        Map<String, Object> cashout = new LinkedHashMap<>();
        cashout.put("payChannelType", payChannelType);
        cashout.put("withdrawAmounts", withdrawAmounts);
        cashout.put("singleMin", singleMin);
        cashout.put("singleMax", singleMax);
        cashout.put("dailyCountLimit", dailyCountLimit);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("switchesConfig", Map.of("withdrawTabOn", true));
        m.put("cashoutConfig", cashout);
        m.put("agreementConfig", Map.of("currentVersion", agreementVersion));
        return m;
    }

    /**
     * Creates a withdrawal once per idempotency key: refused without the current agreement, without
     * WeChat transfer authorization, for an amount not offered, outside the single limits, above the
     * balance or past the day's count; else the balance is taken and the order waits for the transfer.
     */
    private Object createCashout(Request r) {
        Accounts.User user = r.requireUser();
        if (r.longParam("userId", -1) != user.id) {
            throw new BackendServer.Failure(403, "用户不一致");
        }
        String key = r.param("idempotencyKey", "");
        for (Map<String, Object> order : cashouts) {
            if (key.equals(order.get("idempotencyKey"))) {
                return order;
            }
        }
        long amount = r.longParam("amountCent", 0);
        String channel = r.param("payChannelType", "");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        long todayCount = cashouts.stream().filter(o -> o.get("userId").equals(user.id)
                && String.valueOf(o.get("createTime")).startsWith(today)).count();
        if (!agreementVersion.equals(agreed.get(user.id))) {
            throw new BackendServer.Failure(AGREEMENT_REQUIRED, "请先同意提现协议");
        }
        if (!payChannelType.equals(channel) || user.wechatOpenId == null || !authorizedOpenIds.contains(user.wechatOpenId)) {
            throw new BackendServer.Failure(NOT_AUTHORIZED, "未授权微信收款");
        }
        if (!withdrawAmounts.contains(amount)) {
            throw new BackendServer.Failure(AMOUNT_NOT_OFFERED, "提现金额不可选");
        }
        if (amount < Math.round(singleMin * 100)) {
            throw new BackendServer.Failure(BELOW_MINIMUM, "低于单笔最低提现金额");
        }
        if (amount > Math.round(singleMax * 100)) {
            throw new BackendServer.Failure(ABOVE_MAXIMUM, "超过单笔最高提现金额");
        }
        if (amount > balance(user)) {
            throw new BackendServer.Failure(INSUFFICIENT, "余额不足");
        }
        if (todayCount >= dailyCountLimit) {
            throw new BackendServer.Failure(CASHOUT_DAILY_LIMIT, "今日提现次数已用完");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("withdrawalNo", "W" + numbers.incrementAndGet());
        order.put("idempotencyKey", key);
        order.put("userId", user.id);
        order.put("channel", channel);
        order.put("amountCent", amount);
        order.put("status", "PROCESSING");
        order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        cashouts.add(order);
        credit(user, -amount, "WITHDRAW_DEDUCT", "提现");
        return order;
    }
}
