// Stand-in for the app's back end (not served): one plain-HTTP server on loopback for the SOAP agent
// service (one URL per agent id), the privacy and service documents, the update download, and a
// /test/ endpoint that shows and sets its state (verification codes, accounts, devices, version).
package homeca.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import homeca.server.Soap.Request;
import homeca.server.Soap.Result;
import homeca.server.Store.Account;
import homeca.server.Store.Code;
import homeca.server.Store.Device;

/**
 * Start: {@code java -cp <classes> homeca.server.BackendServer [port]} (default port 8080, or -Dhomeca.server.port).
 * Agent service: POST http://127.0.0.1:PORT/agent/{agentId}/AgentService.asmx
 * Documents: GET /app.html (privacy), /service.html (terms of service). Update files: GET /download/{name}.
 * State: GET /test/... (see {@link #test}).
 */
public final class BackendServer {

    private static final Pattern AGENT_PATH = Pattern.compile("^/agent/([^/]+)(/.*)?$");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    final Store store;
    final AgentService agentService;
    private final File downloadDir;
    /** The JSON-over-HTTP services, by the path prefix they are mounted under. */
    final Map<String, Rest> rest = new LinkedHashMap<>();

    private BackendServer(int port, String codesFile, File docsDir, File downloadDir) throws IOException {
        store = new Store(codesFile);
        agentService = new AgentService(store);
        this.downloadDir = downloadDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(executor);
        store.documents.put("app", readDoc(docsDir, "app.html", "<html><head><meta charset=\"utf-8\"><title>Privacy policy</title></head><body>"
                + "<h1>Privacy policy</h1><p>This test service keeps your account, your devices and your feedback in memory only, "
                + "and forgets them when it stops. No message leaves this machine.</p></body></html>"));
        store.documents.put("service", readDoc(docsDir, "service.html", "<html><head><meta charset=\"utf-8\"><title>Terms of service</title></head><body>"
                + "<h1>Terms of service</h1><p>This is a local test service for development. It offers no real camera service.</p></body></html>"));
        store.version.downloadurl = "http://127.0.0.1:" + port() + "/download/";
        http.createContext("/", this::route);
        // REST services: rest.put("/prefix/", new XService(store));
        rest.put("/firmware/", new FirmwareService(store));
        CloudServices.mount(rest, port());
        rest.put("/weixinshare/", new WeixinShareRest(store));
        rest.put("/smoke/", new SmokeService(store));
        rest.put("/dkb/", new DkbStatisticsService(store));
        rest.put("/face/", new FaceService(store));
        rest.put("/xiaoyu/", new XiaoyuService(store));
        rest.put("/gaode/", new GaodeCameraRest(store));
        rest.put("/securitylogin/", new SecurityLoginService(store));
        BusinessService.mount(rest, store);
        PushService push = new PushService(store, new TxbService(store));
        rest.put("/serverapi/alarm", push);
        rest.put("/serverapi/client/", push);
        AlarmService.mount(rest, store);
    }

    /** Starts a server on loopback; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        String codes = System.getProperty("homeca.server.codes", new File(System.getProperty("java.io.tmpdir"), "homeca-server-codes.txt").getPath());
        String docs = System.getProperty("homeca.server.docs");
        String dl = System.getProperty("homeca.server.downloads");
        BackendServer s = new BackendServer(port, codes, docs == null ? null : new File(docs), dl == null ? null : new File(dl));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for -Dhomeca.agent.url in the app. */
    public String agentUrlTemplate() {
        return "http://127.0.0.1:" + port() + "/agent/{id}/AgentService.asmx";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("homeca.server.port", 8080);
        BackendServer s = start(port);
        String base = "http://127.0.0.1:" + s.port();
        System.out.println("back-end stand-in listening on " + base);
        System.out.println("app settings: -Dhomeca.agent.url=" + s.agentUrlTemplate() + " -Dhomeca.app.url=" + base + "/app.html -Dhomeca.service.url="
                + base + "/service.html");
        System.out.println("verification codes: " + s.store.codesFile + " and " + base + "/test/codes");
    }

    private static String readDoc(File dir, String name, String fallback) throws IOException {
        File f = dir == null ? null : new File(dir, name);
        return f != null && f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : fallback;
    }

    // ---- routing

    private String restFor(String path) {
        for (String prefix : rest.keySet()) {
            if (path.startsWith(prefix)) {
                return prefix;
            }
        }
        return null;
    }

