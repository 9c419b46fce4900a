// Stand-in for the native stream decoder (not served): plain Java over android.media.MediaCodec.
package com.selvenex.ipcam.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.selvenex.ipcam.MyLog;

import java.nio.ByteBuffer;

/**
 * Decodes an Annex-B H.264 (codec 0) or H.265 stream. With a surface each decoded frame is drawn
 * on it and, after snap(), one NV21 frame goes to the callback; in YUV mode (yuvOut 1) every
 * decoded frame goes to the callback. Where no platform decoder is at hand, a frame of the size
 * the SPS gives, mid grey, stands for the picture.
 */
public class JNIDecoder {
    private static final String TAG = "JNIDecoder";
    private final Surface mSurface;
    private final int mCodec;
    /**
     * With yuvOut 1, onFrame hands every frame to the callback and never draws.
     */
    private final boolean mYuvOut;
    private final yuvDataCallback mCallback;
    private MediaCodec mDecoder;
    /**
     * Once set, no platform decoder is created again for this instance, and each picture frame
     * yields the grey frame instead.
     */
    private boolean mDecoderFailed;
    /**
     * Volatile because snap() is not synchronized and can set the flag while push is running.
     */
    private volatile boolean mSnap;
    /**
     * Both parsers keep state between calls, so the size comes from the first frame with a
     * parseable SPS and is reused afterwards.
     */
    private final SpsPps mSpsPps = new SpsPps();
    private final VpsSpsPps mVpsSpsPps = new VpsSpsPps();

    public JNIDecoder(Surface surface, int codec, int yuvOut, int yuvFormat, yuvDataCallback callback) {
        mSurface = surface;
        mCodec = codec;
        mYuvOut = yuvOut == 1;
        mCallback = callback;
    }

    public synchronized void push(int type, byte[] data, int len, long timestamp) {
        // Only video is decoded; audio frames are ignored.
        if (type != 0 || data == null) {
            return;
        }
        // Until an SPS has been parsed no size is known, and every frame is dropped, including
        // frames holding pictures.
        SpsPps.SpsData size = frameSize(data);
        if (size == null) {
            return;
        }
        if (mDecoder == null && !mDecoderFailed) {
            try {
                // Configured with no output surface and no csd buffers. Output arrives as byte
                // buffers, and the parameter sets must reach the codec inside the pushed frames.
                // Codec 0 selects AVC; any other value selects HEVC.
                MediaFormat format = MediaFormat.createVideoFormat(
                        mCodec == 0 ? MediaFormat.MIMETYPE_VIDEO_AVC : MediaFormat.MIMETYPE_VIDEO_HEVC,
                        size.width, size.height);
                mDecoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                mDecoder.configure(format, null, null, 0);
                mDecoder.start();
            } catch (Exception e) {
                MyLog.i(TAG, "no platform decoder: " + e);
                mDecoder = null;
                mDecoderFailed = true;
            }
        }
        if (mDecoder != null) {
            try {
                // Waits up to 10 ms for an input buffer. If none frees up, this frame is dropped
                // rather than retried.
                int in = mDecoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buf = mDecoder.getInputBuffer(in);
                    buf.clear();
                    buf.put(data, 0, Math.min(len, buf.remaining()));
                    // A frame larger than the buffer is cut to its capacity. The millisecond
                    // timestamp is multiplied by 1000 because MediaCodec expects microseconds.
                    mDecoder.queueInputBuffer(in, 0, Math.min(len, buf.capacity()), timestamp * 1000, 0);
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int out;
                // Drains every ready output without waiting. Negative results, such as try-later
                // or format-changed, end the loop, so output from this call may belong to earlier
                // input.
                while ((out = mDecoder.dequeueOutputBuffer(info, 0)) >= 0) {
                    // Width, height and colour format come from the current output format, falling
                    // back to the SPS size, and to colour format 0, when a key is absent.
                    MediaFormat f = mDecoder.getOutputFormat();
                    int w = f.containsKey(MediaFormat.KEY_WIDTH) ? f.getInteger(MediaFormat.KEY_WIDTH) : size.width;
                    int h = f.containsKey(MediaFormat.KEY_HEIGHT) ? f.getInteger(MediaFormat.KEY_HEIGHT) : size.height;
                    int cf = f.containsKey(MediaFormat.KEY_COLOR_FORMAT) ? f.getInteger(MediaFormat.KEY_COLOR_FORMAT) : 0;
                    // These four formats keep chroma interleaved in NV12 order; any other format
                    // is treated as planar I420.
                    boolean semi = cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                            || cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
                            || cf == MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar
                            || cf == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
                    ByteBuffer ob = mDecoder.getOutputBuffer(out);
                    byte[] yuv = new byte[info.size];
                    if (ob != null && info.size > 0) {
                        ob.position(info.offset);
                        ob.get(yuv, 0, info.size);
                        onFrame(w, h, semi ? nv12ToNv21(yuv, w, h) : toNv21(yuv, w, h));
                    }
                    mDecoder.releaseOutputBuffer(out, false);
                }
                // The platform path returns here, so the grey frame below runs only when no
                // decoder exists or one just failed.
                return;
            } catch (Exception e) {
                MyLog.e(TAG, "decode failed: " + e);
                // On any decode error the codec is released and never tried again. This same frame
                // then falls through to the grey frame.
                release();
                mDecoderFailed = true;
            }
        }
        // Y, U and V are all set to 128, which is mid grey. A 640x480 size gives 640*480*3/2 =
        // 460800 bytes.
        if (isPicture(data)) {
            byte[] nv21 = new byte[size.width * size.height * 3 / 2];
            java.util.Arrays.fill(nv21, (byte) 128);
            onFrame(size.width, size.height, nv21);
        }
    }

