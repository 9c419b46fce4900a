package unnamed;

import android.text.TextUtils;

/**
 * Reads a device QR code of the form "id[:channels[:server]]", e.g. "ABC123:4:ddns.example".
 */
public class QrCodeParser {

    /**
     * @return { id, channel count ("0" when absent), server ("" when absent) }, or null when the
     *         text has no id or the count is not a number
     */
    public static String[] scanResult(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.trim().split(":", 3);
        String id = parts[0].trim();
        String count = parts.length > 1 ? parts[1].trim() : "0";
        String server = parts.length > 2 ? parts[2].trim() : "";
        if (id.length() == 0 || !count.matches("\\d+")) {
            return null;
        }
        return new String[] { id, count, server };
    }
}
