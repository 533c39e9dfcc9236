// Stand-in for the app's backend server, with ReplacementServer: its in-memory store. Everything the
// app sends is kept here and every answer is computed from it. Tests may read the public lists
// directly.
package com.jalratra.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Store {

    public static class User {
        public int id;
        public String name = "", mobile = "", password = "", avatar = "", birthday = "", motto = "", bgImg = "";
        public String inviteCode = "", invitedBy = "", openid = "", unionid = "", jpushId = "";
        public int sex;
        public boolean complete = true;
        public int cartCount, chatCount;
    }

    /** A post: type 1 = pictures, 2 = video (pics[0] is the video, img its cover). */
    public static class Post {
        public int id, userId, type = 1, topicId, width, height, shareNum;
        public String information = "", img = "", address = "", lat = "", lon = "";
        public List<String> pics = new ArrayList<>();
        public List<Tag> tags = new ArrayList<>();
        public long time;
    }

    /** A goods tag on picture picId, x/y in pixels from the picture's centre. */
    public static class Tag {
        public int picId, direction;
        public String goodId = "", x = "0", y = "0";
    }

    /** pid = top-level comment (0 for a top-level one); typePid/pidUserId = the comment answered. */
    public static class Comment {
        public int id, postId, userId, pid, typePid, pidUserId;
        public String note = "";
        public long time;
    }

    public static class Topic {
        public int id;
        public String title = "", img = "", information = "";
    }

    public static class Goods {
        public int id, userId, typeId, salenum;
        public String name = "", image = "", price = "0.00";
    }

    public static class GoodsType {
        public int id, userId;
        public String name = "";
    }

    public static class Shop {
        public int id;
        public String name = "", img = "";
    }

    public static class Place {
        public String title = "", snippet = "", city = "", ad = "";
        public double lat, lon;
    }

    public static class Order {
        public String paySn = "", name = "", amount = "0.00";
        public int userId;
        public List<String> payRequests = new ArrayList<>();
    }

    /** user likes / favours / follows target (a post, comment, user, goods or shop id). */
    public static class Link {
        public int user, target;
        public long time;

        Link(int user, int target, long time) {
            this.user = user;
            this.target = target;
            this.time = time;
        }
    }

    public static class Report {
        public int userId;
        public String bbsId = "", commentId = "", report = "", type = "";
    }

    public static class Share {
        public String bbsId = "";
        public long time;
    }

    public static class FileData {
        public final String contentType;
        public final byte[] bytes;

        FileData(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final List<User> users = new ArrayList<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Topic> topics = new ArrayList<>();
    public final List<Goods> goods = new ArrayList<>();
    public final List<GoodsType> goodsTypes = new ArrayList<>();
    public final List<Shop> shops = new ArrayList<>();
    public final List<Place> places = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Share> shares = new ArrayList<>();
    public final List<Link> postLikes = new ArrayList<>();
    public final List<Link> commentLikes = new ArrayList<>();
    public final List<Link> favourites = new ArrayList<>();
    public final List<Link> follows = new ArrayList<>();
    public final List<Link> favGoods = new ArrayList<>();
    public final List<Link> favShops = new ArrayList<>();
    /** login key -> user id; mobile -> last SMS code; WeChat access_token -> code. */
    public final Map<String, Integer> tokens = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final Map<String, String> wxTokens = new LinkedHashMap<>();
    /** Served at <base>files/NAME. */
    public final Map<String, FileData> files = new LinkedHashMap<>();

    private final String fileBase;

    Store(String fileBase) {
        this.fileBase = fileBase;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- look-ups ----

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByKey(String key) {
        Integer id = key == null ? null : tokens.get(key);
        return id == null ? null : user(id);
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public Post post(int id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    public Comment comment(int id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    public Topic topic(int id) {
        for (Topic t : topics) if (t.id == id) return t;
        return null;
    }

    public Goods goods(int id) {
        for (Goods g : goods) if (g.id == id) return g;
        return null;
    }

    public Shop shop(int id) {
        for (Shop s : shops) if (s.id == id) return s;
        return null;
    }

    public Order order(String paySn) {
        for (Order o : orders) if (o.paySn.equals(paySn)) return o;
        return null;
    }

    public static boolean has(List<Link> links, int user, int target) {
        for (Link l : links) if (l.user == user && l.target == target) return true;
        return false;
    }

    /** Adds or removes the link; adding twice keeps one. */
    public static void set(List<Link> links, int user, int target, boolean on) {
        links.removeIf(l -> l.user == user && l.target == target);
        if (on) links.add(new Link(user, target, now()));
    }

    public static int countTarget(List<Link> links, int target) {
        int n = 0;
        for (Link l : links) if (l.target == target) n++;
        return n;
    }

    public static int countUser(List<Link> links, int user) {
        int n = 0;
        for (Link l : links) if (l.user == user) n++;
        return n;
    }

    public int nextId(List<?> list) {
        int max = 0;
        for (Object o : list) {
            int id = o instanceof User ? ((User) o).id : o instanceof Post ? ((Post) o).id
                    : o instanceof Comment ? ((Comment) o).id : o instanceof Topic ? ((Topic) o).id : 0;
            max = Math.max(max, id);
        }
        return max + 1;
    }

    /** Top-level comments of a post, newest first. */
    public List<Comment> topComments(int postId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.postId == postId && c.pid == 0) out.add(0, c);
        return out;
    }

    /** Replies under a top-level comment, oldest first. */
    public List<Comment> replies(int pid) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.pid == pid && pid != 0) out.add(c);
        return out;
    }

    public int commentCount(int postId) {
        int n = 0;
        for (Comment c : comments) if (c.postId == postId) n++;
        return n;
    }

    /** Adds a comment on a post, or a reply to comment replyTo (a top-level one or a reply). */
    public Comment addComment(Post post, User author, int replyTo, String note, long time) {
        Comment c = new Comment();
        c.id = nextId(comments);
        c.postId = post.id;
        c.userId = author.id;
        c.note = note;
        c.time = time;
        Comment target = replyTo == 0 ? null : comment(replyTo);
        if (target != null && target.postId == post.id) {
            c.pid = target.pid == 0 ? target.id : target.pid;
            c.typePid = target.id;
            c.pidUserId = target.userId;
        }
        comments.add(c);
        return c;
    }

    /** Removes a comment, its replies (for a top-level one) and their likes. */
    public void deleteComment(Comment c) {
        List<Integer> gone = new ArrayList<>();
        for (Comment o : comments) if (o.id == c.id || (c.pid == 0 && o.pid == c.id)) gone.add(o.id);
        comments.removeIf(o -> gone.contains(o.id));
        commentLikes.removeIf(l -> gone.contains(l.target));
    }

    public void deletePost(Post p) {
        posts.remove(p);
        comments.removeIf(c -> c.postId == p.id);
        postLikes.removeIf(l -> l.target == p.id);
        favourites.removeIf(l -> l.target == p.id);
    }

    // ---- files ----

    public String putFile(String ext, String contentType, byte[] bytes) {
        String name = "u" + (files.size() + 1) + "-" + Long.toHexString(System.nanoTime() & 0xffffff) + ext;
        files.put(name, new FileData(contentType, bytes));
        return fileBase + name;
    }

    /** A solid-colour PNG for "#RRGGBB" (made once, served like an upload); other values as given. */
    String picture(String value, int width, int height) {
        if (value == null || !value.startsWith("#")) return value == null ? "" : value;
        int w = Math.max(8, width / 10), h = Math.max(8, height / 10);
        String name = "c" + value.substring(1).toUpperCase() + "-" + w + "x" + h + ".png";
        if (!files.containsKey(name)) {
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(value).getRGB();
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.put(name, new FileData("image/png", out.toByteArray()));
        }
        return fileBase + name;
    }

    // ---- seed ----

    /** Loads the seed file (see stubs/server/seed.json); "#RRGGBB" pictures become served PNGs. */
    void load(Path seed) throws IOException {
        JsonObject s;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            s = JsonParser.parseReader(r).getAsJsonObject();
        }
        Gson gson = new Gson();
        long now = now();
        for (JsonElement e : arr(s, "users")) {
            User u = gson.fromJson(e, User.class);
            u.avatar = picture(u.avatar, 200, 200);
            u.bgImg = picture(u.bgImg, 750, 400);
            if (u.inviteCode.isEmpty()) u.inviteCode = inviteCode(u.id);
            users.add(u);
        }
        for (JsonElement e : arr(s, "topics")) {
            Topic t = gson.fromJson(e, Topic.class);
            t.img = picture(t.img, 750, 400);
            topics.add(t);
        }
        for (JsonElement e : arr(s, "goodsTypes")) goodsTypes.add(gson.fromJson(e, GoodsType.class));
        for (JsonElement e : arr(s, "goods")) {
            Goods g = gson.fromJson(e, Goods.class);
            g.image = picture(g.image, 400, 400);
            goods.add(g);
        }
        for (JsonElement e : arr(s, "shops")) {
            Shop sh = gson.fromJson(e, Shop.class);
            sh.img = picture(sh.img, 400, 400);
            shops.add(sh);
        }
        for (JsonElement e : arr(s, "places")) places.add(gson.fromJson(e, Place.class));
        for (JsonElement e : arr(s, "orders")) orders.add(gson.fromJson(e, Order.class));
        for (JsonElement e : arr(s, "posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = gson.fromJson(o, Post.class);
            List<String> pics = new ArrayList<>();
            // a video (NAME.mp4) is linked under files/ but not served: the device's player here knows every URL
            for (String pic : p.pics) pics.add(pic.endsWith(".mp4") ? fileBase + pic : picture(pic, p.width, p.height));
            p.pics = pics;
            p.img = p.img.isEmpty() && !pics.isEmpty() ? pics.get(0) : picture(p.img, p.width, p.height);
            p.time = now - 60L * (o.has("minutesAgo") ? o.get("minutesAgo").getAsLong() : 0);
            posts.add(p);
        }
        for (JsonElement e : arr(s, "comments")) {
            JsonObject o = e.getAsJsonObject();
            Post p = post(o.get("postId").getAsInt());
            int replyTo = o.has("replyTo") ? o.get("replyTo").getAsInt() : 0;
            addComment(p, user(o.get("userId").getAsInt()), replyTo, o.get("note").getAsString(),
                    p.time + 60L * (comments.size() + 1));
        }
        links(s, "postLikes", postLikes);
        links(s, "commentLikes", commentLikes);
        links(s, "favourites", favourites);
        links(s, "follows", follows);
        links(s, "favGoods", favGoods);
        links(s, "favShops", favShops);
    }

    static String inviteCode(int userId) {
        return String.format("FR%05d", userId);
    }

    private static JsonArray arr(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** Seed links are [user, target] pairs. */
    private static void links(JsonObject s, String name, List<Link> into) {
        for (JsonElement e : arr(s, name)) {
            JsonArray pair = e.getAsJsonArray();
            into.add(new Link(pair.get(0).getAsInt(), pair.get(1).getAsInt(), now()));
        }
    }

    static <T> List<T> reversed(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }
}
