/*
 * Gives the H.264 and H.265 parsers a bit cursor over one NAL unit's payload. The constructor
 * copies the range with emulation-prevention bytes dropped. Then u, ue, se and skip advance one
 * shared bit position in call order, so fields must be read in stream order. The static nals()
 * splits an Annex-B frame into [start, end) ranges for the key-frame checks and the parameter-set
 * scanners.
 */
package com.selvenex.ipcam.mediaplayer;

/**
 * Reads bits and Exp-Golomb codes from a NAL unit payload, skipping emulation-prevention bytes.
 */
class BitReader {
    private final byte[] data;
    private int bitPos;

    BitReader(byte[] nal, int offset, int end) {
        byte[] out = new byte[end - offset];
        int n = 0;
        int zeros = 0;
        for (int i = offset; i < end; i++) {
            int b = nal[i] & 0xFF;
            // A 3 after two zeros is dropped: 00 00 03 01 yields 00 00 01. The zero count restarts
            // after a drop, so 00 00 03 00 00 03 loses both 03 bytes.
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            zeros = b == 0 ? zeros + 1 : 0;
            out[n++] = (byte) b;
        }
        data = new byte[n];
        System.arraycopy(out, 0, data, 0, n);
    }

    int u(int n) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            int byteIdx = bitPos >> 3;
            // Reading past the end yields zero bits instead of throwing, so a truncated unit
            // parses to values rather than failing.
            int bit = byteIdx < data.length ? (data[byteIdx] >> (7 - (bitPos & 7))) & 1 : 0;
            v = (v << 1) | bit;
            bitPos++;
        }
        return v;
    }

    int ue() {
        int zeros = 0;
        // Counts leading zeros up to the first 1, capped at 32, then reads that many bits. For
        // bits 00111 there are 2 zeros and the suffix 11 is 3, giving (1<<2)-1+3 = 6.
        while (u(1) == 0 && zeros < 32) {
            zeros++;
        }
        return (int) ((1L << zeros) - 1 + u(zeros));
    }

    int se() {
        int k = ue();
        // Maps codes 1, 2, 3, 4 to 1, -1, 2, -2. Code 3 gives (3+1)/2 = 2, and code 4 gives -(4/2)
        // = -2.
        return (k & 1) == 1 ? (k + 1) / 2 : -(k / 2);
    }

    void skip(int n) {
        bitPos += n;
    }

    /**
     * Start positions (after the start code) of every NAL unit, with a 3- or 4-byte start code.
     */
    static java.util.List<int[]> nals(byte[] frame) {
        java.util.List<int[]> list = new java.util.ArrayList<>();
        int start = -1;
        int i = 0;
        while (i + 3 <= frame.length) {
            if (frame[i] == 0 && frame[i + 1] == 0 && frame[i + 2] == 1) {
                // A zero before 00 00 01 belongs to a 4-byte start code, so the previous unit ends
                // before it. In 00 00 00 01 at index 0 the match is at i=1 and codeStart is 0.
                int codeStart = (i > 0 && frame[i - 1] == 0) ? i - 1 : i;
                if (start >= 0) {
                    list.add(new int[]{start, codeStart});
                }
                start = i + 3;
                i += 3;
            } else {
                i++;
            }
        }
        // The last unit runs to the end of the frame. A start code at the very end adds nothing.
        if (start >= 0 && start < frame.length) {
            list.add(new int[]{start, frame.length});
        }
        return list;
    }
}
