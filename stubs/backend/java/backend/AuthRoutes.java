// Part of the backend stand-in (see BackendServer): the invite codes that bind a user to a tenant
// and store. The auth module's sign-in paths (SMS codes, kept in Accounts.smsCodes so a test can
// read the code "sent", SMS and WeChat login, invite codes) are UserCenterRoutes'; the review-mode
// switch, token refresh and tenant authorization CommonRoutes'.
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthRoutes implements BackendServer.Routes {
    private static final Map<BackendServer, AuthRoutes> BY_SERVER = new ConcurrentHashMap<>();
    /** Invite code to the tenant and store it binds to. */
    public final Map<String, String[]> inviteCodes = new ConcurrentHashMap<>();

    public AuthRoutes() {
        inviteCodes.put("YX1001", new String[]{"1001", "11"});
        inviteCodes.put("YX1002", new String[]{"1002", "21"});
    }

    /** The auth routes that [server] serves, for tests that set up its state. */
    public static AuthRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    /** Its paths (SMS codes, SMS and WeChat login, invite codes) are UserCenterRoutes', which reads the codes kept here. */
    @Override
    public void register(BackendServer server) {
        BY_SERVER.put(server, this);
    }
}
