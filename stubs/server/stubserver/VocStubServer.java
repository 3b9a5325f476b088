/*
 * VocStubServer: a small stand-in for the learning app's backend, which cannot be had here.
 * It answers every call of ApiInterface (form-encoded POSTs) and FileDownloadService (GETs of the
 * URLs it hands out), from a JSON data file loaded at start. Updates are kept in memory only.
 * Written from the app's callers and beans; it is not the real service.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class VocStubServer {

    // ---- data file model (field names are the keys of data.json) ----
    static class Data { Map<String, String> company; Account sessionsAccount; List<User> users;
        List<Category> categories; List<Course> courses; }
    static class Account { String userName, password; }
    static class User { String id, userid, username, password, securitykey, companyid, companyname,
        rolename, crmid, crmurl, triggeravailability; boolean isdummy; Profile profile;
        List<Integer> categories; List<Banner> banners; List<Map<String, String>> notifications;
        List<Meeting> meetings; }
    static class Profile { String fname, lname, email, phone, address, image; }
    static class Banner { String image, redirecturl; }
    static class Category { int categoryid; String categoryname; List<Integer> courses; }
    static class Course { int courseid; String coursename, desc, orientation, searchtag, qrcode, logo;
        LinkedHashMap<String, String> files; }
    static class Meeting { String meeting_id, title, description, password_attendee, private_url,
        public_url, join_url; long start_in_minutes; int duration; }

    static final ZoneOffset APP_ZONE = ZoneOffset.ofHours(8);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern ZIP = Pattern.compile(".*/download/(\\d+)\\.zip");
    static final Pattern PAGE = Pattern.compile(".*/courses/(\\d+)/(.+)");
    static final Pattern IMAGE = Pattern.compile(".*/images/([A-Za-z0-9_.-]+)\\.png");
    static final List<String> ENDPOINTS = List.of("validatelogin", "getuserprofile", "getcompanyotherinfo",
            "getcategorybyuserid", "getcourselistbycategory", "getdownloadurlbycourseid",
            "getpushnotificationbyuser", "updateuserprofile", "forgotpassword", "getcourseurlbyqrcode",
            "token/create", "get/session", "launch/student/meeting");
    /** Where each AppPress reply keeps its status object; calls not listed have it at top level. */
    static final Map<String, String> STATUS_KEY = Map.of("getuserprofile", "appstatus",
            "getcompanyotherinfo", "rstatus", "getcategorybyuserid", "categorystatus",
            "getcourselistbycategory", "coursestatus", "getpushnotificationbyuser", "rstatus");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private HttpServer server;
    private ExecutorService executor;

    private VocStubServer(Data data) { this.data = data; }

    public static VocStubServer start(int port, Path dataFile) {
        try (Reader r = Files.newBufferedReader(dataFile, UTF_8)) {
            VocStubServer s = new VocStubServer(new Gson().fromJson(r, Data.class));
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.executor = Executors.newCachedThreadPool();
            s.server.setExecutor(s.executor);
            s.server.createContext("/", s::handle);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("Cannot start stub server: " + e.getMessage(), e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    /** Last devicetoken sent with a successful login of this user name, or null. */
    public String lastDeviceToken(String username) {
        return username == null ? null : deviceTokens.get(username.trim().toLowerCase(Locale.ROOT));
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println(start(port, file).baseUrl());
    }

    // ---- HTTP plumbing ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null || host.isEmpty() ? baseUrl() : "http://" + host;
            String method = ex.getRequestMethod();
            if (method.equals("GET") || method.equals("HEAD")) { serveFile(ex, path); return; }
            if (!method.equals("POST")) { send(ex, 405, "application/json", json(status("Failure", "Method not allowed"))); return; }
            String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            String ep = ENDPOINTS.stream().filter(e -> p.endsWith("/" + e)).findFirst().orElse(null);
            Map<String, String> f = form(ex);
            if (ep == null) { send(ex, 404, "application/json", json(status("Failure", "Not found"))); return; }
            if (ep.equals("forgotpassword")) {
                String text;
                synchronized (this) { text = forgotPassword(f); }
                send(ex, 200, "text/plain", text.getBytes(UTF_8));
                return;
            }
            if ((ep.equals("get/session") || ep.equals("launch/student/meeting")) && !authorized(ex)) {
                send(ex, 401, "application/json", json(status("Failure", "Unauthorized")));
                return;
            }
            Object reply;
            synchronized (this) { reply = answer(ep, f, base); }
            send(ex, 200, "application/json", json(reply));
        } catch (Exception e) {
            send(ex, 500, "application/json", json(status("Failure", "Server error: " + e)));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String s : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (s == null) continue;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") || type.endsWith("json") ? type + "; charset=utf-8" : type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    private byte[] json(Object o) { return gson.toJson(o).getBytes(UTF_8); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> status(String status, String message) { return obj("status", status, "message", message); }

    static String s(Map<String, String> f, String key) { String v = f.get(key); return v == null ? "" : v.trim(); }

    // ---- the calls ----
    private Object answer(String ep, Map<String, String> f, String base) {
        switch (ep) {
            case "validatelogin": return login(f);
            case "token/create": return createToken(f);
            case "get/session": return sessions(f, base);
            case "launch/student/meeting": return launchMeeting(f);
            default: break;
        }
        User u = userByKey(s(f, "userSecurityKey"));
        if (u == null) return refuse(ep, "Invalid user security key");
        switch (ep) {
            case "getuserprofile":
                Profile p = u.profile;
                return obj("userprofile", obj("fname", p.fname, "lname", p.lname, "email", p.email, "phone", p.phone,
                        "base64ProfileImg", p.image == null ? "" : p.image), "appstatus", status("Success", "Profile found"));
            case "getcompanyotherinfo":
                return obj("rstatus", status("Success", "Company info found"), "ontherinfo", data.company);
            case "getcategorybyuserid":
                List<Object> banners = new ArrayList<>();
                for (Banner b : u.banners) banners.add(obj("bannerurl", imageUrl(base, b.image), "redirecturl", b.redirecturl));
                return obj("categorylist", categoryList(u), "categorystatus", status("Success", "Categories found"),
                        "bannerList", banners);
            case "getcourselistbycategory": {
                Category c = category(parseInt(s(f, "categoryid")));
                if (c == null || !u.categories.contains(c.categoryid)) return refuse(ep, "Category not found for this user");
                List<Object> list = new ArrayList<>();
                for (int id : c.courses) list.add(courseJson(course(id), base));
                return obj("coursestatus", status("Success", list.isEmpty() ? "No courses in this category" : "Courses found"),
                        "courselist", list);
            }
            case "getdownloadurlbycourseid": {
                Course c = course(parseInt(s(f, "cid")));
                if (c == null || !userCourseIds(u).contains(c.courseid)) return status("Failure", "Course not found");
                return obj("status", "Success", "message", "Download ready", "url", base + "/files/download/" + c.courseid + ".zip",
                        "coursename", c.coursename, "desc", c.desc);
            }
            case "getpushnotificationbyuser":
                return obj("usernotifications", u.notifications == null ? List.of() : u.notifications,
                        "rstatus", status("Success", "Notifications found"));
            case "updateuserprofile": return updateProfile(u, f);
            case "getcourseurlbyqrcode": {
                String code = s(f, "qrcode");
                for (Course c : data.courses)
                    if (!code.isEmpty() && code.equalsIgnoreCase(c.qrcode))
                        return obj("status", "Success", "message", "Course found", "url", launchUrl(base, c),
                                "orientation", c.orientation == null ? "" : c.orientation);
                return status("Failure", "Unknown QR code");
            }
            default: return refuse(ep, "Unknown call");
        }
    }

    private Object refuse(String ep, String message) {
        String key = STATUS_KEY.get(ep);
        return key == null ? status("Failure", message) : obj(key, status("Failure", message));
    }

    private Object login(Map<String, String> f) {
        String name = s(f, "username");
        User u = userByName(name);
        if (u == null || !u.password.equals(f.getOrDefault("Password", "")))
            return obj("rstatus", status("Failure", "Invalid username or password"));
        deviceTokens.put(name.toLowerCase(Locale.ROOT), f.getOrDefault("devicetoken", ""));
        Profile p = u.profile;
        Map<String, Object> udata = obj("id", u.id, "userid", u.userid, "usersecuritykey", u.securitykey,
                "name", (p.fname + " " + p.lname).trim(), "firstname", p.fname, "lastname", p.lname,
                "companyid", u.companyid, "companyname", u.companyname, "isdummy", u.isdummy, "rolename", u.rolename,
                "crmid", u.crmid, "crmurl", u.crmurl, "triggeravailability", u.triggeravailability);
        return obj("rstatus", status("Success", "Login successful"), "udata", udata,
                "categories", obj("categorylist", categoryList(u)), "downloadedcourse", "");
    }

    private String forgotPassword(Map<String, String> f) {
        String name = s(f, "username"), email = s(f, "email");
        User u = userByName(name);
        if (u == null || email.isEmpty() || !email.equalsIgnoreCase(u.profile.email))
            return "Error: No account matches that username and email.";
        return "Success: A password reset link has been sent to " + u.profile.email + ".";
    }

    private Object updateProfile(User u, Map<String, String> f) {
        String newPass = f.getOrDefault("newpassword", "");
        if (!newPass.isEmpty() && !u.password.equals(f.getOrDefault("currentpassword", "")))
            return status("Failure", "Current password is incorrect");
        String img = f.getOrDefault("base64ProfileImg", "").replaceAll("\\s", "");
        if (!img.isEmpty()) {
            try { Base64.getDecoder().decode(img); } catch (IllegalArgumentException e) {
                return status("Failure", "Profile image is not valid Base64");
            }
        }
        Profile p = u.profile;
        if (!s(f, "fname").isEmpty()) p.fname = s(f, "fname");
        if (!s(f, "lname").isEmpty()) p.lname = s(f, "lname");
        if (!s(f, "email").isEmpty()) p.email = s(f, "email");
        if (!s(f, "phone").isEmpty()) p.phone = s(f, "phone");
        if (!s(f, "address").isEmpty()) p.address = s(f, "address");
        if (!img.isEmpty()) p.image = "data:image/jpeg;base64," + img;
        if (!newPass.isEmpty()) u.password = newPass;
        return status("Success", newPass.isEmpty() ? "Profile updated successfully" : "Password changed successfully");
    }

    private Object createToken(Map<String, String> f) {
        Account a = data.sessionsAccount;
        if (a == null || !a.userName.equals(f.get("userName")) || !a.password.equals(f.get("password")))
            return status("Failure", "Invalid API credentials");
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.add(token);
        return obj("status", "Success", "token", token);
    }

    private boolean authorized(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Bearer ") && tokens.contains(h.substring(7).trim());
    }

    private Object sessions(Map<String, String> f, String base) {
        User u = userById(s(f, "user_id"));
        if (u == null) return status("Failure", "Unknown user");
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        LocalDate today = now.atOffset(APP_ZONE).toLocalDate();
        List<Meeting> ms = new ArrayList<>(u.meetings == null ? List.of() : u.meetings);
        ms.sort(Comparator.comparingLong(m -> m.start_in_minutes));
        List<Object> past = new ArrayList<>(), todays = new ArrayList<>(), future = new ArrayList<>();
        for (Meeting m : ms) {
            OffsetDateTime start = now.plus(m.start_in_minutes, ChronoUnit.MINUTES).atOffset(APP_ZONE);
            OffsetDateTime end = start.plusMinutes(m.duration);
            Map<String, Object> j = obj("meeting_id", m.meeting_id, "title", m.title, "description", m.description,
                    "start_date_time", TIME.format(start), "end_date_time", TIME.format(end), "duration", m.duration,
                    "meeting_logo", imageUrl(base, "meeting-" + m.meeting_id), "private_url", m.private_url,
                    "public_url", m.public_url, "password_attendee", m.password_attendee);
            if (!end.toInstant().isAfter(now)) past.add(0, j);
            else if (!start.toInstant().isAfter(now) || start.toLocalDate().equals(today)) todays.add(j);
            else future.add(j);
        }
        return obj("status", "Success", "message", "Sessions found",
                "data", obj("past_meetings", past, "today_meetings", todays, "future_meetings", future));
    }

    private Object launchMeeting(Map<String, String> f) {
        User u = userById(s(f, "user_id"));
        if (u != null && u.meetings != null)
            for (Meeting m : u.meetings)
                if (m.meeting_id.equals(s(f, "meeting_id")) && m.password_attendee.equals(f.get("meeting_password")))
                    return obj("status", "Success", "message", "Meeting ready", "url", m.join_url);
        return status("Failure", "Invalid meeting credentials");
    }

    // ---- GET: course packages, course pages and images ----
    private void serveFile(HttpExchange ex, String path) throws IOException {
        Matcher m;
        if ((m = ZIP.matcher(path)).matches()) {
            Course c = course(parseInt(m.group(1)));
            if (c != null) { send(ex, 200, "application/zip", zip(c)); return; }
        } else if ((m = PAGE.matcher(path)).matches()) {
            Course c = course(parseInt(m.group(1)));
            String body = c == null || c.files == null ? null : c.files.get(m.group(2));
            if (body != null) { send(ex, 200, contentType(m.group(2)), body.getBytes(UTF_8)); return; }
        } else if ((m = IMAGE.matcher(path)).matches()) {
            send(ex, 200, "image/png", png(m.group(1)));
            return;
        }
        send(ex, 404, "application/json", json(status("Failure", "Not found")));
    }

    /** Entry names are written as they stand in the data, unsafe ones included. */
    static byte[] zip(Course c) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> e : c.files.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue().getBytes(UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A solid 64x40 PNG whose colour follows from the image name. */
    static byte[] png(String name) throws IOException {
        int w = 64, h = 40;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        Arrays.fill(px, (name.hashCode() * 0x9E3779B1) >>> 8);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html";
        if (n.endsWith(".css")) return "text/css";
        if (n.endsWith(".js")) return "application/javascript";
        if (n.endsWith(".json")) return "application/json";
        return n.endsWith(".txt") ? "text/plain" : "application/octet-stream";
    }

    // ---- lookups and URL building ----
    private User userByKey(String key) { return find(data.users, u -> !key.isEmpty() && key.equals(u.securitykey)); }

    private User userByName(String name) { return find(data.users, u -> !name.isEmpty() && name.equalsIgnoreCase(u.username)); }

    private User userById(String id) { return find(data.users, u -> !id.isEmpty() && id.equals(u.id)); }

    private Category category(int id) { return find(data.categories, c -> c.categoryid == id); }

    private Course course(int id) { return find(data.courses, c -> c.courseid == id); }

    static <T> T find(List<T> list, java.util.function.Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private List<Object> categoryList(User u) {
        List<Object> list = new ArrayList<>();
        for (int id : u.categories) {
            Category c = category(id);
            if (c != null) list.add(obj("categoryid", c.categoryid, "categoryname", c.categoryname));
        }
        return list;
    }

    private Set<Integer> userCourseIds(User u) {
        Set<Integer> ids = new HashSet<>();
        for (int id : u.categories) { Category c = category(id); if (c != null) ids.addAll(c.courses); }
        return ids;
    }

    private Map<String, Object> courseJson(Course c, String base) {
        return obj("courseid", c.courseid, "coursename", c.coursename, "desc", c.desc,
                "logourl", imageUrl(base, c.logo != null ? c.logo : "course-" + c.courseid),
                "launchurl", launchUrl(base, c), "orientation", c.orientation == null ? "" : c.orientation,
                "searchtag", c.searchtag == null ? "" : c.searchtag);
    }

    static String launchUrl(String base, Course c) { return base + "/files/courses/" + c.courseid + "/index.html"; }

    static String imageUrl(String base, String name) { return base + "/files/images/" + name + ".png"; }

    static int parseInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return Integer.MIN_VALUE; }
    }
}
