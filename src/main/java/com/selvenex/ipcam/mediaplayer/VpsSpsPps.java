/*
 * Collects the first VPS, SPS and PPS of an H.265 stream, possibly across several checkFrame
 * calls. Once all three are present it joins them, each behind a 4-byte start code, into
 * mVpsSpsPpsData, built only once. The SPS is kept only when parseSps finds a positive size.
 * parseSps has to skip the profile_tier_level structure, whose length depends on the sub-layer
 * count, to reach the chroma format, coded size and conformance window.
 */
package com.selvenex.ipcam.mediaplayer;

import java.io.ByteArrayOutputStream;

/**
 * Finds the H.265 VPS, SPS and PPS in an Annex-B frame. mVpsSpsPpsData is the three joined with
 * start codes (MediaFormat csd-0); mspsData holds the picture size read from the SPS.
 */
public class VpsSpsPps {
    public byte[] mVpsSpsPpsData;
    public SpsPps.SpsData mspsData;
    private byte[] vps;
    private byte[] sps;
    private byte[] pps;

    public void checkFrame(byte[] frame) {
        if (frame == null) {
            return;
        }
        for (int[] nal : BitReader.nals(frame)) {
            // The H.265 header is two bytes, so shorter units are skipped and SPS parsing starts
            // at nal[0]+2.
            if (nal[1] - nal[0] < 2) {
                continue;
            }
            // Type 32 is VPS, 33 is SPS and 34 is PPS.
            int type = (frame[nal[0]] >> 1) & 0x3F;
            if (type == 32 && vps == null) {
                vps = SpsPps.withStartCode(frame, nal[0], nal[1]);
            } else if (type == 33 && sps == null) {
                SpsPps.SpsData d = parseSps(frame, nal[0] + 2, nal[1]);
                if (d != null) {
                    sps = SpsPps.withStartCode(frame, nal[0], nal[1]);
                    mspsData = d;
                }
            } else if (type == 34 && pps == null) {
                pps = SpsPps.withStartCode(frame, nal[0], nal[1]);
            }
        }
        if (vps != null && sps != null && pps != null && mVpsSpsPpsData == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(vps, 0, vps.length);
            out.write(sps, 0, sps.length);
            out.write(pps, 0, pps.length);
            mVpsSpsPpsData = out.toByteArray();
        }
    }

    private static SpsPps.SpsData parseSps(byte[] frame, int from, int to) {
        try {
            BitReader r = new BitReader(frame, from, to);
            r.skip(4);
            int maxSubLayers = r.u(3);
            // maxSubLayers holds the coded minus-one value, which is also the number of sub-layer
            // entries in profile_tier_level. The general profile part that follows is a fixed 96
            // bits: 2+1+5+32+4+43+1+8.
            r.skip(1);
            // profile_tier_level
            r.skip(2 + 1 + 5 + 32 + 4 + 43 + 1 + 8);
            int[] profilePresent = new int[maxSubLayers];
            int[] levelPresent = new int[maxSubLayers];
            for (int i = 0; i < maxSubLayers; i++) {
                profilePresent[i] = r.u(1);
                levelPresent[i] = r.u(1);
            }
            // With sub-layers present, the flag pairs are padded to eight with 2-bit reserved
            // fields. Two entries read 4 bits of flags and skip 12 more.
            if (maxSubLayers > 0) {
                for (int i = maxSubLayers; i < 8; i++) {
                    r.skip(2);
                }
            }
            for (int i = 0; i < maxSubLayers; i++) {
                if (profilePresent[i] == 1) {
                    // A present sub-layer profile takes 88 bits, and a present level takes 8.
                    r.skip(88);
                }
                if (levelPresent[i] == 1) {
                    r.skip(8);
                }
            }
            // The parameter set id is discarded. Chroma format 3 (4:4:4) adds a
            // separate-colour-plane flag.
            r.ue();
            int chroma = r.ue();
            if (chroma == 3) {
                r.skip(1);
            }
            // Unlike H.264, width and height are coded directly in luma samples.
            int w = r.ue();
            int h = r.ue();
            if (r.u(1) == 1) {
                // Window offsets count chroma samples: 4:2:0 doubles both directions, 4:2:2 only
                // the horizontal one. A 1920x1088 picture with a bottom offset of 4 gives 1088 -
                // 4*2 = 1080.
                int sub = chroma == 1 || chroma == 2 ? 2 : 1;
                int subY = chroma == 1 ? 2 : 1;
                w -= (r.ue() + r.ue()) * sub;
                h -= (r.ue() + r.ue()) * subY;
            }
            SpsPps.SpsData d = new SpsPps.SpsData();
            d.width = w;
            d.height = h;
            return w > 0 && h > 0 ? d : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
