// Part of the backend stand-in (see BackendServer): the promotion paths of the video module
// (short-video feed, video detail and collections, comments, quick comments, likes, favourites,
// share and browse counts, browsing history, watch progress). State is kept per content and per
// user; every answer is computed from it.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PromotionContentRoutes implements BackendServer.Routes {
    public static final int TYPE_COURSE = 1;
    public static final int TYPE_ARTICLE = 2;
    public static final int TYPE_VIDEO = 3;

    public static final class Video {
        public final long id;
        public final String title;
        public final int durationSeconds;
        public final Long collectionId;
        public final boolean withProduct;

        Video(long id, String title, int durationSeconds, Long collectionId, boolean withProduct) {
            this.id = id;
            this.title = title;
            this.durationSeconds = durationSeconds;
            this.collectionId = collectionId;
            this.withProduct = withProduct;
        }
    }

    /** Videos by id, in the order of the feed. */
    public final Map<Long, Video> videos = new LinkedHashMap<>();
    public final Map<Long, String> collections = new LinkedHashMap<>();
    private final Map<String, Set<Long>> likes = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> favorites = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    private final Map<String, Long> shares = new ConcurrentHashMap<>();
    private final Map<String, Long> browses = new ConcurrentHashMap<>();
    /** Watch position in milliseconds, by user and video. */
    public final Map<Long, Map<Long, Long>> progress = new ConcurrentHashMap<>();
    /** Browsing history, newest last, by user: {contentId, contentType, time}. */
    public final Map<Long, List<Map<String, Object>>> history = new ConcurrentHashMap<>();
    private final Map<Integer, List<String>> quickComments = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(5000);

    public PromotionContentRoutes() {
        collections.put(1L, "养生小课堂合集");
        collections.put(2L, "家常菜合集");
        for (long id = 1; id <= 40; id++) {
            Long collection = id <= 25 ? Long.valueOf(1) : id <= 30 ? Long.valueOf(2) : null;
            videos.put(id, new Video(id, "短视频 " + id, 20 + (int) (id % 5) * 10, collection, id % 4 == 2));
        }
        quickComments.put(TYPE_VIDEO, List.of("讲得真好", "学到了", "收藏了", "太实用了"));
        quickComments.put(TYPE_ARTICLE, List.of("写得真好", "学到了"));
        quickComments.put(TYPE_COURSE, List.of("老师讲得好", "已学习"));
    }

    @Override
    public void register(BackendServer server) {
        server.get("/app-api/promotion/video/page", this::videoPage);
        server.get("/app-api/promotion/video/get", request -> videoDetail(request, video(request.longParam("id", 0))));
        server.get("/app-api/promotion/video/collection-page", this::collectionPage);
        server.get("/app-api/promotion/video/add-browse-count", request -> {
            browses.merge(key(TYPE_VIDEO, video(request.longParam("id", 0)).id), 1L, Long::sum);
            return true;
        });
        server.get("/app-api/promotion/quick-comment/list", this::quickCommentList);
        server.get("/app-api/promotion/content-comment/page", this::commentPage);
        server.post("/app-api/promotion/content-comment/create", this::createComment);
        server.post("/app-api/promotion/content-action/doLike", request -> toggle(request, likes));
        server.post("/app-api/promotion/content-action/favorite", request -> toggle(request, favorites));
        server.post("/app-api/promotion/content-counter/increment-share", request ->
                shares.merge(key(request.intParam("contentType", TYPE_VIDEO), request.longParam("contentId", 0)), 1L, Long::sum));
        server.post("/app-api/promotion/browsing-history/create", this::createHistory);
        server.post("/app-api/promotion/video-his/progress", this::saveProgress);
        // The media files of the videos: the stand-in video engine reads each one's duration.
        server.get("/media/video/{file}", this::media);
    }

    private Object media(Request request) {
        String file = request.pathVars.get("file");
        long id = parseLong(file.contains("_") ? file.substring(0, file.indexOf('_')) : file);
        Map<String, Object> media = new LinkedHashMap<>();
        media.put("duration", video(id).durationSeconds);
        return media;
    }

    private static String key(int type, long id) {
        return type + ":" + id;
    }

    private Video video(long id) {
        Video video = videos.get(id);
        if (video == null) {
            throw new BackendServer.Failure(404, "视频不存在");
        }
        return video;
    }

    private static String mediaUrl(Request request, long id, String quality) {
        String host = request.header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/media/video/" + id + "_" + quality + ".mp4";
    }

    private Map<String, Object> interaction(Request request, int type, long id, Map<String, Object> into) {
        Accounts.User user = request.user();
        String key = key(type, id);
        Set<Long> liked = likes.getOrDefault(key, Set.of());
        Set<Long> favorited = favorites.getOrDefault(key, Set.of());
        into.put("isLiked", user != null && liked.contains(user.id));
        into.put("isFavorited", user != null && favorited.contains(user.id));
        into.put("likeCount", liked.size());
        into.put("collectCount", favorited.size());
        into.put("commentCount", comments.getOrDefault(key, List.of()).size());
        into.put("shareCount", shares.getOrDefault(key, 0L));
        into.put("browseCount", browses.getOrDefault(key, 0L));
        return into;
    }

    private long progressOf(Request request, long videoId) {
        Accounts.User user = request.user();
        return user == null ? 0L : progress.getOrDefault(user.id, Map.of()).getOrDefault(videoId, 0L);
    }

    private Map<String, Object> videoDetail(Request request, Video video) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", video.id);
        data.put("title", video.title);
        data.put("coverUrl", "");
        data.put("videoUrl480p", mediaUrl(request, video.id, "480p"));
        data.put("videoUrl720p", mediaUrl(request, video.id, "720p"));
        data.put("duration", video.durationSeconds);
        data.put("progress", progressOf(request, video.id));
        data.put("collectionId", video.collectionId);
        data.put("collectionTitle", video.collectionId == null ? null : collections.get(video.collectionId));
        data.put("collectionEnabled", video.collectionId != null);
        return interaction(request, TYPE_VIDEO, video.id, data);
    }

    private static Map<String, Object> page(List<?> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * pageSize));
        int to = Math.min(all.size(), from + pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", new ArrayList<>(all.subList(from, to)));
        page.put("total", all.size());
        return page;
    }

    private Object videoPage(Request request) {
        List<Video> all = new ArrayList<>(videos.values());
        // The feed starts at the video the client asked to see again first, if any.
        long first = request.longParam("randomVideoId", 0);
        if (videos.containsKey(first)) {
            all.remove(videos.get(first));
            all.add(0, videos.get(first));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Video video : all) {
            Map<String, Object> item = videoDetail(request, video);
            item.put("summary", "第 " + video.id + " 期");
            item.put("authorName", "健康频道");
            item.put("authorAvatar", "");
            item.put("productMounted", video.withProduct);
            List<Map<String, Object>> products = new ArrayList<>();
            if (video.withProduct) {
                Map<String, Object> product = new LinkedHashMap<>();
                product.put("id", video.id * 10);
                product.put("videoId", video.id);
                product.put("enabled", true);
                product.put("productTenantId", parseLong(request.param("tenantIds")));
                product.put("productImageUrl", "http://" + request.header("Host") + "/static/product/" + video.id + ".png");
                product.put("productName", "好物 " + video.id);
                product.put("productDetailId", String.valueOf(video.id * 100));
                products.add(product);
            }
            item.put("productList", products);
            list.add(item);
        }
        return page(list, request.intParam("pageNo", 1), request.intParam("pageSize", 20));
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private Object collectionPage(Request request) {
        long collectionId = request.longParam("collectionId", request.longParam("id", 0));
        if (!collections.containsKey(collectionId)) {
            throw new BackendServer.Failure(404, "合集不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Video video : videos.values()) {
            if (video.collectionId != null && video.collectionId == collectionId) {
                list.add(videoDetail(request, video));
            }
        }
        return page(list, request.intParam("pageNo", 1), request.intParam("pageSize", 10));
    }

    private Object quickCommentList(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        int type = request.intParam("contentType", TYPE_VIDEO);
        List<String> texts = quickComments.getOrDefault(type, List.of());
        for (int i = 0; i < texts.size(); i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", type * 100L + i + 1);
            item.put("content", texts.get(i));
            item.put("isActive", 1);
            list.add(item);
        }
        return list;
    }

    private String quickComment(long id) {
        int type = (int) (id / 100);
        List<String> texts = quickComments.getOrDefault(type, List.of());
        int index = (int) (id % 100) - 1;
        return index >= 0 && index < texts.size() ? texts.get(index) : null;
    }

    private Object commentPage(Request request) {
        String key = key(request.intParam("contentType", TYPE_VIDEO), request.longParam("contentId", 0));
        List<Map<String, Object>> all = new ArrayList<>(comments.getOrDefault(key, List.of()));
        return page(all, request.intParam("pageNo", 1), request.intParam("pageSize", 10));
    }

    private Object createComment(Request request) {
        Accounts.User user = request.requireUser();
        int type = request.intParam("contentType", TYPE_VIDEO);
        long contentId = request.longParam("contentId", 0);
        String text = request.param("content");
        long quickId = request.longParam("quickCommentId", 0);
        if (quickId > 0) {
            text = quickComment(quickId);
        }
        if (contentId <= 0 || text == null || text.isBlank()) {
            throw new BackendServer.Failure(400, "评论内容无效");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", ids.incrementAndGet());
        comment.put("contentId", contentId);
        comment.put("contentType", type);
        comment.put("content", text);
        comment.put("userId", user.id);
        comment.put("nickname", user.nickname);
        comment.put("avatar", user.avatar);
        comment.put("createTime", System.currentTimeMillis());
        comments.computeIfAbsent(key(type, contentId), k -> new ArrayList<>()).add(comment);
        return comment.get("id");
    }

    /** Like and favourite are toggles: the answer is the state after the call. */
    private Object toggle(Request request, Map<String, Set<Long>> store) {
        Accounts.User user = request.requireUser();
        long contentId = request.longParam("contentId", 0);
        if (contentId <= 0) {
            throw new BackendServer.Failure(400, "内容编号无效");
        }
        Set<Long> users = store.computeIfAbsent(key(request.intParam("contentType", TYPE_VIDEO), contentId),
                k -> ConcurrentHashMap.newKeySet());
        if (!users.remove(user.id)) {
            users.add(user.id);
            return true;
        }
        return false;
    }

    private Object createHistory(Request request) {
        Accounts.User user = request.requireUser();
        long contentId = request.longParam("contentId", 0);
        if (contentId <= 0) {
            throw new BackendServer.Failure(400, "内容编号无效");
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("contentId", contentId);
        entry.put("contentType", request.intParam("contentType", TYPE_VIDEO));
        entry.put("time", System.currentTimeMillis());
        List<Map<String, Object>> list = history.computeIfAbsent(user.id, k -> new ArrayList<>());
        synchronized (list) {
            list.removeIf(e -> e.get("contentId").equals(entry.get("contentId"))
                    && e.get("contentType").equals(entry.get("contentType")));
            list.add(entry);
        }
        return true;
    }

    private Object saveProgress(Request request) {
        Accounts.User user = request.requireUser();
        Video video = video(request.longParam("videoId", 0));
        long position = Math.max(0, Math.min(request.longParam("progress", 0), video.durationSeconds * 1000L));
        progress.computeIfAbsent(user.id, k -> new ConcurrentHashMap<>()).put(video.id, position);
        return ids.incrementAndGet();
    }
}
