// Replacement for the app's web service (the real one can't be had): a small HTTP server on
// loopback that keeps accounts, groups and notifications in memory, seeded from
// stubs/server/seed.json, and answers each *.php call the app makes.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

    /** The port that service_url in res/values/strings.xml names. */
    public static final int PORT = 8642;
    static final int PAGE_SIZE = 10;

    private static WebService running;

    private final String seedFile;
    private int grouplimit;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> groups = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private JSONArray categories;
    private JSONArray languages;
    private int nextId;

    WebService(String seedFile) throws IOException, JSONException {
        this.seedFile = seedFile;
        reset();
    }

    /** Starts the service once per process; a later call starts over from the seed data. */
    public static synchronized WebService start() throws IOException, JSONException {
        if (running == null) {
            running = new WebService("stubs/server/seed.json");
            running.listen(PORT);
        } else {
            running.reset();
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        new WebService(args.length > 0 ? args[0] : "stubs/server/seed.json").listen(PORT);
        System.out.println("Web service listening on http://127.0.0.1:" + PORT + "/");
    }

    void listen(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Forgets everything and loads the seed data again. */
    public synchronized void reset() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)),
                StandardCharsets.UTF_8));
        users.clear();
        groups.clear();
        notifications.clear();
        nextId = 1;
        grouplimit = seed.getInt("grouplimit");
        categories = seed.getJSONArray("categories");
        languages = seed.getJSONArray("languages");
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject u = seedUsers.getJSONObject(i);
            addUser(u.getString("username"), u.getString("password"), u.getString("dob"),
                    u.getString("mobile")).put("admin", u.getString("admin")).put("level", u.getString("level"));
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String call = exchange.getRequestURI().getPath().replaceAll("^/|\\.php$", "");
        JSONObject answer;
        try {
            answer = answer(call, params);
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.length() == 0 ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads form or query fields; a stray "&" at the end is skipped. */
    static void parse(String encoded, Map<String, String> into) {
        if (encoded == null) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    public synchronized JSONObject answer(String call, Map<String, String> p) throws JSONException {
        if (call.equals("register")) {
            return register(p);
        }
        if (call.equals("login")) {
            return login(p);
        }
        JSONObject user = find(users, "userid", p.get("userid"));
        if (user == null || !user.getString("token").equals(p.get("token"))) {
            return failure(401, "Your session has expired, please log in again");
        }
        switch (call) {
            case "changepassword":
                return changePassword(user, p);
            case "fetchgroups":
                return fetchGroups(user, p);
            case "loadgroupinfo":
                return loadGroupInfo(user, p);
            case "creategroup":
                return createGroup(user, p);
            case "deletegroup":
                return changeGroup(user, p, "deleted", "1", "Group deleted");
            case "updategrouppic":
                return changeGroup(user, p, "grouppic", p.get("grouppicurl"), "Group picture updated");
            case "approve":
                return approve(user, p);
            case "getcategories":
                return success().put("categories", numbered(categories));
            case "getlanguages":
                return success().put("languages", numbered(languages));
            case "fetchnotification":
                return fetchNotifications(user, p);
            case "updatenotificationreadtime":
                return markRead(user, p);
            default:
                return new JSONObject();
        }
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String username = p.getOrDefault("username", "").trim();
        String password = p.getOrDefault("password", "");
        LocalDate dob;
        try {
            dob = LocalDate.parse(p.getOrDefault("dob", ""), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        } catch (RuntimeException e) {
            return failure(400, "Enter your date of birth as DD-MM-YYYY");
        }
        if (username.isEmpty() || password.length() < 5 || p.getOrDefault("mobile", "").isEmpty()) {
            return failure(400, "Username, a password of five characters or more and a mobile number are required");
        }
        if (find(users, "username", username) != null) {
            return failure(409, "This username is taken");
        }
        JSONObject user = addUser(username, password, dob.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                p.get("mobile"));
        return session(user);
    }

    private JSONObject addUser(String username, String password, String dob, String mobile)
            throws JSONException {
        LocalDate birth = LocalDate.parse(dob, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        JSONObject user = new JSONObject().put("userid", String.valueOf(nextId++))
                .put("username", username).put("password", password).put("mobile", mobile).put("dob", dob)
                .put("token", "").put("verified", "1").put("userpic", "").put("admin", "0").put("level", "0")
                .put("useradult", birth.plusYears(18).isAfter(LocalDate.now()) ? "0" : "1");
        users.add(user);
        return user;
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject user = find(users, "username", p.getOrDefault("username", "").trim());
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return failure(403, "Wrong username or password");
        }
        return session(user);
    }

    /** A new token for the user, which ends any earlier session, with the account's fields. */
    private JSONObject session(JSONObject user) throws JSONException {
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject answer = success();
        for (String key : new String[] {"token", "username", "mobile", "userid", "verified",
                "useradult", "userpic", "admin", "level"}) {
            answer.put(key, user.getString(key));
        }
        return answer.put("grouplimit", String.valueOf(grouplimit))
                .put("groupcount", String.valueOf(ownGroups(user).size()));
    }

    private JSONObject changePassword(JSONObject user, Map<String, String> p) throws JSONException {
        if (!user.getString("password").equals(p.get("oldpassword"))) {
            return failure(403, "The old password is wrong");
        }
        if (p.getOrDefault("newpassword", "").length() < 5) {
            return failure(400, "The new password is too short");
        }
        user.put("password", p.get("newpassword"));
        return success().put("message", "Password changed");
    }

    private boolean isAdmin(JSONObject user) throws JSONException {
        return user.getString("admin").equals("1")
                && (user.getString("level").equals("1") || user.getString("level").equals("2"));
    }

    private List<JSONObject> ownGroups(JSONObject user) throws JSONException {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject g : groups) {
            if (g.getString("userid").equals(user.getString("userid")) && g.getString("deleted").equals("0")) {
                own.add(g);
            }
        }
        return own;
    }

    /** Whether the user may see the group: approved, their own where own ones count, or an admin. */
    private boolean canSee(JSONObject user, JSONObject g, boolean ownCount) throws JSONException {
        return g.getString("deleted").equals("0") && (g.getString("approved").equals("1") || isAdmin(user)
                || ownCount && g.getString("userid").equals(user.getString("userid")));
    }

    private JSONObject fetchGroups(JSONObject user, Map<String, String> p) throws JSONException {
        String catid = p.getOrDefault("catid", "");
        String langid = p.getOrDefault("langid", "0");
        String profileid = p.getOrDefault("profileid", "");
        boolean showAdult = "1".equals(p.get("showadult"));
        List<JSONObject> found = new ArrayList<>();
        for (int i = groups.size() - 1; i >= 0; i--) {
            JSONObject g = groups.get(i);
            if (canSee(user, g, profileid.equals(user.getString("userid")))
                    && (catid.isEmpty() || g.getString("catid").equals(catid))
                    && (langid.isEmpty() || langid.equals("0") || g.getString("langid").equals(langid))
                    && (profileid.isEmpty() || g.getString("userid").equals(profileid))
                    && (showAdult || g.getString("adult").equals("0"))) {
                found.add(g);
            }
        }
        int start = pageStart(p.get("pageno"));
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(found.size(), start + PAGE_SIZE); i++) {
            out.put(shown(found.get(i)).put("pos", String.valueOf(i)));
        }
        if (out.length() == 0) {
            return failure(404, "No more groups");
        }
        return success().put("groups", out);
    }

    /** The index of the first item on the page numbered pageno, counting pages from one. */
    static int pageStart(String pageno) {
        try {
            return (Math.max(1, Integer.parseInt(pageno)) - 1) * PAGE_SIZE;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The group as the app reads it, with its owner and age filled in. */
    private JSONObject shown(JSONObject g) throws JSONException {
        JSONObject owner = find(users, "userid", g.getString("userid"));
        JSONObject out = new JSONObject(g.toString());
        out.put("username", owner.getString("username")).put("userpic", owner.getString("userpic"))
                .put("time", age(g.getLong("created")));
        out.remove("created");
        return out;
    }

    static String age(long created) {
        long seconds = Math.max(0, (System.currentTimeMillis() - created) / 1000);
        String[] units = {"second", "minute", "hour", "day"};
        long[] sizes = {60, 60, 24, Long.MAX_VALUE};
        int unit = 0;
        while (seconds >= sizes[unit]) {
            seconds /= sizes[unit++];
        }
        return seconds + " " + units[unit] + (seconds == 1 ? "" : "s");
    }

    private JSONObject visibleGroup(JSONObject user, Map<String, String> p) throws JSONException {
        JSONObject g = find(groups, "id", p.get("groupid"));
        return g != null && canSee(user, g, true) ? g : null;
    }

    private JSONObject loadGroupInfo(JSONObject user, Map<String, String> p) throws JSONException {
        JSONObject g = visibleGroup(user, p);
        if (g == null) {
            return failure(404, "This group is not available");
        }
        return shown(g).put("success", true);
    }

    private JSONObject createGroup(JSONObject user, Map<String, String> p) throws JSONException {
        String link = p.getOrDefault("grouplink", "").trim();
        if (!link.matches("https://chat\\.whatsapp\\.com/\\S+")) {
            return failure(400, "This is not a WhatsApp group invite link");
        }
        for (JSONObject g : groups) {
            if (g.getString("grouplink").equals(link) && g.getString("deleted").equals("0")) {
                return failure(409, "This group is already listed");
            }
        }
        if (ownGroups(user).size() >= grouplimit) {
            return failure(403, "You have reached your limit of " + grouplimit + " groups");
        }
        groups.add(new JSONObject().put("id", String.valueOf(nextId++))
                .put("groupname", p.getOrDefault("groupname", "")).put("groupdesc", p.getOrDefault("groupdesc", ""))
                .put("groupfull", "0").put("grouplink", link).put("grouppic", p.getOrDefault("grouppic", ""))
                .put("userid", user.getString("userid")).put("adult", "1".equals(p.get("groupadult")) ? "1" : "0")
                .put("catid", p.getOrDefault("catid", "")).put("catname", p.getOrDefault("catname", ""))
                .put("langid", p.getOrDefault("langid", "0")).put("approved", "0").put("deleted", "0")
                .put("created", System.currentTimeMillis()));
        return success().put("message", "Your group was submitted and will show once an admin approves it");
    }

    /** Sets one field of a group the user owns. */
    private JSONObject changeGroup(JSONObject user, Map<String, String> p, String field, String value,
            String message) throws JSONException {
        JSONObject g = visibleGroup(user, p);
        if (g == null || !g.getString("userid").equals(user.getString("userid"))) {
            return failure(403, "Only the group's owner can change it");
        }
        g.put(field, value);
        return success().put("message", message);
    }

    private JSONObject approve(JSONObject user, Map<String, String> p) throws JSONException {
        if (!isAdmin(user)) {
            return failure(403, "Only admins can approve groups");
        }
        JSONObject g = visibleGroup(user, p);
        if (g == null) {
            return failure(404, "This group is not available");
        }
        g.put("approved", "1");
        notify(g.getString("userid"), "Your group " + g.getString("groupname") + " was approved",
                "SHOWGROUP", g.getString("id"), "", user);
        return success().put("message", "Group approved");
    }

    /** Adds a notification for the user with id userid, sent by from. */
    public synchronized void notify(String userid, String message, String action, String actionid,
            String uri, JSONObject from) throws JSONException {
        notifications.add(new JSONObject().put("id", String.valueOf(nextId++)).put("to", userid)
                .put("notmsg", message).put("noturi", uri).put("not_actionid", actionid)
                .put("not_action", action).put("not_type", action.toLowerCase())
                .put("userid2", from.getString("userid")).put("username2", from.getString("username"))
                .put("userpic2", from.getString("userpic")).put("read", "0")
                .put("created", System.currentTimeMillis()));
    }

    /** The account named username, as the service keeps it. */
    public synchronized JSONObject user(String username) throws JSONException {
        return find(users, "username", username);
    }

    private List<JSONObject> notificationsOf(JSONObject user) throws JSONException {
        List<JSONObject> own = new ArrayList<>();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (notifications.get(i).getString("to").equals(user.getString("userid"))) {
                own.add(notifications.get(i));
            }
        }
        return own;
    }

    private String unread(JSONObject user) throws JSONException {
        int count = 0;
        for (JSONObject n : notificationsOf(user)) {
            count += n.getString("read").equals("0") ? 1 : 0;
        }
        return String.valueOf(count);
    }

    private JSONObject fetchNotifications(JSONObject user, Map<String, String> p) throws JSONException {
        List<JSONObject> own = notificationsOf(user);
        int start = pageStart(p.get("pageno"));
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(own.size(), start + PAGE_SIZE); i++) {
            JSONObject n = new JSONObject(own.get(i).toString());
            n.put("time", age(n.getLong("created"))).put("pos", String.valueOf(i));
            n.remove("created");
            n.remove("to");
            out.put(n);
        }
        return success().put("notifications", out).put("unread", unread(user));
    }

    private JSONObject markRead(JSONObject user, Map<String, String> p) throws JSONException {
        JSONObject n = find(notificationsOf(user), "id", p.get("notid"));
        if (n == null) {
            return failure(404, "No such notification");
        }
        n.put("read", "1");
        return success().put("unread", unread(user));
    }

    private static JSONArray numbered(JSONArray items) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            out.put(new JSONObject(items.getJSONObject(i).toString()).put("pos", String.valueOf(i)));
        }
        return out;
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) throws JSONException {
        for (JSONObject item : items) {
            if (item.getString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("success", true);
    }

    private static JSONObject failure(int code, String message) throws JSONException {
        return new JSONObject().put("success", false).put("errorcode", code).put("message", message);
    }
}
