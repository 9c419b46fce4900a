package com.selvenex.ipcam.mediaplayer;

/**
 * Byte-array search used for Annex-B start codes.
 */
public class ByteArrayUtils {

    /**
     * Index of the first occurrence of needle in hay at or after from, or -1 when absent.
     */
    public static int indexOf(byte[] hay, byte[] needle, int from) {
        if (hay == null || needle == null) {
            return -1;
        }
        if (from < 0) {
            from = 0;
        }
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
