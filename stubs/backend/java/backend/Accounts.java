// Part of the backend stand-in (see BackendServer): users, SMS codes and tokens that every module
// shares. Module routes for sign-in and profiles live in their own *Routes classes.
package backend;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Accounts {
    public static final class User {
        public final long id;
        public String mobile;
        public String nickname;
        public String avatar = "";
        public String wechatOpenId;
        public String tenantId;
        public Long storeId;
        public final Map<String, Object> extra = new ConcurrentHashMap<>();

        User(long id) {
            this.id = id;
            this.nickname = "User" + id;
        }
    }

    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** When each access token stops being accepted (epoch ms). */
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();
    public static final long TOKEN_LIFETIME = 7L * 24 * 3600 * 1000;
    /** The last code sent to each mobile number. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    public User byMobile(String mobile, boolean create) {
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        if (!create) {
            return null;
        }
        User user = create();
        user.mobile = mobile;
        return user;
    }

    public User create() {
        User user = new User(ids.incrementAndGet());
        users.put(user.id, user);
        return user;
    }

    public User byId(long id) {
        return users.get(id);
    }

    public Iterable<User> all() {
        return users.values();
    }

    /** Issues an access token (and a refresh token) for the user. */
    public String[] issueTokens(User user) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, user.id);
        refreshTokens.put(refresh, access);
        expiries.put(access, System.currentTimeMillis() + TOKEN_LIFETIME);
        return new String[]{access, refresh};
    }

    public long expiresAt(String accessToken) {
        return expiries.getOrDefault(accessToken, 0L);
    }

    /** Lets the access token lapse at once (its refresh token still works). */
    public void expire(String accessToken) {
        expiries.put(accessToken, 0L);
    }

    /** Replaces the access token that the refresh token belongs to; null when it is unknown. */
    public String[] refresh(String refreshToken) {
        String old = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        Long userId = old == null ? null : tokens.remove(old);
        return userId == null ? null : issueTokens(users.get(userId));
    }

    public void revoke(String header) {
        String token = strip(header);
        if (token != null) {
            tokens.remove(token);
        }
    }

    public User byToken(String header) {
        String token = strip(header);
        Long id = token == null ? null : tokens.get(token);
        return id == null || expiresAt(token) < System.currentTimeMillis() ? null : users.get(id);
    }

    private static String strip(String header) {
        if (header == null) {
            return null;
        }
        String token = header.startsWith("Bearer ") ? header.substring(7).trim() : header.trim();
        return token.isEmpty() || "null".equals(token) ? null : token;
    }
}
