// Part of the backend stand-in (see BackendServer): /app-api/promotion/** — banners, life channels,
// display pages, articles, course categories, courses with their videos, per-user course progress
// and view counts. The content lists below are shared: other promotion handlers read and change
// the same articles, courses and banners. It also stands in for the media host of the course
// videos: each video URL answers with a silent clip (8 kHz WAV) as long as the video, so the
// player runs through it.
package backend;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class PromotionRoutes implements BackendServer.Routes {
    /** Display-page and banner/channel positions the app asks for. */
    public static final int PAGE_HOME = 1, PAGE_LIFE = 2, POSITION_HOME = 101, POSITION_LIFE = 102;
    /** Display-page content types: article, course, live. */
    public static final int CONTENT_ARTICLE = 1, CONTENT_COURSE = 2, CONTENT_LIVE = 3;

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

    /** The one instance the running server uses, for handlers of other areas. */
    public static volatile PromotionRoutes current;

    @Override
    public void register(BackendServer server) {
        current = this;
        seed(server.baseUrl());
        server.get("/app-api/promotion/banner/list", r -> {
            int position = r.intParam("position", POSITION_HOME);
            return banners.stream().filter(b -> b.position == position).collect(Collectors.toList());
        });
        server.get("/app-api/promotion/banner/list-app", r -> {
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
                return ++course.plays;
            }
        });
        server.route("GET", "/static/video/{file}", r -> {
            Video video = findVideo(Long.parseLong(r.pathVars.get("file").replaceAll("\\..*", "")));
            return new BackendServer.Raw("audio/wav", silentClip(video.duration));
        });
        server.post("/app-api/promotion/course-video-his/progress", r -> {
            Accounts.User user = r.requireUser();
            Video video = findVideo(r.longParam("videoId", 0));
            long position = Math.max(0, r.longParam("progress", 0));
            progressOf(user.id).put(video.id, position);
            return progressRecords.computeIfAbsent(user.id + "/" + video.id, k -> ids.incrementAndGet());
        });
    }

    /** A mono 8-bit WAV of silence, millis long. */
    static byte[] silentClip(long millis) {
        int rate = 8000;
        int samples = (int) (rate * millis / 1000);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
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
}
