// The replacement for the app's servers (news API, comments, accounts, ads, statistics and log
// uploads): a small HTTP server on 127.0.0.1 that serves a data set shipped in
// stubs/newsserver/data/ and keeps what clients post in memory. Tests and the start command run it
// in-process and point the app at it with the news.server system property.
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The news server replacement. {@link #start()} binds a free loopback port and returns the base URL
 * (for the {@code news.server} setting); {@link #stop()} shuts it down. Endpoints (host ignored):
 * <pre>
 * GET  /ClientNews?id=CH&amp;page=N (or pullNum=N-1)  a channel's feed page: [{"type":"list","item":[..],"chConfig":{..}}], recorded
 * GET  /square/recommend?page=N  /square/original?page=N   the Square tab's two feeds (data/square.json), as /ClientNews
 * GET  /api/channels                             the channels
 * GET  /api/doc?id=                               one item
 * GET  /api/search?q=&amp;page=                       items whose title contains q
 * GET  /api/hotsearch                             most-commented titles
 * GET  /api/video/detail?guid=  /api/video/related?guid=
 * GET  /api/collection?id=&amp;page=                  a collection with its episodes
 * GET  /api/comments?docUrl=&amp;page=  /api/comments/replies?commentId=&amp;page=
 * POST /api/comments/post (docUrl, content, uid[, quote_id])
 * GET  /api/comments/root?commentId=  POST /api/comments/delete (commentId, uid)
 * GET|POST /api/like?id=&amp;uid=[&amp;action=cancel]  /api/like/status?id=&amp;uid=
 * GET  /api/hotspot?id=                          a channel as a hot-spot page: header and modules of its items
 * GET  /api/column?id=&amp;page=                    a column page (PagesRoutes, data/columns-pages.json)
 * GET  /api/wemedia?followid=weMedia_{id}  /api/wemedia/list?id=&amp;page=   an account (a source) and its items
 * GET|POST /api/follow/add|cancel?followid=&amp;uid=[&amp;type=]  /api/follow/batch (followids=a,b)  /api/follow/list?uid=
 * GET|POST /feedback/submit?aid=&amp;reason=...  GET /feedback/list   negative feedback (CardRoutes)
 * GET|POST /api/sign?uid=  /api/sign/status?uid=   daily sign-in
 * GET|POST /api/login, /api/onekeylogin, /api/credentiallogin (uid or phone)  /api/checkphone?phone=  /api/user?guid= (or uid=, token=)
 * GET  /user/messages?guid=&amp;token=  a user's unread message counts   /user/level?guid=&amp;lev=  a user's credit level
 * GET  /api/smscode?phone=   "sends" the user's SMS code: answers its length; a phone login with a code must match it
 * GET  /api/audio/albums?page=  /api/audio/album?id=
 * GET  /api/config  /api/servertime  (plain stand-ins)
 * any  /api/ad/...                              ad reports, recorded (AdRoutes)
 * any  .../appsta.js                              statistics, recorded
 * POST /statlog/clientlog/sendBatch              log uploads, recorded;  GET /statlog/clientlog/config (network errors on)
 * POST /push/token (platform, token, deviceid)   vendor push tokens, recorded
 * GET  /files/NAME  /api/update/apk?id=          downloads (DownloadRoutes)
 * GET  /skin/config  /skin/MD5.zip                the skin and its package (MainScreenRoutes)
 * </pre>
 * Unknown ids and paths answer 404 with {"code":404,...}; a bad post answers 400.
 */
public final class NewsServer {

    static final int FEED_PAGE_SIZE = 4;
    static final int IMMERSION_PAGE_SIZE = 2;
    static final int PAGE_SIZE = 10;

    private static final Gson GSON = new Gson();

    private final List<JsonObject> channels;
    private final List<JsonObject> squareChannels;
    private final List<JsonObject> items;
    private final List<JsonObject> videos;
    private final List<JsonObject> collections;
    private final List<JsonObject> comments;
    private final List<JsonObject> users;
    private final List<JsonObject> albums;
    private final VideoRoutes videoRoutes;
    private final DownloadRoutes downloads;
    private final ViewsRoutes viewsRoutes = new ViewsRoutes();

    private final Map<String, Set<String>> likes = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> follows = new LinkedHashMap<>();
    private final Map<String, Set<String>> signIns = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final List<String> statistics = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> logUploads = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> pushTokens = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> feedRequests = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger commentIds = new AtomicInteger(1000);
    private final AdRoutes ads = new AdRoutes();
    private final CardRoutes cardRoutes = new CardRoutes();

    private HttpServer server;
    private ExecutorService executor;

    public NewsServer() {
        channels = load("channels");
        squareChannels = load("square");
        items = load("items");
        videos = load("videos");
        collections = load("collections");
        comments = load("comments");
        users = load("users");
        albums = load("audio");
        videoRoutes = new VideoRoutes(videos, items);
        downloads = new DownloadRoutes(load("downloads"));
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:41234. */
    public synchronized String start() throws IOException {
        return start(0);
    }

    /** Starts on the given port of 127.0.0.1 (0: a free one), e.g. again on the port of an earlier run. */
    public synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this::handle);
            executor = Executors.newCachedThreadPool();
            server.setExecutor(executor);
            server.start();
        }
        return baseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The statistics requests received so far: each its query string, then its body if any. */
    public List<String> statistics() {
        synchronized (statistics) {
            return new ArrayList<>(statistics);
        }
    }

    /** The Range header of every download request so far ("" for none). */
    public List<String> downloadRanges() {
        return downloads.ranges();
    }

    /** The vendor push tokens uploaded so far, each "platform:token". */
    public List<String> pushTokens() {
        synchronized (pushTokens) {
            return new ArrayList<>(pushTokens);
        }
    }

    /** The query string of every feed request (/ClientNews) so far. */
    public List<String> feedRequests() {
        synchronized (feedRequests) {
            return new ArrayList<>(feedRequests);
        }
    }

    /** The ad service's part: what the ads reported (AdRoutes.reports()). */
    public AdRoutes ads() {
        return ads;
    }

    /** The log upload bodies received so far. */
    public List<String> logUploads() {
        synchronized (logUploads) {
            return new ArrayList<>(logUploads);
        }
    }

    // ---------------------------------------------------------------- data

    /** The records of data/NAME.json followed by those of every data/NAME-*.json, by file name. */
    static List<JsonObject> load(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (File file : dataFiles(name)) {
            try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                for (JsonElement e : JsonParser.parseReader(reader).getAsJsonArray()) {
                    list.add(e.getAsJsonObject());
                }
            } catch (IOException e) {
                throw new IllegalStateException("news server data unreadable: " + file, e);
            }
        }
        return list;
    }

    private static List<File> dataFiles(String name) {
        File dir = new File("stubs/newsserver/data");
        java.net.URL url = NewsServer.class.getClassLoader().getResource("newsserver/data/" + name + ".json");
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                dir = new File(url.toURI()).getParentFile();
            } catch (java.net.URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        List<File> files = new ArrayList<>();
        File main = new File(dir, name + ".json");
        if (!main.isFile()) {
            throw new IllegalStateException("news server data missing: " + main);
        }
        files.add(main);
        File[] extra = dir.listFiles((d, n) -> n.startsWith(name + "-") && n.endsWith(".json"));
        if (extra != null) {
            java.util.Arrays.sort(extra);
            Collections.addAll(files, extra);
        }
        return files;
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Answer {
        final int status;
        final String body;
        final String type;

        Answer(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static Answer json(JsonElement body) {
        return new Answer(200, GSON.toJson(body), "application/json; charset=utf-8");
    }

    private static Answer ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return json(o);
    }

    private static Answer error(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", status);
        o.addProperty("msg", msg);
        return new Answer(status, GSON.toJson(o), "application/json; charset=utf-8");
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] image = ViewsRoutes.image(exchange.getRequestURI().getPath());
        if (image != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
            return;
        }
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] media = path.startsWith("/media/") ? videoRoutes.media(path) : MainScreenRoutes.skinZip(path);
            if (media != null) {
                exchange.getResponseHeaders().set("Content-Type", path.startsWith("/media/") ? "video/mp4" : "application/zip");
                exchange.sendResponseHeaders(200, media.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(media);
                }
                return;
            }
            Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
            if (downloads.serve(exchange, path, q)) {
                return;
            }
            String body = readBody(exchange);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(parseQuery(body));
            }
            answer = route(path, q, body, exchange.getRequestURI().getRawQuery());
        } catch (RuntimeException e) {
            answer = error(500, String.valueOf(e));
        }
        byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer route(String path, Map<String, String> q, String body, String rawQuery) {
        if (path.endsWith("appsta.js")) {
            statistics.add((rawQuery == null ? "" : rawQuery) + (body.isEmpty() ? "" : "\n" + body));
            return new Answer(200, "ok", "text/plain");
        }
        switch (path) {
            case "/ClientNews": feedRequests.add(String.valueOf(rawQuery)); return feed(q, find(channels, "id", q.get("id")));
            case "/square/recommend": return feed(q, find(squareChannels, "id", "square_rcmd"));
            case "/square/original": return feed(q, find(squareChannels, "id", "square_original"));
            case "/api/channels": return channelList();
            case "/video/immersion": return videoList(q, immersionItems(q.get("id")), IMMERSION_PAGE_SIZE);
            case "/video/short": return videoList(q, shortItems(q.get("id")), FEED_PAGE_SIZE);
            case "/api/doc": return doc(q.get("id"));
            case "/api/search": return search(q.get("q"), page(q));
            case "/api/hotsearch": return hotSearch();
            case "/api/video/detail": return videoDetail(q.get("guid"), q.get("crowdid"));
            case "/api/video/related": return q.containsKey("crowdid") ? collectionRelated(q.get("crowdid")) : videoRelated(q.get("guid"));
            case "/api/collection": return collection(q.get("id"), page(q));
            case "/api/comments": return commentList(first(q, "docUrl", "doc_url"), page(q));
            case "/api/comments/replies": return replies(q.get("commentId"), page(q));
            case "/api/comments/post": return postComment(q);
            case "/api/comments/root": return rootComment(q.get("commentId"));
            case "/api/comments/delete": return deleteComment(q.get("commentId"), q.get("uid"));
            case "/api/like": return like(q.get("id"), q.get("uid"), !"cancel".equals(q.get("action")));
            case "/api/like/status": return likeStatus(q.get("id"), q.get("uid"));
            case "/api/follow/add": return follow(q.get("uid"), q.get("followid"), q.get("type"), true);
            case "/api/follow/cancel": return follow(q.get("uid"), q.get("followid"), q.get("type"), false);
            case "/api/follow/batch": return followBatch(q.get("uid"), first(q, "followids", "followlist"), q.get("type"));
            case "/api/follow/list": return followList(q.get("uid"));
            case "/api/wemedia": return weMediaPage(q.get("followid"));
            case "/api/hotspot": return hotSpot(q.get("id"));
            case "/api/wemedia/list": return weMediaList(q.get("id"), page(q));
            case "/api/sign": return signIn(q.get("uid"), true);
            case "/api/sign/status": return signIn(q.get("uid"), false);
            case "/api/login":
            case "/api/onekeylogin":
            case "/api/credentiallogin": return login(q);
            case "/api/checkphone": return checkPhone(q.get("phone"));
            case "/api/user": return user(q.containsKey("token") ? uidOfToken(q.get("token")) : first(q, "guid", "uid"));
            case "/user/messages": return userMessages(first(q, "guid", "uid"));
            case "/user/level": return userLevel(first(q, "guid", "uid"), q.get("lev"));
            case "/api/smscode": return smsCode(q.get("phone"));
            case "/api/audio/albums": return albums(page(q));
            case "/api/audio/album": return album(q.get("id"));
            case "/api/config": return config();
            case "/api/servertime": return new Answer(200, String.valueOf(System.currentTimeMillis() / 1000), "text/plain");
            case "/statlog/clientlog/sendBatch":
                logUploads.add(body);
                return ok(new JsonObject());
            case "/statlog/clientlog/config": return logConfig();
            case "/push/token":
                pushTokens.add(q.get("platform") + ":" + q.get("token"));
                return ok(new JsonObject());
            default:
                JsonElement card = cardRoutes.answer(path, q);
                if (card != null) {
                    return json(card);
                }
                JsonElement pages = PagesRoutes.answer(path, q, items);
                if (pages != null) {
                    return json(pages);
                }
                JsonElement video = videoRoutes.answer(path, q);
                if (video != null) {
                    return json(video);
                }
                JsonElement views = viewsRoutes.answer(path, q, items, baseUrl());
                if (views != null) {
                    return views.isJsonNull() ? error(404, "no such item") : ok(views);
                }
                JsonElement mainScreen = MainScreenRoutes.answer(path, items, baseUrl());
                if (mainScreen != null) {
                    return json(mainScreen);
                }
                JsonElement ad = ads.answer(path, rawQuery);
                if (ad != null) {
                    return ok(ad);
                }
                JsonElement series = SeriesRoutes.answer(path, q, channels, items);
                return series != null ? json(series) : error(404, "no such endpoint: " + path);
        }
    }

    // ---------------------------------------------------------------- feed, items, search

    private Answer feed(Map<String, String> q, JsonObject channel) {
        if (channel == null) {
            return error(404, "no such channel");
        }
        int page;
        if (q.containsKey("page")) {
            page = page(q);
        } else if (q.containsKey("pullNum") && !"down".equals(q.get("action"))) {
            page = Math.max(1, parseInt(q.get("pullNum"), 0) + 1);
        } else {
            page = 1;
        }
        List<JsonObject> all = where(items, "channel", channel.get("id").getAsString());
        JsonObject unit = new JsonObject();
        unit.addProperty("type", "list");
        unit.addProperty("currentPage", page);
        unit.addProperty("totalPage", pages(all.size(), FEED_PAGE_SIZE));
        unit.add("chConfig", channel.get("chConfig"));
        unit.add("item", slice(all, page, FEED_PAGE_SIZE));
        JsonArray units = new JsonArray();
        units.add(unit);
        return json(units);
    }

    /**
     * A page of videos in the shape of the feed. Page 1 for a first load or a pull down ("down"),
     * otherwise the page after the pullNum already loaded (or the page asked for).
     */
    private Answer videoList(Map<String, String> q, List<JsonObject> all, int size) {
        int page;
        if (q.containsKey("page")) {
            page = page(q);
        } else if ("up".equals(q.get("action"))) {
            page = Math.max(1, parseInt(q.get("pullNum"), 0) + 1);
        } else {
            page = 1;
        }
        JsonObject unit = new JsonObject();
        unit.addProperty("type", "list");
        unit.addProperty("currentPage", page);
        unit.addProperty("totalPage", pages(all.size(), size));
        unit.add("item", slice(all, page, size));
        JsonArray units = new JsonArray();
        units.add(unit);
        return json(units);
    }

    /** The other videos of the channel that holds video {@code id} (all videos when none does), as immersion items. */
    private List<JsonObject> immersionItems(String id) {
        JsonObject video = find(items, "id", id);
        List<JsonObject> all = video == null ? where(items, "type", "phvideo")
                : where(where(items, "type", "phvideo"), "channel", video.get("channel").getAsString());
        all.remove(video);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            // Served in the immersion style, which plays the link's preview url: the video's own file.
            JsonObject item = o.deepCopy();
            item.add("style", JsonParser.parseString("{\"view\": \"videoimmersion\"}"));
            JsonObject v = find(videos, "guid", item.get("id").getAsString());
            if (v != null) {
                item.getAsJsonObject("link").add("previewurl", v.get("playUrl"));
                item.getAsJsonObject("link").add("vid", v.get("guid"));
            }
            out.add(item);
        }
        return out;
    }

    /** The short videos of channel {@code id}, or of the short-video channel. */
    private List<JsonObject> shortItems(String channelId) {
        List<JsonObject> all = channelId == null ? new ArrayList<>() : where(items, "channel", channelId);
        return all.isEmpty() ? where(items, "channel", "SHORTVIDEO") : all;
    }

    private Answer channelList() {
        JsonArray list = new JsonArray();
        for (JsonObject c : channels) {
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("name", c.get("name"));
            o.add("type", c.get("type"));
            list.add(o);
        }
        return ok(list);
    }

    private Answer doc(String id) {
        JsonObject item = find(items, "id", id);
        if (item == null) {
            return error(404, "no such item");
        }
        JsonObject o = item.deepCopy();
        o.addProperty("likes", likeCount(id));
        o.addProperty("commentCount", commentsOf(id).size());
        return ok(o);
    }

    private Answer search(String text, int page) {
        if (text == null || text.trim().isEmpty()) {
            return error(400, "empty query");
        }
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", slice(found, page, PAGE_SIZE));
        data.addProperty("page", page);
        data.addProperty("total", found.size());
        return ok(data);
    }

    private Answer hotSearch() {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> parseInt(b.get("comments").getAsString(), 0) - parseInt(a.get("comments").getAsString(), 0));
        JsonArray words = new JsonArray();
        for (JsonObject item : sorted.subList(0, Math.min(5, sorted.size()))) {
            JsonObject w = new JsonObject();
            w.add("keyword", item.get("title"));
            w.add("id", item.get("id"));
            words.add(w);
        }
        return json(words);
    }

    // ---------------------------------------------------------------- video, collections, audio

    private Answer videoDetail(String guid, String crowdId) {
        JsonObject video = find(videos, "guid", guid);
        JsonObject col = find(collections, "id", crowdId);
        if (video == null && col != null && col.getAsJsonArray("episodes").size() > 0) {
            // A collection page opened with only the collection id plays its first episode.
            video = find(videos, "guid", col.getAsJsonArray("episodes").get(0).getAsString());
        }
        if (video == null) {
            return error(404, "no such video");
        }
        JsonObject o = video.deepCopy();
        o.addProperty("likes", likeCount(video.get("guid").getAsString()));
        o.addProperty("playTime", videoRoutes.playCount(video));
        if (col == null && video.has("collectionId")) {
            col = find(collections, "id", video.get("collectionId").getAsString());
        }
        if (col != null) {
            // The video detail page's episode list (anthology) and the collection's author line.
            JsonObject anthology = new JsonObject();
            anthology.add("title", col.get("title"));
            JsonArray list = new JsonArray();
            for (JsonElement g : col.getAsJsonArray("episodes")) {
                JsonObject v = find(videos, "guid", g.getAsString());
                if (v != null) {
                    JsonObject item = videoItem(v);
                    item.addProperty("episode", String.valueOf(list.size() + 1));
                    list.add(item);
                }
            }
            anthology.addProperty("episodes", String.valueOf(list.size()));
            anthology.add("gylist", list);
            o.add("anthology", anthology);
            JsonObject weMedia = new JsonObject();
            weMedia.add("id", col.get("id"));
            weMedia.add("name", col.get("title"));
            weMedia.add("headPic", col.get("thumbnail"));
            weMedia.add("introduction", col.get("desc"));
            o.add("weMedia", weMedia);
        } else if (video.has("columnName")) {
            // Any other video's account is its source (its column), as the items' sources are accounts.
            JsonObject weMedia = new JsonObject();
            weMedia.addProperty("id", accountId(video.get("columnName").getAsString()));
            weMedia.add("name", video.get("columnName"));
            o.add("weMedia", weMedia);
        }
        JsonArray single = new JsonArray();
        single.add(o);
        JsonObject detail = new JsonObject();
        detail.add("singleVideoInfo", single);
        detail.add("adData", new JsonObject());
        return json(detail);
    }

    /** A video as a list item (ChannelItemBean): its link opens the video page by guid. */
    private static JsonObject videoItem(JsonObject v) {
        JsonObject item = new JsonObject();
        item.add("id", v.get("guid"));
        item.add("documentId", v.get("guid"));
        item.add("title", v.get("title"));
        item.add("thumbnail", v.get("thumbnail"));
        item.addProperty("type", "phvideo");
        JsonObject link = new JsonObject();
        link.addProperty("type", "phvideo");
        link.add("url", v.get("guid"));
        link.add("mp4", v.get("playUrl"));
        link.add("vid", v.get("guid"));
        item.add("link", link);
        JsonObject phvideo = new JsonObject();
        phvideo.add("channelName", v.get("columnName"));
        phvideo.add("length", v.get("duration"));
        phvideo.add("playTime", v.get("playTime"));
        item.add("phvideo", phvideo);
        return item;
    }

    private Answer collectionRelated(String crowdId) {
        JsonObject col = find(collections, "id", crowdId);
        if (col == null) {
            return error(404, "no such collection");
        }
        JsonArray items = new JsonArray();
        for (JsonObject v : videos) {
            if (!v.has("collectionId") || !crowdId.equals(v.get("collectionId").getAsString())) {
                items.add(videoItem(v));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("showLine", "8");
        o.add("items", items);
        return json(o);
    }

    private Answer videoRelated(String guid) {
        JsonObject video = find(videos, "guid", guid);
        if (video == null) {
            return error(404, "no such video");
        }
        JsonArray related = new JsonArray();
        JsonArray items = new JsonArray();
        for (JsonObject v : videos) {
            if (v != video) {
                related.add(v);
                items.add(videoItem(v));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.add("data", related);
        // The video page reads the related videos as list items.
        o.add("relativeVideoInfo", items);
        return json(o);
    }

    private Answer collection(String id, int page) {
        JsonObject col = find(collections, "id", id);
        if (col == null) {
            return error(404, "no such collection");
        }
        List<JsonObject> episodes = new ArrayList<>();
        for (JsonElement guid : col.getAsJsonArray("episodes")) {
            JsonObject v = find(videos, "guid", guid.getAsString());
            if (v != null) {
                episodes.add(v);
            }
        }
        JsonObject o = new JsonObject();
        o.add("id", col.get("id"));
        o.add("title", col.get("title"));
        o.add("desc", col.get("desc"));
        o.add("thumbnail", col.get("thumbnail"));
        o.addProperty("total", episodes.size());
        o.addProperty("page", page);
        o.add("episodes", slice(episodes, page, PAGE_SIZE));
        return ok(o);
    }

    private Answer albums(int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : albums) {
            JsonObject o = a.deepCopy();
            o.addProperty("trackCount", o.getAsJsonArray("tracks").size());
            o.remove("tracks");
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", slice(list, page, PAGE_SIZE));
        data.addProperty("page", page);
        data.addProperty("total", list.size());
        return ok(data);
    }

    private Answer album(String id) {
        JsonObject a = find(albums, "id", id);
        return a == null ? error(404, "no such album") : ok(a);
    }

    // ---------------------------------------------------------------- comments and likes

    private List<JsonObject> commentsOf(String docUrl) {
        synchronized (comments) {
            return where(comments, "docUrl", docUrl);
        }
    }

    private Answer commentList(String docUrl, int page) {
        if (docUrl == null || docUrl.isEmpty()) {
            return error(400, "no docUrl");
        }
        List<JsonObject> all = commentsOf(docUrl);
        List<JsonObject> newest = new ArrayList<>(all);
        Collections.reverse(newest);
        List<JsonObject> hottest = new ArrayList<>(all);
        hottest.sort((a, b) -> parseInt(b.get("uptimes").getAsString(), 0) - parseInt(a.get("uptimes").getAsString(), 0));
        JsonObject lists = new JsonObject();
        lists.add("newest", shown(slice(newest, page, PAGE_SIZE)));
        lists.add("hottest", page == 1 ? shown(slice(hottest, 1, 3)) : new JsonArray());
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.addProperty("join_count", all.size() + likeCount(docUrl));
        o.addProperty("closeComment", false);
        o.addProperty("lockComment", false);
        o.add("comments", lists);
        return json(o);
    }

    private Answer replies(String commentId, int page) {
        if (commentId == null) {
            return error(400, "no commentId");
        }
        List<JsonObject> found;
        synchronized (comments) {
            found = where(comments, "quote_id", commentId);
        }
        JsonObject lists = new JsonObject();
        lists.add("newest", shown(slice(found, page, PAGE_SIZE)));
        JsonObject o = new JsonObject();
        o.addProperty("count", found.size());
        o.add("comments", lists);
        return json(o);
    }

    /** A comment's thread: its root comment, the comment itself and the root's replies. */
    private Answer rootComment(String commentId) {
        JsonObject current;
        List<JsonObject> found;
        synchronized (comments) {
            current = find(comments, "comment_id", commentId);
            if (current == null) {
                return error(404, "no comment " + commentId);
            }
            String quote = current.has("quote_id") ? current.get("quote_id").getAsString() : "";
            JsonObject root = quote.isEmpty() ? current : find(comments, "comment_id", quote);
            found = where(comments, "quote_id", (root == null ? current : root).get("comment_id").getAsString());
            JsonObject lists = new JsonObject();
            lists.add("newest", shown(slice(found, 1, Integer.MAX_VALUE)));
            JsonObject list = new JsonObject();
            list.addProperty("count", found.size());
            list.add("comments", lists);
            JsonObject datas = new JsonObject();
            datas.add("root", shown(root == null ? current : root));
            if (root != null && root != current) {
                datas.add("current", shown(current));
            }
            JsonObject link = new JsonObject();
            link.addProperty("type", "doc");
            link.addProperty("url", current.get("docUrl").getAsString());
            datas.add("link", link);
            datas.add("list", list);
            JsonObject o = new JsonObject();
            o.add("datas", datas);
            return json(o);
        }
    }

    /** Deletes a comment of the user who wrote it. */
    private Answer deleteComment(String commentId, String uid) {
        if (commentId == null || uid == null) {
            return error(400, "commentId and uid are needed");
        }
        synchronized (comments) {
            JsonObject c = find(comments, "comment_id", commentId);
            if (c == null || !uid.equals(c.get("user_id").getAsString())) {
                return error(403, "not the writer's comment");
            }
            comments.remove(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", commentId);
        o.addProperty("deleted", true);
        return ok(o);
    }

    private Answer postComment(Map<String, String> q) {
        String docUrl = first(q, "docUrl", "doc_url");
        String content = q.get("content");
        if (docUrl == null || docUrl.isEmpty() || content == null || content.trim().isEmpty()) {
            return error(400, "docUrl and content are needed");
        }
        String uid = q.getOrDefault("uid", "");
        JsonObject user = find(users, "uid", uid);
        JsonObject c = new JsonObject();
        c.addProperty("docUrl", docUrl);
        c.addProperty("comment_id", "c_" + commentIds.incrementAndGet());
        c.addProperty("user_id", uid);
        c.addProperty("uname", user != null ? user.get("nickname").getAsString() : q.getOrDefault("uname", "Guest"));
        c.addProperty("faceurl", user != null ? user.get("faceurl").getAsString() : "");
        c.addProperty("comment_contents", content.trim());
        c.addProperty("comment_date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        c.addProperty("ip_from", "");
        c.addProperty("uptimes", "0");
        c.addProperty("quote_id", q.getOrDefault("quote_id", ""));
        synchronized (comments) {
            comments.add(c);
        }
        return ok(c);
    }

    /** Comments as the app reads them: each with its time in milliseconds and the count of its replies. */
    private JsonArray shown(JsonArray page) {
        JsonArray out = new JsonArray();
        for (JsonElement c : page) {
            out.add(shown(c.getAsJsonObject()));
        }
        return out;
    }

    private JsonObject shown(JsonObject comment) {
        JsonObject c = comment.deepCopy();
        synchronized (comments) {
            c.addProperty("reply_count", where(comments, "quote_id", c.get("comment_id").getAsString()).size());
        }
        try {
            c.addProperty("create_time", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                    .parse(c.get("comment_date").getAsString()).getTime()));
        } catch (java.text.ParseException e) {
            // a comment without a readable date has no time
        }
        return c;
    }

    private int likeCount(String id) {
        synchronized (likes) {
            Set<String> set = likes.get(id);
            return set == null ? 0 : set.size();
        }
    }

    private Answer like(String id, String uid, boolean add) {
        if (id == null || uid == null) {
            return error(400, "id and uid are needed");
        }
        synchronized (likes) {
            Set<String> set = likes.computeIfAbsent(id, k -> new LinkedHashSet<>());
            if (add) {
                set.add(uid);
            } else {
                set.remove(uid);
            }
        }
        return likeStatus(id, uid);
    }

    private Answer likeStatus(String id, String uid) {
        if (id == null) {
            return error(400, "no id");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("count", likeCount(id));
        synchronized (likes) {
            Set<String> set = likes.get(id);
            o.addProperty("liked", set != null && uid != null && set.contains(uid));
        }
        return ok(o);
    }

    // ---------------------------------------------------------------- follows, sign-ins, users

    private Answer follow(String uid, String followId, String type, boolean add) {
        if (uid == null || followId == null || followId.isEmpty()) {
            return error(400, "uid and followid are needed");
        }
        synchronized (follows) {
            Map<String, String> mine = follows.computeIfAbsent(uid, k -> new LinkedHashMap<>());
            if (add) {
                mine.put(followId, type == null ? "weMedia" : type);
            } else {
                mine.remove(followId);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("followid", followId);
        o.addProperty("followed", add);
        return ok(o);
    }

    // ---------------------------------------------------------------- hot-spot pages

    /** A channel as a hot-spot page: its header (serverData) and one module per item type. */
    private Answer hotSpot(String id) {
        JsonObject channel = find(channels, "id", id);
        if (channel == null) {
            return error(404, "no such channel");
        }
        JsonObject cfg = channel.getAsJsonObject("chConfig");
        String name = channel.get("name").getAsString();
        String hotId = "hotspot_" + id;
        Map<String, JsonArray> modules = new LinkedHashMap<>();
        for (JsonObject item : where(items, "channel", id)) {
            String type = item.has("type") ? item.get("type").getAsString() : "doc";
            modules.computeIfAbsent(type, k -> new JsonArray()).add(item);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> e : modules.entrySet()) {
            JsonObject module = new JsonObject();
            module.addProperty("title", name + " · " + e.getKey());
            module.add("item", e.getValue());
            data.add(module);
        }
        JsonObject chConfig = new JsonObject();
        chConfig.addProperty("chname", name);
        chConfig.addProperty("intro", cfg != null && cfg.has("desc") ? cfg.get("desc").getAsString() : "");
        chConfig.addProperty("backgroundImg", cfg != null && cfg.has("backgroundImg") ? cfg.get("backgroundImg").getAsString() : "");
        chConfig.addProperty("commentsUrl", hotId);
        chConfig.addProperty("pv", String.valueOf(where(items, "channel", id).size() * 100));
        chConfig.addProperty("hot", String.valueOf(commentsOf(hotId).size()));
        JsonObject serverData = new JsonObject();
        serverData.addProperty("aggregateChannelID", hotId);
        serverData.addProperty("aggregateStaticId", hotId);
        serverData.addProperty("aggregateFollowId", hotId);
        serverData.addProperty("shareInfoId", hotId);
        serverData.addProperty("shareTitle", name);
        serverData.addProperty("aggregateShareUrl", "https://news.example/hotspot/" + id);
        serverData.add("chConfig", chConfig);
        JsonObject o = new JsonObject();
        o.add("serverData", serverData);
        o.add("data", data);
        return json(o);
    }

    // ---------------------------------------------------------------- accounts (the items' sources)

    /** An item source as an account id: lower case, blanks as dashes ("Metro Desk" is metro-desk). */
    private static String accountId(String source) {
        return source.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", "-");
    }

    private List<JsonObject> itemsOfAccount(String id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.has("source") && accountId(item.get("source").getAsString()).equals(id)) {
                found.add(item);
            }
        }
        return found;
    }

    private Answer weMediaPage(String followId) {
        if (followId == null) {
            return error(400, "no followid");
        }
        String id = followId.replaceFirst("^(weMedia|source)_", "");
        List<JsonObject> own = itemsOfAccount(id);
        if (own.isEmpty()) {
            return error(404, "no account " + id);
        }
        int fans = 0;
        synchronized (follows) {
            for (Map<String, String> mine : follows.values()) {
                if (mine.containsKey("weMedia_" + id) || mine.containsKey(followId)) {
                    fans++;
                }
            }
        }
        String name = own.get(0).get("source").getAsString();
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("nickname", name);
        user.addProperty("sub_id", id);
        user.addProperty("followid", "weMedia_" + id);
        user.addProperty("sub_type", "weMedia");
        user.addProperty("desc", own.size() + " stories");
        user.addProperty("fans_num", String.valueOf(fans));
        user.addProperty("shareTitle", name);
        user.addProperty("share_url", "https://news.example/account/" + id);
        JsonObject nav = new JsonObject();
        nav.addProperty("name", "Stories");
        nav.addProperty("tag", "doc");
        nav.addProperty("url", "https://api.news.example/api/wemedia/list?id=" + id);
        JsonArray navs = new JsonArray();
        navs.add(nav);
        JsonObject data = new JsonObject();
        data.add("userinfo", user);
        data.add("nav", navs);
        data.add("extNav", new JsonArray());
        return ok(data);
    }

    private Answer weMediaList(String id, int page) {
        if (id == null) {
            return error(400, "no id");
        }
        List<JsonObject> own = itemsOfAccount(id);
        JsonObject unit = new JsonObject();
        unit.addProperty("currentPage", page);
        unit.addProperty("totalPage", pages(own.size(), FEED_PAGE_SIZE));
        unit.add("item", slice(own, page, FEED_PAGE_SIZE));
        return json(unit);
    }

    private Answer followBatch(String uid, String ids, String type) {
        if (uid == null || ids == null) {
            return error(400, "uid and followids are needed");
        }
        // followids=a,b or followlist=["a","b"] (the app's JSON list)
        JsonArray success = new JsonArray();
        for (String id : ids.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                follow(uid, id.trim(), type, true);
                success.add(id.trim());
            }
        }
        JsonObject data = new JsonObject();
        data.add("success", success);
        data.add("fail", new JsonArray());
        return ok(data);
    }

    private Answer followList(String uid) {
        if (uid == null) {
            return error(400, "no uid");
        }
        JsonArray list = new JsonArray();
        synchronized (follows) {
            Map<String, String> mine = follows.get(uid);
            if (mine != null) {
                for (Map.Entry<String, String> e : mine.entrySet()) {
                    JsonObject f = new JsonObject();
                    f.addProperty("followid", e.getKey());
                    f.addProperty("type", e.getValue());
                    f.addProperty("ps", false);
                    list.add(f);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    private Answer signIn(String uid, boolean record) {
        if (uid == null) {
            return error(400, "no uid");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        JsonObject o = new JsonObject();
        synchronized (signIns) {
            Set<String> days = signIns.computeIfAbsent(uid, k -> new LinkedHashSet<>());
            if (record) {
                days.add(today);
            }
            o.addProperty("uid", uid);
            o.addProperty("days", days.size());
            o.addProperty("signedToday", days.contains(today));
        }
        return ok(o);
    }

    private Answer login(Map<String, String> q) {
        JsonObject user = find(users, "uid", q.get("uid"));
        if (user == null) {
            user = find(users, "phone", q.get("phone"));
        }
        if (user == null) {
            return error(401, "unknown user");
        }
        if (q.containsKey("code") && !q.get("code").equals(user.has("smsCode") ? user.get("smsCode").getAsString() : null)) {
            return error(401, "wrong code");
        }
        String uid = user.get("uid").getAsString();
        String token = "tok_" + uid + "_" + System.nanoTime();
        synchronized (sessions) {
            sessions.put(uid, token);
        }
        JsonObject data = new JsonObject();
        JsonObject info = user.deepCopy();
        info.remove("smsCode");
        info.add("credit", credit(user));
        data.add("userinfo", info);
        data.addProperty("token", token);
        return ok(data);
    }

    private Answer smsCode(String phone) {
        JsonObject user = find(users, "phone", phone);
        if (user == null || !user.has("smsCode")) {
            return error(404, "no such phone");
        }
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("length", user.get("smsCode").getAsString().length());
        return ok(o);
    }

    private String uidOfToken(String token) {
        synchronized (sessions) {
            for (Map.Entry<String, String> e : sessions.entrySet()) {
                if (e.getValue().equals(token)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    private Answer checkPhone(String phone) {
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("registered", find(users, "phone", phone) != null);
        return ok(o);
    }

    private Answer user(String uid) {
        JsonObject user = find(users, "uid", uid);
        if (user == null) {
            return error(404, "no such user");
        }
        JsonObject o = user.deepCopy();
        o.remove("smsCode");
        synchronized (sessions) {
            o.addProperty("loggedIn", sessions.containsKey(uid));
        }
        synchronized (follows) {
            Map<String, String> mine = follows.get(uid);
            o.addProperty("follows", mine == null ? 0 : mine.size());
        }
        synchronized (signIns) {
            Set<String> days = signIns.get(uid);
            o.addProperty("signDays", days == null ? 0 : days.size());
        }
        return ok(o);
    }

    /** The user's credit level and title as a sign-in answer carries them. */
    private static JsonObject credit(JsonObject user) {
        JsonObject credit = new JsonObject();
        credit.addProperty("lev", user.has("level") ? user.get("level").getAsString() : "0");
        if (user.has("title")) {
            credit.addProperty("title_1", user.get("title").getAsString());
        }
        return credit;
    }

    /** The user's unread message counts (data: "messages" by kind; none: all 0) and their total. */
    private Answer userMessages(String uid) {
        JsonObject user = find(users, "uid", uid);
        if (user == null) {
            return error(404, "no such user");
        }
        JsonObject counts = user.has("messages") ? user.getAsJsonObject("messages") : new JsonObject();
        JsonObject o = new JsonObject();
        int total = 0;
        for (String kind : new String[]{"system", "reply", "like"}) {
            int n = counts.has(kind) ? counts.get(kind).getAsInt() : 0;
            o.addProperty(kind, n);
            total += n;
        }
        o.addProperty("total", total);
        return ok(o);
    }

    /** The user's credit level; "upgraded" when it is above the level the client holds (lev). */
    private Answer userLevel(String uid, String lev) {
        JsonObject user = find(users, "uid", uid);
        if (user == null) {
            return error(404, "no such user");
        }
        JsonObject o = credit(user);
        int level = o.get("lev").getAsInt();
        o.addProperty("uid", uid);
        o.addProperty("upgraded", lev != null && lev.matches("\\d+") && level > Integer.parseInt(lev));
        return ok(o);
    }

    // ---------------------------------------------------------------- plain stand-ins

    private Answer config() {
        JsonObject o = new JsonObject();
        JsonArray nav = new JsonArray();
        for (JsonObject c : channels) {
            nav.add(c.get("id"));
        }
        o.add("channels", nav);
        o.addProperty("autoPlaySwitch", 0);
        o.addProperty("serverTime", System.currentTimeMillis() / 1000);
        return ok(o);
    }

    /** The log upload settings, bare as LogReportConfig reads them: network errors are reported. */
    private Answer logConfig() {
        JsonObject o = new JsonObject();
        o.addProperty("reportErrorLog", true);
        o.addProperty("reportCrashLog", false);
        return json(o);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject find(List<JsonObject> list, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : list) {
            JsonElement v = o.get(field);
            if (v != null && v.isJsonPrimitive() && value.equals(v.getAsString())) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> where(List<JsonObject> list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list) {
            JsonElement v = o.get(field);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) {
                found.add(o);
            }
        }
        return found;
    }

    private static JsonArray slice(List<JsonObject> list, int page, int size) {
        JsonArray out = new JsonArray();
        long from = (long) (page - 1) * size;
        for (long i = from; i < list.size() && i < from + size; i++) {
            out.add(list.get((int) i));
        }
        return out;
    }

    private static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    private static int page(Map<String, String> q) {
        return Math.max(1, parseInt(q.get("page"), 1));
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String first(Map<String, String> q, String a, String b) {
        return q.containsKey(a) ? q.get(a) : q.get(b);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                map.put(k, v);
            }
        }
        return map;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
