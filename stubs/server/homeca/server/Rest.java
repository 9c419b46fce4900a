// Part of the back-end stand-in (stubs/server): one JSON-over-HTTP service of the app's back end.
package homeca.server;

import java.util.Map;

/** A JSON-over-HTTP service mounted under a path prefix of the stand-in server. */
interface Rest {

    /**
     * The JSON reply to one request. path is what follows the prefix, query the URL's parameters
     * (and a form body's), body the raw request body.
     */
    String answer(String method, String path, Map<String, String> query, String body);
}