    private void route(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = AGENT_PATH.matcher(path);
            if (m.matches()) {
                agent(ex, m.group(1));
            } else if (path.equals("/app.html") || path.equals("/service.html")) {
                String text;
                synchronized (store) {
                    text = store.documents.get(path.equals("/app.html") ? "app" : "service");
                }
                send(ex, 200, "text/html; charset=utf-8", text);
            } else if (path.startsWith("/download/")) {
                download(ex, path.substring("/download/".length()));
            } else if (restFor(path) != null) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String prefix = restFor(path);
                String text;
                synchronized (store) {
                    String form = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded") ? body : null;
                    String raw = ex.getRequestURI().getRawQuery();
                    text = rest.get(prefix).answer(ex.getRequestMethod(), path.substring(prefix.length()),
                            parse(raw == null ? form : form == null ? raw : raw + "&" + form), body);
                }
                send(ex, 200, "application/json; charset=utf-8", text);
            } else if (path.startsWith("/test/")) {
                String text;
                synchronized (store) {
                    text = test(path.substring("/test/".length()), query(ex));
                }
                send(ex, text.startsWith("ERROR") ? 400 : 200, "text/plain; charset=utf-8", text);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void agent(HttpExchange ex, String agentId) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Request req = Soap.parse(body, ex.getRequestHeaders().getFirst("SOAPAction"), contentType);
        String reply = req.soap12 ? "application/soap+xml; charset=utf-8" : "text/xml; charset=utf-8";
        if (!"POST".equals(ex.getRequestMethod()) || req.method == null) {
            send(ex, 500, reply, Soap.fault(req.soap12, "expected a POST of QueryWebService or WriteWebService"));
            return;
        }
        Result res = agentService.handle(agentId, req);
        System.out.println("agent=" + agentId + " " + req.method + " jkid=" + req.param("jkid") + " fields=" + req.fields + " -> " + res.code + " "
                + res.message);
        send(ex, 200, reply, Soap.envelope(req, res));
    }

    private void download(HttpExchange ex, String name) throws IOException {
        File f = downloadDir == null || name.contains("/") || name.contains("..") ? null : new File(downloadDir, name);
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "no such file (set -Dhomeca.server.downloads to a folder)");
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---- /test/: state for tests and for a person trying the app

