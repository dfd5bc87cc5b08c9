// Part of the backend stand-in (see BackendServer): the community server. Community members and
// their interests, notes with their media and topics, comments and quick-comment templates, likes,
// follows and recommended-follow red dots, messages and their badge, reports, puzzle posters and
// the community identity bindings (mobile, deactivated assets). Members are the Accounts users.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Seeds a community on register and serves its routes from in-memory maps and lists that all
 * handlers share; `current` always points at the instance registered last. Every note, message,
 * comment, topic and record takes its id from one counter, so sorting by descending id gives
 * newest first. visible() filters notes to published, approved and undeleted ones for the feeds,
 * topic pages and recommendations. Likes, new follows, publishing and reports add Messages for
 * their receivers, and the badge counts unread ones newer than badgeClearedAt. For mobile binding,
 * a mobile held by another account creates a Deactivation, which confirmAsset must mark before
 * rebindAsset moves notes and follows, and it does so only once.
 */
public final class CommunityRoutes implements BackendServer.Routes {
    static final int NOT_FOUND = 1050000000;
    static final int NOT_LIKEABLE = 1050006000;
    static final int FOLLOW_SELF = 1050008001;
    static final int EMPTY_NOTE = 1050010001;
    static final int NOT_OWNER = 1050010003;
    static final int TOPIC_NOT_FOUND = 1050012000;
    static final int TOPIC_ENDED = 1050012010;
    static final int NOTE_PUBLISHED = 2;
    static final int AUDIT_APPROVED = 3;
    static final int MEDIA_IMAGE = 1;
    static final int MEDIA_VIDEO = 2;
    static final int MESSAGE_LIKE = 1;
    static final int MESSAGE_AUDIT_PASS = 2;
    static final int MESSAGE_REPORT_PROCESSED = 6;
    static final int MESSAGE_FOLLOW = 8;

    /** A community member: an Accounts user once they entered the community. */
    public static final class Member {
        public final long userId;
        public String profile = "";
        public String city = "";
        public boolean showInterestTags = true;
        public final List<Long> interests = new ArrayList<>();
        public boolean interestsChosen;
        public String accountStatus = "NORMAL";
        public String certType;
        public String certLabel;
        /** Red dots of followed users read at: target user id to time. */
        final Map<Long, Long> redDotReadAt = new ConcurrentHashMap<>();
        long badgeClearedAt;
        long growthLikes = -1;
        long growthFans = -1;

        Member(long userId) {
            this.userId = userId;
        }
    }

    public static final class Note {
        public final long id;
        public final long authorId;
        public String requestId;
        public String title;
        public String content;
        public String coverUrl;
        public Long topicId;
        public List<Map<String, Object>> media = new ArrayList<>();
        public long publishTime;
        public int noteStatus = NOTE_PUBLISHED;
        public int auditStatus = AUDIT_APPROVED;
        public boolean deleted;
        public long commentCount;
        /** Liker id to like time, in like order. */
        public final Map<Long, Long> likes = new LinkedHashMap<>();

        Note(long id, long authorId, long publishTime) {
            this.id = id;
            this.authorId = authorId;
            this.publishTime = publishTime;
        }
    }

    static final class Topic {
        final long id;
        final String name;
        final String introduction;
        final String rules;
        int status = 2;

        Topic(long id, String name, String introduction, String rules) {
            this.id = id;
            this.name = name;
            this.introduction = introduction;
            this.rules = rules;
        }
    }

    static final class Comment {
        final long id;
        final long noteId;
        final long userId;
        final String content;
        final long createTime;

        Comment(long id, long noteId, long userId, String content, long createTime) {
            this.id = id;
            this.noteId = noteId;
            this.userId = userId;
            this.content = content;
            this.createTime = createTime;
        }
    }

    public static final class Message {
        public final long id;
        public final long receiverId;
        public final int type;
        public final String title;
        public final String content;
        public final Long bizId;
        public final Long actorUserId;
        public final long createTime;
        public boolean read;

        Message(long id, long receiverId, int type, String title, String content, Long bizId, Long actorUserId, long createTime) {
            this.id = id;
            this.receiverId = receiverId;
            this.type = type;
            this.title = title;
            this.content = content;
            this.bizId = bizId;
            this.actorUserId = actorUserId;
            this.createTime = createTime;
        }
    }

    /** A finished puzzle game: its poster may be shared once as a note. */
    public static final class PuzzleResult {
        public final long id;
        public final long userId;
        public final int moveCount;
        public final int durationSec;
        public final int score;
        public Long noteId;

        PuzzleResult(long id, long userId, int moveCount, int durationSec, int score) {
            this.id = id;
            this.userId = userId;
            this.moveCount = moveCount;
            this.durationSec = durationSec;
            this.score = score;
        }
    }

    /** An account that lost its mobile number to another one, with the assets it left behind. */
    static final class Deactivation {
        final long id;
        final long formerUserId;
        final long claimantId;
        final String mobile;
        Long confirmedAt;
        boolean rebound;

        Deactivation(long id, long formerUserId, long claimantId, String mobile) {
            this.id = id;
            this.formerUserId = formerUserId;
            this.claimantId = claimantId;
            this.mobile = mobile;
        }
    }

