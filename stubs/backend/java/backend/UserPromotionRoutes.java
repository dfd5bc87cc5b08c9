// Part of the backend stand-in (see BackendServer): the user's browsing history and favourites of
// articles, videos and courses (/app-api/promotion/browsing-history/*-page,
// /app-api/promotion/content-favorite/*-page), newest first. The content pages record them through
// browsed() and favorited(); each entry keeps the content's card (title, cover, duration, views).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserPromotionRoutes implements BackendServer.Routes {
    public static final int COURSE = 1;
    public static final int ARTICLE = 2;
    public static final int VIDEO = 3;
    private static final Map<BackendServer, UserPromotionRoutes> BY_SERVER = new ConcurrentHashMap<>();

    /** A content as its list card shows it. */
    public static final class Content {
        public final int type;
        public final long id;
        public final String title;
        public final String cover;
        public final long durationSeconds;
        public long views;
        long time;

        public Content(int type, long id, String title, String cover, long durationSeconds) {
            this.type = type;
            this.id = id;
            this.title = title;
            this.cover = cover;
            this.durationSeconds = durationSeconds;
        }
    }

    private final Map<Long, List<Content>> history = new ConcurrentHashMap<>();
    private final Map<Long, List<Content>> favorites = new ConcurrentHashMap<>();

    public static UserPromotionRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    /** The user viewed the content: it moves to the top of the history, and its views count one more. */
    public void browsed(Accounts.User user, Content content) {
        content.views++;
        add(history, user, content);
    }

    /** The user added the content to the favourites (removing it again when [on] is false). */
    public void favorited(Accounts.User user, Content content, boolean on) {
        if (on) {
            add(favorites, user, content);
        } else {
            favorites.getOrDefault(user.id, new ArrayList<>()).removeIf(c -> c.type == content.type && c.id == content.id);
        }
    }

    private static synchronized void add(Map<Long, List<Content>> store, Accounts.User user, Content content) {
        List<Content> list = store.computeIfAbsent(user.id, id -> new ArrayList<>());
        list.removeIf(c -> c.type == content.type && c.id == content.id);
        content.time = System.nanoTime();
        list.add(0, content);
    }

    @Override
    public void register(BackendServer server) {
        BY_SERVER.put(server, this);
        String h = "/app-api/promotion/browsing-history";
        String f = "/app-api/promotion/content-favorite";
        server.get(h + "/all-page-v2", r -> page(r, history, 0));
        server.get(h + "/article-page", r -> page(r, history, ARTICLE));
        server.get(h + "/video-page", r -> page(r, history, VIDEO));
        server.get(h + "/course-page", r -> page(r, history, COURSE));
        server.get(f + "/article-page", r -> page(r, favorites, ARTICLE));
        server.get(f + "/video-page", r -> page(r, favorites, VIDEO));
        server.get(f + "/course-page", r -> page(r, favorites, COURSE));
    }

    /** One page of the user's entries of [type] (0: every type), in each type's own shape. */
    private Object page(Request r, Map<Long, List<Content>> store, int type) {
        List<Map<String, Object>> shaped = new ArrayList<>();
        List<Content> list;
        synchronized (UserPromotionRoutes.class) {
            list = new ArrayList<>(store.getOrDefault(r.requireUser().id, List.of()));
        }
        for (Content c : list) {
            if (type != 0 && c.type != type) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            if (type == 0) {
                m.put("contentId", c.id);
                m.put("contentType", c.type);
                m.put("title", c.title);
                m.put("coverUrl", c.cover);
                m.put("duration", c.durationSeconds);
                m.put("browseCount", c.views);
                m.put("browseTime", c.time);
            } else if (type == COURSE) {
                m.put("id", c.id);
                m.put("name", c.title);
                m.put("cover", c.cover);
                m.put("plays", c.views);
            } else {
                m.put("id", c.id);
                m.put("title", c.title);
                m.put(type == ARTICLE ? "picUrl" : "coverUrl", c.cover);
                m.put("browseCount", c.views);
                if (type == VIDEO) {
                    m.put("duration", c.durationSeconds);
                }
            }
            shaped.add(m);
        }
        return UserModuleRoutes.page(shaped, r.intParam("pageNo", 1), r.intParam("pageSize", 20));
    }
}
