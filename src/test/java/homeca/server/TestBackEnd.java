package homeca.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The back-end stand-in for tests: started once per test JVM on a free loopback port, with every
 * setting of the app pointed at it. Robolectric loads test classes once per sandbox, so the port
 * is kept in a system property that all of them share.
 */
public final class TestBackEnd {
    private static BackendServer server;

    public static synchronized String start() throws IOException {
        String base = System.getProperty("homeca.test.base");
        if (base != null) {
            return base;
        }
        server = BackendServer.start(0);
        base = "http://127.0.0.1:" + server.port();
        System.setProperty("homeca.agent.url", server.agentUrlTemplate());
        System.setProperty("homeca.app.url", base + "/app.html");
        System.setProperty("homeca.service.url", base + "/service.html");
        for (String service : new String[] {"serverapi", "smoke", "dkb", "gaode", "checkin", "xiaoyu", "cloud",
                "weixinshare", "update", "face", "cloudclient"}) {
            String path = service.equals("update") ? "firmware" : service;
            System.setProperty("homeca." + service + ".url", base + "/" + path + (service.equals("face") ? "" : "/"));
        }
        System.setProperty("homeca.test.base", base);
        return base;
    }

    /** GET of a /test/ endpoint of the server (see README), its plain-text answer. */
    public static String test(String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + "/test/" + pathAndQuery).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        }
    }
}
