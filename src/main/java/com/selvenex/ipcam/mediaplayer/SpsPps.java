/*
 * Scans each NAL unit of an H.264 Annex-B frame for the first SPS and PPS. checkFrame can be
 * called on successive frames and never replaces a value it has already set. An SPS is kept only
 * when parseSps returns a positive size, so a unit that doesn't parse leaves msps and mspsData
 * null for a later frame to fill. parseSps reads the SPS fields in order with a BitReader,
 * discarding all but those that decide the cropped picture size.
 */
package com.selvenex.ipcam.mediaplayer;

/**
 * Finds the H.264 SPS and PPS in an Annex-B frame. msps/mpps keep them with their start code (as
 * MediaFormat csd-0/csd-1 want); mspsData holds the picture size read from the SPS.
 */
public class SpsPps {
    public byte[] msps;
    public byte[] mpps;
    public SpsData mspsData;
    /**
     * Holds the PPS without a start code, whereas mpps holds the same bytes behind one.
     */
    public byte[] mppsData;

    public static class SpsData {
        public int width;
        public int height;
    }

    public void checkFrame(byte[] frame) {
        if (frame == null) {
            return;
        }
        for (int[] nal : BitReader.nals(frame)) {
            if (nal[0] >= nal[1]) {
                continue;
            }
            int type = frame[nal[0]] & 0x1F;
            // Types come from the low five bits: 7 is SPS and 8 is PPS. Parsing starts after the
            // one-byte header.
            if (type == 7 && mspsData == null) {
                SpsData d = parseSps(frame, nal[0] + 1, nal[1]);
                if (d != null) {
                    msps = withStartCode(frame, nal[0], nal[1]);
                    mspsData = d;
                }
            } else if (type == 8 && mppsData == null) {
                mppsData = java.util.Arrays.copyOfRange(frame, nal[0], nal[1]);
                mpps = withStartCode(frame, nal[0], nal[1]);
            }
        }
    }

    static byte[] withStartCode(byte[] frame, int from, int to) {
        // The new array is zero-filled, so setting byte 3 alone gives the prefix 00 00 00 01.
        byte[] out = new byte[to - from + 4];
        out[3] = 1;
        System.arraycopy(frame, from, out, 4, to - from);
        return out;
    }

    static SpsData parseSps(byte[] frame, int from, int to) {
        try {
            BitReader r = new BitReader(frame, from, to);
            // After profile_idc, 16 bits of constraint flags and level are skipped, and the
            // parameter set id is read and discarded.
            int profile = r.u(8);
            r.skip(16);
            r.ue();
            int chroma = 1;
            // These profiles carry the chroma format, bit depths and optional scaling lists, which
            // must be read through to reach later fields. Other profiles imply 4:2:0, chroma 1.
            if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
                    || profile == 83 || profile == 86 || profile == 118 || profile == 128) {
                chroma = r.ue();
                if (chroma == 3) {
                    r.skip(1);
                }
                r.ue();
                r.ue();
                r.skip(1);
                if (r.u(1) == 1) {
                    // Scaling lists are not kept, but their delta codes must be consumed. There
                    // are 8 lists, or 12 for 4:4:4: the first six have 16 entries and the rest 64.
                    // A next value of zero stops reading deltas for that list.
                    for (int i = 0; i < (chroma != 3 ? 8 : 12); i++) {
                        if (r.u(1) == 1) {
                            int last = 8, next = 8;
                            for (int j = 0; j < (i < 6 ? 16 : 64); j++) {
                                if (next != 0) {
                                    next = (last + r.se() + 256) % 256;
                                }
                                last = next == 0 ? last : next;
                            }
                        }
                    }
                }
            }
            // The frame-number size is discarded. The POC type decides which fields follow, and
            // type 2 has none.
            r.ue();
            int pocType = r.ue();
            if (pocType == 0) {
                r.ue();
            } else if (pocType == 1) {
                r.skip(1);
                r.se();
                r.se();
                int n = r.ue();
                for (int i = 0; i < n; i++) {
                    r.se();
                }
            }
            // Reads past the reference-frame count and the gaps flag.
            r.ue();
            r.skip(1);
            // Width and height are coded minus one, in 16-pixel macroblocks and map units.
            int wMbs = r.ue() + 1;
            int hMapUnits = r.ue() + 1;
            // frame_mbs_only 0 means field coding: height in map units is doubled, and an
            // adaptive-frame flag follows.
            int frameMbsOnly = r.u(1);
            if (frameMbsOnly == 0) {
                r.skip(1);
            }
            // Skips the direct 8x8 inference flag.
            r.skip(1);
            int cl = 0, cr = 0, ct = 0, cb = 0;
            if (r.u(1) == 1) {
                cl = r.ue();
                cr = r.ue();
                ct = r.ue();
                cb = r.ue();
            }
            // Crop offsets count chroma samples. For 1920x1080 4:2:0 progressive, the SPS codes
            // 120 macroblocks wide and 68 high with a bottom crop of 4. That gives 120*16 = 1920
            // and 68*16 - 4*2 = 1080.
            int cropX = chroma == 0 ? 1 : 2;
            int cropY = (chroma == 1 ? 2 : 1) * (2 - frameMbsOnly);
            SpsData d = new SpsData();
            d.width = wMbs * 16 - (cl + cr) * cropX;
            d.height = (2 - frameMbsOnly) * hMapUnits * 16 - (ct + cb) * cropY;
            return d.width > 0 && d.height > 0 ? d : null;
        } catch (RuntimeException e) {
            // Any runtime failure while parsing counts as no usable SPS.
            return null;
        }
    }
}
