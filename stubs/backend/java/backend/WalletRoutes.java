// Part of the backend stand-in (see BackendServer): the coin wallet (/app-api/earn/**): balance,
// withdrawal configuration and agreement, cash-out orders and the balance's records. The balance
// is Accounts.User.extra "coinCent", which the red-packet claims credit. The WeChat transfer that
// pays a withdrawal out is a payment service outside: it answers as for an account that never
// authorized it (authorizedOpenIds stays empty unless a test adds one), and an order it would pay
// stays PROCESSING.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class WalletRoutes implements BackendServer.Routes {
    public static final int INSUFFICIENT = 1090005000;
    public static final int BELOW_MINIMUM = 1090005001;
    public static final int ABOVE_MAXIMUM = 1090005002;
    public static final int DAILY_LIMIT = 1090005003;
    public static final int AMOUNT_NOT_OFFERED = 1012005001;
    public static final int AGREEMENT_REQUIRED = 1012005005;
    public static final int NOT_AUTHORIZED = 1012005007;
    private static final Map<BackendServer, WalletRoutes> BY_SERVER = new ConcurrentHashMap<>();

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
    /** WeChat accounts that authorized transfers; the payment service knows none. */
    public final Set<String> authorizedOpenIds = ConcurrentHashMap.newKeySet();

    private final Map<Long, List<Map<String, Object>>> records = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
    private final Map<Long, String> agreed = new ConcurrentHashMap<>();
    private final AtomicLong numbers = new AtomicLong(880000);

    /** The wallet routes that [server] serves, for tests that set up its state. */
    public static WalletRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    @Override
    public void register(BackendServer server) {
        BY_SERVER.put(server, this);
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
            Map<String, Object> qualification = new LinkedHashMap<>();
            qualification.put("enabled", false);
            return Map.of("cashoutQualification", qualification);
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
        server.post(p + "/cashout/order/create-v2", this::create);
        server.get(p + "/cashout/order/get", r -> {
            Accounts.User user = r.requireUser();
            for (Map<String, Object> order : orders) {
                if (order.get("userId").equals(user.id) && order.get("withdrawalNo").equals(r.param("withdrawalNo"))) {
                    return order;
                }
            }
            throw new BackendServer.Failure(404, "提现单不存在");
        });
        server.get(p + "/cashout/order/list", r -> {
            Accounts.User user = r.requireUser();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> order : orders) {
                if (order.get("userId").equals(user.id)) {
                    mine.add(0, order);
                }
            }
            return UserModuleRoutes.page(mine, r.intParam("pageNo", 1), r.intParam("pageSize", 20));
        });
        server.get(p + "/cashout/records", r -> {
            List<Map<String, Object>> mine = new ArrayList<>(records.getOrDefault(r.requireUser().id, List.of()));
            java.util.Collections.reverse(mine);
            int pageSize = Math.max(1, r.intParam("pageSize", 20));
            Map<String, Object> page = UserModuleRoutes.page(mine, r.intParam("pageNo", 1), pageSize);
            page.put("pages", (mine.size() + pageSize - 1) / pageSize);
            page.put("page", r.intParam("pageNo", 1));
            page.put("size", pageSize);
            return page;
        });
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
    private Object create(Request r) {
        Accounts.User user = r.requireUser();
        if (r.longParam("userId", -1) != user.id) {
            throw new BackendServer.Failure(403, "用户不一致");
        }
        String key = r.param("idempotencyKey", "");
        for (Map<String, Object> order : orders) {
            if (key.equals(order.get("idempotencyKey"))) {
                return order;
            }
        }
        long amount = r.longParam("amountCent", 0);
        String channel = r.param("payChannelType", "");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        long todayCount = orders.stream().filter(o -> o.get("userId").equals(user.id)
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
            throw new BackendServer.Failure(DAILY_LIMIT, "今日提现次数已用完");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("withdrawalNo", "W" + numbers.incrementAndGet());
        order.put("idempotencyKey", key);
        order.put("userId", user.id);
        order.put("channel", channel);
        order.put("amountCent", amount);
        order.put("status", "PROCESSING");
        order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        orders.add(order);
        credit(user, -amount, "WITHDRAW_DEDUCT", "提现");
        return order;
    }
}
