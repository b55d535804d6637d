/*
 * Stand-in server handlers for the forum servers: not the real service; see StandInServer. Forums, threads,
 * posts, pictures, captchas and users are kept in memory and every answer is made from them. A user is
 * known by the BDUSS the app sends (registered by a test, or made on first sight without a name).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ForumHandlers {

    static final class User {
        String uid;
        String name;
        String tbs;
        final Set<String> liked = new HashSet<>();
        final Set<String> signed = new HashSet<>();
        /** The key of the grid (type 4) captcha last asked of the user, shown at c/f/anti/gridcaptcha. */
        String grid;
    }

    static final class Forum {
        String id;
        String name;
        final List<Thread> threads = new ArrayList<>();
        final Set<String> managers = new HashSet<>();
        final Set<String> forbidden = new HashSet<>();
        final Set<User> fans = new HashSet<>();
        long starEnd;
    }

    static final class Thread {
        String id;
        String title;
        Forum forum;
        User author;
        int good;
        int lastFloor;
        final List<Post> posts = new ArrayList<>();
    }

    static final class Post {
        String id;
        int floor;
        User author;
        String content;
        String quoteId;
        Thread thread;
    }

    private static final Map<String, User> USERS = new HashMap<>();
    private static final Map<String, Forum> FORUMS = new LinkedHashMap<>();
    private static final Map<String, Thread> THREADS = new HashMap<>();
    private static final Map<String, byte[]> PICTURES = new HashMap<>();
    private static final Map<String, Map<Integer, byte[]>> CHUNKS = new HashMap<>();
    private static final Map<String, String> CAPTCHAS = new HashMap<>();
    private static int nextId = 100;
    private static boolean captchaRequired = false;
    private static String baseUrl;

    private ForumHandlers() {
    }

    /** A test's own call: a sign-in the platform gave out. */
    public static synchronized void register(String bduss, String uid, String name) {
        User u = user(bduss);
        u.uid = uid;
        u.name = name;
    }

    /** A test's own call: the next posts must answer a captcha. */
    public static synchronized void setCaptchaRequired(boolean required) {
        captchaRequired = required;
    }

    /** A test's own call: the answer of the captcha with this key, as its picture shows it. */
    public static synchronized String captchaAnswer(String md5) {
        return CAPTCHAS.get(md5);
    }

    /** A test's own call: makes a forum. */
    public static synchronized String createForum(String name) {
        Forum f = FORUMS.get(name);
        if (f == null) {
            f = new Forum();
            f.id = String.valueOf(nextId++);
            f.name = name;
            FORUMS.put(name, f);
        }
        return f.id;
    }

    /** A test's own call: the forum is a star's, whose event starts in this many seconds. */
    public static synchronized void setStar(String forum, long seconds) {
        FORUMS.get(forum).starEnd = System.currentTimeMillis() / 1000 + seconds;
    }

    /** A test's own call: a manager marks the thread good (featured). */
    public static synchronized void setGood(String tid) {
        thread(tid).good = 1;
    }

    /** A test's own call: the user with this id manages the forum (a star's forum is managed by the star, whose fans it keeps). */
    public static synchronized void addManager(String forum, String uid) {
        FORUMS.get(forum).managers.add(uid);
    }

    static void install(StandInServer server) {
        baseUrl = server.url();
        String[] paths = {"c/f/frs/page", "c/f/frs/speclist", "c/k/getforumbyfnames", "c/k/getuserthreadlist", "c/f/frs/photolist",
            "c/f/frs/photo", "c/f/pb/page", "c/f/pb/picpage", "c/f/pb/piccomment", "c/u/user/profile", "c/f/pb/floor",
            "c/u/feed/replyme", "c/c/thread/add", "c/c/post/add", "c/c/img/upload", "c/c/img/chunkupload", "c/c/img/finupload",
            "c/f/anti/vcode", "c/c/forum/like", "c/c/forum/sign", "c/c/forum/addfan", "c/s/sync", "c/s/msg", "c/s/pv",
            "c/s/logupload", "c/s/filluname", "c/c/bawu/delpost", "c/c/bawu/commitprison", "c/u/user/sug"};
        for (String p : paths) {
            server.handle("/" + p, exchange -> answer(exchange, p));
        }
        server.handle("/c/f/anti/gridcaptcha", exchange -> {
            byte[] data = null;
            synchronized (ForumHandlers.class) {
                Map<String, String> p = StandInServer.params(exchange);
                Matcher cookie = Pattern.compile("BDUSS=([^;]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
                User me = cookie.find() ? USERS.get(cookie.group(1)) : null;
                if (p.containsKey("version") && sig(p).equals(p.get("sig")) && me != null && me.grid != null) {
                    data = captchaPicture(me.grid);
                }
            }
            StandInServer.reply(exchange, data == null ? 404 : 200, "image/png", data == null ? new byte[0] : data);
        });
        server.handle("/tieba_pic/", exchange -> {
            byte[] data;
            synchronized (ForumHandlers.class) {
                String key = exchange.getRequestURI().getPath().substring("/tieba_pic/".length());
                data = PICTURES.containsKey(key) ? PICTURES.get(key) : captchaPicture(key);
            }
            StandInServer.reply(exchange, data == null ? 404 : 200, "image/png", data == null ? new byte[0] : data);
        });
    }

    private static void answer(HttpExchange exchange, String path) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params;
        Map<String, byte[]> files = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            params = new LinkedHashMap<>();
            multipart(StandInServer.body(exchange), type.substring(type.indexOf("boundary=") + 9), params, files);
        } else {
            params = StandInServer.params(exchange);
        }
        String out;
        synchronized (ForumHandlers.class) {
            try {
                if (params.containsKey("sig") && !params.get("sig").equals(sig(params))) {
                    out = error(2, "bad sig").toString();
                } else {
                    out = route(path, params, files).toString();
                }
            } catch (Exception e) {
                out = "{\"error_code\":1,\"error_msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
            }
        }
        StandInServer.json(exchange, out);
    }

    private static JSONObject route(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        User me = p.containsKey("BDUSS") ? user(p.get("BDUSS")) : null;
        switch (path) {
            case "c/f/frs/page":
            case "c/f/frs/speclist":
                return frsPage(p, me);
            case "c/k/getforumbyfnames": {
                JSONArray list = new JSONArray();
                for (String name : p.getOrDefault("query_words", "").split(",")) {
                    Forum f = FORUMS.get(name);
                    if (f != null) {
                        list.put(forumJson(f, me));
                    }
                }
                return ok().put("forum_list", list);
            }
            case "c/k/getuserthreadlist": {
                JSONArray list = new JSONArray();
                for (Forum f : FORUMS.values()) {
                    for (Thread t : f.threads) {
                        if (t.author != null && p.getOrDefault("uid", "").equals(t.author.uid)) {
                            list.put(threadJson(t));
                        }
                    }
                }
                return ok().put("thread_list", list);
            }
            case "c/f/frs/photolist":
            case "c/f/frs/photo": {
                Forum f = FORUMS.get(p.get("kw"));
                if (f == null) {
                    return error(3, "forum does not exist");
                }
                List<String> albums = path.endsWith("photo") ? Arrays.asList(p.getOrDefault("alb_ids", "").split(",")) : null;
                JSONArray list = new JSONArray();
                for (Thread t : f.threads) {
                    if (!pictures(t.posts.get(0).content).isEmpty() && (albums == null || albums.contains(t.id))) {
                        list.put(threadJson(t));
                    }
                }
                return ok().put("forum", forumJson(f, me)).put("anti", anti(me)).put("photo_data", new JSONObject().put("thread_list", list));
            }
            case "c/f/pb/page":
                return pbPage(p, me);
            case "c/f/pb/picpage": {
                Thread t = thread(p.get("tid"));
                if (!t.forum.name.equals(p.get("kw"))) {
                    return error(3, "forum does not exist");
                }
                List<String> pics = new ArrayList<>();
                for (Post post : t.posts) {
                    pics.addAll(pictures(post.content));
                }
                int at = p.containsKey("pic_id") ? pics.indexOf(p.get("pic_id")) : 0;
                if (at < 0) {
                    return error(12, "picture does not exist");
                }
                JSONArray list = new JSONArray();
                int last = Math.min(pics.size() - 1, at + Integer.parseInt(p.getOrDefault("next", "0")));
                for (int i = Math.max(0, at - Integer.parseInt(p.getOrDefault("prew", "0"))); i <= last; i++) {
                    list.put(new JSONObject().put("pic_id", pics.get(i)).put("index", i + 1).put("url", baseUrl + "/tieba_pic/" + pics.get(i)));
                }
                return ok().put("pic_amount", pics.size()).put("pic_list", list);
            }
            case "c/f/pb/piccomment": {
                Thread t = thread(p.get("tid"));
                JSONArray list = new JSONArray();
                for (Post post : t.posts) {
                    if (pictures(post.content).contains(p.get("pic_id"))) {
                        list.put(postJson(post));
                    }
                }
                return ok().put("comment_list", list);
            }
            case "c/u/user/profile": {
                for (User u : USERS.values()) {
                    if (p.getOrDefault("uid", "").equals(u.uid)) {
                        int posts = 0;
                        for (Thread t : THREADS.values()) {
                            for (Post post : t.posts) {
                                posts += post.author == u ? 1 : 0;
                            }
                        }
                        return ok().put("user", userJson(u).put("post_num", posts));
                    }
                }
                return error(4, "user does not exist");
            }
            case "c/f/pb/floor": {
                Thread t = thread(p.get("kz"));
                String pid = p.containsKey("spid") ? post(t, p.get("spid")).quoteId : p.get("pid");
                JSONArray subs = new JSONArray();
                for (Post post : t.posts) {
                    if (pid != null && pid.equals(post.quoteId)) {
                        subs.put(postJson(post));
                    }
                }
                return ok().put("thread", threadJson(t)).put("post", postJson(post(t, pid))).put("subpost_list", subs)
                    .put("forum", forumJson(t.forum, me)).put("anti", anti(me));
            }
            case "c/u/feed/replyme": {
                JSONArray list = new JSONArray();
                for (Thread t : THREADS.values()) {
                    for (Post post : t.posts) {
                        if (post.floor != 1 && t.author != null && p.getOrDefault("uid", "").equals(t.author.uid) && post.author != t.author) {
                            list.put(postJson(post).put("title", t.title).put("tid", t.id).put("content", post.content));
                        }
                    }
                }
                return ok().put("reply_list", list);
            }
            case "c/c/thread/add":
            case "c/c/post/add":
                return write(path.endsWith("thread/add"), p, me);
            case "c/c/img/upload":
                return picture(files.get("pic"));
            case "c/c/img/chunkupload": {
                CHUNKS.computeIfAbsent(p.get("md5"), k -> new HashMap<>()).put(Integer.parseInt(p.get("chunk_no")), files.get("chunk"));
                return ok();
            }
            case "c/c/img/finupload": {
                Map<Integer, byte[]> chunks = CHUNKS.remove(p.get("md5"));
                if (chunks == null) {
                    return error(7, "no chunks");
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int i = 1; chunks.containsKey(i); i++) {
                    all.write(chunks.get(i));
                }
                return picture(all.toByteArray());
            }
            case "c/f/anti/vcode": {
                Forum f = FORUMS.get(p.get("kw"));
                if (f == null || !f.id.equals(p.get("fid"))) {
                    return error(3, "forum does not exist");
                }
                if ("2".equals(p.get("pub_type"))) {
                    thread(p.get("tid"));
                }
                return captcha(0, "", p, me);
            }
            case "c/c/forum/like":
            case "c/c/forum/sign":
            case "c/c/forum/addfan": {
                JSONObject denied = signedIn(me, p);
                if (denied != null) {
                    return denied;
                }
                if (path.endsWith("like")) {
                    me.liked.add(p.get("fid"));
                } else if (path.endsWith("sign")) {
                    me.signed.add(p.get("fid"));
                } else {
                    Forum f = forumById(p.get("fid"));
                    if (f == null || f.starEnd == 0) {
                        return error(3, "not a star's forum");
                    }
                    f.fans.add(me);
                }
                return ok();
            }
            case "c/s/sync":
                return ok().put("client", new JSONObject().put("client_id", "client-" + sig(p).substring(0, 8)));
            case "c/s/msg": {
                int replies = me == null || me.uid == null ? 0 : route("c/u/feed/replyme", Collections.singletonMap("uid", me.uid), files)
                    .getJSONArray("reply_list").length();
                int atMe = 0;
                int fans = 0;
                if (me != null && me.name != null) {
                    for (Thread t : THREADS.values()) {
                        for (Post post : t.posts) {
                            Matcher m = PART.matcher(post.content);
                            while (post.author != me && m.find()) {
                                atMe += me.name.equals(m.group(4)) ? 1 : 0;
                            }
                        }
                    }
                    for (Forum f : FORUMS.values()) {
                        fans += f.managers.contains(me.uid) ? f.fans.size() : 0;
                    }
                }
                return ok().put("message", new JSONObject().put("replyme", replies).put("atme", atMe).put("fans", fans).put("pletter", 0));
            }
            case "c/s/pv":
            case "c/s/logupload":
                return ok();
            case "c/s/filluname": {
                if (me == null) {
                    return error(1, "not signed in");
                }
                me.name = p.get("un");
                return ok();
            }
            case "c/u/user/sug": {
                JSONArray list = new JSONArray();
                String q = p.getOrDefault("q", "");
                for (User u : USERS.values()) {
                    if (u.name != null && !q.isEmpty() && u.name.startsWith(q)) {
                        list.put(userJson(u));
                    }
                }
                return ok().put("uname", list);
            }
            case "c/c/bawu/delpost":
            case "c/c/bawu/commitprison": {
                JSONObject denied = signedIn(me, p);
                Forum f = FORUMS.get(p.getOrDefault("kw", p.get("word")));
                if (denied != null || f == null) {
                    return denied != null ? denied : error(3, "forum does not exist");
                }
                Thread t = thread(p.get("z"));
                if (path.endsWith("commitprison")) {
                    if (!f.managers.contains(me.uid)) {
                        return error(10, "not a manager");
                    }
                    f.forbidden.add(p.get("un"));
                    return ok();
                }
                Post post = post(t, p.get("pid"));
                if (!f.managers.contains(me.uid) && post.author != me) {
                    return error(10, "not a manager");
                }
                if (post.floor == 1) {
                    f.threads.remove(t);
                    THREADS.remove(t.id);
                } else {
                    t.posts.remove(post);
                }
                return ok();
            }
            default:
                return error(404, "no such call");
        }
    }

    private static JSONObject frsPage(Map<String, String> p, User me) throws Exception {
        Forum f = FORUMS.get(p.get("kw"));
        if (f == null) {
            return error(3, "forum does not exist");
        }
        boolean good = "1".equals(p.get("is_good"));
        List<Thread> all = new ArrayList<>();
        for (int i = f.threads.size() - 1; i >= 0; i--) {
            if (!good || f.threads.get(i).good == 1) {
                all.add(f.threads.get(i));
            }
        }
        int rn = Integer.parseInt(p.getOrDefault("rn", p.getOrDefault("rn_need", "35")));
        int pn = Integer.parseInt(p.getOrDefault("pn", "1"));
        JSONArray list = new JSONArray();
        for (int i = (pn - 1) * rn; i < Math.min(all.size(), pn * rn); i++) {
            list.put(threadJson(all.get(i)));
        }
        int total = Math.max(1, (all.size() + rn - 1) / rn);
        JSONObject out = ok();
        if (f.starEnd > 0) {
            out.put("frs_star", new JSONObject().put("star_status", 0).put("star_time", Math.max(0, f.starEnd - System.currentTimeMillis() / 1000)));
        }
        return out.put("forum", forumJson(f, me)).put("anti", anti(me)).put("thread_list", list)
            .put("page", new JSONObject().put("total_page", total).put("current_page", pn)).put("user", me == null ? new JSONObject() : userJson(me));
    }

    private static JSONObject pbPage(Map<String, String> p, User me) throws Exception {
        Thread t = thread(p.get("kz"));
        List<Post> posts = new ArrayList<>();
        for (Post post : t.posts) {
            if (post.quoteId == null && (!"1".equals(p.get("lz")) || post.author == t.author)) {
                posts.add(post);
            }
        }
        if ("1".equals(p.get("r"))) {
            Collections.reverse(posts);
        }
        int rn = Integer.parseInt(p.getOrDefault("rn", "30"));
        int pn = Integer.parseInt(p.getOrDefault("pn", "1"));
        if (p.containsKey("pid")) {
            for (int i = 0; i < posts.size(); i++) {
                if (posts.get(i).id.equals(p.get("pid"))) {
                    pn = i / rn + 1;
                }
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (pn - 1) * rn; i < Math.min(posts.size(), pn * rn); i++) {
            list.put(postJson(posts.get(i)));
        }
        JSONObject user = me == null ? new JSONObject() : userJson(me).put("is_manager", t.forum.managers.contains(me.uid) ? 1 : 0);
        return ok().put("forum", forumJson(t.forum, me)).put("thread", threadJson(t)).put("post_list", list).put("anti", anti(me)).put("user", user)
            .put("page", new JSONObject().put("total_page", Math.max(1, (posts.size() + rn - 1) / rn)).put("current_page", pn));
    }

    private static JSONObject write(boolean newThread, Map<String, String> p, User me) throws Exception {
        JSONObject denied = signedIn(me, p);
        if (denied != null) {
            return denied;
        }
        if (captchaRequired) {
            String md5 = p.get("vcode_md5");
            if (md5 == null || p.get("vcode") == null || !p.get("vcode").equals(CAPTCHAS.remove(md5))) {
                return captcha(5, "need captcha", p, me);
            }
        }
        Forum f = FORUMS.get(p.get("kw"));
        if (f == null || !f.id.equals(p.get("fid"))) {
            return error(3, "forum does not exist");
        }
        if (f.forbidden.contains(me.name)) {
            return error(11, "forbidden in this forum");
        }
        Thread t;
        if (newThread) {
            if (p.getOrDefault("title", "").trim().isEmpty()) {
                return error(8, "title is empty");
            }
            t = new Thread();
            t.id = String.valueOf(nextId++);
            t.title = p.get("title");
            t.forum = f;
            t.author = me;
            f.threads.add(t);
            THREADS.put(t.id, t);
        } else {
            t = thread(p.get("tid"));
        }
        Post post = new Post();
        post.id = String.valueOf(nextId++);
        post.quoteId = p.get("quote_id");
        post.floor = post.quoteId == null ? ++t.lastFloor : 0;
        post.author = me;
        post.content = p.getOrDefault("content", "");
        post.thread = t;
        t.posts.add(post);
        return ok().put("tid", t.id).put("pid", post.id).put("info", new JSONObject().put("msg", ""));
    }

    private static JSONObject signedIn(User me, Map<String, String> p) throws Exception {
        if (me == null || me.name == null) {
            return error(1, "not signed in");
        }
        if (me.tbs != null && p.containsKey("tbs") && !me.tbs.equals(p.get("tbs"))) {
            return error(9, "bad tbs");
        }
        return null;
    }

    private static JSONObject picture(byte[] data) throws Exception {
        if (data == null) {
            return error(6, "no picture");
        }
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null) {
            return error(6, "not a picture");
        }
        String id = StandInServer.md5(data);
        PICTURES.put(id, data);
        return ok().put("info", new JSONObject().put("pic_id", id).put("width", img.getWidth()).put("height", img.getHeight()));
    }

    /** A new captcha: the grid kind (type 4) for a client that says it takes it (vcode_tag 11), else type 1. */
    private static JSONObject captcha(int code, String msg, Map<String, String> p, User me) throws Exception {
        String md5 = String.valueOf(nextId++);
        CAPTCHAS.put(md5, Integer.toString(1000 + md5.hashCode() % 9000 & 0x1fff));
        boolean grid = "11".equals(p.get("vcode_tag"));
        if (grid && me != null) {
            me.grid = md5;
        }
        return error(code, msg).put("info", new JSONObject().put("vcode_md5", md5).put("vcode_pic_url", baseUrl + "/tieba_pic/" + md5)
            .put("vcode_type", grid ? "4" : "1"));
    }

    /** A captcha's picture: a small grey image (its answer is only known to the server and the test). */
    private static byte[] captchaPicture(String md5) {
        if (!CAPTCHAS.containsKey(md5)) {
            return null;
        }
        try {
            BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(java.awt.Color.LIGHT_GRAY);
            g.fillRect(0, 0, 80, 30);
            g.setColor(java.awt.Color.BLACK);
            g.drawString(CAPTCHAS.get(md5), 10, 20);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static User user(String bduss) {
        return USERS.computeIfAbsent(bduss, k -> {
            User u = new User();
            u.uid = String.valueOf(nextId++);
            u.tbs = StandInServer.md5(("tbs" + k).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
            return u;
        });
    }

    private static User named(String name) {
        for (User u : USERS.values()) {
            if (name.equals(u.name)) {
                return u;
            }
        }
        return null;
    }

    private static Forum forumById(String id) {
        for (Forum f : FORUMS.values()) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        return null;
    }

    private static Thread thread(String id) {
        Thread t = THREADS.get(id);
        if (t == null) {
            throw new IllegalArgumentException("thread does not exist");
        }
        return t;
    }

    private static Post post(Thread t, String id) {
        for (Post p : t.posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new IllegalArgumentException("post does not exist");
    }

    private static final Pattern PIC = Pattern.compile("#\\(pic,([^,]+),(\\d+),(\\d+)\\)");
    /** A post's parts: a picture tag, an "@name" or a link, each with the space after it. */
    private static final Pattern PART = Pattern.compile(PIC.pattern() + "|@([^\\s@#]+) ?|(https?://[^\\s#]+) ?");

    private static List<String> pictures(String content) {
        List<String> list = new ArrayList<>();
        Matcher m = PIC.matcher(content);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    /** A post's content as parts: text, pictures for "#(pic,id,w,h)" tags, links, and "@name" of a known user. */
    private static JSONArray content(String content) throws Exception {
        JSONArray parts = new JSONArray();
        Matcher m = PART.matcher(content);
        int last = 0;
        while (m.find()) {
            User named = m.group(4) == null ? null : named(m.group(4));
            if (m.group(4) != null && named == null) {
                continue;
            }
            if (m.start() > last) {
                parts.put(new JSONObject().put("type", 0).put("text", content.substring(last, m.start())));
            }
            if (m.group(1) != null) {
                parts.put(new JSONObject().put("type", 3).put("src", baseUrl + "/tieba_pic/" + m.group(1)).put("bsize", m.group(2) + "," + m.group(3)));
            } else if (named != null) {
                parts.put(new JSONObject().put("type", 4).put("text", m.group()).put("uid", named.uid));
            } else {
                parts.put(new JSONObject().put("type", 1).put("text", m.group()).put("link", m.group(5)));
            }
            last = m.end();
        }
        if (last < content.length()) {
            parts.put(new JSONObject().put("type", 0).put("text", content.substring(last)));
        }
        return parts;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("error_code", 0).put("ctime", 0).put("logid", nextId);
    }

    private static JSONObject error(int code, String msg) throws Exception {
        return new JSONObject().put("error_code", code).put("error_msg", msg);
    }

    private static JSONObject anti(User me) throws Exception {
        return new JSONObject().put("ifpost", 1).put("tbs", me == null || me.tbs == null ? "" : me.tbs);
    }

    private static JSONObject userJson(User u) throws Exception {
        return new JSONObject().put("id", u.uid).put("name", u.name == null ? "" : u.name).put("name_show", u.name == null ? "" : u.name);
    }

    private static JSONObject forumJson(Forum f, User me) throws Exception {
        int members = 0;
        for (User u : USERS.values()) {
            members += u.liked.contains(f.id) ? 1 : 0;
        }
        boolean signed = me != null && me.signed.contains(f.id);
        return new JSONObject().put("id", f.id).put("name", f.name).put("member_num", members).put("thread_num", f.threads.size())
            .put("is_like", me != null && me.liked.contains(f.id) ? 1 : 0)
            .put("sign_in_info", new JSONObject().put("user_info", new JSONObject().put("is_sign_in", signed ? 1 : 0)));
    }

    private static JSONObject threadJson(Thread t) throws Exception {
        Post first = t.posts.get(0);
        JSONArray media = new JSONArray();
        for (String pic : pictures(first.content)) {
            media.put(new JSONObject().put("type", 3).put("big_pic", baseUrl + "/tieba_pic/" + pic));
        }
        return new JSONObject().put("id", t.id).put("tid", t.id).put("title", t.title).put("reply_num", t.posts.size() - 1)
            .put("is_good", t.good).put("is_top", 0).put("author", t.author == null ? new JSONObject() : userJson(t.author))
            .put("abstract", new JSONArray().put(new JSONObject().put("type", 0).put("text", PIC.matcher(first.content).replaceAll(""))))
            .put("media", media);
    }

    private static JSONObject postJson(Post p) throws Exception {
        int subs = 0;
        for (Post other : p.thread.posts) {
            subs += p.id.equals(other.quoteId) ? 1 : 0;
        }
        return new JSONObject().put("id", p.id).put("floor", p.floor).put("author", p.author == null ? new JSONObject() : userJson(p.author))
            .put("content", content(p.content)).put("sub_post_number", subs);
    }

    /** The app's "sig": MD5 of the fields but sig, sorted, each as name=value. */
    static String sig(Map<String, String> params) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"sig".equals(e.getKey())) {
                parts.add(e.getKey() + "=" + e.getValue());
            }
        }
        Collections.sort(parts);
        return StandInServer.md5(String.join("", parts).getBytes(StandardCharsets.UTF_8));
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String value = part.substring(head + 4, part.length() - 2);
            if (headers.contains("filename=")) {
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
