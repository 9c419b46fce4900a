package homeca.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Calls of the cloud stand-in's own operations (what a camera uploads, what a payment records). */
public final class CloudStandIn {

    /** GET of base + path, its body. */
    public static String get(String path) throws IOException {
        try (InputStream in = new URL(TestBackEnd.start() + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Records the payment of a camera's plan (server type 1 cloud store, 2 object store). */
    public static String pay(String account, String camerain, int serverType) throws IOException {
        return get("/cloudclient/pay?account=" + account + "&camerain=" + camerain + "&servertype=" + serverType);
    }

    /** A file the camera uploaded to its cloud folder. */
    public static String seed(String account, String camerain, String name, String content) throws IOException {
        return get("/cloud/seed?account=" + account + "&camerain=" + camerain + "&name=" + name + "&content="
                + URLEncoder.encode(content, "UTF-8"));
    }
}