    /**
     * Only sets a flag. The next frame drawn in surface mode is also handed to the callback; in
     * YUV mode the flag has no effect.
     */
    public void snap() {
        mSnap = true;
    }

    /**
     * Shares the instance lock with push, so the codec is never stopped in the middle of a decode.
     */
    public synchronized void release() {
        if (mDecoder != null) {
            try {
                mDecoder.stop();
                mDecoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDecoder = null;
        }
    }

    /**
     * Codec 0 uses the H.264 parser and any other value the H.265 one. The frame is scanned only
     * while no size is known yet.
     */
    private SpsPps.SpsData frameSize(byte[] data) {
        if (mCodec == 0) {
            if (mSpsPps.mspsData == null) {
                mSpsPps.checkFrame(data);
            }
            return mSpsPps.mspsData;
        }
        if (mVpsSpsPps.mspsData == null) {
            mVpsSpsPps.checkFrame(data);
        }
        return mVpsSpsPps.mspsData;
    }

    private boolean isPicture(byte[] data) {
        for (int[] nal : BitReader.nals(data)) {
            if (nal[0] >= nal[1]) {
                continue;
            }
            // Picture units are H.264 types 1–5 and H.265 types below 32.
            int t = mCodec == 0 ? data[nal[0]] & 0x1F : (data[nal[0]] >> 1) & 0x3F;
            if (mCodec == 0 ? (t >= 1 && t <= 5) : t < 32) {
                return true;
            }
        }
        return false;
    }

    private void onFrame(int w, int h, byte[] nv21) {
        if (mYuvOut) {
            if (mCallback != null) {
                mCallback.onData(w, h, nv21);
            }
            return;
        }
        draw(w, h, nv21);
        if (mSnap) {
            mSnap = false;
            if (mCallback != null) {
                mCallback.onData(w, h, nv21);
            }
        }
    }

    /**
     * Decoders give I420 or NV12; I420 becomes NV21 here (Y plane, then V/U interleaved),
     * NV12 in nv12ToNv21.
     */
    private static byte[] toNv21(byte[] yuv, int w, int h) {
        int ySize = w * h;
        byte[] out = new byte[ySize * 3 / 2];
        // A buffer shorter than a w×h 4:2:0 frame is copied as is, without chroma reordering, and
        // the rest is left zero.
        if (yuv.length < out.length) {
            System.arraycopy(yuv, 0, out, 0, Math.min(yuv.length, out.length));
            return out;
        }
        System.arraycopy(yuv, 0, out, 0, ySize);
        // I420 is laid out as Y, then U, then V, each chroma plane a quarter of ySize. For 4x2,
        // ySize is 8 and q is 2, so U sits at 8–9 and V at 10–11. That makes out[8] = V0 and
        // out[9] = U0.
        int q = ySize / 4;
        for (int i = 0; i < q; i++) {
            out[ySize + 2 * i] = yuv[ySize + q + i];
            out[ySize + 2 * i + 1] = yuv[ySize + i];
        }
        return out;
    }

    private static byte[] nv12ToNv21(byte[] yuv, int w, int h) {
        int ySize = w * h;
        byte[] out = new byte[ySize * 3 / 2];
        System.arraycopy(yuv, 0, out, 0, Math.min(yuv.length, out.length));
        // Swaps each byte pair of the interleaved chroma, turning UV order into VU.
        for (int i = ySize; i + 1 < out.length && i + 1 < yuv.length; i += 2) {
            out[i] = yuv[i + 1];
            out[i + 1] = yuv[i];
        }
        return out;
    }

    /**
     * Converts every pixel from NV21 to ARGB in Java with BT.601 coefficients, then draws the
     * bitmap stretched over the whole canvas.
     */
    private void draw(int w, int h, byte[] nv21) {
        if (mSurface == null || !mSurface.isValid()) {
            return;
        }
        int[] argb = new int[w * h];
        int ySize = w * h;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = nv21[j * w + i] & 0xFF;
                // Each 2x2 pixel block shares one chroma pair. It sits at row j>>1 of the
                // w-byte-wide chroma plane, at the even column i&~1, with V first and U second.
                int uv = ySize + (j >> 1) * w + (i & ~1);
                int v = (nv21[uv] & 0xFF) - 128;
                int u = (nv21[uv + 1] & 0xFF) - 128;
                int r = clamp(y + (int) (1.402f * v));
                int g = clamp(y - (int) (0.344f * u + 0.714f * v));
                int b = clamp(y + (int) (1.772f * u));
                argb[j * w + i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        try {
            Bitmap bmp = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
            // lockCanvas(null) locks the whole surface. The canvas is posted only when the lock
            // succeeded, and the bitmap is recycled either way unless an exception is thrown
            // first.
            Canvas c = mSurface.lockCanvas(null);
            if (c != null) {
                c.drawBitmap(bmp, null, new Rect(0, 0, c.getWidth(), c.getHeight()), null);
                mSurface.unlockCanvasAndPost(c);
            }
            bmp.recycle();
        } catch (Exception e) {
            MyLog.e(TAG, "draw failed: " + e);
        }
    }

    private static int clamp(int x) {
        return x < 0 ? 0 : (x > 255 ? 255 : x);
    }

    /**
     * A callback type separate from AVPlayer.yuvDataCallback, with the same signature.
     */
    public static abstract class yuvDataCallback {
        public void onData(int width, int height, byte[] data) {
        }
    }
}