    /** The routes of the server started last (tests and the other area classes reach the state here). */
    public static CommunityRoutes current;
    private BackendServer server;
    private final AtomicLong ids = new AtomicLong(5000);
    public final Map<Long, Member> members = new ConcurrentHashMap<>();
    public final Map<Long, Note> notes = new ConcurrentHashMap<>();
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    private final Map<Long, String[]> interests = new LinkedHashMap<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final List<Object[]> templates = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    /** Follower id to (followed id to follow time). */
    private final Map<Long, Map<Long, Long>> follows = new ConcurrentHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Map<String, Object>> reports = new ArrayList<>();
    public final Map<Long, PuzzleResult> puzzles = new ConcurrentHashMap<>();
    private final Map<Long, Deactivation> deactivations = new ConcurrentHashMap<>();
    private final Map<String, String> config = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer server) {
        this.server = server;
        current = this;
        seed();
        // The notes' video files: the stand-in video engine reads each one's duration.
        server.get("/media/community/{file}", r -> notes.values().stream().flatMap(n -> n.media.stream())
                .filter(m -> r.path.equals(String.valueOf(m.get("mediaUrl")).replace(server.baseUrl(), "")))
                .findFirst().map(m -> map("duration", m.get("duration")))
                .orElseThrow(() -> new BackendServer.Failure(NOT_FOUND, "no media " + r.path)));
        // A puzzle's poster: a plain picture of the poster's size.
        server.get("/media/community/poster/{file}", r -> new BackendServer.Raw("image/png", poster()));
        String c = "/app-api/community";
        server.post(c + "/user/enter", r -> profile(member(r.requireUser()), r.requireUser().id, false));
        server.get(c + "/user/interests", r -> {
            r.requireUser();
            return interestList(interests.keySet());
        });
        server.post(c + "/user/interests", this::saveInterests);
        server.get(c + "/user/get", this::userProfile);
        server.put(c + "/user/profile", this::updateProfile);
        server.get(c + "/common/base-config", r -> {
            String type = r.param("configType", "follow_module");
            String key = r.param("configKey", "follow_tab_enabled");
            return map("configType", type, "configKey", key, "configValue", config.get(type + "/" + key));
        });
        server.get(c + "/banner/list", r -> banners);
        server.get(c + "/feed/page", r -> {
            long viewer = r.requireUser().id;
            Map<String, Object> page = cursorPage(visible(n -> true), r.longParam("lastNoteId", 0), r.intParam("pageSize", 10), viewer);
            page.put("followTabEnabled", "true".equals(config.get("follow_module/follow_tab_enabled")));
            return page;
        });
        server.get(c + "/feed/detail", r -> noteJson(liveNote(r.longParam("noteId", 0)), r.requireUser().id));
        server.delete(c + "/feed/delete", this::deleteNote);
        server.get(c + "/follow/note-page", r -> {
            long viewer = r.requireUser().id;
            Set<Long> followed = followsOf(viewer).keySet();
            return cursorPage(visible(n -> followed.contains(n.authorId)), r.longParam("lastNoteId", 0), r.intParam("pageSize", 10), viewer);
        });
        server.get(c + "/notes/user-page", r -> {
            long userId = r.longParam("userId", 0);
            return numberedPage(visible(n -> n.authorId == userId), r, r.requireUser().id);
        });
        server.get(c + "/notes/my-page", r -> {
            long viewer = r.requireUser().id;
            List<Note> mine = notes.values().stream().filter(n -> !n.deleted && n.authorId == viewer)
                    .sorted(Comparator.comparingLong((Note n) -> n.id).reversed()).collect(Collectors.toList());
            return numberedPage(mine, r, viewer);
        });
        server.get(c + "/notes/my-liked-page", r -> {
            long viewer = r.requireUser().id;
            List<Note> liked = visible(n -> n.likes.containsKey(viewer));
            liked.sort(Comparator.comparingLong((Note n) -> n.likes.get(viewer)).reversed());
            return numberedPage(liked, r, viewer);
        });
        server.post(c + "/notes/publish", r -> publish(r, null));
        server.post(c + "/notes/{id}/republish", r -> publish(r, liveNote(Long.parseLong(r.pathVars.get("id")))));
        server.post(c + "/note/like", r -> setLiked(r, true));
        server.post(c + "/note/unlike", r -> setLiked(r, false));
        server.post(c + "/reports/note", this::report);
        server.post(c + "/follow", r -> follow(r.requireUser().id, r.longParam("targetUserId", 0)));
        server.delete(c + "/follow", r -> {
            long viewer = r.requireUser().id;
            followsOf(viewer).remove(r.longParam("targetUserId", 0));
            return true;
        });
        server.put(c + "/follow/red-dot/read", r -> {
            member(r.requireUser()).redDotReadAt.put(r.longParam("targetUserId", 0), now());
            return true;
        });
        server.get(c + "/follow/follower-page", this::followingPage);
        server.get(c + "/follow/uploader-page", this::fansPage);
        server.get(c + "/recommended-follow/list", this::recommended);
        server.get(c + "/vote/host-activity", r -> {
            r.requireUser();
            return map("participating", false, "hostProfileEntryText", null, "hosts", List.of());
        });
        server.get(c + "/topics/search", r -> {
            String keyword = r.param("keyword", "").trim();
            return topics.values().stream().filter(t -> t.status == 2 && t.name.contains(keyword))
                    .map(this::topicSummary).collect(Collectors.toList());
        });
        server.get(c + "/topics/recommend", r -> {
            String text = r.param("text", "");
            List<Map<String, Object>> named = topics.values().stream()
                    .filter(t -> t.status == 2 && !text.isEmpty() && text.contains(t.name))
                    .map(this::topicSummary).collect(Collectors.toList());
            return named.isEmpty() ? topics.values().stream().filter(t -> t.status == 2)
                    .sorted(Comparator.comparingLong((Topic t) -> topicCount(t.id)).reversed())
                    .map(this::topicSummary).collect(Collectors.toList()) : named;
        });
        server.get(c + "/topics/aggregation", this::topicPage);
        server.get(c + "/message/badge-count", r -> {
            Member me = member(r.requireUser());
            return map("badgeCount", myMessages(me.userId, m -> !m.read && m.createTime > me.badgeClearedAt).size());
        });
        server.get(c + "/message/unread-count", r -> map("unreadCount", myMessages(r.requireUser().id, m -> !m.read).size()));
        server.get(c + "/message/cursor-page", this::messageCursorPage);
        server.get(c + "/message/page", r -> {
            List<Message> mine = myMessages(r.requireUser().id, messageFilter(r));
            int pageNo = Math.max(1, r.intParam("pageNo", 1));
            int size = Math.max(1, r.intParam("pageSize", 10));
            List<Object> list = mine.stream().skip((long) (pageNo - 1) * size).limit(size).map(this::messageJson).collect(Collectors.toList());
            return map("total", mine.size(), "list", list);
        });
        server.post(c + "/message/read", r -> {
            long viewer = r.requireUser().id;
            Set<Long> wanted = longs(r.json(), "messageIds");
            myMessages(viewer, m -> wanted.contains(m.id)).forEach(m -> m.read = true);
            return true;
        });
        server.post(c + "/message/read-all", r -> {
            myMessages(r.requireUser().id, m -> true).forEach(m -> m.read = true);
            return true;
        });
        server.post(c + "/message/badge-clear", r -> {
            member(r.requireUser()).badgeClearedAt = now();
            return true;
        });

        // The community account's mobile and the assets of an account that lost it. Served here, under
        // the user centre's prefix, since no other area serves these paths.
        String u = "/app-api/usercenter/community";
        server.get(u + "/check-mobile-binding", this::checkMobileBinding);
        server.post(u + "/jg-bind-mobile", this::jVerifyBindMobile);
        server.post(u + "/sms-bind-mobile", this::smsBindMobile);
        server.get(u + "/get-deactivate-asset", this::deactivateAsset);
        server.post(u + "/asset-confirm", this::confirmAsset);
        server.post(u + "/asset-rebind", this::rebindAsset);
        // The code for binding a mobile; checked by sms-bind-mobile from the same store as login codes.
        server.post("/app-api/system/center-user/send-sms-code", r -> {
            r.requireUser();
            String mobile = r.param("mobile", "").trim();
            if (!mobile.matches("1\\d{10}")) {
                throw new BackendServer.Failure(1101, "手机号格式不正确");
            }
            server.accounts.smsCodes.put(mobile, String.format("%06d", (int) (Math.random() * 1_000_000)));
            return true;
        });

        String p = "/app-api/promotion/community-comment";
        server.get(p + "/cursor-page", this::commentPage);
        server.get(p + "/template/list", r -> {
            Set<Long> topicIds = new LinkedHashSet<>();
            for (String id : r.param("topicIds", "").split(",")) {
                if (!id.isBlank()) {
                    topicIds.add(Long.parseLong(id.trim()));
                }
            }
            List<Object> list = new ArrayList<>();
            for (Object[] t : templates) {
                if (t[2] == null || topicIds.contains((Long) t[2])) {
                    list.add(map("id", t[0], "content", t[1], "topicId", t[2], "sortOrder", t[3]));
                }
            }
            return list;
        });
        server.post(p + "/create", this::createComment);

        server.get("/app-api/game/poster/publish-info", r -> {
            PuzzleResult result = puzzle(r);
            return map("title", "拼图挑战 " + result.moveCount + " 步完成", "posterUrl", server.baseUrl() + "/media/community/poster/" + result.id + ".png",
                    "moveCount", result.moveCount, "winStreak", 1, "durationSec", result.durationSec, "score", result.score,
                    "exceedPercent", Math.min(99, result.score / 10) + "%", "totalYuedou", result.score / 10,
                    "noteId", result.noteId, "publishStatus", result.noteId == null ? 0 : 1);
        });
        server.post("/app-api/game/poster/publish/callback", r -> {
            PuzzleResult result = puzzle(r);
            Note note = liveNote(r.longParam("noteId", 0));
            if (note.authorId != result.userId) {
                throw new BackendServer.Failure(NOT_OWNER, "不是你的内容");
            }
            result.noteId = note.id;
            return true;
        });
    }

    // ----- state seeded on start: the community as a new member first finds it -----

    private void seed() {
        config.put("follow_module/follow_tab_enabled", "true");
        String[] names = {"健康养生", "美食分享", "运动健身", "旅行见闻", "书画摄影", "亲子时光"};
        for (String name : names) {
            long id = ids.incrementAndGet();
            interests.put(id, new String[]{name, "https://img.example/interest/" + id + ".png"});
        }
        Topic walk = topic("每日健步走", "晒出你今天的步数", "发布带话题的笔记即可参与");
        Topic cook = topic("家常菜谱", "分享拿手好菜", "图文或视频均可");
        banners.add(map("id", ids.incrementAndGet(), "title", "社区公约", "imageUrl", "https://img.example/banner/rules.png",
                "jumpUrl", "https://h5.example/community/rules", "jumpType", null, "nativePageType", null, "targetId", null));
        banners.add(map("id", ids.incrementAndGet(), "title", walk.name, "imageUrl", "https://img.example/banner/walk.png",
                "jumpUrl", "content://page.community/topic/activity?id=" + walk.id, "jumpType", null, "nativePageType", null,
                "targetId", String.valueOf(walk.id)));
        templates.add(new Object[]{ids.incrementAndGet(), "写得真好，学到了！", null, 1});
        templates.add(new Object[]{ids.incrementAndGet(), "支持一下 👍", null, 2});
        templates.add(new Object[]{ids.incrementAndGet(), "今天也坚持走路了！", walk.id, 3});
        templates.add(new Object[]{ids.incrementAndGet(), "看起来好好吃！", cook.id, 4});
        long start = now() - 6 * 3600_000L;
        Accounts.User lin = author("林阿姨", "每天走一万步", "杭州");
        Accounts.User zhou = author("周师傅", "退休厨师，爱做饭", "上海");
        Accounts.User wang = author("王老师", "书法爱好者", "北京");
        seedNote(lin, "清晨的西湖", "早上六点出门走了一圈，空气特别好。", walk.id, start, image(1));
        seedNote(zhou, "红烧肉的做法", "小火慢炖一个半小时，肥而不腻。", cook.id, start + 3600_000L, image(2), image(3));
        seedNote(wang, "新写的一幅字", "练字十年，今天这幅最满意。", null, start + 7200_000L, image(4));
        Note video = seedNote(lin, "广场舞教学", "跟着视频一起跳，简单好学。", null, start + 10800_000L);
        video.media.add(map("mediaType", MEDIA_VIDEO, "mediaUrl", server.baseUrl() + "/media/community/dance.mp4", "thumbnailUrl",
                "https://img.example/dance_thumb.jpg", "coverUrl", "https://img.example/dance_cover.jpg",
                "width", 720, "height", 1280, "duration", 35, "sortNo", 0));
        follows.computeIfAbsent(zhou.id, k -> new ConcurrentHashMap<>()).put(lin.id, start);
    }

    private Topic topic(String name, String introduction, String rules) {
        Topic topic = new Topic(ids.incrementAndGet(), name, introduction, rules);
        topics.put(topic.id, topic);
        return topic;
    }

    private Accounts.User author(String nickname, String profile, String city) {
        Accounts.User user = server.accounts.create();
        user.nickname = nickname;
        user.avatar = "https://img.example/avatar/" + user.id + ".png";
        Member member = member(user);
        member.profile = profile;
        member.city = city;
        member.interestsChosen = true;
        return user;
    }

    private static Map<String, Object> image(int n) {
        return map("mediaType", MEDIA_IMAGE, "mediaUrl", "https://img.example/note/" + n + ".jpg", "thumbnailUrl", null,
                "coverUrl", null, "width", 1080, "height", 1440, "duration", null, "sortNo", n);
    }

    @SafeVarargs
    private Note seedNote(Accounts.User author, String title, String content, Long topicId, long time, Map<String, Object>... media) {
        Note note = new Note(ids.incrementAndGet(), author.id, time);
        note.title = title;
        note.content = content;
        note.topicId = topicId;
        note.media.addAll(List.of(media));
        notes.put(note.id, note);
        return note;
    }

    /** Stands in for the puzzle game page, which records a finished game on its own server. */
    public PuzzleResult recordPuzzleResult(long userId, int moveCount, int durationSec, int score) {
        PuzzleResult result = new PuzzleResult(ids.incrementAndGet(), userId, moveCount, durationSec, score);
        puzzles.put(result.id, result);
        return result;
    }

    /** Stands in for an earlier entry: the user already chose these interests. */
    public Member chooseInterests(long userId, Long... interestIds) {
        Member member = members.computeIfAbsent(userId, Member::new);
        member.interests.clear();
        member.interests.addAll(List.of(interestIds));
        member.interestsChosen = true;
        return member;
    }

    /** Stands in for a follow made elsewhere (another device, an earlier session). */
    public void follow(long followerId, Accounts.User target) {
        follow(followerId, target.id);
    }

    public boolean isFollowing(long followerId, long targetId) {
        return followsOf(followerId).containsKey(targetId);
    }

    /** Stands in for a note another member publishes from their own device. */
    public Note publishAs(long authorId, String title, String content) {
        Note note = new Note(ids.incrementAndGet(), authorId, Math.max(now(), latestPublishTime() + 1));
        note.requestId = "remote-" + note.id;
        note.title = title;
        note.content = content;
        notes.put(note.id, note);
        return note;
    }

    /** Stands in for a comment another member leaves from their own device. */
    public void commentAs(long userId, long noteId, String content) {
        Note note = notes.get(noteId);
        synchronized (comments) {
            comments.add(new Comment(ids.incrementAndGet(), noteId, userId, content, now()));
        }
        note.commentCount++;
    }

    /** The comments on a note, comment id to commenter id. */
    public Map<Long, Long> commentsOn(long noteId) {
        Map<Long, Long> byId = new LinkedHashMap<>();
        synchronized (comments) {
            comments.stream().filter(cm -> cm.noteId == noteId).forEach(cm -> byId.put(cm.id, cm.userId));
        }
        return byId;
    }

    private long latestPublishTime() {
        return notes.values().stream().mapToLong(n -> n.publishTime).max().orElse(0);
    }

    // ----- members and profiles -----

    public Member member(Accounts.User user) {
        return members.computeIfAbsent(user.id, Member::new);
    }

    private Object saveInterests(Request r) {
        Member me = member(r.requireUser());
        Set<Long> chosen = longs(r.json(), "interestIds");
        if (!interests.keySet().containsAll(chosen)) {
            throw new BackendServer.Failure(400, "兴趣不存在");
        }
        me.interests.clear();
        me.interests.addAll(chosen);
        me.interestsChosen = true;
        String show = r.param("showInterestTags");
        if (show != null) {
            me.showInterestTags = Boolean.parseBoolean(show);
        }
        return true;
    }

    private Object userProfile(Request r) {
        Accounts.User viewer = r.requireUser();
        long userId = r.longParam("userId", viewer.id);
        Accounts.User user = server.accounts.byId(userId);
        if (user == null) {
            throw new BackendServer.Failure(NOT_FOUND, "用户不存在");
        }
        return profile(member(user), viewer.id, "true".equals(r.param("growthCheck")));
    }

    private Object updateProfile(Request r) {
        Accounts.User user = r.requireUser();
        Member me = member(user);
        String nickname = r.param("nickname", "").trim();
        if (nickname.isEmpty() || nickname.length() > 16) {
            throw new BackendServer.Failure(400, "昵称需为 1 到 16 个字");
        }
        user.nickname = nickname;
        user.avatar = r.param("avatar", user.avatar);
        me.profile = r.param("profile", "");
        me.showInterestTags = Boolean.parseBoolean(r.param("showInterestTags", "true"));
        return map("userInfo", profile(me, user.id, false), "operationId", "op" + ids.incrementAndGet(), "message", "资料已更新");
    }

    private Map<String, Object> profile(Member member, long viewer, boolean growthCheck) {
        Accounts.User user = server.accounts.byId(member.userId);
        long likes = notes.values().stream().filter(n -> !n.deleted && n.authorId == member.userId).mapToLong(n -> n.likes.size()).sum();
        long fans = fansOf(member.userId).size();
        Map<String, Object> m = map("communityUserId", member.userId, "userId", member.userId, "nickname", user.nickname,
                "avatar", user.avatar, "city", member.city, "profile", member.profile, "showInterestTags", member.showInterestTags,
                "interests", interestList(member.interests), "totalLikeCount", likes, "followerCount", followsOf(member.userId).size(),
                "uploaderCount", fans, "hasFollow", followsOf(viewer).containsKey(member.userId),
                "accountStatus", member.accountStatus, "isSelf", viewer == member.userId,
                "needSelectInterest", !member.interestsChosen, "certType", member.certType, "certLabel", member.certLabel);
        if (growthCheck && viewer == member.userId) {
            if (member.growthLikes >= 0 && (likes > member.growthLikes || fans > member.growthFans)) {
                m.put("profileGrowthBubble", map("likeDelta", Math.max(0, likes - member.growthLikes), "fansDelta", Math.max(0, fans - member.growthFans)));
            }
            member.growthLikes = likes;
            member.growthFans = fans;
        }
        return m;
    }

    private List<Object> interestList(Collection<Long> wanted) {
        List<Object> list = new ArrayList<>();
        for (Long id : wanted) {
            String[] interest = interests.get(id);
            if (interest != null) {
                list.add(map("interestId", id, "interestName", interest[0], "iconUrl", interest[1]));
            }
        }
        return list;
    }

    // ----- notes -----

    /** Published, approved, undeleted notes matching the filter, newest first. */
    private List<Note> visible(Predicate<Note> filter) {
        return notes.values().stream()
                .filter(n -> !n.deleted && n.noteStatus == NOTE_PUBLISHED && n.auditStatus == AUDIT_APPROVED && filter.test(n))
                .sorted(Comparator.comparingLong((Note n) -> n.id).reversed())
                .collect(Collectors.toList());
    }

    private Note liveNote(long id) {
        Note note = notes.get(id);
        if (note == null || note.deleted) {
            throw new BackendServer.Failure(NOT_FOUND, "内容不存在");
        }
        return note;
    }

    /** Pages by the id of the last note shown (notes come newest first, ids grow with time). */
    private Map<String, Object> cursorPage(List<Note> all, long lastNoteId, int pageSize, long viewer) {
        List<Note> after = lastNoteId > 0 ? all.stream().filter(n -> n.id < lastNoteId).collect(Collectors.toList()) : all;
        int size = Math.max(1, pageSize);
        List<Note> page = after.subList(0, Math.min(size, after.size()));
        boolean more = after.size() > page.size();
        Note last = page.isEmpty() ? null : page.get(page.size() - 1);
        return map("list", page.stream().map(n -> noteJson(n, viewer)).collect(Collectors.toList()),
                "nextCursor", last == null ? null : map("publishTime", time(last.publishTime), "noteId", last.id,
                        "userId", last.authorId, "lastPublishTime", time(last.publishTime), "lastUserId", last.authorId, "lastNoteId", last.id),
                "hasMore", more, "total", all.size());
    }

    private Map<String, Object> numberedPage(List<Note> all, Request r, long viewer) {
        int pageNo = Math.max(1, r.intParam("pageNo", 1));
        int size = Math.max(1, r.intParam("pageSize", 10));
        List<Object> list = all.stream().skip((long) (pageNo - 1) * size).limit(size).map(n -> noteJson(n, viewer)).collect(Collectors.toList());
        return map("list", list, "hasMore", (long) pageNo * size < all.size(), "total", all.size());
    }

    private Map<String, Object> noteJson(Note note, long viewer) {
        Accounts.User author = server.accounts.byId(note.authorId);
        Member member = members.get(note.authorId);
        boolean video = note.media.stream().anyMatch(m -> Integer.valueOf(MEDIA_VIDEO).equals(m.get("mediaType")));
        boolean images = note.media.stream().anyMatch(m -> Integer.valueOf(MEDIA_IMAGE).equals(m.get("mediaType")));
        Topic topic = note.topicId == null ? null : topics.get(note.topicId);
        return map("noteId", note.id, "contentType", video ? 3 : images ? 2 : 1, "title", note.title, "content", note.content,
                "coverUrl", note.coverUrl, "publishTime", time(note.publishTime), "createTime", time(note.publishTime),
                "cityName", member == null ? null : member.city, "pinned", false, "topLabel", null, "fromPool", false,
                "snapshotJson", null, "likeCount", note.likes.size(), "commentCount", note.commentCount,
                "liked", note.likes.containsKey(viewer),
                "author", map("userId", note.authorId, "nickname", author.nickname, "avatar", author.avatar,
                        "cityName", member == null ? null : member.city, "cityCode", null,
                        "hasFollow", followsOf(viewer).containsKey(note.authorId),
                        "accountStatus", member == null ? "NORMAL" : member.accountStatus,
                        "certType", member == null ? null : member.certType, "certLabel", member == null ? null : member.certLabel),
                "images", note.media.stream().filter(m -> Integer.valueOf(MEDIA_IMAGE).equals(m.get("mediaType"))).collect(Collectors.toList()),
                "videos", note.media.stream().filter(m -> Integer.valueOf(MEDIA_VIDEO).equals(m.get("mediaType"))).collect(Collectors.toList()),
                "noteStatus", note.noteStatus, "auditStatus", note.auditStatus, "rejectReason", null,
                "isSelf", note.authorId == viewer,
                "topic", topic == null ? null : map("topicId", topic.id, "topicName", topic.name, "status", topic.status));
    }

    private Object publish(Request r, Note source) {
        Accounts.User user = r.requireUser();
        member(user);
        if (source != null && source.authorId != user.id) {
            throw new BackendServer.Failure(NOT_OWNER, "只能编辑自己的内容");
        }
        String requestId = r.param("requestId", "");
        if (requestId.isBlank()) {
            throw new BackendServer.Failure(400, "requestId 不能为空");
        }
        for (Note note : notes.values()) {
            if (requestId.equals(note.requestId) && note.authorId == user.id) {
                return publishAnswer(note);
            }
        }
        String title = r.param("title", "").trim();
        String content = r.param("content", "").trim();
        JsonElement mediaJson = r.json().isJsonObject() ? r.json().getAsJsonObject().get("mediaList") : null;
        List<Map<String, Object>> media = new ArrayList<>();
        if (mediaJson != null && mediaJson.isJsonArray()) {
            for (JsonElement e : mediaJson.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                int type = m.get("mediaType").getAsInt();
                String url = string(m, "mediaUrl");
                if ((type != MEDIA_IMAGE && type != MEDIA_VIDEO) || url == null || url.isBlank()) {
                    throw new BackendServer.Failure(400, "媒体无效");
                }
                media.add(map("mediaType", type, "mediaUrl", url, "thumbnailUrl", string(m, "thumbnailUrl"),
                        "coverUrl", string(m, "coverUrl"), "width", integer(m, "width"), "height", integer(m, "height"),
                        "duration", integer(m, "duration"), "sortNo", integer(m, "sortNo") == null ? media.size() : integer(m, "sortNo")));
            }
        }
        if (title.isEmpty() && content.isEmpty() && media.isEmpty()) {
            throw new BackendServer.Failure(EMPTY_NOTE, "请输入内容或添加图片/视频");
        }
        Long topicId = null;
        for (Long id : longs(r.json(), "topicIds")) {
            Topic topic = topics.get(id);
            if (topic == null) {
                throw new BackendServer.Failure(TOPIC_NOT_FOUND, "话题不存在");
            }
            if (topic.status != 2) {
                throw new BackendServer.Failure(TOPIC_ENDED, "话题已结束");
            }
            topicId = id;
        }
        Note note = new Note(ids.incrementAndGet(), user.id, now());
        note.requestId = requestId;
        note.title = title;
        note.content = content;
        note.coverUrl = r.param("coverUrl");
        note.topicId = topicId;
        note.media = media;
        notes.put(note.id, note);
        if (source != null) {
            source.deleted = true;
        }
        message(user.id, MESSAGE_AUDIT_PASS, "审核通过", "你发布的内容已通过审核", note.id, null);
        return publishAnswer(note);
    }

    private static Map<String, Object> publishAnswer(Note note) {
        return map("noteId", note.id, "noteStatus", note.noteStatus, "auditStatus", note.auditStatus,
                "machineAuditStatus", note.auditStatus, "message", "发布成功");
    }

    private Object deleteNote(Request r) {
        long viewer = r.requireUser().id;
        Note note = liveNote(r.longParam("noteId", 0));
        if (note.authorId != viewer) {
            throw new BackendServer.Failure(NOT_OWNER, "只能删除自己的内容");
        }
        note.deleted = true;
        return true;
    }

    private Object setLiked(Request r, boolean liked) {
        long viewer = r.requireUser().id;
        Note note = liveNote(r.longParam("noteId", 0));
        if (note.noteStatus != NOTE_PUBLISHED || note.auditStatus != AUDIT_APPROVED || note.authorId == viewer) {
            throw new BackendServer.Failure(NOT_LIKEABLE, "该内容暂不能点赞");
        }
        synchronized (note) {
            if (!liked) {
                note.likes.remove(viewer);
            } else if (!note.likes.containsKey(viewer)) {
                note.likes.put(viewer, now());
                message(note.authorId, MESSAGE_LIKE, "收到点赞", server.accounts.byId(viewer).nickname + " 赞了你的内容", note.id, viewer);
            }
        }
        return true;
    }

    private Object report(Request r) {
        long viewer = r.requireUser().id;
        Note note = liveNote(r.longParam("noteId", 0));
        int reason = r.intParam("reasonType", 0);
        if (reason < 1 || reason > 6) {
            throw new BackendServer.Failure(400, "请选择举报原因");
        }
        reports.add(map("noteId", note.id, "reporterId", viewer, "reasonType", reason, "reason", r.param("reason"),
                "evidenceUrls", r.json().isJsonObject() ? String.valueOf(r.json().getAsJsonObject().get("evidenceUrls")) : "[]"));
        message(viewer, MESSAGE_REPORT_PROCESSED, "举报已受理", "你对《" + note.title + "》的举报已受理", note.id, null);
        return true;
    }

    // ----- comments -----

    private Object commentPage(Request r) {
        r.requireUser();
        long noteId = liveNote(r.longParam("noteId", 0)).id;
        long lastId = r.longParam("lastId", 0);
        int size = Math.max(1, r.intParam("pageSize", 20));
        List<Comment> all;
        synchronized (comments) {
            all = comments.stream().filter(cm -> cm.noteId == noteId && (lastId <= 0 || cm.id < lastId))
                    .sorted(Comparator.comparingLong((Comment cm) -> cm.id).reversed()).collect(Collectors.toList());
        }
        List<Comment> page = all.subList(0, Math.min(size, all.size()));
        boolean more = all.size() > page.size();
        List<Object> list = new ArrayList<>();
        for (Comment cm : page) {
            Accounts.User user = server.accounts.byId(cm.userId);
            list.add(map("id", cm.id, "userId", cm.userId, "userNickname", user.nickname, "avatar", user.avatar,
                    "content", cm.content, "createTime", time(cm.createTime)));
        }
        return map("list", list, "hasMore", more, "nextLastId", more ? page.get(page.size() - 1).id : null);
    }

    private Object createComment(Request r) {
        long viewer = r.requireUser().id;
        Note note = liveNote(r.longParam("noteId", 0));
        long templateId = r.longParam("quickCommentId", 0);
        Object[] template = templates.stream().filter(t -> (Long) t[0] == templateId).findFirst()
                .orElseThrow(() -> new BackendServer.Failure(400, "评论模板不存在"));
        Comment comment = new Comment(ids.incrementAndGet(), note.id, viewer, (String) template[1], now());
        synchronized (comments) {
            comments.add(comment);
        }
        note.commentCount++;
        return comment.id;
    }

    // ----- follows -----

    private Map<Long, Long> followsOf(long follower) {
        return follows.computeIfAbsent(follower, k -> new ConcurrentHashMap<>());
    }

    private Map<Long, Long> fansOf(long userId) {
        Map<Long, Long> fans = new LinkedHashMap<>();
        follows.forEach((follower, followed) -> {
            Long at = followed.get(userId);
            if (at != null) {
                fans.put(follower, at);
            }
        });
        return fans;
    }

    private Object follow(long viewer, long target) {
        if (target == viewer) {
            throw new BackendServer.Failure(FOLLOW_SELF, "不能关注自己");
        }
        if (server.accounts.byId(target) == null) {
            throw new BackendServer.Failure(NOT_FOUND, "用户不存在");
        }
        if (followsOf(viewer).putIfAbsent(target, now()) == null) {
            message(target, MESSAGE_FOLLOW, "新增关注", server.accounts.byId(viewer).nickname + " 关注了你", null, viewer);
        }
        return true;
    }

    private Object followingPage(Request r) {
        long viewer = r.requireUser().id;
        List<Map.Entry<Long, Long>> all = new ArrayList<>(followsOf(viewer).entrySet());
        all.sort(Map.Entry.<Long, Long>comparingByValue().thenComparing(Map.Entry.comparingByKey()).reversed());
        long lastTime = r.longParam("lastFollowTime", 0);
        long lastId = r.longParam("lastId", 0);
        if (lastTime > 0) {
            all.removeIf(e -> e.getValue() > lastTime || (e.getValue() == lastTime && e.getKey() >= lastId));
        }
        int size = Math.max(1, r.intParam("pageSize", 20));
        List<Object> list = all.stream().limit(size).map(e -> followUser(e.getKey(), e.getValue(), viewer)).collect(Collectors.toList());
        return map("total", followsOf(viewer).size(), "list", list, "nextFillOffset", null);
    }

    private Object fansPage(Request r) {
        long viewer = r.requireUser().id;
        List<Map.Entry<Long, Long>> all = new ArrayList<>(fansOf(viewer).entrySet());
        all.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        int pageNo = Math.max(1, r.intParam("pageNo", 1));
        int size = Math.max(1, r.intParam("pageSize", 20));
        List<Object> list = all.stream().skip((long) (pageNo - 1) * size).limit(size)
                .map(e -> followUser(e.getKey(), e.getValue(), viewer)).collect(Collectors.toList());
        return map("total", all.size(), "list", list, "nextFillOffset", null);
    }

    private Map<String, Object> followUser(long userId, long followTime, long viewer) {
        Accounts.User user = server.accounts.byId(userId);
        Member member = member(user);
        return map("id", userId, "userId", userId, "nickname", user.nickname, "avatar", user.avatar, "profile", member.profile,
                "interests", member.showInterestTags ? interestList(member.interests) : List.of(),
                "hasFollow", followsOf(viewer).containsKey(userId), "accountStatus", member.accountStatus,
                "followTime", followTime, "certType", member.certType, "certLabel", member.certLabel);
    }

    /** Other authors, those with the newest notes first; a red dot on a followed one with an unread new note. */
    private Object recommended(Request r) {
        Member me = member(r.requireUser());
        Map<Long, Long> newest = new LinkedHashMap<>();
        for (Note note : visible(n -> n.authorId != me.userId)) {
            newest.putIfAbsent(note.authorId, note.publishTime);
        }
        List<Object> list = new ArrayList<>();
        int order = 0;
        for (Map.Entry<Long, Long> e : newest.entrySet()) {
            Accounts.User user = server.accounts.byId(e.getKey());
            Member member = member(user);
            Long followedAt = followsOf(me.userId).get(e.getKey());
            long readAt = Math.max(me.redDotReadAt.getOrDefault(e.getKey(), 0L), followedAt == null ? 0 : followedAt);
            list.add(map("userId", user.id, "nickname", user.nickname, "avatar", user.avatar, "sortOrder", ++order,
                    "hasFollow", followedAt != null, "hasRedDot", followedAt != null && e.getValue() > readAt,
                    "certType", member.certType, "certLabel", member.certLabel));
            if (order == 10) {
                break;
            }
        }
        return map("list", list);
    }

    // ----- topics -----

    private long topicCount(long topicId) {
        return visible(n -> n.topicId != null && n.topicId == topicId).size();
    }

    private Map<String, Object> topicSummary(Topic topic) {
        return map("topicId", topic.id, "topicName", topic.name, "contentCount", topicCount(topic.id));
    }

    private Object topicPage(Request r) {
        long viewer = r.requireUser().id;
        Topic topic = topics.get(r.longParam("topicId", 0));
        if (topic == null) {
            throw new BackendServer.Failure(TOPIC_NOT_FOUND, "话题不存在");
        }
        Map<String, Object> page = cursorPage(visible(n -> n.topicId != null && n.topicId == topic.id),
                r.longParam("lastNoteId", 0), r.intParam("pageSize", 10), viewer);
        Map<String, Object> m = map("topicId", topic.id, "topicName", topic.name, "coverUrl", "https://img.example/topic/" + topic.id + ".png",
                "introduction", topic.introduction, "activityRules", topic.rules, "status", topic.status,
                "contentCount", page.get("total"), "participateEnabled", topic.status == 2);
        m.put("list", page.get("list"));
        m.put("nextCursor", page.get("nextCursor"));
        m.put("hasMore", page.get("hasMore"));
        return m;
    }

    private static byte[] poster() throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(750, 1000, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ----- messages -----

    private void message(long receiver, int type, String title, String content, Long bizId, Long actor) {
        synchronized (messages) {
            messages.add(new Message(ids.incrementAndGet(), receiver, type, title, content, bizId, actor, now()));
        }
    }

    private List<Message> myMessages(long receiver, Predicate<Message> filter) {
        synchronized (messages) {
            return messages.stream().filter(m -> m.receiverId == receiver && filter.test(m))
                    .sorted(Comparator.comparingLong((Message m) -> m.id).reversed()).collect(Collectors.toList());
        }
    }

    private static Predicate<Message> messageFilter(Request r) {
        int type = r.intParam("messageType", 0);
        String read = r.param("readStatus");
        return m -> (type == 0 || m.type == type) && (read == null || read.isEmpty() || (m.read ? 1 : 0) == Integer.parseInt(read));
    }

    private Object messageCursorPage(Request r) {
        long lastId = r.longParam("lastId", 0);
        List<Message> all = myMessages(r.requireUser().id, messageFilter(r).and(m -> lastId <= 0 || m.id < lastId));
        int size = Math.max(1, r.intParam("pageSize", 10));
        List<Message> page = all.subList(0, Math.min(size, all.size()));
        boolean more = all.size() > page.size();
        Message last = more ? page.get(page.size() - 1) : null;
        return map("list", page.stream().map(this::messageJson).collect(Collectors.toList()), "hasMore", more,
                "nextLastCreateTime", last == null ? null : time(last.createTime), "nextLastId", last == null ? null : last.id);
    }

    private Object messageJson(Message m) {
        return map("messageId", m.id, "messageType", m.type, "messageTypeName", TYPE_NAMES.get(m.type), "title", m.title,
                "content", m.content, "bizId", m.bizId, "actorUserId", m.actorUserId, "readStatus", m.read ? 1 : 0,
                "createTime", time(m.createTime));
    }

    private static final Map<Integer, String> TYPE_NAMES = Map.of(MESSAGE_LIKE, "点赞通知", MESSAGE_AUDIT_PASS, "审核通知",
            MESSAGE_REPORT_PROCESSED, "举报通知", MESSAGE_FOLLOW, "关注通知");

    // ----- puzzle posters -----

    private PuzzleResult puzzle(Request r) {
        long viewer = r.requireUser().id;
        PuzzleResult result = puzzles.get(r.longParam("resultId", 0));
        if (result == null || result.userId != viewer) {
            throw new BackendServer.Failure(NOT_FOUND, "拼图记录不存在");
        }
        return result;
    }

    // ----- identity: the mobile bound to the community account -----

    public Object checkMobileBinding(Request r) {
        Accounts.User user = r.requireUser();
        return map("bound", user.mobile != null, "mobile", user.mobile, "maskedMobile", mask(user.mobile));
    }

    /** Binds the mobile after checking its SMS code; a mobile held by another account answers a conflict record. */
    public Object smsBindMobile(Request r) {
        Accounts.User user = r.requireUser();
        String mobile = r.param("mobile", "").trim();
        String code = r.param("code", "");
        if (!"false".equals(r.param("checkSmsCode"))) {
            String sent = server.accounts.smsCodes.get(mobile);
            if (sent == null || !sent.equals(code)) {
                throw new BackendServer.Failure(1002, "验证码错误");
            }
            server.accounts.smsCodes.remove(mobile);
        }
        Accounts.User holder = server.accounts.byMobile(mobile, false);
        if (holder != null && holder.id != user.id) {
            Deactivation record = new Deactivation(ids.incrementAndGet(), holder.id, user.id, mobile);
            deactivations.put(record.id, record);
            return map("conflict", true, "conflictMaskedMobile", mask(mobile), "conflictRecordId", record.id,
                    "assetSnapshot", String.valueOf(assets(holder.id)));
        }
        user.mobile = mobile;
        return map("conflict", false, "conflictMaskedMobile", null, "conflictRecordId", null, "assetSnapshot", null);
    }

    /** One-click verification needs the carrier SDK, which the stand-in does not have. */
    public Object jVerifyBindMobile(Request r) {
        r.requireUser();
        throw new BackendServer.Failure(1003, "一键验证不可用，请使用短信验证");
    }

    public Object deactivateAsset(Request r) {
        Deactivation record = deactivation(r);
        return map("currentUserInfo", identityUser(server.accounts.byId(record.claimantId)),
                "bindMobileUserInfo", identityUser(server.accounts.byId(record.formerUserId)), "asset", assets(record.formerUserId));
    }

    public Object confirmAsset(Request r) {
        Deactivation record = deactivation(r);
        record.confirmedAt = now();
        return map("recordId", record.id, "status", 1, "confirmTime", time(record.confirmedAt),
                "expireTime", time(record.confirmedAt + 7 * 24 * 3600_000L));
    }

    /** Moves the former account's notes and follows to the claimant, with the mobile. */
    public Object rebindAsset(Request r) {
        Deactivation record = deactivation(r);
        if (record.confirmedAt == null) {
            throw new BackendServer.Failure(400, "请先确认资产");
        }
        if (!record.rebound) {
            Accounts.User former = server.accounts.byId(record.formerUserId);
            Accounts.User claimant = server.accounts.byId(record.claimantId);
            List<Note> moved = new ArrayList<>(notes.values());
            for (Note note : moved) {
                if (note.authorId == former.id) {
                    Note copy = new Note(note.id, claimant.id, note.publishTime);
                    copy.title = note.title;
                    copy.content = note.content;
                    copy.media = note.media;
                    copy.topicId = note.topicId;
                    copy.commentCount = note.commentCount;
                    copy.deleted = note.deleted;
                    copy.likes.putAll(note.likes);
                    notes.put(note.id, copy);
                }
            }
            followsOf(claimant.id).putAll(followsOf(former.id));
            followsOf(claimant.id).remove(claimant.id);
            follows.remove(former.id);
            former.mobile = null;
            claimant.mobile = record.mobile;
            member(former).accountStatus = "DEREGISTERED";
            record.rebound = true;
        }
        return map("success", true, "recordId", record.id);
    }

    private Deactivation deactivation(Request r) {
        long viewer = r.requireUser().id;
        Deactivation record = deactivations.get(r.longParam("recordId", 0));
        if (record == null || record.claimantId != viewer) {
            throw new BackendServer.Failure(NOT_FOUND, "记录不存在");
        }
        return record;
    }

    private Map<String, Object> assets(long userId) {
        List<Note> own = notes.values().stream().filter(n -> n.authorId == userId && !n.deleted).collect(Collectors.toList());
        return map("coinTotal", 0, "beanTotal", 0, "welfareCourseTotal", 0, "publishedContentTotal", own.size(),
                "auditingContentTotal", 0, "rejectedContentTotal", 0, "communityDraftTotal", 0,
                "likeTotal", notes.values().stream().filter(n -> n.likes.containsKey(userId)).count(),
                "likedTotal", own.stream().mapToLong(n -> n.likes.size()).sum(), "followingTotal", followsOf(userId).size(),
                "followerTotal", fansOf(userId).size(), "orderTotal", 0, "afterSaleTotal", 0);
    }

    private Map<String, Object> identityUser(Accounts.User user) {
        return map("mobile", user.mobile, "maskedMobile", mask(user.mobile), "nickname", user.nickname, "avatar", user.avatar,
                "lastLoginTime", time(now()));
    }

    // ----- helpers -----

    private static String mask(String mobile) {
        return mobile == null || mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(millis);
    }

    private static Set<Long> longs(JsonElement json, String name) {
        Set<Long> out = new LinkedHashSet<>();
        JsonElement array = json.isJsonObject() ? json.getAsJsonObject().get(name) : null;
        if (array instanceof JsonArray) {
            for (JsonElement e : array.getAsJsonArray()) {
                out.add(e.getAsLong());
            }
        }
        return out;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Integer integer(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
