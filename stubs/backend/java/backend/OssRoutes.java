// Part of the backend stand-in (see BackendServer): object storage in the way of Aliyun OSS.
// GET /app-api/brivelixApp/common/getOssToken hands out an STS token whose endpoint is this
// server; the app's real OSS SDK then PUTs objects path-style (/<bucket>/<key>), signed with that
// token. Objects are kept in memory, by key.
package backend;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class OssRoutes implements BackendServer.Routes {
    public static final String BUCKET = "app-media";
    /** Uploaded objects: key to content. */
    public static final Map<String, String> OBJECTS = new ConcurrentHashMap<>();
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    @Override
    public void register(BackendServer server) {
        server.get("/app-api/brivelixApp/common/getOssToken", r -> {
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("accessKeyId", "STS." + token.substring(0, 8));
            m.put("accessKeySecret", UUID.randomUUID().toString());
            m.put("securityToken", token);
            m.put("expiration", Instant.ofEpochMilli(System.currentTimeMillis() + 3600_000L).toString());
            m.put("bucket", BUCKET);
            m.put("endpoint", server.baseUrl());
            return m;
        });
        server.put("/{bucket}/user/{owner}/{file}", this::put);
        server.put("/{bucket}/user/log/{device}/{file}", this::put);
    }

    /** Errors are thrown as plain exceptions so the SDK sees an HTTP failure. */
    private Object put(Request r) {
        if (!BUCKET.equals(r.pathVars.get("bucket")) || !TOKENS.contains(String.valueOf(r.header("x-oss-security-token")))) {
            throw new IllegalStateException("AccessDenied");
        }
        OBJECTS.put(r.path.substring(BUCKET.length() + 2), r.body);
        return null;
    }
}