    /**
     * code?usercelid=&type= (last code; types 2, 6, 7, 9, reset) · codes · account?usercelid=&password=[&phone=&agentid=&servicetype=
     * &usertype=&imsi=&imei=&activation=0|1&disabled=0|1&pwdexpired=0|1&unlock=1&product=ID:LIMIT] · accounts ·
     * device?camerain=[&owner=&agentid=&serverurl=&equipadmin=&equippass=&cameratype=&supportservice=&activedate=&deactivedate=
     * &status=&demo=0|1&agentshare=0|1&sharedwith=&belongto=] · devices · version?versionno=[&filename=&versionmemo=&critcalupdate=&filesize=&downloadurl=]
     * (also sets every account's update flag) · document?name=app|service&text= · feedback · sessions
     */
    String test(String op, Map<String, String> q) {
        StringBuilder out = new StringBuilder();
        switch (op) {
        case "code": {
            Code c = store.lastCode(String.valueOf(q.get("usercelid")), q.get("type"));
            return c == null ? "ERROR no code" : c.code;
        }
        case "codes":
            for (Code c : store.codes) {
                out.append(c.key).append(' ').append(c.type).append(' ').append(c.code).append('\n');
            }
            return out.toString();
        case "account": {
            String id = q.get("usercelid");
            if (id == null) {
                return "ERROR usercelid missing";
            }
            Account a = store.find(id);
            if (a == null) {
                if (q.get("password") == null) {
                    return "ERROR password missing";
                }
                a = store.create(id, q.get("password"));
            }
            if (q.get("password") != null && !q.get("password").equals(a.password)) {
                a.password = q.get("password");
                a.passwordChangedAt = System.currentTimeMillis();
            }
            if (q.get("phone") != null) a.phone = Store.bare(q.get("phone"));
            if (q.get("agentid") != null) a.agentid = q.get("agentid");
            if (q.get("servicetype") != null) a.servicetype = q.get("servicetype");
            if (q.get("usertype") != null) a.userType = q.get("usertype");
            if (q.get("location") != null) a.location = q.get("location");
            if (q.get("showshare") != null) a.showShare = q.get("showshare");
            if (q.get("imsi") != null) a.imsis.add(q.get("imsi"));
            if (q.get("imei") != null) a.imeis.add(q.get("imei"));
            if (q.get("activation") != null) a.requiresActivation = "1".equals(q.get("activation"));
            if (q.get("disabled") != null) a.disabled = "1".equals(q.get("disabled"));
            if (q.get("pwdexpired") != null) a.passwordChangedAt = "1".equals(q.get("pwdexpired")) ? 0 : System.currentTimeMillis();
            if ("1".equals(q.get("unlock"))) { a.lockedUntil = 0; a.failures = 0; }
            if (q.get("product") != null) {
                String[] p = q.get("product").split(":");
                a.products.put(p[0], p.length > 1 ? AgentService.parseInt(p[1], 1) : 1);
            }
            return describe(a);
        }
        case "accounts":
            for (Account a : store.accounts.values()) {
                out.append(describe(a)).append('\n');
            }
            return out.toString();
        case "device": {
            String id = q.get("camerain");
            if (id == null) {
                return "ERROR camerain missing";
            }
            Device d = store.device(id) != null ? store.device(id) : store.addDevice(id);
            if (q.get("owner") != null) {
                Account a = store.find(q.get("owner"));
                if (a == null) {
                    return "ERROR no such owner";
                }
                d.owner = a.usercelid;
                a.listFlag = true;
            }
            if (q.get("nickname") != null) d.nickname = q.get("nickname");
            if (q.get("agentid") != null) d.agentid = q.get("agentid");
            if (q.get("serverurl") != null) d.cameraserverurl = q.get("serverurl");
            if (q.get("equipadmin") != null) d.equipadmin = q.get("equipadmin");
            if (q.get("equippass") != null) d.equippass = q.get("equippass");
            if (q.get("cameratype") != null) d.cameraType = q.get("cameratype");
            if (q.get("supportservice") != null) d.supportservice = q.get("supportservice");
            if (q.get("camerasn") != null) d.camerasn = q.get("camerasn");
            if (q.get("activedate") != null) d.activedate = q.get("activedate");
            if (q.get("deactivedate") != null) d.deactivedate = q.get("deactivedate");
            if (q.get("status") != null) d.status = q.get("status");
            if (q.get("demo") != null) d.demo = "1".equals(q.get("demo"));
            if (q.get("agentshare") != null) d.agentShare = "1".equals(q.get("agentshare"));
            if (q.get("belongto") != null) d.belongto = q.get("belongto");
            if (q.get("sharedwith") != null && store.find(q.get("sharedwith")) != null) d.sharedWith.add(store.find(q.get("sharedwith")).usercelid);
            return describe(d);
        }
        case "devices":
            for (Device d : store.devices.values()) {
                out.append(describe(d)).append('\n');
            }
            return out.toString();
        case "version": {
            Store.Version v = store.version;
            if (q.get("versionno") != null) v.versionno = q.get("versionno");
            if (q.get("filename") != null) v.filename = q.get("filename");
            if (q.get("versionmemo") != null) v.versionmemo = q.get("versionmemo");
            if (q.get("critcalupdate") != null) v.critcalupdate = q.get("critcalupdate");
            if (q.get("filesize") != null) v.filesize = q.get("filesize");
            if (q.get("downloadurl") != null) v.downloadurl = q.get("downloadurl");
            if (!q.isEmpty()) {
                v.delivertime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
                for (Account a : store.accounts.values()) {
                    a.updateFlag = true;
                }
            }
            return "versionno=" + v.versionno + " downloadurl=" + v.downloadurl + " filename=" + v.filename + " critcalupdate=" + v.critcalupdate
                    + " filesize=" + v.filesize + " versionmemo=" + v.versionmemo + " delivertime=" + v.delivertime;
        }
        case "document": {
            String name = q.get("name");
            if (!"app".equals(name) && !"service".equals(name)) {
                return "ERROR name must be app or service";
            }
            if (q.get("text") != null) {
                store.documents.put(name, q.get("text"));
            }
            return store.documents.get(name);
        }
        case "feedback":
            for (String[] f : store.feedback) {
                out.append(f[0]).append(": ").append(f[1]).append('\n');
            }
            return out.toString();
        case "sessions":
            for (Store.Session s : store.sessions.values()) {
                out.append(s.id).append(' ').append(s.usercelid).append(" expires ").append(new java.util.Date(s.expires)).append('\n');
            }
            return out.toString();
        default:
            return "ERROR unknown test operation " + op;
        }
    }

    private String describe(Account a) {
        return "usercelid=" + a.usercelid + " phone=" + a.phone + " agentid=" + a.agentid + " servicetype=" + a.servicetype + " usertype="
                + a.userType + " imsis=" + a.imsis + " imeis=" + a.imeis + " tokens=" + a.tokens.keySet() + " disabled=" + a.disabled
                + " activation=" + a.requiresActivation + " failures=" + a.failures + " locked=" + (a.lockedUntil > System.currentTimeMillis())
                + " pwdexpired=" + store.passwordExpired(a) + " weak=" + Store.isWeak(a.password) + " products=" + a.products;
    }

    private static String describe(Device d) {
        return "camerain=" + d.camerain + " owner=" + d.owner + " nickname=" + d.nickname + " agentid=" + d.agentid + " serverurl="
                + d.cameraserverurl + " status=" + d.status + " active=" + d.activedate + ".." + d.deactivedate + " sharedWith=" + d.sharedWith
                + " shareon=" + d.shareon + " demo=" + d.demo + " agentshare=" + d.agentShare + " belongto=" + d.belongto;
    }

    // ---- plumbing

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        if ("POST".equals(ex.getRequestMethod())) {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            raw = raw == null ? body : raw + "&" + body;
        }
        return parse(raw);
    }

    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                q.put(k, v);
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
