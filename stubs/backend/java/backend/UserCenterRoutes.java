// Part of the backend stand-in (see BackendServer): the user centre, /app-api/usercenter/**, one
// handler a path for both app generations: SMS codes and their lifetime, SMS, WeChat and one-click
// login, binding a tenant by invite code, the profile, binding a mobile or WeChat and taking its
// nickname and avatar, logout, deactivation, points, daily sign-in and tasks. Tenants, their binding
// and token refresh are CommonRoutes', live reservations LiveBookRoutes'; the invite codes
// (AuthRoutes) and a user's assets and WeChat profiles (UserModuleRoutes) are kept where their tests
// set them. A user's points, sign-in days and tasks, and the role a member holds (store role, boss,
// company), are kept in MineState (Accounts.User.extra) so the profile, member and shop routes see
// the same numbers.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class UserCenterRoutes implements BackendServer.Routes {
    /** An SMS code is accepted this long after it was sent. */
    public static final long SMS_LIFETIME = 5 * 60 * 1000;
    /** Moves the stand-in's clock (sign-in days, SMS code expiry) so tests can pass days. */
    public static volatile long clockShift;
    /** Reward of each day of a seven-day sign-in cycle (悦豆). */
    public static final int[] DAY_REWARDS = {5, 5, 10, 10, 15, 15, 30};
    /** Make-up sign-ins granted per cycle. */
    static final int REMEDIES_PER_CYCLE = 2;
    /** Daily tasks: id, name, page, reward type (1 悦豆, 2 成长值, 3 福利券), reward, times a day. */
    static final Object[][] TASKS = {
            {1L, "浏览商品", "/pages/type/index", 1, 10, 3},
            {2L, "观看直播", "/pages/index/alive", 2, 20, 1},
            {3L, "分享给好友", "/pages/mine/share", 3, 1, 1},
    };

    private static final Map<String, Long> SMS_SENT = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Map<BackendServer, UserCenterRoutes> BY_SERVER = new ConcurrentHashMap<>();
    private BackendServer server;

    /** The user centre routes that [server] serves. */
    static UserCenterRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    public static long now() {
        return System.currentTimeMillis() + clockShift;
    }

    static LocalDate today() {
        return LocalDate.ofEpochDay(Math.floorDiv(now() + 8 * 3600 * 1000L, 86_400_000L));
    }

    /** Everything the mine pages count for one user. */
    public static final class MineState {
        public int points;
        public int pointsTotal;
        public int growth;
        public int coupons;
        public final List<Map<String, Object>> records = new ArrayList<>();
        /** Signed days: 1 signed on the day, 3 made up later. */
        public final TreeMap<LocalDate, Integer> signed = new TreeMap<>();
        public LocalDate cycleStart;
        public int remedies = REMEDIES_PER_CYCLE;
        /** "taskId@day" to times done. */
        public final Map<String, Integer> tasksDone = new ConcurrentHashMap<>();
        /** The member's role in its store (0 member, 1 clerk, 2 manager), the boss and company it manages. */
        public int userType;
        public Long bossId;
        public Long companyId;
    }

    public static MineState state(Accounts.User user) {
        return (MineState) user.extra.computeIfAbsent("mine", k -> new MineState());
    }

    @Override
    public void register(BackendServer server) {
        this.server = server;
        BY_SERVER.put(server, this);
        String p = "/app-api/usercenter";
        server.post(p + "/center-user/send-sms-code", r -> sendSms(server.accounts, r.param("mobile")));
        server.post(p + "/center-user/sms-login", r -> {
            String mobile = r.param("mobile", "").trim();
            checkSms(server.accounts, mobile, r.param("code"));
            return token(server.accounts.byMobile(mobile, true));
        });
        server.post(p + "/center-user/social-app-login", this::wechatLogin);
        server.post(p + "/center-user/user-tenant-invite-auth", this::inviteAuth);
        server.get(p + "/tenant-user/get", r -> userInfo(r.requireUser(), r.tenantId()));
        server.post(p + "/center-user/mobile-bind-wx", this::bindWechat);
        server.post(p + "/center-user/sync-wx-info", this::syncWechat);
        server.get(p + "/center-user/get-deactivate-asset", r -> deactivateAssets(r.requireUser()));
        server.post(p + "/center-user/deactivate-v2", this::deactivateVerified);
        server.post(p + "/jpush/login", r -> {
            throw new BackendServer.Failure(1106, "一键登录校验失败，请使用验证码登录");
        });
        server.post(p + "/center-user/jg-bind-mobile", r -> {
            r.requireUser();
            throw new BackendServer.Failure(1106, "一键绑定校验失败，请使用验证码绑定");
        });
        server.post(p + "/center-user/wx-bind-mobile", this::bindMobile);
        server.post(p + "/center-user/logout", r -> {
            server.accounts.revoke(r.header("Authorization"));
            return true;
        });
        server.get(p + "/center-user/deactivate", r -> deactivate(r.requireUser(), r));
        server.get(p + "/points/get-total", r -> {
            Accounts.User user = r.requireUser();
            MineState s = state(user);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", user.id);
            m.put("points", s.points);
            m.put("pointsTotal", s.pointsTotal);
            return m;
        });
        server.get(p + "/points/his-record", r -> {
            MineState s = state(r.requireUser());
            int pageNo = Math.max(1, r.intParam("pageNo", 1));
            int pageSize = Math.max(1, r.intParam("pageSize", 20));
            List<Map<String, Object>> newestFirst = new ArrayList<>(s.records);
            java.util.Collections.reverse(newestFirst);
            int from = Math.min(newestFirst.size(), (pageNo - 1) * pageSize);
            int to = Math.min(newestFirst.size(), from + pageSize);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("total", newestFirst.size());
            page.put("list", newestFirst.subList(from, to));
            return page;
        });
        server.get(p + "/operateActivity/message", r -> signMessage(r.requireUser()));
        server.post(p + "/operateActivity/signIn", r -> signIn(r.requireUser()));
        server.post(p + "/operateActivity/doTask", r -> doTask(r.requireUser(), r.longParam("taskId", -1)));
    }

    // ---- SMS codes -------------------------------------------------------------------------

    public static boolean sendSms(Accounts accounts, String mobile) {
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
            throw new BackendServer.Failure(1101, "手机号格式不正确");
        }
        accounts.smsCodes.put(mobile.trim(), String.format("%06d", RANDOM.nextInt(1_000_000)));
        smsSent(mobile.trim());
        return true;
    }

    /** Starts the lifetime of the code just sent to the mobile. */
    public static void smsSent(String mobile) {
        SMS_SENT.put(mobile, now());
    }

    /** Accepts the code last sent to the mobile once, within SMS_LIFETIME. */
    public static void checkSms(Accounts accounts, String mobile, String code) {
        String sent = mobile == null ? null : accounts.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            throw new BackendServer.Failure(1102, "验证码错误");
        }
        if (now() - SMS_SENT.getOrDefault(mobile, 0L) > SMS_LIFETIME) {
            accounts.smsCodes.remove(mobile);
            throw new BackendServer.Failure(1103, "验证码已过期，请重新获取");
        }
        accounts.smsCodes.remove(mobile);
    }

    // ---- login and account -------------------------------------------------------------------

    private Object bindMobile(Request r) {
        Accounts.User user = r.requireUser();
        String mobile = r.param("mobile");
        checkSms(server.accounts, mobile, r.param("code"));
        Accounts.User holder = server.accounts.byMobile(mobile, false);
        if (holder != null && holder != user) {
            throw new BackendServer.Failure(1105, "该手机号已绑定其他账号");
        }
        user.mobile = mobile;
        return true;
    }

    private Map<String, Object> token(Accounts.User user) {
        String[] tokens = server.accounts.issueTokens(user);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", user.id);
        m.put("accessToken", tokens[0]);
        m.put("refreshToken", tokens[1]);
        m.put("expiresTime", server.accounts.expiresAt(tokens[0]));
        m.put("brivelixOpenId", user.wechatOpenId);
        m.put("brivelixUnionId", user.wechatOpenId == null ? null : "union_" + user.id);
        m.put("openid", user.wechatOpenId);
        m.put("unionid", user.wechatOpenId == null ? null : "union_" + user.id);
        m.put("mobile", user.mobile);
        m.put("appAuthCode", null);
        return m;
    }

    /** The code the WeChat app handed over stands for a WeChat account; a new one gets a new user. */
    private Object wechatLogin(Request r) {
        String openId = openId(r.param("code"));
        for (Accounts.User user : server.accounts.all()) {
            if (openId.equals(user.wechatOpenId)) {
                return token(user);
            }
        }
        Accounts.User user = server.accounts.create();
        user.wechatOpenId = openId;
        return token(user);
    }

    /** Binds the signed-in user to the invite code's tenant and store, and answers with a token for that tenant. */
    private Object inviteAuth(Request r) {
        Accounts.User user = r.requireUser();
        String[] target = AuthRoutes.of(server).inviteCodes.get(r.param("inviteCode", ""));
        if (target == null) {
            throw new BackendServer.Failure(1201, "邀请码无效");
        }
        CommonRoutes.of(server).bind(user.id, target[0], target[1]);
        user.tenantId = target[0];
        user.storeId = Long.valueOf(target[1]);
        Map<String, Object> answer = token(user);
        answer.put("tenantId", target[0]);
        answer.put("storeId", target[1]);
        answer.put("brivelixOpenId", "bx_" + target[0] + "_" + user.id);
        answer.put("brivelixUnionId", "bxu_" + user.id);
        answer.put("storeAgentUrl", server.baseUrl() + "/agent/" + target[0] + "/" + target[1]);
        return answer;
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
        bound.put("brivelixOpenId", openId);
        bound.put("brivelixUnionId", "union_" + user.id);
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
        String[] wechat = UserModuleRoutes.of(server).wechatProfiles.getOrDefault(openId,
                new String[]{"微信用户" + openId.substring(Math.max(3, openId.length() - 4)), server.baseUrl() + "/avatar/" + openId});
        user.nickname = wechat[0];
        user.avatar = wechat[1];
        return userInfo(user, r.tenantId());
    }

    private static String openId(String code) {
        if (code == null || code.isBlank()) {
            throw new BackendServer.Failure(1104, "微信授权失败");
        }
        return "wx_" + code.trim();
    }

    private List<Map<String, Object>> deactivateAssets(Accounts.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        UserModuleRoutes.of(server).assets(user).forEach((tenantId, a) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tenantId", tenantId);
            m.put("tenantName", a.tenantName);
            m.put("unfinishedOrderCount", a.unfinishedOrders);
            m.put("points", a.points);
            m.put("welfareCouponCount", a.welfareCoupons);
            m.put("lastFinishedOrderTime", a.lastFinishedOrderTime);
            m.put("deactivateTime", a.lastFinishedOrderTime > 0 ? a.lastFinishedOrderTime + UserModuleRoutes.coolDownDays * DAY : 0L);
            m.put("coolDownDays", UserModuleRoutes.coolDownDays);
            list.add(m);
        });
        return list;
    }

    /** Verified by the SMS code last sent to the account's mobile, or by the account's own WeChat. */
    private Object deactivateVerified(Request r) {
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
        return deactivate(user, r);
    }

    /** Refused while an order is unfinished or the waiting period after the last one runs. */
    private Object deactivate(Accounts.User user, Request r) {
        for (Map<String, Object> a : deactivateAssets(user)) {
            if ((int) a.get("unfinishedOrderCount") > 0) {
                throw new BackendServer.Failure(1301, "存在未完成的订单，暂无法注销");
            }
            if ((long) a.get("deactivateTime") > System.currentTimeMillis()) {
                throw new BackendServer.Failure(1302, "订单完成后" + UserModuleRoutes.coolDownDays + "天内无法注销");
            }
        }
        user.mobile = null;
        user.wechatOpenId = null;
        user.extra.put("deactivated", true);
        UserModuleRoutes.of(server).assets(user).clear();
        server.accounts.revoke(r.header("Authorization"));
        return true;
    }

    /** The user in the shape of UserInfoBean (and the user module's profile); with a tenant id, as that tenant's member. */
    Map<String, Object> userInfo(Accounts.User user, String tenantId) {
        MineState s = state(user);
        int assetPoints = 0;
        int welfares = 0;
        for (UserModuleRoutes.Assets a : UserModuleRoutes.of(server).assets(user).values()) {
            assetPoints += a.points;
            welfares += a.welfareCoupons;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", user.id);
        m.put("brivelixUnionid", user.wechatOpenId == null ? null : "union_" + user.id);
        m.put("nickname", user.nickname);
        m.put("avatar", user.avatar);
        Object memberMobile = tenantId == null ? null : user.extra.get("memberMobile:" + tenantId);
        m.put("mobile", memberMobile != null ? memberMobile : user.mobile);
        m.put("sex", 0);
        m.put("points", s.points + assetPoints);
        m.put("experience", s.growth);
        m.put("level", null);
        m.put("brokerageEnabled", false);
        m.put("userType", tenantId == null ? null : s.userType);
        m.put("storeId", tenantId == null ? null : user.storeId);
        m.put("companyId", tenantId == null ? null : s.companyId);
        m.put("companyName", null);
        m.put("transactionAmount", 0);
        m.put("orders", ShopMineRoutes.orders(user).size());
        m.put("welfares", welfares);
        m.put("liveWatchDuration", 0);
        String created = String.valueOf(user.extra.computeIfAbsent("createTime", k -> now()));
        m.put("createTime", created);
        m.put("registerTime", created);
        m.put("lastOrderTime", null);
        m.put("lastLiveWatchTime", null);
        m.put("status", "0");
        m.put("starLevel", null);
        m.put("starLevelId", null);
        m.put("bossId", tenantId == null ? null : s.bossId);
        m.put("bossName", null);
        m.put("jpushId", null);
        m.put("expireTime", tenantId == null ? null : Long.parseLong(created) + 365L * 86_400_000L);
        m.put("memberDisplayName", tenantId == null ? null : "普通会员");
        m.put("isActive", tenantId == null ? null : 1);
        m.put("centerPub", false);
        m.put("growthValue", s.growth);
        return m;
    }

    // ---- points, sign-in and tasks -------------------------------------------------------------

    /** Adds a reward of the given type (1 悦豆, 2 成长值, 3 福利券) and records points. */
    static void award(Accounts.User user, int type, int amount, String remark, int source, Long taskId) {
        MineState s = state(user);
        if (type == 2) {
            s.growth += amount;
            return;
        }
        if (type == 3) {
            s.coupons += amount;
            return;
        }
        s.points += amount;
        s.pointsTotal += amount;
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("changeNum", amount);
        record.put("changePoints", s.points);
        record.put("createTime", now());
        record.put("id", s.records.size() + 1);
        record.put("nickName", user.nickname);
        record.put("remarks", remark);
        record.put("source", source);
        record.put("taskId", taskId == null ? null : taskId.intValue());
        record.put("type", 1);
        record.put("userId", user.id);
        s.records.add(record);
    }

    /**
     * Keeps the seven-day cycle current: a new one starts today when none is running, when the
     * last one is over, when nothing was signed in it, or when more days were missed than can be
     * made up.
     */
    private static List<LocalDate> normalizeCycle(MineState s) {
        LocalDate today = today();
        List<LocalDate> missed = new ArrayList<>();
        boolean anySigned = false;
        if (s.cycleStart != null && !today.isAfter(s.cycleStart.plusDays(6))) {
            for (LocalDate d = s.cycleStart; d.isBefore(today); d = d.plusDays(1)) {
                if (s.signed.containsKey(d)) {
                    anySigned = true;
                } else {
                    missed.add(d);
                }
            }
            anySigned |= s.signed.containsKey(today);
        }
        if (!anySigned || missed.size() > s.remedies) {
            s.cycleStart = today;
            s.remedies = REMEDIES_PER_CYCLE;
            missed.clear();
        }
        return missed;
    }

    private static Map<String, Object> signMessage(Accounts.User user) {
        MineState s = state(user);
        normalizeCycle(s);
        LocalDate today = today();
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate d = s.cycleStart.plusDays(i);
            Integer signed = s.signed.get(d);
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("continuityDays", i + 1);
            day.put("rewardNumber", DAY_REWARDS[i]);
            day.put("rewardType", 1);
            day.put("ruleStatus", 0);
            day.put("signInStatus", signed != null ? signed : d.isBefore(today) ? 4 : 0);
            day.put("signInTime", d.toString());
            day.put("today", d.equals(today));
            days.add(day);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("residueRemedyNumber", s.remedies);
        m.put("signInRecordInfo", days);
        m.put("dailyTaskInfo", tasks(s));
        return m;
    }

    /** Makes up the earliest missed day of the cycle if there is one, else signs today. */
    private static boolean signIn(Accounts.User user) {
        MineState s = state(user);
        List<LocalDate> missed = normalizeCycle(s);
        LocalDate day = missed.isEmpty() ? today() : missed.get(0);
        if (s.signed.containsKey(day)) {
            throw new BackendServer.Failure(1110, "今日已签到");
        }
        s.signed.put(day, missed.isEmpty() ? 1 : 3);
        if (!missed.isEmpty()) {
            s.remedies--;
        }
        int index = (int) (day.toEpochDay() - s.cycleStart.toEpochDay());
        award(user, 1, DAY_REWARDS[index], missed.isEmpty() ? "每日签到" : "补签奖励", 1, null);
        return true;
    }

    private static List<Object> tasks(MineState s) {
        List<Object> list = new ArrayList<>();
        for (Object[] t : TASKS) {
            int done = s.tasksDone.getOrDefault(t[0] + "@" + today(), 0);
            int type = (Integer) t[3];
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t[0]);
            m.put("taskName", t[1]);
            m.put("taskIcon", "");
            m.put("pageUrl", t[2]);
            m.put("taskRewardType", type);
            m.put("finishCount", done);
            m.put("rewardPoint", type == 3 ? null : t[4]);
            m.put("residueCount", (Integer) t[5] - done);
            m.put("rewardCoupons", type == 3 ? t[4] : null);
            m.put("sort", list.size() + 1);
            list.add(m);
        }
        return list;
    }

    private static boolean doTask(Accounts.User user, long taskId) {
        MineState s = state(user);
        for (Object[] t : TASKS) {
            if ((Long) t[0] == taskId) {
                String key = taskId + "@" + today();
                int done = s.tasksDone.getOrDefault(key, 0);
                if (done >= (Integer) t[5]) {
                    throw new BackendServer.Failure(1111, "今日任务已完成");
                }
                s.tasksDone.put(key, done + 1);
                award(user, (Integer) t[3], (Integer) t[4], (String) t[1], 2, taskId);
                return true;
            }
        }
        throw new BackendServer.Failure(1112, "任务不存在");
    }
}
