// Part of the backend stand-in (see BackendServer): every path under /app-api/promotion/** (the
// community comments aside) — banners, life channels, display pages, articles, course categories,
// courses with their videos, per-user course progress and view counts; the short-video feed, video
// detail and collections, comments, quick comments, likes, favourites, share and browse counts,
// watch progress; the user's browsing history and favourite lists. One state serves every caller:
// what a content screen records, the user's lists show. It also stands in for the media hosts: each
// course video URL answers with a silent clip (8 kHz WAV) as long as the video, so the player runs
// through it, and each short video's media answers with its duration for the stand-in engine.
package backend;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class PromotionRoutes implements BackendServer.Routes {
    /** Display-page and banner/channel positions the app asks for. */
    public static final int PAGE_LIFE = 2, POSITION_HOME = 101, POSITION_LIFE = 102;
    /** Display-page content types: article, course, live. */
    public static final int CONTENT_ARTICLE = 1, CONTENT_COURSE = 2, CONTENT_LIVE = 3;
    /** Content types of likes, favourites, comments, shares and history: course, article, video. */
    public static final int TYPE_COURSE = 1, TYPE_ARTICLE = 2, TYPE_VIDEO = 3;

    public static final class Banner {
        public long id;
        public int position;
        public String title, url, picUrl, appPopUpPic;
    }

    public static final class Channel {
        public long id;
        public int position;
        public String name, url, icon;
    }

    public static final class Article {
        public long id, categoryId, createTime;
        public String title, author, authorHeaderImg = "", introduction = "", picUrl, content, topics;
        public int sort, status = 1, browseCount;
        public boolean recommendHot, recommendBanner;
    }

    public static final class CourseCategory {
        public long id;
        public String name;
        public int status = 1, sort;
    }

    public static final class Video {
        public long id, courseId, duration;
        public String videoName, videoUrl, createTime;
        public int sort;
    }

    public static final class Course {
        public long id, category;
        public String name, cover, remark, creatorName, createTime;
        public int status = 1, sort;
        /** Times a video of the course started playing (the app's view count). */
        public long plays;
        public final List<Video> videos = new CopyOnWriteArrayList<>();
    }

    /** A video of the short-video feed; the first 30 belong to the two collections. */
    public static final class ShortVideo {
        public final long id;
        public final String title;
        public final int durationSeconds;
        public final Long collectionId;
        public final boolean withProduct;

        ShortVideo(long id, String title, int durationSeconds, Long collectionId, boolean withProduct) {
            this.id = id;
            this.title = title;
            this.durationSeconds = durationSeconds;
            this.collectionId = collectionId;
            this.withProduct = withProduct;
        }
    }

    /** A content as the user's history and favourite lists show it. */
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

    /** One entry of a display page, pointing at an article, a course or a live room. */
    public static final class DisplayEntry {
        public int displayPage, contentType;
        public long contentId;
    }

    public final AtomicLong ids = new AtomicLong(100);
    public final List<Banner> banners = new CopyOnWriteArrayList<>();
    public final List<Channel> channels = new CopyOnWriteArrayList<>();
    public final List<Article> articles = new CopyOnWriteArrayList<>();
    public final List<CourseCategory> courseCategories = new CopyOnWriteArrayList<>();
    public final List<Course> courses = new CopyOnWriteArrayList<>();
    public final List<DisplayEntry> display = new CopyOnWriteArrayList<>();
    /** Per user id: video id to the last position reported, in milliseconds. */
    public final Map<Long, Map<Long, Long>> progress = new ConcurrentHashMap<>();
    /** Per user id and video id: the id of the progress record. */
    private final Map<String, Long> progressRecords = new ConcurrentHashMap<>();
    /** Short videos by id, in the order of the feed, and the titles of their collections. */
    public final Map<Long, ShortVideo> shortVideos = new LinkedHashMap<>();
    public final Map<Long, String> collections = new LinkedHashMap<>();
    /** Short-video watch position in milliseconds, by user and video. */
    public final Map<Long, Map<Long, Long>> shortVideoProgress = new ConcurrentHashMap<>();
    /** By "type:id": the users who like it, its comments, shares and views. */
    private final Map<String, Set<Long>> likes = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    private final Map<String, Long> shares = new ConcurrentHashMap<>();
    private final Map<String, Long> browses = new ConcurrentHashMap<>();
    private final Map<Integer, List<String>> quickComments = new LinkedHashMap<>();
    /** By user id, newest first: the contents viewed, and the contents favourited. */
    private final Map<Long, List<Content>> history = new ConcurrentHashMap<>();
    private final Map<Long, List<Content>> favorites = new ConcurrentHashMap<>();
    private static final Map<BackendServer, PromotionRoutes> BY_SERVER = new ConcurrentHashMap<>();

    /** The promotion state that [server] serves, for tests that read or seed it. */
    public static PromotionRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    public PromotionRoutes() {
        collections.put(1L, "养生小课堂合集");
        collections.put(2L, "家常菜合集");
        for (long id = 1; id <= 40; id++) {
            Long collection = id <= 25 ? Long.valueOf(1) : id <= 30 ? Long.valueOf(2) : null;
            // The feed is a fixed set of 40 videos. Ids 1 to 25 belong to collection 1 and ids 26
            // to 30 to collection 2. Each video lasts 20 + (id mod 5)·10 seconds, so id 7 lasts 40
            // s. Videos with id mod 4 = 2 (2, 6, 10 and so on) carry a product.
            shortVideos.put(id, new ShortVideo(id, "短视频 " + id, 20 + (int) (id % 5) * 10, collection, id % 4 == 2));
        }
        quickComments.put(TYPE_VIDEO, List.of("讲得真好", "学到了", "收藏了", "太实用了"));
        quickComments.put(TYPE_ARTICLE, List.of("写得真好", "学到了"));
        quickComments.put(TYPE_COURSE, List.of("老师讲得好", "已学习"));
    }

    @Override
    public void register(BackendServer server) {
        BY_SERVER.put(server, this);
        seed(server.baseUrl());
        server.get("/app-api/promotion/banner/list", r -> {
            int position = r.intParam("position", POSITION_HOME);
            return banners.stream().filter(b -> b.position == position).collect(Collectors.toList());
        });
        server.get("/app-api/promotion/banner/list-app", r -> {
            // The default position 7 is a fixed value that no constant of this class names.
            int position = r.intParam("position", 7);
            return banners.stream().filter(b -> b.position == position).collect(Collectors.toList());
        });
        server.get("/app-api/promotion/channel/list", r -> {
            int position = r.intParam("position", POSITION_LIFE);
            return channels.stream().filter(c -> c.position == position).collect(Collectors.toList());
        });
        server.get("/app-api/promotion/page/display-page", r -> {
            int page = r.intParam("displayPage", PAGE_LIFE);
            List<Map<String, Object>> shown = new ArrayList<>();
            for (DisplayEntry entry : display) {
                Map<String, Object> item = entry.displayPage == page ? displayItem(entry) : null;
                if (item != null) {
                    shown.add(item);
                }
            }
            return page(r, shown, item -> item);
        });
        server.get("/app-api/promotion/article/page", r -> {
            String category = r.param("categoryId", null);
            String title = r.param("title", null);
            List<Article> found = articles.stream()
                    .filter(a -> a.status == 1)
                    .filter(a -> category == null || String.valueOf(a.categoryId).equals(category))
                    .filter(a -> title == null || a.title.contains(title))
                    .sorted(Comparator.comparingInt((Article a) -> a.sort).thenComparing(a -> -a.createTime))
                    .collect(Collectors.toList());
            return page(r, found, a -> article(a, false));
        });
        server.get("/app-api/promotion/article/get", r -> article(findArticle(r.longParam("id", 0)), true));
        server.get("/app-api/promotion/course-category/list", r -> courseCategories.stream()
                .filter(c -> c.status == 1)
                .sorted(Comparator.comparingInt(c -> c.sort))
                .collect(Collectors.toList()));
        server.get("/app-api/promotion/course/page", r -> {
            String category = r.param("category", null);
            String name = r.param("name", null);
            List<Course> found = courses.stream()
                    .filter(c -> c.status == 1)
                    .filter(c -> category == null || String.valueOf(c.category).equals(category))
                    .filter(c -> name == null || c.name.contains(name))
                    .sorted(Comparator.comparingInt(c -> c.sort))
                    .collect(Collectors.toList());
            return page(r, found, c -> course(c, null));
        });
        server.get("/app-api/promotion/course/get", r -> {
            Accounts.User user = r.user();
            return course(findCourse(r.longParam("id", 0)), user == null ? Map.of() : progressOf(user.id));
        });
        server.get("/app-api/promotion/course/count", r -> {
            Course course = findCourse(r.longParam("courseId", 0));
            synchronized (course) {
                // The count is incremented under the course's lock, and the answer is the new play
                // count.
                return ++course.plays;
            }
        });
        server.route("GET", "/static/video/{file}", r -> {
            // The id is the file name before its first dot, so "105.mp4" gives video 105. A
            // non-numeric name makes Long.parseLong throw NumberFormatException.
            Video video = findVideo(Long.parseLong(r.pathVars.get("file").replaceAll("\\..*", "")));
            return new BackendServer.Raw("audio/wav", silentClip(video.duration));
        });
        server.post("/app-api/promotion/course-video-his/progress", r -> {
            Accounts.User user = r.requireUser();
            Video video = findVideo(r.longParam("videoId", 0));
            long position = Math.max(0, r.longParam("progress", 0));
            progressOf(user.id).put(video.id, position);
            // A user keeps the same record id for a video. Only the first report creates one, and
            // later reports only move the stored position.
            return progressRecords.computeIfAbsent(user.id + "/" + video.id, k -> ids.incrementAndGet());
        });
        server.get("/app-api/promotion/video/page", this::videoPage);
        server.get("/app-api/promotion/video/get", r -> videoDetail(r, shortVideo(r.longParam("id", 0))));
        server.get("/app-api/promotion/video/collection-page", this::collectionPage);
        server.get("/app-api/promotion/video/add-browse-count", r -> {
            browses.merge(key(TYPE_VIDEO, shortVideo(r.longParam("id", 0)).id), 1L, Long::sum);
            return true;
        });
        server.get("/app-api/promotion/quick-comment/list", this::quickCommentList);
        server.get("/app-api/promotion/content-comment/page", r -> page(r, new ArrayList<>(comments.getOrDefault(
                key(r.intParam("contentType", TYPE_VIDEO), r.longParam("contentId", 0)), List.of())), c -> c));
        server.post("/app-api/promotion/content-comment/create", this::createComment);
        server.post("/app-api/promotion/content-action/doLike", this::toggleLike);
        server.post("/app-api/promotion/content-action/favorite", r -> {
            Accounts.User user = r.requireUser();
            Content content = card(r);
            boolean on = !isFavorite(user.id, content.type, content.id);
            favorited(user, content, on);
            return on;
        });
        server.post("/app-api/promotion/content-counter/increment-share", r -> shares.merge(
                key(r.intParam("contentType", TYPE_VIDEO), card(r).id), 1L, Long::sum));
        server.post("/app-api/promotion/browsing-history/create", r -> {
            browsed(r.requireUser(), card(r));
            return true;
        });
        server.post("/app-api/promotion/video-his/progress", this::saveShortVideoProgress);
        // The media files of the short videos: the stand-in video engine reads each one's duration.
        server.get("/media/video/{file}", r -> {
            String file = r.pathVars.get("file");
            // The id is the part before the first underscore, so "12_720p.mp4" gives video 12.
            // Both qualities report the same duration. An unparsable id becomes 0 and ends in the
            // 404 of shortVideo.
            return Map.of("duration", shortVideo(parseLong(file.contains("_") ? file.substring(0, file.indexOf('_')) : file)).durationSeconds);
        });
        String h = "/app-api/promotion/browsing-history";
        String f = "/app-api/promotion/content-favorite";
        server.get(h + "/all-page-v2", r -> listPage(r, history, 0));
        server.get(h + "/article-page", r -> listPage(r, history, TYPE_ARTICLE));
        server.get(h + "/video-page", r -> listPage(r, history, TYPE_VIDEO));
        server.get(h + "/course-page", r -> listPage(r, history, TYPE_COURSE));
        server.get(f + "/article-page", r -> listPage(r, favorites, TYPE_ARTICLE));
        server.get(f + "/video-page", r -> listPage(r, favorites, TYPE_VIDEO));
        server.get(f + "/course-page", r -> listPage(r, favorites, TYPE_COURSE));
    }

    /** A mono 8-bit WAV of silence, millis long. */
    static byte[] silentClip(long millis) {
        int rate = 8000;
        // The clip has 8000 one-byte samples per second, so a 30000 ms video gives 240000 data
        // bytes after the 44-byte header.
        int samples = (int) (rate * millis / 1000);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            // In unsigned 8-bit PCM, 0x80 is the midpoint, so every sample is silence.
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    public Map<Long, Long> progressOf(long userId) {
        return progress.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
    }

    public Article findArticle(long id) {
        return articles.stream().filter(a -> a.id == id && a.status == 1).findFirst()
                .orElseThrow(() -> new BackendServer.Failure(1004, "文章不存在"));
    }

    public Course findCourse(long id) {
        return courses.stream().filter(c -> c.id == id && c.status == 1).findFirst()
                .orElseThrow(() -> new BackendServer.Failure(1004, "课程不存在"));
    }

    public Video findVideo(long id) {
        return courses.stream().flatMap(c -> c.videos.stream()).filter(v -> v.id == id).findFirst()
                .orElseThrow(() -> new BackendServer.Failure(1004, "视频不存在"));
    }

    /** A page of the list: pageNo counts from 1; total is the size of the whole list. */
    public static <T> Map<String, Object> page(Request r, List<T> all, Function<? super T, ?> shape) {
        int pageNo = Math.max(1, r.intParam("pageNo", 1));
        int pageSize = Math.max(1, r.intParam("pageSize", 20));
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", all.size());
        page.put("list", all.subList(from, to).stream().map(shape).collect(Collectors.toList()));
        return page;
    }

    /** An article as the app's ArticleResp; the list leaves the content out. */
    public Map<String, Object> article(Article a, boolean withContent) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("categoryId", a.categoryId);
        m.put("title", a.title);
        m.put("authorHeaderImg", a.authorHeaderImg);
        m.put("introduction", a.introduction);
        m.put("author", a.author);
        m.put("picUrl", a.picUrl);
        m.put("content", withContent ? a.content : null);
        m.put("topics", a.topics);
        m.put("createTime", a.createTime);
        m.put("sort", a.sort);
        m.put("status", a.status);
        m.put("recommendHot", a.recommendHot);
        m.put("recommendBanner", a.recommendBanner);
        m.put("browseCount", a.browseCount);
        return m;
    }

    /** A course as the app's CourseResp; with the caller's progress, its videos are listed too. */
    public Map<String, Object> course(Course c, Map<Long, Long> userProgress) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("category", c.category);
        m.put("categoryName", courseCategories.stream().filter(k -> k.id == c.category)
                .map(k -> k.name).findFirst().orElse(null));
        m.put("status", c.status);
        m.put("cover", c.cover);
        m.put("sort", c.sort);
        m.put("creatorName", c.creatorName);
        m.put("remark", c.remark);
        m.put("createTime", c.createTime);
        m.put("total", c.videos.size());
        m.put("plays", c.plays);
        if (userProgress != null) {
            List<Map<String, Object>> videos = new ArrayList<>();
            c.videos.stream().sorted(Comparator.comparingInt(v -> v.sort)).forEach(v -> {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", v.id);
                item.put("courseId", v.courseId);
                item.put("videoName", v.videoName);
                item.put("videoUrl", v.videoUrl);
                item.put("sort", v.sort);
                item.put("createTime", v.createTime);
                Long at = userProgress.get(v.id);
                item.put("progress", at == null ? null : String.valueOf(at));
                item.put("duration", v.duration);
                videos.add(item);
            });
            m.put("videoList", videos);
        }
        return m;
    }

    /** A display entry as the app's DisplayPageResp, from the content it points at now. */
    private Map<String, Object> displayItem(DisplayEntry entry) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("displayType", entry.displayPage);
        m.put("contentType", entry.contentType);
        m.put("contentId", String.valueOf(entry.contentId));
        if (entry.contentType == CONTENT_ARTICLE) {
            Article a = articles.stream().filter(x -> x.id == entry.contentId && x.status == 1).findFirst().orElse(null);
            if (a == null) {
                return null;
            }
            m.put("contentName", a.title);
            m.put("contentAuthor", a.author);
            m.put("contentPicUrl", a.picUrl);
            m.put("contentPicUrlHeader", a.authorHeaderImg);
            m.put("contentCreateTime", a.createTime);
        } else if (entry.contentType == CONTENT_COURSE) {
            Course c = courses.stream().filter(x -> x.id == entry.contentId && x.status == 1).findFirst().orElse(null);
            if (c == null) {
                return null;
            }
            m.put("contentName", c.name);
            m.put("contentPicUrl", c.cover);
            m.put("contentVideoCount", c.videos.size());
            m.put("contentPlays", c.plays);
        } else {
            return null;
        }
        return m;
    }

    private void seed(String base) {
        String[][] bannerData = {
                {"秋季养生讲座", "/pages/life/lecture"}, {"老年大学开学季", "/pages/life/university"},
                {"社区义诊", "/pages/life/clinic"}};
        for (int position : new int[]{POSITION_HOME, POSITION_LIFE}) {
            for (String[] b : bannerData) {
                Banner banner = new Banner();
                banner.id = ids.incrementAndGet();
                banner.position = position;
                banner.title = b[0];
                banner.url = base + b[1];
                banner.picUrl = base + "/static/banner/" + banner.id + ".png";
                banners.add(banner);
            }
        }
        String[][] channelData = {
                {"老年大学", "content://page.elderly_univerity"}, {"健康养生", base + "/pages/life/health"},
                {"兴趣活动", base + "/pages/life/activity"}, {"便民服务", base + "/pages/life/service"},
                {"敬请期待", ""}};
        for (String[] c : channelData) {
            Channel channel = new Channel();
            channel.id = ids.incrementAndGet();
            channel.position = POSITION_LIFE;
            channel.name = c[0];
            channel.url = c[1];
            channel.icon = base + "/static/channel/" + channel.id + ".png";
            channels.add(channel);
        }
        String[] articleCategories = {"健康养生", "生活百科", "防骗指南"};
        long now = System.currentTimeMillis();
        for (int k = 0; k < articleCategories.length; k++) {
            for (int i = 1; i <= (k == 0 ? 25 : 6); i++) {
                Article a = new Article();
                a.id = ids.incrementAndGet();
                a.categoryId = k + 1;
                a.title = articleCategories[k] + "：第" + i + "讲";
                a.author = "生活编辑部";
                a.introduction = articleCategories[k] + "的第" + i + "篇文章";
                a.picUrl = base + "/static/article/" + a.id + ".png";
                a.content = "<p>" + a.introduction + "。</p><img src=\"" + base + "/static/article/" + a.id
                        + "-1.png\"/><p>多喝水，早睡早起。</p>";
                a.topics = articleCategories[k] + ",生活";
                // Creation times step back one hour per article: category k, article i is (k·30 +
                // i) hours old, so article 1 of the first category is the newest.
                a.createTime = now - (long) (k * 30 + i) * 3_600_000L;
                articles.add(a);
            }
        }
        String[] courseCategoryNames = {"书法绘画", "健康讲堂", "智能手机"};
        for (int k = 0; k < courseCategoryNames.length; k++) {
            CourseCategory category = new CourseCategory();
            category.id = ids.incrementAndGet();
            category.name = courseCategoryNames[k];
            category.sort = k;
            courseCategories.add(category);
            for (int i = 1; i <= (k == 0 ? 22 : 3); i++) {
                Course c = new Course();
                c.id = ids.incrementAndGet();
                c.category = category.id;
                c.name = category.name + "入门课 " + i;
                c.cover = base + "/static/course/" + c.id + ".png";
                c.remark = "跟着老师学" + category.name + "，每节几分钟，随时可学。";
                c.creatorName = "老年大学";
                c.createTime = String.valueOf(now);
                c.sort = i;
                for (int v = 1; v <= 3; v++) {
                    Video video = new Video();
                    video.id = ids.incrementAndGet();
                    video.courseId = c.id;
                    video.videoName = "第" + v + "节";
                    video.videoUrl = base + "/static/video/" + video.id + ".mp4";
                    video.sort = v;
                    video.duration = 30_000L * v;
                    video.createTime = c.createTime;
                    c.videos.add(video);
                }
                courses.add(c);
            }
        }
        // The life page mixes the newest articles with the first course of each category.
        for (int i = 0; i < 9; i++) {
            // The seed has 25 + 6 + 6 = 37 articles, so i·4 mod 37 picks indices 0, 4, …, 32.
            // Courses are added at i = 1, 4 and 7, one for each of the three categories in turn.
            addDisplay(PAGE_LIFE, CONTENT_ARTICLE, articles.get(i * 4 % articles.size()).id);
            if (i % 3 == 1) {
                long category = courseCategories.get(i / 3).id;
                addDisplay(PAGE_LIFE, CONTENT_COURSE, courses.stream().filter(c -> c.category == category)
                        .findFirst().orElseThrow().id);
            }
        }
    }

    public void addDisplay(int page, int type, long contentId) {
        DisplayEntry entry = new DisplayEntry();
        entry.displayPage = page;
        entry.contentType = type;
        entry.contentId = contentId;
        display.add(entry);
    }

    private static String key(int type, long id) {
        return type + ":" + id;
    }

    public ShortVideo shortVideo(long id) {
        ShortVideo video = shortVideos.get(id);
        if (video == null) {
            throw new BackendServer.Failure(404, "视频不存在");
        }
        return video;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static String mediaUrl(Request request, long id, String quality) {
        String host = request.header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/media/video/" + id + "_" + quality + ".mp4";
    }

    /** The counts of a content and what the caller did with it. */
    private Map<String, Object> interaction(Request request, int type, long id, Map<String, Object> into) {
        Accounts.User user = request.user();
        Set<Long> liked = likes.getOrDefault(key(type, id), Set.of());
        long favoritedBy;
        synchronized (PromotionRoutes.class) {
            // This counts how many users' favourite lists contain the content, not how often it
            // was favourited.
            favoritedBy = favorites.values().stream()
                    .filter(list -> list.stream().anyMatch(c -> c.type == type && c.id == id)).count();
        }
        into.put("isLiked", user != null && liked.contains(user.id));
        into.put("isFavorited", user != null && isFavorite(user.id, type, id));
        into.put("likeCount", liked.size());
        into.put("collectCount", favoritedBy);
        into.put("commentCount", comments.getOrDefault(key(type, id), List.of()).size());
        into.put("shareCount", shares.getOrDefault(key(type, id), 0L));
        into.put("browseCount", browses.getOrDefault(key(type, id), 0L));
        return into;
    }

    private Map<String, Object> videoDetail(Request request, ShortVideo video) {
        Accounts.User user = request.user();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", video.id);
        data.put("title", video.title);
        data.put("coverUrl", "");
        data.put("videoUrl480p", mediaUrl(request, video.id, "480p"));
        data.put("videoUrl720p", mediaUrl(request, video.id, "720p"));
        data.put("duration", video.durationSeconds);
        // Short-video progress is a single stored number. It is never merged across devices.
        data.put("progress", user == null ? 0L : shortVideoProgress.getOrDefault(user.id, Map.of()).getOrDefault(video.id, 0L));
        data.put("collectionId", video.collectionId);
        data.put("collectionTitle", video.collectionId == null ? null : collections.get(video.collectionId));
        data.put("collectionEnabled", video.collectionId != null);
        return interaction(request, TYPE_VIDEO, video.id, data);
    }

    private Object videoPage(Request request) {
        List<ShortVideo> all = new ArrayList<>(shortVideos.values());
        // The feed starts at the video the client asked to see again first, if any.
        ShortVideo first = shortVideos.get(request.longParam("randomVideoId", 0));
        if (first != null) {
            all.remove(first);
            all.add(0, first);
        }
        return page(request, all, video -> {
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
                // tenantIds is read as a single long. A list such as "1,2", or an absent value,
                // gives 0.
                product.put("productTenantId", parseLong(request.param("tenantIds")));
                // The product data is made up from the video id: product id id·10, detail id
                // id·100, name "好物 " + id.
                product.put("productImageUrl", "http://" + request.header("Host") + "/static/product/" + video.id + ".png");
                product.put("productName", "好物 " + video.id);
                product.put("productDetailId", String.valueOf(video.id * 100));
                products.add(product);
            }
            item.put("productList", products);
            return item;
        });
    }

    private Object collectionPage(Request request) {
        long collectionId = request.longParam("collectionId", request.longParam("id", 0));
        if (!collections.containsKey(collectionId)) {
            throw new BackendServer.Failure(404, "合集不存在");
        }
        List<ShortVideo> list = shortVideos.values().stream()
                .filter(v -> v.collectionId != null && v.collectionId == collectionId).collect(Collectors.toList());
        return page(request, list, video -> videoDetail(request, video));
    }

    private Object quickCommentList(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        int type = request.intParam("contentType", TYPE_VIDEO);
        List<String> texts = quickComments.getOrDefault(type, List.of());
        for (int i = 0; i < texts.size(); i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            // Quick-comment ids are type·100 + place + 1, so the four video texts (type 3) get 301
            // to 304.
            item.put("id", type * 100L + i + 1);
            item.put("content", texts.get(i));
            item.put("isActive", 1);
            list.add(item);
        }
        return list;
    }

    /** The text of a quick comment by its id (content type times 100 plus its place). */
    private String quickComment(long id) {
        List<String> texts = quickComments.getOrDefault((int) (id / 100), List.of());
        // Reversing the scheme: id 302 gives type 3 and index 1. An id whose type has no list, or
        // whose place is out of range, gives null, which createComment rejects.
        int index = (int) (id % 100) - 1;
        return index >= 0 && index < texts.size() ? texts.get(index) : null;
    }

    private Object createComment(Request request) {
        Accounts.User user = request.requireUser();
        Content content = card(request);
        String text = request.param("content");
        long quickId = request.longParam("quickCommentId", 0);
        if (quickId > 0) {
            // A quick comment overrides any free text. An unknown quick id leaves text null, which
            // gives the 400 below.
            text = quickComment(quickId);
        }
        if (text == null || text.isBlank()) {
            throw new BackendServer.Failure(400, "评论内容无效");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", ids.incrementAndGet());
        comment.put("contentId", content.id);
        comment.put("contentType", content.type);
        comment.put("content", text);
        comment.put("userId", user.id);
        comment.put("nickname", user.nickname);
        comment.put("avatar", user.avatar);
        comment.put("createTime", System.currentTimeMillis());
        comments.computeIfAbsent(key(content.type, content.id), k -> new CopyOnWriteArrayList<>()).add(comment);
        return comment.get("id");
    }

    /** A like is a toggle: the answer is the state after the call. */
    private Object toggleLike(Request request) {
        Accounts.User user = request.requireUser();
        Content content = card(request);
        Set<Long> users = likes.computeIfAbsent(key(content.type, content.id), k -> ConcurrentHashMap.newKeySet());
        // When the user was not in the set, remove returns false, so the like is added and the
        // answer is true.
        if (!users.remove(user.id)) {
            users.add(user.id);
            return true;
        }
        return false;
    }

    /** The content a request names (contentType, contentId), as the user's lists show it; it must exist. */
    private Content card(Request request) {
        int type = request.intParam("contentType", TYPE_VIDEO);
        long id = request.longParam("contentId", 0);
        Content content;
        if (type == TYPE_ARTICLE) {
            Article a = findArticle(id);
            content = new Content(type, id, a.title, a.picUrl, 0);
            content.views = a.browseCount;
        } else if (type == TYPE_COURSE) {
            Course c = findCourse(id);
            content = new Content(type, id, c.name, c.cover, 0);
            content.views = c.plays;
        } else if (type == TYPE_VIDEO) {
            ShortVideo v = shortVideo(id);
            content = new Content(type, id, v.title, "", v.durationSeconds);
            content.views = browses.getOrDefault(key(type, id), 0L);
        } else {
            throw new BackendServer.Failure(400, "内容类型无效");
        }
        return content;
    }

    private boolean isFavorite(long userId, int type, long id) {
        synchronized (PromotionRoutes.class) {
            return favorites.getOrDefault(userId, List.of()).stream().anyMatch(c -> c.type == type && c.id == id);
        }
    }

    /** The user viewed the content: it moves to the top of the history. */
    public void browsed(Accounts.User user, Content content) {
        add(history, user, content);
    }

    /** The user added the content to the favourites (removing it again when [on] is false). */
    public void favorited(Accounts.User user, Content content, boolean on) {
        if (on) {
            add(favorites, user, content);
        } else {
            synchronized (PromotionRoutes.class) {
                // Removing from an absent list changes nothing, because getOrDefault hands back a
                // throwaway empty list.
                favorites.getOrDefault(user.id, new ArrayList<>()).removeIf(c -> c.type == content.type && c.id == content.id);
            }
        }
    }

    private static synchronized void add(Map<Long, List<Content>> store, Accounts.User user, Content content) {
        List<Content> list = store.computeIfAbsent(user.id, id -> new ArrayList<>());
        list.removeIf(c -> c.type == content.type && c.id == content.id);
        // browseTime is System.nanoTime, not wall-clock time. Only its order between entries means
        // anything.
        content.time = System.nanoTime();
        list.add(0, content);
    }

    /** One page of the user's entries of [type] (0: every type), in each type's own shape. */
    private Object listPage(Request r, Map<Long, List<Content>> store, int type) {
        List<Content> list;
        synchronized (PromotionRoutes.class) {
            list = new ArrayList<>(store.getOrDefault(r.requireUser().id, List.of()));
        }
        // Type 0 keeps every entry, and any other type keeps only its own.
        list.removeIf(c -> type != 0 && c.type != type);
        return page(r, list, c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            if (type == 0) {
                m.put("contentId", c.id);
                m.put("contentType", c.type);
                m.put("title", c.title);
                m.put("coverUrl", c.cover);
                m.put("duration", c.durationSeconds);
                m.put("browseCount", c.views);
                m.put("browseTime", c.time);
            } else if (type == TYPE_COURSE) {
                m.put("id", c.id);
                m.put("name", c.title);
                m.put("cover", c.cover);
                m.put("plays", c.views);
            } else {
                m.put("id", c.id);
                m.put("title", c.title);
                m.put(type == TYPE_ARTICLE ? "picUrl" : "coverUrl", c.cover);
                m.put("browseCount", c.views);
                if (type == TYPE_VIDEO) {
                    m.put("duration", c.durationSeconds);
                }
            }
            return m;
        });
    }

    private Object saveShortVideoProgress(Request request) {
        Accounts.User user = request.requireUser();
        ShortVideo video = shortVideo(request.longParam("videoId", 0));
        // The position is clamped to 0 through the video's length in milliseconds. A 40 s video
        // stores at most 40000. Course progress is clamped only from below.
        long position = Math.max(0, Math.min(request.longParam("progress", 0), video.durationSeconds * 1000L));
        shortVideoProgress.computeIfAbsent(user.id, k -> new ConcurrentHashMap<>()).put(video.id, position);
        // Each save answers with a fresh id, unlike course progress, which reuses one record id
        // per user and video.
        return ids.incrementAndGet();
    }
}
