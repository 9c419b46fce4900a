// Part of the back-end stand-in (stubs/server): the cloud storage services (the app's CloudService,
// CloudClient, OosService and CheckinService/AttendanceChecker) over one in-memory cloud store.
package homeca.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cloud store: a space per account (a phone number; "K" prefixes and "@189.cn" suffixes are dropped), holding folders
 * (one per camera, named after its cloud name, and "Checkin/<camera>") and files (name, content, 1 image / 3 video).
 * Cloud plans: one per camera, ordered by createcloud and unpaid until /cloudclient/pay records the payment; only paid
 * cameras are listed by getcloudstate (their state ACTIVE in the app), with their free openings left (FreeCount, 0 unless
 * pay sets it); a paid camera takes a new order only while it has free openings left.
 * <ul>
 * <li>/cloud/: accesstoken {Account | SecurityToken} → token; createfolder; upload (PUT, body = file); searchfiles;
 * downloadurl {FileId} → {downloadUrl}; file/{id} → the bytes; createcloud {Account, Tel, CameraIN, Type};
 * cloudopensms {Account, CameraIN}; seed {account, camerain, name, content} (what a camera uploads: a recording or
 * picture named yyyyMMddHHmmss.mp4 / .jpg). Replies {"Code":0|1,"Msg","Data"}, Data as the app's beans.</li>
 * <li>/cloudclient/: api/ecloud/getcloudstate {Type, Data, AppId, Sign} (Sign checked, see {@link #sign});
 * pay {camerain[, account][, servertype=1|2][, freecount]} records the payment (tests only); plans lists them.</li>
 * <li>/oos/{bucket}?prefix&amp;max-keys&amp;marker: object listing of a camera (keys yyyy/MM/dd/[img/]name);
 * /oos/{bucket}/{key}: the object's bytes.</li>
 * <li>/checkin/api/AttendanceInformation/InsertInfo: form {UserID, CameraIN, FileName (picture URL), Latitude,
 * Longitude} → "100" when taken; records lists them.</li>
 * </ul>
 */
final class CloudServices {
    static String appId = System.getProperty("homeca.cloud.appid", "YOUR_APP_ID");
    static String appSecret = System.getProperty("homeca.cloud.secret", "YOUR_APP_SECRET");

    static final class Folder {
        long id;
        String name, path, created;
    }

    static final class File {
        long id, folderId;
        String name, content, created;
        int mediaType;
    }

    static final class Space {
        final Map<Long, Folder> folders = new LinkedHashMap<>();
        final Map<Long, File> files = new LinkedHashMap<>();
    }

    static final class Plan {
        String account, camerain, tel, type, ordered;
        boolean paid;
        int serverType = 1, freeCount;
    }

    private final String base;
    private final Map<String, Space> spaces = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Plan> plans = new LinkedHashMap<>();
    private final List<Map<String, Object>> checkins = new ArrayList<>();
    private long nextId = 1000;

    private CloudServices(int port) {
        base = "http://127.0.0.1:" + port;
    }

    /** Mounts the four services of one cloud store. */
    static void mount(Map<String, Rest> rest, int port) {
        CloudServices c = new CloudServices(port);
        rest.put("/cloud/", c::cloud);
        rest.put("/cloudclient/", c::state);
        rest.put("/oos/", c::objects);
        rest.put("/checkin/", c::checkin);
    }

    static String account(String id) {
        String a = id == null ? "" : id.trim();
        if (a.endsWith("@189.cn")) {
            a = a.substring(0, a.length() - "@189.cn".length());
        }
        return Store.bare(a);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Space space(String account) {
        return spaces.computeIfAbsent(account, k -> new Space());
    }

    private String token(String account) {
        String t = "T" + (nextId++) + Long.toHexString(System.nanoTime());
        tokens.put(t, account);
        space(account);
        return t;
    }

    private Folder folder(Space s, String name, String path) {
        for (Folder f : s.folders.values()) {
            if (f.name.equals(name) && f.path.equals(path)) {
                return f;
            }
        }
        Folder f = new Folder();
        f.id = nextId++;
        f.name = name;
        f.path = path;
        f.created = now();
        s.folders.put(f.id, f);
        return f;
    }

    private File add(Space s, Folder folder, String name, String content) {
        File f = new File();
        f.id = nextId++;
        f.folderId = folder.id;
        f.name = name;
        f.content = content == null ? "" : content;
        f.mediaType = name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".png") ? 1 : 3;
        f.created = now();
        s.files.put(f.id, f);
        return f;
    }

    private static Map<String, Object> folderBean(Folder f, Space s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.id);
        m.put("name", f.name);
        m.put("createDate", f.created);
        m.put("fileCount", s.files.values().stream().filter(x -> x.folderId == f.id).count());
        return m;
    }

    private Map<String, Object> fileBean(File f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.id);
        m.put("name", f.name);
        m.put("size", f.content.getBytes(StandardCharsets.UTF_8).length);
        m.put("createDate", f.created);
        Map<String, Object> icon = new LinkedHashMap<>();
        String url = base + "/cloud/file/" + f.id;
        icon.put("smallUrl", url);
        icon.put("mediumUrl", url);
        icon.put("largeUrl", url);
        m.put("icon", icon);
        return m;
    }

    // ---- /cloud/

    String cloud(String method, String path, Map<String, String> q, String body) {
        if (path.startsWith("file/")) {
            for (Space s : spaces.values()) {
                File f = s.files.get(parse(path.substring("file/".length())));
                if (f != null) {
                    return f.content;
                }
            }
            return "";
        }
        switch (path) {
        case "accesstoken": {
            if (q.get("Account") != null && !account(q.get("Account")).isEmpty()) {
                return MiniJson.reply(0, "", token(account(q.get("Account"))));
            }
            String owner = tokens.get(q.get("SecurityToken"));
            return owner == null ? MiniJson.reply(1, "unknown security token", null) : MiniJson.reply(0, "", token(owner));
        }
        case "createcloud":
            return createCloud(q);
        case "cloudopensms": {
            Plan p = plans.get(key(q.get("CameraIN")));
            if (p == null || !p.account.equals(account(q.get("Account")))) {
                return MiniJson.reply(1, "no cloud order for this camera", null);
            }
            Map<String, Object> sms = new LinkedHashMap<>();
            sms.put("UserId", p.tel);
            sms.put("smsNo", "10001");
            sms.put("orderIns", "KT" + p.type);
            sms.put("cancelOrderIns", "QX" + p.type);
            return MiniJson.reply(0, "", sms);
        }
        case "seed": {
            Space s = space(account(q.get("account")));
            File f = add(s, folder(s, str(q.get("camerain")).trim().replace(':', '_'), ""), q.get("name"), q.get("content"));
            return MiniJson.reply(0, "", fileBean(f));
        }
        default:
            break;
        }
        String owner = tokens.get(q.get("AccessToken"));
        if (owner == null) {
            return MiniJson.reply(1, "invalid access token", null);
        }
        Space s = space(owner);
        switch (path) {
        case "createfolder": {
            Folder parent = s.folders.get(parse(q.get("ParentFolderId")));
            String where = parent != null ? parent.path + "/" + parent.name : str(q.get("RelativePath"));
            if (str(q.get("FolderName")).isEmpty()) {
                return MiniJson.reply(1, "folder name missing", null);
            }
            return MiniJson.reply(0, "", folderBean(folder(s, q.get("FolderName"), where), s));
        }
        case "upload": {
            Folder folder = s.folders.get(parse(q.get("ParentFolderId")));
            if (folder == null || str(q.get("FileName")).isEmpty()) {
                return MiniJson.reply(1, "no such folder", null);
            }
            return MiniJson.reply(0, "", fileBean(add(s, folder, q.get("FileName"), body)));
        }
        case "downloadurl": {
            File f = s.files.get(parse(q.get("FileId")));
            if (f == null) {
                return MiniJson.reply(1, "no such file", null);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("downloadUrl", base + "/cloud/file/" + f.id);
            return MiniJson.reply(0, "", m);
        }
        case "searchfiles": {
            List<Object> folders = new ArrayList<>();
            List<Object> files = new ArrayList<>();
            String name = str(q.get("FileName"));
            if ("2".equals(q.get("FileType"))) {
                for (Folder f : s.folders.values()) {
                    if (f.name.equals(name)) {
                        folders.add(folderBean(f, s));
                    }
                }
            } else {
                long folderId = parse(q.get("FolderId"));
                int media = (int) parse(q.get("MediaType"));
                TreeMap<String, File> found = new TreeMap<>();
                for (File f : s.files.values()) {
                    if ((folderId == 0 || f.folderId == folderId) && f.name.contains(name) && (media == 0 || f.mediaType == media)) {
                        found.put(f.name + "#" + f.id, f);
                    }
                }
                List<File> sorted = new ArrayList<>("true".equals(q.get("Descending")) ? found.descendingMap().values() : found.values());
                int size = Math.max(1, (int) parse(q.get("PageSize")));
                int from = (int) Math.max(0, (parse(q.get("PageNum")) - 1) * size);
                for (int k = from; k < Math.min(from + size, sorted.size()); k++) {
                    files.add(fileBean(sorted.get(k)));
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("folderList", folders);
            m.put("fileList", files);
            return MiniJson.reply(0, "", m);
        }
        default:
            return MiniJson.reply(1, "unknown call " + path, null);
        }
    }

    /** A plan order: recorded, unpaid; the message tells the user how the payment is made. */
    private String createCloud(Map<String, String> q) {
        String camerain = key(q.get("CameraIN"));
        String tel = str(q.get("Tel"));
        String type = str(q.get("Type"));
        if (camerain.isEmpty() || !Store.isMobile(Store.bare(tel))) {
            return MiniJson.reply(1, "Please enter a valid mobile number.", null);
        }
        if (!type.equals("1") && !type.equals("2")) {
            return MiniJson.reply(1, "Unknown cloud plan.", null);
        }
        Plan p = plans.get(camerain);
        if (p != null && p.paid && p.freeCount == 0) {
            return MiniJson.reply(1, "Cloud storage is already open for this camera.", null);
        }
        p = new Plan();
        p.account = account(q.get("Account"));
        p.camerain = str(q.get("CameraIN")).trim();
        p.tel = tel;
        p.type = type;
        p.ordered = now();
        plans.put(camerain, p);
        return MiniJson.reply(0, "Order of plan " + type + " sent; reply to the message sent to " + tel + " to pay.", "");
    }

    // ---- /cloudclient/

    /** lower(md5(lower(sorted "k=v" of the request's params without Sign, then "appsecretkey=" + secret))). */
    static String sign(Map<String, String> q, String secret) {
        StringBuilder b = new StringBuilder();
        for (String k : new TreeSet<>(q.keySet())) {
            if (!k.equals("Sign")) {
                b.append(k).append('=').append(q.get(k));
            }
        }
        b.append("appsecretkey=").append(secret);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(b.toString().toLowerCase().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String state(String method, String path, Map<String, String> q, String body) {
        switch (path) {
        case "pay": {
            String camerain = key(q.get("camerain"));
            Plan p = plans.get(camerain);
            if (p == null) {
                if (q.get("account") == null) {
                    return MiniJson.reply(1, "no order for this camera: give account", null);
                }
                p = new Plan();
                p.camerain = str(q.get("camerain")).trim();
                p.type = "1";
                p.ordered = now();
                plans.put(camerain, p);
            }
            if (q.get("account") != null) {
                p.account = account(q.get("account"));
            }
            if (q.get("servertype") != null) {
                p.serverType = (int) parse(q.get("servertype"));
            }
            if (q.get("freecount") != null) {
                p.freeCount = (int) parse(q.get("freecount"));
            }
            p.paid = !"0".equals(q.get("paid"));
            return MiniJson.reply(0, "", device(p));
        }
        case "plans": {
            List<Object> l = new ArrayList<>();
            for (Plan p : plans.values()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("CameraIN", p.camerain);
                m.put("Account", p.account);
                m.put("Tel", p.tel);
                m.put("Type", p.type);
                m.put("Paid", p.paid);
                l.add(m);
            }
            return MiniJson.reply(0, "", l);
        }
        case "api/ecloud/getcloudstate":
            break;
        default:
            return MiniJson.reply(1, "unknown call " + path, null);
        }
        if (!appId.equals(q.get("AppId")) || !sign(q, appSecret).equals(q.get("Sign"))) {
            return MiniJson.reply(403, "bad signature", null);
        }
        Map<String, Object> data = MiniJson.object(q.get("Data"));
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> devices = new ArrayList<>();
        if ("2".equals(q.get("Type"))) {
            String account = account(str(data.get("Account")));
            out.put("Account", data.get("Account"));
            out.put("AgentId", data.get("AgentId"));
            for (Plan p : plans.values()) {
                if (p.paid && account.equals(p.account)) {
                    devices.add(device(p));
                }
            }
        } else if ("1".equals(q.get("Type"))) {
            Plan p = plans.get(key(str(data.get("Uid"))));
            if (p != null && p.paid) {
                out.put("Account", p.account);
                devices.add(device(p));
            }
        } else {
            return MiniJson.reply(1, "unknown type", null);
        }
        out.put("CloudDevices", devices);
        return MiniJson.reply(0, "", out);
    }

    private Map<String, Object> device(Plan p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("DeviceSn", p.camerain);
        m.put("AccessKeyId", "AK" + Math.abs(p.camerain.hashCode()));
        m.put("AccessSecretKey", "SK" + Math.abs((p.camerain + p.account).hashCode()));
        m.put("ServerType", p.serverType);
        m.put("EndPoint", base + "/oos");
        m.put("Bucket", "cam-" + p.camerain.toLowerCase());
        m.put("SecurityToken", token(p.account));
        m.put("Expiration", System.currentTimeMillis() + 3600_000L);
        m.put("StoragePolicy", "2".equals(p.type) ? 30 : 7);
        m.put("StoragePolicyName", "2".equals(p.type) ? "30 days" : "7 days");
        m.put("Location", "local");
        m.put("FreeCount", p.freeCount);
        return m;
    }

    // ---- /oos/

    String objects(String method, String path, Map<String, String> q, String body) {
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        Plan plan = null;
        for (Plan p : plans.values()) {
            if (p.paid && ("cam-" + p.camerain.toLowerCase()).equals(bucket)) {
                plan = p;
            }
        }
        if (plan == null || !plan.account.equals(tokens.get(q.get("SecurityToken")))) {
            return MiniJson.reply(403, "access denied", null);
        }
        Space s = space(plan.account);
        TreeMap<String, File> keys = new TreeMap<>();
        for (File f : s.files.values()) {
            Folder folder = s.folders.get(f.folderId);
            if (folder != null && folder.name.equalsIgnoreCase(plan.camerain.replace(':', '_')) && f.name.length() >= 8) {
                String day = f.name.substring(0, 4) + "/" + f.name.substring(4, 6) + "/" + f.name.substring(6, 8) + "/";
                keys.put(day + (f.mediaType == 1 ? "img/" : "") + f.name, f);
            }
        }
        if (slash >= 0) {
            File f = keys.get(path.substring(slash + 1));
            return f == null ? "" : f.content;
        }
        String prefix = str(q.get("prefix"));
        String marker = str(q.get("marker"));
        int max = Math.max(1, (int) parse(q.get("max-keys")));
        List<Object> contents = new ArrayList<>();
        String last = null;
        boolean truncated = false;
        for (Map.Entry<String, File> e : keys.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith(prefix + "/") || k.compareTo(marker) <= 0 || k.substring(prefix.length() + 1).contains("/")) {
                continue;
            }
            if (contents.size() == max) {
                truncated = true;
                break;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("Key", k);
            o.put("Size", e.getValue().content.getBytes(StandardCharsets.UTF_8).length);
            contents.add(o);
            last = k;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Name", bucket);
        m.put("Prefix", prefix);
        m.put("Marker", marker);
        m.put("NextMarker", truncated ? last : null);
        m.put("MaxKeys", String.valueOf(max));
        m.put("IsTruncated", truncated);
        m.put("Contents", contents);
        return MiniJson.reply(0, "", m);
    }

    // ---- /checkin/

    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"\r\n\r\n(.*?)\r\n", Pattern.DOTALL);

    String checkin(String method, String path, Map<String, String> q, String body) {
        if (path.equals("records")) {
            return MiniJson.reply(0, "", checkins);
        }
        if (!path.equals("api/AttendanceInformation/InsertInfo")) {
            return MiniJson.reply(1, "unknown call " + path, null);
        }
        Map<String, Object> form = new LinkedHashMap<>(q);
        Matcher m = PART.matcher(body == null ? "" : body);
        while (m.find()) {
            form.put(m.group(1), m.group(2));
        }
        String url = str(form.get("FileName"));
        boolean known = url.startsWith(base + "/cloud/file/");
        if (str(form.get("UserID")).isEmpty() || str(form.get("CameraIN")).isEmpty() || !known) {
            return "101";
        }
        form.put("Time", now());
        checkins.add(form);
        return "100";
    }

    // ---- plumbing

    private static String key(String camerain) {
        return camerain == null ? "" : camerain.trim().toUpperCase();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
