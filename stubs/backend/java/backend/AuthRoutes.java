// Part of the backend stand-in (see BackendServer): the central sign-in of the auth module: SMS
// codes (kept in Accounts.smsCodes so a test can read the code "sent"), SMS and WeChat login, and
// binding a tenant by its invite code. The review-mode switch, token refresh and tenant
// authorization are CommonRoutes'.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthRoutes implements BackendServer.Routes {
    private static final Map<BackendServer, AuthRoutes> BY_SERVER = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** Invite code to the tenant and store it binds to. */
    public final Map<String, String[]> inviteCodes = new ConcurrentHashMap<>();
    private BackendServer server;

    public AuthRoutes() {
        inviteCodes.put("YX1001", new String[]{"1001", "11"});
        inviteCodes.put("YX1002", new String[]{"1002", "21"});
    }

    /** The auth routes that [server] serves, for tests that set up its state. */
    public static AuthRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    @Override
    public void register(BackendServer server) {
        this.server = server;
        BY_SERVER.put(server, this);
        String p = "/app-api/usercenter/center-user";
        server.post(p + "/send-sms-code", this::sendSmsCode);
        server.post(p + "/sms-login", this::smsLogin);
        server.post(p + "/social-app-login", this::wechatLogin);
        server.post(p + "/user-tenant-invite-auth", this::inviteAuth);
    }

    private Object sendSmsCode(Request request) {
        String mobile = request.param("mobile", "").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.Failure(1101, "手机号格式不正确");
        }
        server.accounts.smsCodes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
        UserCenterRoutes.smsSent(mobile);
        return true;
    }

    /** Accepts the code last sent to the mobile, once and in time; the mobile's user is created on first login. */
    private Object smsLogin(Request request) {
        String mobile = request.param("mobile", "").trim();
        UserCenterRoutes.checkSms(server.accounts, mobile, request.param("code"));
        return token(server.accounts.byMobile(mobile, true));
    }

    /** The code the WeChat app handed over stands for a WeChat account; a new one gets a new user. */
    private Object wechatLogin(Request request) {
        String code = request.param("code", "").trim();
        if (code.isEmpty()) {
            throw new BackendServer.Failure(1104, "微信授权失败");
        }
        String openId = "wx_" + code;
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
    private Object inviteAuth(Request request) {
        Accounts.User user = request.requireUser();
        String[] target = inviteCodes.get(request.param("inviteCode", ""));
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

    private Map<String, Object> token(Accounts.User user) {
        String[] tokens = server.accounts.issueTokens(user);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("userId", user.id);
        answer.put("accessToken", tokens[0]);
        answer.put("refreshToken", tokens[1]);
        answer.put("expiresTime", server.accounts.expiresAt(tokens[0]));
        answer.put("mobile", user.mobile);
        answer.put("openid", user.wechatOpenId);
        return answer;
    }
}
