// Stand-in for the app's backend (mobileAPI), which cannot be had: the in-memory state of StubServer and the answer of every path.
package com.quadedex.ufa.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class StubState {
    static final int PAGE = 10;
    static final int OK = 0;
    static final int NO_SESSION = 1;
    static final int EXISTS = 2;
    static final int REJECTED = 3;

    /** Paths that answer resultCode 1 without a known sessionKey. */
    private static final Set<String> SESSION_PATHS = new LinkedHashSet<>(Arrays.asList(
            "leaderBoard", "myReward", "allReward", "viewReward", "getNewRewardCount", "updateSettings",
            "removeFacebookConnection", "removeTwitterConnection", "messageOp", "messageReply", "messageSend",
            "blockAthletes", "unblockAthletes", "getBlockAthleteList", "messageThreads", "messages",
            "unreadMessageCount", "getMessageFolderCount", "messageDetails", "createPost", "athleteSubscribe",
            "saveAthleteSettings", "reportIOC", "deletePost", "saveEmail", "updateToken", "getFollowStatus",
            "followAthlete", "unfollowAthlete", "getUserFollowFacebookInstagramFeed", "getUserFollowTwitterFeed"));

    static final class Reply {
        final int code;
        final String msg;
        final JsonElement data;

        Reply(int code, String msg, JsonElement data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** A sign-in account; athleteId is null for a plain fan. Field names are those of seed.json. */
    static final class Account {
        String id, name, countryId, athleteId, email, dateCreated;
        String facebookId, facebookToken, twitterId, twitterToken, twitterSecret, instagramToken, deviceToken;
        int points;
        Map<String, Boolean> rewards; // owned reward id -> isNew
        Set<String> follows;
        Set<String> blocked;
    }

    /** One message; each recipient holds a Copy of it (folder, read). */
    static final class Msg {
        String id, thread, from, subject, content, date, actionType;
        List<String> to, read, trash;
    }

    static final class Copy {
        String folder;
        boolean read;

        Copy(String folder, boolean read) {
            this.folder = folder;
            this.read = read;
        }
    }

    private final String base;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> countries = new LinkedHashMap<>();
    private final Map<String, JsonObject> sports = new LinkedHashMap<>();
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, JsonObject> games = new LinkedHashMap<>();
    private final Map<String, JsonObject> athletes = new LinkedHashMap<>();
    private final Map<String, JsonObject> rewards = new LinkedHashMap<>();
    private final List<JsonObject> posts = new ArrayList<>(); // newest first
    private final List<String> topics = new ArrayList<>();
    private final List<String> discover = new ArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // session key -> account id
    private final Map<String, String> facebookLogins = new HashMap<>(); // token -> facebookId
    private final Map<String, String[]> twitterLogins = new HashMap<>(); // token -> {twitterId, secret}
    private final List<Msg> messages = new ArrayList<>(); // oldest first
    private final Map<String, Map<String, Copy>> copies = new HashMap<>(); // owner -> message id -> copy
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    final List<Map<String, String>> iocReports = new ArrayList<>();
    final Map<String, String> deviceTokens = new LinkedHashMap<>(); // athlete or account id -> token
    private int seq = 5000;

    StubState(String base, String seedText) {
        this.base = base;
        JsonObject seed = JsonParser.parseString(seedText.replace("{base}", base)).getAsJsonObject();
        index(seed, "countries", countries);
        index(seed, "sports", sports);
        index(seed, "events", events);
        index(seed, "games", games);
        index(seed, "athletes", athletes);
        index(seed, "rewards", rewards);
        int local = 1000;
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject();
            if (!post.has("localId")) {
                post.addProperty("localId", String.valueOf(local++));
            }
            posts.add(post);
        }
        posts.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            topics.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("discover")) {
            discover.add(e.getAsString());
        }
        for (Account a : gson.fromJson(seed.get("accounts"), Account[].class)) {
            fill(a);
            accounts.put(a.id, a);
            if (!a.facebookToken.isEmpty()) {
                facebookLogins.put(a.facebookToken, a.facebookId);
            }
            if (!a.twitterToken.isEmpty()) {
                twitterLogins.put(a.twitterToken, new String[] {a.twitterId, a.twitterSecret});
            }
        }
        for (Msg m : gson.fromJson(seed.get("messages"), Msg[].class)) {
            List<String> read = m.read == null ? Collections.emptyList() : m.read;
            List<String> trash = m.trash == null ? Collections.emptyList() : m.trash;
            for (String to : m.to) {
                copiesOf(to).put(m.id, new Copy(trash.contains(to) ? "trash" : "inbox", read.contains(to)));
            }
            messages.add(m);
        }
        messages.sort(Comparator.comparing((Msg m) -> m.date));
    }

    private static void index(JsonObject seed, String key, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    private static void fill(Account a) {
        a.name = nullToEmpty(a.name);
        a.email = nullToEmpty(a.email);
        a.facebookId = nullToEmpty(a.facebookId);
        a.facebookToken = nullToEmpty(a.facebookToken);
        a.twitterId = nullToEmpty(a.twitterId);
        a.twitterToken = nullToEmpty(a.twitterToken);
        a.twitterSecret = nullToEmpty(a.twitterSecret);
        a.instagramToken = nullToEmpty(a.instagramToken);
        a.dateCreated = a.dateCreated == null ? "2014-01-01T00:00:00Z" : a.dateCreated;
        a.rewards = a.rewards == null ? new LinkedHashMap<>() : new LinkedHashMap<>(a.rewards);
        a.follows = a.follows == null ? new LinkedHashSet<>() : new LinkedHashSet<>(a.follows);
        a.blocked = a.blocked == null ? new LinkedHashSet<>() : new LinkedHashSet<>(a.blocked);
    }

    // ------------------------------------------------------------------ dispatch

    /** Answers mobileAPI/&lt;path&gt; (path without the prefix, path param included) from the decoded parameters. */
    synchronized Reply call(String path, Map<String, String> p) {
        int slash = path.indexOf('/');
        String name = slash < 0 ? path : path.substring(0, slash);
        String arg = slash < 0 ? "" : path.substring(slash + 1);
        String key = p.getOrDefault("sessionKey", "");
        Account acc = account(key);
        if (SESSION_PATHS.contains(name) && acc == null) {
            return err(NO_SESSION, "session key missing or expired");
        }
        switch (name) {
            case "countryList": {
                JsonArray list = new JsonArray();
                for (JsonObject c : countries.values()) {
                    list.add(c.deepCopy());
                }
                return ok(obj("countryList", list));
            }
            case "connectWithFacebook":
                return connect(true, p.getOrDefault("accessToken", ""), "", p, key);
            case "connectWithTwitter":
                return connect(false, p.getOrDefault("token", ""), p.getOrDefault("tokenSecret", ""), p, key);
            case "removeFacebookConnection":
                acc.facebookId = "";
                acc.facebookToken = "";
                return ok(accountResult(acc, key));
            case "removeTwitterConnection":
                acc.twitterId = "";
                acc.twitterToken = "";
                acc.twitterSecret = "";
                return ok(accountResult(acc, key));
            case "updateSettings":
                return updateSettings(acc, key, p.getOrDefault("name", "").trim(), p.getOrDefault("countryId", ""));
            case "updateToken":
                if (p.getOrDefault("deviceToken", "").isEmpty()) {
                    return err(REJECTED, "deviceToken missing");
                }
                acc.deviceToken = p.get("deviceToken");
                deviceTokens.put(owner(acc), acc.deviceToken);
                return ok(null);
            case "athleteSubscribe": {
                String s = p.getOrDefault("subscription", "");
                if (athleteOf(acc) == null || !(s.equals("true") || s.equals("false"))) {
                    return err(REJECTED, "not an athlete or bad subscription");
                }
                athleteOf(acc).addProperty("messageNotification", Boolean.parseBoolean(s));
                return ok(null);
            }
            case "saveAthleteSettings":
                if (athleteOf(acc) == null) {
                    return err(REJECTED, "not an athlete");
                }
                athleteOf(acc).addProperty("instagramUsername", p.getOrDefault("instagramName", "").trim());
                athleteOf(acc).addProperty("email", p.getOrDefault("email", "").trim());
                acc.email = p.getOrDefault("email", "").trim();
                return ok(null);
            case "saveEmail": {
                String email = p.getOrDefault("email", "").trim();
                if (!email.contains("@")) {
                    return err(REJECTED, "bad email");
                }
                acc.email = email;
                if (athleteOf(acc) != null) {
                    athleteOf(acc).addProperty("email", email);
                }
                return ok(null);
            }
            case "reportIOC": {
                if (p.getOrDefault("content", "").trim().isEmpty()) {
                    return err(REJECTED, "content missing");
                }
                Map<String, String> r = new LinkedHashMap<>();
                r.put("from", owner(acc));
                r.put("subject", p.getOrDefault("subject", ""));
                r.put("content", p.get("content"));
                iocReports.add(r);
                return ok(null);
            }
            // ---------------------------------------------------------- feeds
            case "facebookInstagramFeed":
                return ok(feed(x -> fbIg(x) && matches(str(x, "athlete"), p), p));
            case "twitterFeed":
                return ok(feed(x -> tweet(x) && matches(str(x, "athlete"), p), p));
            case "searchOlympianFeed":
                return ok(feed(x -> matches(str(x, "athlete"), p), p));
            case "feed":
                return ok(feed(x -> true, p));
            case "sochi":
                return ok(feed(StubState::sochi, p));
            case "facebookInstagramInSochi":
                return ok(feed(x -> fbIg(x) && sochi(x), p));
            case "twitterInSochi":
                return ok(feed(x -> tweet(x) && sochi(x), p));
            case "getFeedBySearch": {
                String type = p.getOrDefault("type", "");
                if (!type.equals("0") && !type.equals("1")) {
                    return err(REJECTED, "type must be 0 or 1");
                }
                String c = p.getOrDefault("c", "");
                String id = p.getOrDefault("id", "");
                return ok(feed(x -> (type.equals("0") ? fbIg(x) : tweet(x)) && inEntity(str(x, "athlete"), c, id), p));
            }
            case "getUserFollowFacebookInstagramFeed":
            case "getUserFollowTwitterFeed": {
                boolean fb = name.equals("getUserFollowFacebookInstagramFeed");
                JsonObject d = feed(x -> (fb ? fbIg(x) : tweet(x)) && acc.follows.contains(str(x, "athlete")), p);
                d.addProperty("follwedAthleteCount", acc.follows.size());
                return ok(d);
            }
            case "getTrendingTopics":
                return ok(obj("topics", trending()));
            case "getFacebookInstagramPostsInTopic":
            case "getTwitterPostsInTopic": {
                boolean fb = name.equals("getFacebookInstagramPostsInTopic");
                String topic = p.getOrDefault("topic", "");
                return ok(feed(x -> (fb ? fbIg(x) : tweet(x)) && tagged(x, topic), p));
            }
            case "searchFeed": {
                return ok(page(entities(p.getOrDefault("q", ""), p.getOrDefault("c", "")), p));
            }
            case "search": {
                List<JsonObject> users = new ArrayList<>();
                String q = p.getOrDefault("q", "");
                for (JsonObject a : athletesByName()) {
                    if (contains(fullName(a), q)) {
                        users.add(user(a));
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("total", String.valueOf(users.size()));
                d.addProperty("query", q);
                d.add("users", page(users, p));
                return ok(d);
            }
            case "fbIgProfile":
            case "facebookInstagramProfile":
                return profile(p.getOrDefault("id", ""), StubState::fbIg, p);
            case "twitterProfile":
                return profile(p.getOrDefault("id", ""), StubState::tweet, p);
            case "profile":
                return profile(p.getOrDefault("id", ""), x -> true, p);
            case "discoverList": {
                List<JsonObject> list = new ArrayList<>();
                for (String id : discover) {
                    JsonObject post = post(id);
                    if (post != null) {
                        list.add(discoverItem(post));
                    }
                }
                return ok(obj("discoverList", page(list, p)));
            }
            case "discoverDetail":
                return discoverDetail(p.getOrDefault("id", ""));
            case "createPost":
                return err(REJECTED, "createPost is a multipart POST");
            case "deletePost": {
                JsonObject post = post(p.getOrDefault("postId", ""));
                if (post == null || !str(post, "type").equals("hub") || !str(post, "athlete").equals(acc.athleteId)) {
                    return err(REJECTED, "no such post of yours");
                }
                posts.remove(post);
                return ok(null);
            }
            // ---------------------------------------------------------- follow
            case "getFollowStatus":
            case "followAthlete":
            case "unfollowAthlete": {
                if (!athletes.containsKey(arg)) {
                    return err(REJECTED, "no such athlete");
                }
                if (name.equals("followAthlete")) {
                    acc.follows.add(arg);
                } else if (name.equals("unfollowAthlete")) {
                    acc.follows.remove(arg);
                } else {
                    JsonObject d = new JsonObject();
                    d.addProperty("followStatus", acc.follows.contains(arg) ? 1 : 0);
                    return ok(d);
                }
                return ok(null);
            }
            // ---------------------------------------------------------- messages
            case "messageThreads":
            case "messages":
                return threads(acc, p.getOrDefault("type", ""), name.equals("messageThreads"));
            case "messageDetails":
                return details(acc, p.getOrDefault("id", ""));
            case "messageOp":
                return messageOp(acc, p.getOrDefault("opType", ""), ids(p.get("idList")));
            case "messageSend":
                if (p.getOrDefault("subject", "").trim().isEmpty()) {
                    return err(REJECTED, "subject missing");
                }
                return send(acc, null, p.get("subject"), p.getOrDefault("content", ""), ids(p.get("to")));
            case "messageReply": {
                Msg orig = message(p.getOrDefault("id", ""));
                if (orig == null || !canSee(owner(acc), orig)) {
                    return err(REJECTED, "no such message");
                }
                return send(acc, orig, orig.subject, p.getOrDefault("content", ""), ids(p.get("to")));
            }
            case "blockAthletes":
            case "unblockAthletes": {
                int n = 0;
                for (String id : ids(p.get("ids"))) {
                    if ((athletes.containsKey(id) || accounts.containsKey(id)) && !id.equals(owner(acc))) {
                        n++;
                        if (name.equals("blockAthletes")) {
                            acc.blocked.add(id);
                        } else {
                            acc.blocked.remove(id);
                        }
                    }
                }
                return n == 0 ? err(REJECTED, "no such athlete") : ok(null);
            }
            case "getBlockAthleteList": {
                JsonArray list = new JsonArray();
                for (String id : acc.blocked) {
                    JsonObject b = new JsonObject();
                    b.addProperty("id", id);
                    b.addProperty("name", nameOf(id));
                    list.add(b);
                }
                return ok(obj("blockedAthletes", list));
            }
            case "getMessageFolderCount": {
                JsonObject d = new JsonObject();
                d.addProperty("inboxUnreadCount", count(acc, "inbox", true));
                d.addProperty("trashCount", count(acc, "trash", false));
                d.addProperty("blockedCount", acc.blocked.size());
                return ok(d);
            }
            case "unreadMessageCount": {
                JsonObject d = new JsonObject();
                d.addProperty("count", count(acc, "inbox", true));
                return ok(d);
            }
            // ---------------------------------------------------------- rewards
            case "myReward":
                return ok(myRewards(acc));
            case "allReward": {
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject r : rewards.values()) {
                    all.add(reward(r, acc));
                }
                return ok(obj("rewards", page(all, p)));
            }
            case "viewReward": {
                String id = p.getOrDefault("id", "");
                if (!acc.rewards.containsKey(id)) {
                    return err(REJECTED, "reward not owned");
                }
                acc.rewards.put(id, false);
                return ok(null);
            }
            case "getNewRewardCount": {
                int n = 0;
                for (Boolean isNew : acc.rewards.values()) {
                    n += Boolean.TRUE.equals(isNew) ? 1 : 0;
                }
                JsonObject d = new JsonObject();
                d.addProperty("count", n);
                return ok(d);
            }
            case "leaderBoard": {
                JsonArray list = new JsonArray();
                for (Account a : board()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", a.name);
                    o.addProperty("country", countries.containsKey(a.countryId) ? str(countries.get(a.countryId), "name") : "");
                    o.addProperty("points", a.points);
                    o.addProperty("profileImage", imageOf(owner(a)));
                    o.addProperty("facebookId", a.facebookId);
                    o.addProperty("twitterId", a.twitterId);
                    list.add(o);
                }
                return ok(obj("leaderBoard", list));
            }
            default:
                return err(REJECTED, "unknown path " + name);
        }
    }

    // ------------------------------------------------------------------ accounts

    private Reply connect(boolean fb, String token, String secret, Map<String, String> p, String key) {
        if (token.isEmpty() || (!fb && secret.isEmpty())) {
            return err(REJECTED, "token missing");
        }
        String socialId;
        if (fb) {
            socialId = facebookLogins.getOrDefault(token, "9" + (token.hashCode() & 0x7fffffff));
        } else {
            String[] known = twitterLogins.get(token);
            if (known != null && !known[1].equals(secret)) {
                return err(REJECTED, "token secret does not match");
            }
            socialId = known != null ? known[0] : "8" + (token.hashCode() & 0x7fffffff);
        }
        Account holder = null;
        for (Account a : accounts.values()) {
            if (socialId.equals(fb ? a.facebookId : a.twitterId)) {
                holder = a;
            }
        }
        Account acc;
        if (key.isEmpty()) {
            acc = holder;
            if (acc == null) {
                acc = new Account();
                acc.id = "acc-" + (++seq);
                fill(acc);
                String login = p.getOrDefault("login", "").trim();
                acc.name = login.isEmpty() ? (fb ? "Facebook fan " : "Twitter fan ") + seq : login;
                String countryId = p.getOrDefault("countryId", "");
                acc.countryId = countries.containsKey(countryId) ? countryId : countries.keySet().iterator().next();
                acc.dateCreated = now();
                accounts.put(acc.id, acc);
            }
            key = newSession(acc);
        } else {
            acc = account(key);
            if (acc == null) {
                return err(NO_SESSION, "session key missing or expired");
            }
            if (holder != null && holder != acc) {
                return err(EXISTS, "already connected to another account");
            }
        }
        if (fb) {
            acc.facebookId = socialId;
            acc.facebookToken = token;
        } else {
            acc.twitterId = socialId;
            acc.twitterToken = token;
            acc.twitterSecret = secret;
        }
        return ok(accountResult(acc, key));
    }

    private Reply updateSettings(Account acc, String key, String name, String countryId) {
        if (name.isEmpty() || !(countryId.isEmpty() || countries.containsKey(countryId))) {
            return err(REJECTED, "name missing or unknown country");
        }
        for (Account a : accounts.values()) {
            if (a != acc && a.name.equalsIgnoreCase(name)) {
                return err(EXISTS, "name already exists");
            }
        }
        acc.name = name;
        if (!countryId.isEmpty()) {
            acc.countryId = countryId;
        }
        return ok(accountResult(acc, key));
    }

    String newSession(Account acc) {
        String key = "sk" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, acc.id);
        return key;
    }

    Account account(String key) {
        String id = key == null ? null : sessions.get(key);
        return id == null ? null : accounts.get(id);
    }

    /** The account of an athlete, made if none has signed in yet. */
    Account accountOfAthlete(String athleteId) {
        for (Account a : accounts.values()) {
            if (athleteId.equals(a.athleteId)) {
                return a;
            }
        }
        JsonObject ath = athletes.get(athleteId);
        if (ath == null) {
            throw new IllegalArgumentException("no athlete " + athleteId);
        }
        Account a = new Account();
        a.id = "acc-" + (++seq);
        fill(a);
        a.athleteId = athleteId;
        a.name = fullName(ath);
        a.countryId = str(ath, "countryId");
        a.facebookId = str(ath, "facebookId");
        accounts.put(a.id, a);
        return a;
    }

    private JsonObject accountResult(Account acc, String key) {
        JsonObject account = new JsonObject();
        account.addProperty("id", acc.id);
        account.addProperty("class", "Account");
        account.addProperty("dateCreated", acc.dateCreated);
        account.addProperty("username", key);
        account.addProperty("name", acc.name);
        account.add("country", ref(acc.countryId, "Country"));
        account.addProperty("facebookId", acc.facebookId);
        account.addProperty("facebookAccessToken", acc.facebookToken);
        account.addProperty("twitterId", acc.twitterId);
        account.addProperty("twitterToken", acc.twitterToken);
        account.addProperty("twitterTokenSecret", acc.twitterSecret);
        JsonObject status = new JsonObject();
        status.addProperty("enumType", "AccountStatus");
        status.addProperty("name", "ACTIVE");
        account.add("accountStatus", status);
        JsonObject d = obj("account", account);
        JsonObject a = athleteOf(acc);
        if (a != null) {
            d.add("athlete", athleteJson(a));
            JsonArray evs = new JsonArray();
            for (JsonElement id : a.getAsJsonArray("eventIds")) {
                JsonObject ev = events.get(id.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("id", id.getAsString());
                o.addProperty("class", "Event");
                o.addProperty("name", str(ev, "name"));
                o.add("sport", ref(str(ev, "sport"), "Sport"));
                evs.add(o);
            }
            d.add("athleteEvents", evs);
            JsonArray gs = new JsonArray();
            for (JsonElement id : a.getAsJsonArray("gameIds")) {
                JsonObject o = games.get(id.getAsString()).deepCopy();
                o.addProperty("class", "Game");
                gs.add(o);
            }
            d.add("athleteGames", gs);
        }
        d.addProperty("profileImage", imageOf(owner(acc)));
        return d;
    }

    private JsonObject myRewards(Account acc) {
        JsonObject info = new JsonObject();
        List<Account> board = board();
        int badges = 0;
        for (String id : acc.rewards.keySet()) {
            badges += rewards.containsKey(id) && str(rewards.get(id), "type").equals("Badge") ? 1 : 0;
        }
        info.addProperty("rank", board.indexOf(acc) + 1);
        info.addProperty("badge", badges);
        info.addProperty("points", acc.points);
        JsonArray mine = new JsonArray();
        JsonArray featured = new JsonArray();
        for (JsonObject r : rewards.values()) {
            if (acc.rewards.containsKey(str(r, "id"))) {
                mine.add(reward(r, acc));
            }
            if (r.has("featured") && r.get("featured").getAsBoolean()) {
                featured.add(reward(r, acc));
            }
        }
        JsonObject d = obj("rewardsInfo", info);
        d.add("myRewards", mine);
        d.add("featuredRewards", featured);
        return d;
    }

    private JsonObject reward(JsonObject r, Account acc) {
        JsonObject o = r.deepCopy();
        o.remove("featured");
        o.addProperty("isNew", Boolean.TRUE.equals(acc.rewards.get(str(r, "id"))));
        return o;
    }

    private List<Account> board() {
        List<Account> list = new ArrayList<>(accounts.values());
        list.sort(Comparator.comparingInt((Account a) -> -a.points).thenComparing(a -> a.name));
        return list;
    }

    // ------------------------------------------------------------------ posts

    private JsonObject feed(Predicate<JsonObject> which, Map<String, String> p) {
        return obj("postList", page(postsWhere(which), p));
    }

    List<JsonObject> postsWhere(Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject post : posts) {
            if (which.test(post)) {
                out.add(render(post));
            }
        }
        return out;
    }

    private JsonObject render(JsonObject post) {
        JsonObject o = post.deepCopy();
        o.remove("athlete");
        o.remove("sochi");
        o.remove("topics");
        JsonObject a = athletes.get(str(post, "athlete"));
        if (a != null) {
            JsonObject s = new JsonObject();
            s.addProperty("id", str(a, "id"));
            s.addProperty("name", fullName(a));
            s.addProperty("twitterId", str(a, "twitterScreeName"));
            s.addProperty("instagramId", str(a, "instagramUsername"));
            s.addProperty("profileImage", image(a));
            o.add("athlete", s);
        }
        if (str(o, "type").equals("facebook") && !o.has("postUrl")) {
            o.addProperty("postUrl", str(o, "link"));
        }
        if (o.has("retweet")) {
            JsonObject rt = o.getAsJsonObject("retweet");
            JsonObject ra = athletes.get(str(rt, "athleteId"));
            if (ra != null) {
                rt.addProperty("name", fullName(ra));
                rt.addProperty("twitterId", str(ra, "twitterScreeName"));
                rt.addProperty("profileImage", image(ra));
            }
        }
        return o;
    }

    static boolean fbIg(JsonObject post) {
        String t = str(post, "type");
        return t.equals("facebook") || t.equals("instagram") || t.equals("hub");
    }

    static boolean tweet(JsonObject post) {
        return str(post, "type").equals("twitter");
    }

    static boolean sochi(JsonObject post) {
        return post.has("sochi") && post.get("sochi").getAsBoolean();
    }

    private static boolean tagged(JsonObject post, String topic) {
        if (post.has("topics")) {
            for (JsonElement t : post.getAsJsonArray("topics")) {
                if (t.getAsString().equalsIgnoreCase(topic)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject post(String id) {
        for (JsonObject post : posts) {
            if (str(post, "id").equals(id)) {
                return post;
            }
        }
        return null;
    }

    private JsonArray trending() {
        List<String> list = new ArrayList<>();
        Map<String, Integer> counts = new HashMap<>();
        for (String t : topics) {
            int n = 0;
            for (JsonObject post : posts) {
                n += tagged(post, t) ? 1 : 0;
            }
            if (n > 0) {
                counts.put(t, n);
                list.add(t);
            }
        }
        list.sort(Comparator.comparingInt((String t) -> -counts.get(t))); // stable: seed order on ties
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** The hub post of a multipart createPost; photo is null when no FileData part came. */
    synchronized Reply createPost(String key, String content, String filename, String contentType, byte[] photo) {
        Account acc = account(key);
        if (acc == null) {
            return err(NO_SESSION, "session key missing or expired");
        }
        if (athleteOf(acc) == null) {
            return err(REJECTED, "only athletes post to the hub");
        }
        content = content == null ? "" : content;
        if (content.trim().isEmpty() && photo == null) {
            return err(REJECTED, "nothing to post");
        }
        String id = "hub-" + (++seq);
        JsonArray photos = new JsonArray();
        if (photo != null) {
            String ext = filename != null && filename.lastIndexOf('.') > 0
                    ? filename.substring(filename.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
            String media = "upload-" + seq + ext;
            uploads.put(media, photo);
            boolean image = contentType != null && contentType.startsWith("image/");
            uploadTypes.put(media, image ? contentType : ext.equals(".png") ? "image/png" : "image/jpeg");
            photos.add(base + "media/" + media);
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("localId", String.valueOf(seq));
        post.addProperty("type", "hub");
        post.addProperty("athlete", acc.athleteId);
        post.addProperty("date", now());
        post.addProperty("content", content);
        post.add("photos", photos);
        post.addProperty("sochi", content.toLowerCase(Locale.ROOT).contains("sochi"));
        JsonArray tags = new JsonArray();
        for (String t : topics) {
            if (contains(content, t)) {
                tags.add(t);
            }
        }
        post.add("topics", tags);
        posts.add(0, post);
        JsonObject d = obj("photos", photos.deepCopy());
        d.addProperty("id", id);
        d.add("post", render(post));
        return ok(d);
    }

    // ------------------------------------------------------------------ search, profile, discover

    /** Search suggestions: c 1 athletes, 2 countries, 3 events, 4 sports; any other c all of them. */
    private List<JsonObject> entities(String q, String c) {
        boolean all = !Arrays.asList("1", "2", "3", "4").contains(c);
        List<JsonObject> out = new ArrayList<>();
        if (all || c.equals("1")) {
            for (JsonObject a : athletesByName()) {
                if (contains(fullName(a), q)) {
                    JsonObject o = user(a);
                    o.addProperty("c", 1);
                    out.add(o);
                }
            }
        }
        addEntities(out, all || c.equals("2"), countries, 2, q);
        addEntities(out, all || c.equals("3"), events, 3, q);
        addEntities(out, all || c.equals("4"), sports, 4, q);
        return out;
    }

    private void addEntities(List<JsonObject> out, boolean wanted, Map<String, JsonObject> from, int c, String q) {
        if (!wanted) {
            return;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : from.values()) {
            if (contains(str(e, "name"), q)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(e, "id"));
                o.addProperty("c", c);
                o.addProperty("name", str(e, "name"));
                o.addProperty("country", c == 2 ? str(e, "name") : "");
                o.addProperty("sport", c == 3 ? str(sports.get(str(e, "sport")), "name") : c == 4 ? str(e, "name") : "");
                o.addProperty("imageurl", "");
                found.add(o);
            }
        }
        found.sort(Comparator.comparing(o -> str(o, "name")));
        out.addAll(found);
    }

    /** Whether the posts of an athlete belong to what q/c search for (names, case-insensitive). */
    private boolean matches(String athleteId, Map<String, String> p) {
        String q = p.getOrDefault("q", "");
        if (q.isEmpty()) {
            return true;
        }
        for (JsonObject e : entities(q, p.getOrDefault("c", ""))) {
            if (inEntity(athleteId, String.valueOf(e.get("c").getAsInt()), str(e, "id"))) {
                return true;
            }
        }
        return false;
    }

    private boolean inEntity(String athleteId, String c, String id) {
        JsonObject a = athletes.get(athleteId);
        if (a == null) {
            return false;
        }
        switch (c) {
            case "1":
                return athleteId.equalsIgnoreCase(id);
            case "2":
                return str(a, "countryId").equals(id);
            case "3":
                return a.getAsJsonArray("eventIds").contains(new com.google.gson.JsonPrimitive(id));
            case "4":
                return str(a, "sportId").equals(id);
            default:
                return false;
        }
    }

    private Reply profile(String id, Predicate<JsonObject> kind, Map<String, String> p) {
        JsonObject a = athletes.get(id);
        if (a == null) {
            return err(REJECTED, "no such athlete");
        }
        JsonObject d = obj("athlete", athleteJson(a));
        d.addProperty("profileImage", image(a));
        JsonObject nets = new JsonObject();
        nets.addProperty("facebook", !str(a, "facebookPageUrl").isEmpty() || !str(a, "facebookId").isEmpty());
        nets.addProperty("instagram", !str(a, "instagramUsername").isEmpty());
        nets.addProperty("twitter", !str(a, "twitterScreeName").isEmpty());
        int active = 0;
        for (String k : nets.keySet()) {
            active += nets.get(k).getAsBoolean() ? 1 : 0;
        }
        d.add("socialNetworks", nets);
        d.addProperty("socialNetworksActiveCount", String.valueOf(active));
        d.addProperty("withHubPost", !postsWhere(x -> str(x, "type").equals("hub") && str(x, "athlete").equals(id)).isEmpty());
        d.add("postList", page(postsWhere(x -> kind.test(x) && str(x, "athlete").equals(id)), p));
        return ok(d);
    }

    private JsonObject discoverItem(JsonObject post) {
        JsonObject o = new JsonObject();
        o.addProperty("postId", str(post, "id"));
        o.addProperty("type", str(post, "mediaType"));
        o.addProperty("imageUrl", str(post, "url"));
        o.addProperty("thumbnailUrl", str(post, "url"));
        o.addProperty("caption", str(post, "caption"));
        o.addProperty("athleteId", str(post, "athlete"));
        o.addProperty("athleteName", fullName(athletes.get(str(post, "athlete"))));
        return o;
    }

    private Reply discoverDetail(String id) {
        JsonObject post = post(id);
        if (post == null || !str(post, "type").equals("instagram") || !athletes.containsKey(str(post, "athlete"))) {
            return err(REJECTED, "no such instagram post");
        }
        JsonObject a = athletes.get(str(post, "athlete"));
        JsonObject ig = new JsonObject();
        ig.addProperty("id", id);
        ig.addProperty("class", "IgPost");
        ig.add("athlete", ref(str(a, "id"), "Athlete"));
        ig.addProperty("instagramId", str(a, "instagramId"));
        ig.addProperty("uniqueId", id);
        ig.addProperty("type", str(post, "mediaType"));
        ig.addProperty("caption", str(post, "caption"));
        ig.addProperty("createdTime", str(post, "date"));
        ig.addProperty("dateCreated", str(post, "date"));
        ig.addProperty("lastUpdated", str(post, "date"));
        ig.addProperty("thumbnailUrl", str(post, "url"));
        ig.addProperty("lowResolutionUrl", str(post, "url"));
        ig.addProperty("standardResolutionUrl", str(post, "url"));
        if (post.has("video")) {
            JsonObject v = new JsonObject();
            v.addProperty("url", str(post.getAsJsonObject("video"), "url"));
            v.addProperty("width", 640);
            v.addProperty("height", 640);
            ig.add("standardResolutionVideoMetrics", v);
            ig.add("lowResolutionVideoMetrics", v.deepCopy());
        }
        ig.addProperty("likeCount", post.get("likeCount").getAsInt());
        ig.addProperty("commentCount", post.get("commentsCount").getAsInt());
        ig.addProperty("link", str(post, "link"));
        JsonObject d = obj("athlete", athleteJson(a));
        d.add("igPost", ig);
        d.addProperty("profileImage", image(a));
        return ok(d);
    }

    // ------------------------------------------------------------------ messages

    private Reply threads(Account acc, String type, boolean grouped) {
        if (!Arrays.asList("inbox", "trash", "sent").contains(type)) {
            return err(REJECTED, "type must be inbox, trash or sent");
        }
        Map<String, JsonArray> byThread = new LinkedHashMap<>();
        JsonArray flat = new JsonArray();
        for (Msg m : folder(acc, type)) {
            JsonObject o = messageJson(m, copiesOf(owner(acc)).get(m.id));
            flat.add(o);
            byThread.computeIfAbsent(m.thread, t -> new JsonArray()).add(o);
        }
        JsonArray list = new JsonArray();
        if (grouped) {
            for (JsonArray inThread : byThread.values()) {
                JsonObject row = inThread.get(0).getAsJsonObject().deepCopy();
                row.add("messagesInThread", inThread);
                list.add(row);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("messageType", type);
        d.add("messaageList", grouped ? list : flat);
        return ok(d);
    }

    /** Messages of a folder for an account, newest first, without those of senders it blocked. */
    private List<Msg> folder(Account acc, String type) {
        return folder(owner(acc), acc.blocked, type);
    }

    private List<Msg> folder(String owner, Set<String> blocked, String type) {
        List<Msg> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            Copy c = copiesOf(owner).get(m.id);
            boolean in = type.equals("sent") ? m.from.equals(owner) : c != null && c.folder.equals(type);
            if (in && !blocked.contains(m.from)) {
                out.add(m);
            }
        }
        return out;
    }

    private int count(Account acc, String type, boolean unreadOnly) {
        int n = 0;
        for (Msg m : folder(acc, type)) {
            n += !unreadOnly || !copiesOf(owner(acc)).get(m.id).read ? 1 : 0;
        }
        return n;
    }

    private Reply details(Account acc, String id) {
        String owner = owner(acc);
        Msg m = message(id);
        if (m == null || !canSee(owner, m)) {
            return err(REJECTED, "no such message");
        }
        JsonObject d = messageJson(m, copiesOf(owner).get(id));
        JsonArray thread = new JsonArray();
        for (int i = messages.indexOf(m) - 1; i >= 0; i--) {
            Msg o = messages.get(i);
            if (o.thread.equals(m.thread) && canSee(owner, o)) {
                JsonObject t = new JsonObject();
                t.addProperty("from", nameOf(o.from));
                t.addProperty("date", o.date);
                t.addProperty("content", o.content);
                thread.add(t);
            }
        }
        d.add("thread", thread);
        return ok(d);
    }

    private Reply messageOp(Account acc, String op, List<String> ids) {
        if (!Arrays.asList("read", "unread", "moveToTrash", "moveToInbox", "deleteForever").contains(op)) {
            return err(REJECTED, "unknown opType");
        }
        Map<String, Copy> mine = copiesOf(owner(acc));
        int n = 0;
        for (String id : ids) {
            Copy c = mine.get(id);
            if (c == null) {
                continue;
            }
            n++;
            switch (op) {
                case "read":
                    c.read = true;
                    break;
                case "unread":
                    c.read = false;
                    break;
                case "moveToTrash":
                    c.folder = "trash";
                    break;
                case "moveToInbox":
                    c.folder = "inbox";
                    break;
                default:
                    mine.remove(id);
            }
        }
        return n == 0 ? err(REJECTED, "no such message") : ok(null);
    }

    private Reply send(Account acc, Msg orig, String subject, String content, List<String> to) {
        Set<String> recipients = new LinkedHashSet<>(to);
        if (recipients.isEmpty()) {
            return err(REJECTED, "no recipients");
        }
        for (String r : recipients) {
            if (!athletes.containsKey(r)) {
                return err(REJECTED, "no such athlete " + r);
            }
        }
        Msg m = new Msg();
        m.id = "m" + (++seq);
        m.thread = orig == null ? "t" + seq : orig.thread;
        m.from = owner(acc);
        m.to = new ArrayList<>(recipients);
        m.subject = subject;
        m.content = content;
        m.date = now();
        m.actionType = orig == null ? "NORMAL" : "REPLY";
        messages.add(m);
        for (String r : recipients) {
            copiesOf(r).put(m.id, new Copy("inbox", false));
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", m.id);
        return ok(d);
    }

    private boolean canSee(String owner, Msg m) {
        return m.from.equals(owner) || copiesOf(owner).containsKey(m.id);
    }

    private Msg message(String id) {
        for (Msg m : messages) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    private JsonObject messageJson(Msg m, Copy c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("from", nameOf(m.from));
        o.addProperty("fromId", m.from);
        o.addProperty("fromProfileImage", imageOf(m.from));
        o.addProperty("date", m.date);
        o.addProperty("subject", m.subject);
        o.addProperty("content", m.content);
        o.addProperty("actionType", m.actionType);
        o.addProperty("isRead", c == null || c.read);
        JsonArray to = new JsonArray();
        for (String r : m.to) {
            JsonObject t = new JsonObject();
            t.addProperty("id", r);
            t.addProperty("name", nameOf(r));
            t.addProperty("profileImage", imageOf(r));
            to.add(t);
        }
        o.add("to", to);
        return o;
    }

    private Map<String, Copy> copiesOf(String owner) {
        return copies.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    /** Messages of an athlete (or plain account id) in a folder, newest first, as the API shows them. */
    synchronized List<JsonObject> messagesOf(String owner, String type) {
        Set<String> blocked = Collections.emptySet();
        for (Account a : accounts.values()) {
            if (owner.equals(owner(a))) {
                blocked = a.blocked;
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Msg m : folder(owner, blocked, type)) {
            out.add(messageJson(m, copiesOf(owner).get(m.id)));
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    String owner(Account a) {
        return a.athleteId != null && !a.athleteId.isEmpty() ? a.athleteId : a.id;
    }

    private JsonObject athleteOf(Account a) {
        return a.athleteId == null ? null : athletes.get(a.athleteId);
    }

    private String nameOf(String id) {
        if (athletes.containsKey(id)) {
            return fullName(athletes.get(id));
        }
        return accounts.containsKey(id) ? accounts.get(id).name : id;
    }

    private String imageOf(String id) {
        return athletes.containsKey(id) ? image(athletes.get(id)) : base + "media/fan.png";
    }

    private String image(JsonObject athlete) {
        return base + "media/" + str(athlete, "id") + ".png";
    }

    private static String fullName(JsonObject a) {
        return a == null ? "" : str(a, "firstName") + " " + str(a, "lastName");
    }

    private List<JsonObject> athletesByName() {
        List<JsonObject> list = new ArrayList<>(athletes.values());
        list.sort(Comparator.comparing(StubState::fullName));
        return list;
    }

    private JsonObject user(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(a, "id"));
        o.addProperty("name", fullName(a));
        o.addProperty("imageurl", image(a));
        o.addProperty("country", str(countries.get(str(a, "countryId")), "name"));
        o.addProperty("sport", str(sports.get(str(a, "sportId")), "name"));
        return o;
    }

    /** An athlete as GsonAthlete reads it. */
    private JsonObject athleteJson(JsonObject a) {
        JsonObject o = a.deepCopy();
        for (String internal : new String[] {"countryId", "sportId", "eventIds", "gameIds"}) {
            o.remove(internal);
        }
        o.addProperty("class", "Athlete");
        o.add("country", ref(str(a, "countryId"), "Country"));
        o.addProperty("countryName", str(countries.get(str(a, "countryId")), "name"));
        o.add("sport", ref(str(a, "sportId"), "Sport"));
        o.addProperty("sportName", str(sports.get(str(a, "sportId")), "name"));
        JsonArray evs = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("eventIds")) {
            evs.add(ref(id.getAsString(), "Event"));
        }
        o.add("events", evs);
        o.addProperty("eventsCount", String.valueOf(evs.size()));
        JsonArray gs = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("gameIds")) {
            gs.add(ref(id.getAsString(), "Game"));
        }
        o.add("particiatedGames", gs);
        o.addProperty("gameCount", String.valueOf(gs.size()));
        String screen = str(a, "twitterScreeName");
        o.addProperty("twitterUrl", screen.isEmpty() ? "" : base + "web/twitter/" + screen);
        o.addProperty("twitterProfilePhotoUrl", image(a));
        o.addProperty("instagramProfilePhotoUrl", image(a));
        return o;
    }

    private static JsonObject ref(String id, String cls) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("class", cls);
        return o;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray page(List<? extends JsonElement> all, Map<String, String> p) {
        int offset;
        try {
            offset = Math.max(0, Integer.parseInt(p.getOrDefault("offset", "0").trim()));
        } catch (NumberFormatException e) {
            offset = 0;
        }
        JsonArray out = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + PAGE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null) {
            for (String s : joined.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    private static boolean contains(String text, String q) {
        return text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        return o.get(key).getAsString();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    private static Reply ok(JsonElement data) {
        return new Reply(OK, "ok", data);
    }

    private static Reply err(int code, String msg) {
        return new Reply(code, msg, null);
    }
}
