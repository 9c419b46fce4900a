// Stand-in for the app's back end (not served): the SOAP 1.1/1.2 transport of the agent service
// (QueryWebService / WriteWebService), i.e. request parsing and the result envelope.
package homeca.server;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Reads a SOAP call and writes its answer; the operation document travels URL-encoded in the Result element. */
final class Soap {

    /** One call: method (QueryWebService/WriteWebService), its parameters, and the fields of the inner document. */
    static final class Request {
        String method;
        boolean soap12;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        /** Leaf elements of the inner document, first occurrence of each name; the text "null" and empty text are left out. */
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        String doc = "";

        String param(String name) {
            return params.get(name);
        }

        /** First present field among the given names. */
        String get(String... names) {
            for (String n : names) {
                String v = fields.get(n);
                if (v != null) {
                    return v;
                }
            }
            return null;
        }
    }

    /** The operation's answer: head code and message, and the body elements. */
    static final class Result {
        final String code;
        final String message;
        final StringBuilder body = new StringBuilder();

        Result(String code, String message) {
            this.code = code;
            this.message = message == null ? "" : message;
        }

        Result field(String name, Object value) {
            body.append('<').append(name).append('>');
            if (value != null) {
                body.append(escape(String.valueOf(value)));
            }
            body.append("</").append(name).append('>');
            return this;
        }

        /** One list entry: name/value pairs in order. */
        Result row(Object... nameValues) {
            body.append("<row>");
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                field(String.valueOf(nameValues[i]), nameValues[i + 1]);
            }
            body.append("</row>");
            return this;
        }

        String toXml() {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><head><code>" + escape(code) + "</code><message>"
                    + escape(message) + "</message></head><body>" + body + "</body></root>";
        }
    }

    private static final String[] METHODS = { "QueryWebService", "WriteWebService" };

    static Request parse(String envelope, String soapAction, String contentType) {
        Request r = new Request();
        r.soap12 = envelope.contains("http://www.w3.org/2003/05/soap-envelope")
                || (contentType != null && contentType.contains("application/soap+xml"));
        for (String m : METHODS) {
            // The method is found by a regex over the whole raw envelope, not by reading the SOAP
            // Body: QueryWebService is tried before WriteWebService, and an element of that name
            // anywhere in the text, under any prefix, counts.
            if (Pattern.compile("<(\\w+:)?" + m + "[\\s>/]").matcher(envelope).find()) {
                r.method = m;
                break;
            }
        }
        if (r.method == null && soapAction != null) {
            String a = soapAction.replace("\"", "");
            for (String m : METHODS) {
                if (a.endsWith(m)) {
                    r.method = m;
                }
            }
        }
        for (String name : new String[] { "xtlb", "jkxlh", "jkid", "QueryXmlDoc", "WriteXmlDoc" }) {
            // Parameters are likewise taken by regex: the first element of each name in any
            // namespace, whether or not it sits inside the method element, and its text may be
            // CDATA or entity-escaped.
            Matcher mt = Pattern.compile("<(\\w+:)?" + name + "(\\s[^>]*)?>(.*?)</(\\w+:)?" + name + ">", Pattern.DOTALL).matcher(envelope);
            if (mt.find()) {
                r.params.put(name, paramText(mt.group(3)));
            }
        }
        String doc = r.param("QueryXmlDoc") != null ? r.param("QueryXmlDoc") : r.param("WriteXmlDoc");
        if (doc != null) {
            r.doc = doc;
            readFields(doc, r.fields);
        }
        return r;
    }

    private static String paramText(String raw) {
        String s = raw.trim();
        if (s.startsWith("<![CDATA[") && s.endsWith("]]>")) {
            s = s.substring(9, s.length() - 3);
        } else {
            s = unescape(s);
        }
        if (!s.startsWith("<") && s.contains("%")) {
            try {
                s = URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                // keep the text as it came
            }
        }
        return s;
    }

    /** DOM first (the document says GBK but arrives as text); the app does not escape field values, so fall back to a tag scan. */
    private static void readFields(String doc, Map<String, String> out) {
        String xml = doc.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
            Element root = b.parse(new InputSource(new StringReader(xml))).getDocumentElement();
            NodeList all = root.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                if (hasChildElements(e)) {
                    continue;
                }
                put(out, e.getTagName(), e.getTextContent());
            }
            return;
        } catch (Exception e) {
            out.clear();
        }
        readFieldsByScan(xml, out);
    }

    private static void readFieldsByScan(String xml, Map<String, String> out) {
        // This scan only matches tags written without attributes and closed by the same name. When
        // an element's text holds another such pair, the scan recurses into it instead of keeping
        // that element's own text.
        Matcher m = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            if (Pattern.compile("<(\\w+)>.*?</\\1>", Pattern.DOTALL).matcher(m.group(2)).find()) {
                readFieldsByScan(m.group(2), out);
            } else {
                put(out, m.group(1), unescape(m.group(2)));
            }
        }
    }

    private static boolean hasChildElements(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }

    private static void put(Map<String, String> out, String name, String value) {
        String v = value == null ? "" : value.trim();
        if (v.isEmpty() || "null".equals(v) || out.containsKey(name)) {
            return;
        }
        out.put(name, v);
    }

    /** ASMX-style answer: the inner document URL-encoded (UTF-8) in {method}Result. */
    static String envelope(Request req, Result result) {
        String method = req.method == null ? "QueryWebService" : req.method;
        String inner;
        try {
            inner = URLEncoder.encode(result.toXml(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String ns = req.soap12 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"" + ns + "\"><soap:Body><" + method
                + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + inner + "</" + method + "Result></"
                + method + "Response></soap:Body></soap:Envelope>";
    }

    static String fault(boolean soap12, String text) {
        if (soap12) {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
                    + escape(text) + "</soap:Text></soap:Reason></soap:Fault></soap:Body></soap:Envelope>";
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                + escape(text) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    static String unescape(String s) {
        Matcher m = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|amp|lt|gt|quot|apos);").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String v;
            if (e.startsWith("#x")) {
                v = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
            } else if (e.startsWith("#")) {
                v = new String(Character.toChars(Integer.parseInt(e.substring(1))));
            } else {
                v = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : "'";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
