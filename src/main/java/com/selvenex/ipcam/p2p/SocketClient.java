/*
 * Runs one device session over a single TCP connection. An open method connects, starts a reader
 * thread and then sends the open command. Each later call builds a JSON command with a new
 * sequence number, writes it as a frame, and blocks until the reader thread files the matching
 * response or the timeout passes. The reader thread also hands media frames to the callback and
 * download chunks to per-handle buffers, while events go to a separate single thread. close, or a
 * broken read, clears the session fields and wakes every waiting request, which then gives -1.
 */
package com.selvenex.ipcam.p2p;

import com.caldatra.dev;
import com.selvenex.ipcam.MyLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One device session in plain Java, in place of the native library's calls (whose names the
 * methods mirror). The session is one TCP connection; each frame is
 * {@code u32 length (big endian) | u8 kind | payload}, length counting kind and payload:
 * <ul>
 * <li>0x01 command, client to device: JSON {"seq", "cmd", "args": [...]}</li>
 * <li>0x02 response: JSON {"seq", "ret", optional "total"}</li>
 * <li>0x03 event: JSON {"type", "code", "data"}, handed to {@link dev.eventCallback#onEventMessage}</li>
 * <li>0x10 video: u8 encode type (0 H.264, else H.265) then Annex-B bytes</li>
 * <li>0x11 audio: raw PCM</li>
 * <li>0x12 talk PCM, client to device</li>
 * <li>0x13 download chunk: u32 handle then bytes (an empty chunk ends the download)</li>
 * </ul>
 * Unless noted, methods return 0 on success (the device's "ret"), -1 when there is no session or
 * no answer came within the timeout.
 */
public class SocketClient {
    private static final String TAG = "SocketClient";
    /**
     * Serves both as the connect timeout and as the longest wait for any one response.
     */
    private static final int TIMEOUT_MS = 10000;

    public static final int COM_AVD_DEV_CTRL_PTZ_UP = 1;
    public static final int COM_AVD_DEV_CTRL_PTZ_DOWN = 2;
    public static final int COM_AVD_DEV_CTRL_PTZ_LEFT = 3;
    public static final int COM_AVD_DEV_CTRL_PTZ_RIGHT = 4;
    public static final int COM_AVD_DEV_CTRL_PTZ_LEFTUP = 5;
    public static final int COM_AVD_DEV_CTRL_PTZ_LEFTDOWN = 6;
    public static final int COM_AVD_DEV_CTRL_PTZ_RIGHTUP = 7;
    public static final int COM_AVD_DEV_CTRL_PTZ_RIGHTDOWN = 8;
    public static final int COM_AVD_DEV_CTRL_PTZ_STOP = 9;
    public static final int COM_AVD_DEV_CTRL_PTZ_LIGHT_ON = 10;
    public static final int COM_AVD_DEV_CTRL_PTZ_LIGHT_OFF = 11;
    public static final int COM_AVD_DEV_DIRECTON_ON = 12;
    public static final int COM_AVD_DEV_DIRECTON_OFF = 13;
    public static final int COM_AVD_DEV_AUTO_MOVE = 14;
    public static final int COM_AVD_DEV_CTRL_AIR_ON = 15;
    public static final int COM_AVD_DEV_CTRL_AIR_OFF = 16;
    public static final int COM_AVD_DEV_CTRL_CURTAIN_CLOSE = 17;
    public static final int COM_AVD_DEV_CTRL_CURTAIN_OPEN = 18;
    public static final int COM_AVD_DEV_CTRL_CURTAIN_STOP = 19;

    /**
     * Kind bytes written by send and switched on in dispatch.
     */
    private static final int KIND_COMMAND = 0x01;
    private static final int KIND_RESPONSE = 0x02;
    private static final int KIND_EVENT = 0x03;
    private static final int KIND_VIDEO = 0x10;
    private static final int KIND_AUDIO = 0x11;
    private static final int KIND_TALK = 0x12;
    private static final int KIND_DOWNLOAD = 0x13;

    public int sumSize = 0;

    private final String mDdnsServer;
    private final String mUid;
    private final String mUser;
    private final String mPwd;
    private final dev.eventCallback mCallback;

    private Socket mSocket;
    private DataOutputStream mOut;
    private Thread mReader;
    /**
     * Set by close before the socket is shut, so the read failure this causes on the reader thread
     * is not reported as a broken session.
     */
    private volatile boolean mClosing;
    /**
     * incrementAndGet gives the first request seq 1 and gives concurrent callers different
     * numbers.
     */
    private final AtomicInteger mSeq = new AtomicInteger();
    /**
     * Responses keyed by seq, filled by the reader thread. It is also the monitor that request
     * waits on and that dispatch, close and a broken read notify.
     */
    private final Map<Integer, JSONObject> mResponses = new HashMap<>();
    /**
     * Bytes received per download handle and not yet collected. A handle is present only after
     * startDownload got a positive ret, and chunks for absent handles are dropped.
     */
    private final Map<Long, ByteArrayOutputStream> mDownloads = new ConcurrentHashMap<>();
    private final Map<Long, Integer> mDownloadTotals = new ConcurrentHashMap<>();
    /**
     * At most one thread, created on demand and ended after 60 idle seconds, with an unbounded
     * queue, so events reach the callback one at a time in arrival order. Its threads are daemons
     * and do not keep the process alive.
     */
    private final java.util.concurrent.ExecutorService mEvents = new java.util.concurrent.ThreadPoolExecutor(
            0, 1, 60L, java.util.concurrent.TimeUnit.SECONDS,
            new java.util.concurrent.LinkedBlockingQueue<Runnable>(),
            new java.util.concurrent.ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "SocketClient-events");
                    t.setDaemon(true);
                    return t;
                }
            });

    /**
     * Only stores its arguments; no connection exists until an open method runs, and commands
     * before that return -1.
     */
    public SocketClient(String ddnsServer, String uid, String user, String pwd, dev.eventCallback callback) {
        mDdnsServer = ddnsServer;
        mUid = uid;
        mUser = user;
        mPwd = pwd;
        mCallback = callback;
    }

    // ---- session ----

    public int opencamerafast(String turnIp, String stunIp, String uid, int turnPort, int stunPort, int udpPort,
                              String user, String pwd, int encMode, int channel) {
        // Connects to the TURN host and port, and passes the STUN address and ports to the device
        // as extra open arguments after encMode and channel.
        return open(turnIp, turnPort, "open", uid, user, pwd, encMode, channel, stunIp, stunPort, udpPort);
    }

    public int opencamerafast(String turnIp, String stunIp, String uid, int turnPort, int stunPort, int udpPort,
                              String user, String pwd, byte[] key, byte[] iv, int encMode, int channel) {
        // As the overload above, with key and iv appended as lowercase hex.
        return open(turnIp, turnPort, "open", uid, user, pwd, encMode, channel, stunIp, stunPort, udpPort,
                hex(key), hex(iv));
    }

    public int opencamerabydistribute(String ddns, String uid, String tcpHost, int tcpPort, String user, String pwd,
                                      int channel) {
        // Connects to tcpHost:tcpPort and sends encMode 0 with ddns as the last open argument.
        return open(tcpHost, tcpPort, "open", uid, user, pwd, 0, channel, ddns);
    }

    public int opencamerabydistribute(String ddns, String uid, String tcpHost, int tcpPort, String user, String pwd,
                                      String token, int channel) {
        return open(tcpHost, tcpPort, "open", uid, user, pwd, 0, channel, ddns, token);
    }

    /**
     * Replaces any earlier session, because close runs first. A failed connect reports event (2,
     * -1, null) to the callback and returns -1. Otherwise the device's answer to the open command
     * is returned, and any non-zero answer also tears the new connection down.
     */
    private int open(String host, int port, String cmd, Object... args) {
        close();
        // close has just set the flag, and it must be cleared before the new reader starts, or a
        // later broken read would go unreported.
        mClosing = false;
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            // Disables Nagle's delay, so small command and talk frames go out at once.
            socket.setTcpNoDelay(true);
            mSocket = socket;
            mOut = new DataOutputStream(socket.getOutputStream());
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            mReader = new Thread("SocketClient-" + mUid) {
                @Override
                public void run() {
                    readLoop(in);
                }
            };
            // Started before the open command is sent, because that command waits for a response
            // only this thread can deliver.
            mReader.start();
        } catch (IOException e) {
            MyLog.e(TAG, "connect " + host + ":" + port + " failed: " + e);
            close();
            mCallback.onEventMessage(2, -1, null);
            return -1;
        }
        int ret = command(cmd, args);
        if (ret != 0) {
            close();
        }
        return ret;
    }

    /**
     * Asks the device to close but keeps the connection; only close tears the connection down.
     */
    public int closecamera() {
        if (mSocket == null) {
            return -1;
        }
        return command("closecamera");
    }

    /**
     * Can run with no session and more than once, since null fields are skipped. mClosing is set
     * first so the reader treats the exception from the closed socket as deliberate. Closing the
     * socket unblocks the reader's pending read.
     */
    public void close() {
        mClosing = true;
        Socket socket = mSocket;
        mSocket = null;
        mOut = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Thread reader = mReader;
        mReader = null;
        // Skipped when close runs on the reader thread itself, for example from a callback; there
        // the join would only stall for the full second.
        if (reader != null && reader != Thread.currentThread()) {
            try {
                reader.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Waiting requests wake, see mSocket null and return null.
        synchronized (mResponses) {
            mResponses.notifyAll();
        }
    }

    // ---- live view, listen, talk ----

    public int StartRealPlay(int stream) {
        return command("StartRealPlay", stream);
    }

    public int StartRealPlay(int stream, byte[] key, byte[] iv, byte[] seed, int encMode) {
        return command("StartRealPlay", stream, encMode, hex(key), hex(iv), hex(seed));
    }

    public int StopRealPlay() {
        return command("StopRealPlay");
    }

    public int startaudiolisten() {
        return command("startaudiolisten");
    }

    public int startaudiolisten(int cipher, byte[] key, byte[] iv, byte[] seed) {
        return command("startaudiolisten", cipher, hex(key), hex(iv), hex(seed));
    }

    public int stopaudiolisten() {
        return command("stopaudiolisten");
    }

    public int startvoice() {
        return command("startvoice");
    }

    public int startvoice(int cipher, byte[] key, byte[] iv, byte[] seed) {
        return command("startvoice", cipher, hex(key), hex(iv), hex(seed));
    }

    public int stopvoice() {
        return command("stopvoice");
    }

    public int sendvoicedata(byte[] data) {
        // No response is awaited. -1 means there is no session or the write failed.
        return send(KIND_TALK, data) ? 0 : -1;
    }

    // ---- PTZ ----

    public int ptzctrlstandard(int cmd, int speed) {
        return command("ptzctrlstandard", cmd, speed);
    }

    /**
     * action 0 go to, 1 set, 2 delete the preset.
     */
    public int ptzctrlControl(int index, int action) {
        return command("ptzctrlControl", index, action);
    }

    /**
     * 1 zoom in, 0 zoom out.
     */
    public int setZoom(int zoom) {
        return command("setZoom", zoom);
    }

    public int setImgFlip(int flip) {
        return command("setImgFlip", flip);
    }

    // ---- Wi-Fi ----

    public int setwifi(String ssid, String pwd, int security, int encryption, int channel, int mode) {
        return command("setwifi", ssid, pwd, security, encryption, channel, mode);
    }

    public int getWifiList() {
        return command("getWifiList");
    }

    // ---- recordings ----

    public int VODSearch(short channel, String start, String end, short page, short perPage) {
        // Only the device's ret comes back here.
        return command("VODSearch", channel, start, end, page, perPage);
    }

    /**
     * Returns the download handle (above 0), or 0 when the device refused.
     */
    public long VODStartDownload(String file, int lengthS) {
        return startDownload("VODStartDownload", file, lengthS);
    }

    public long VODStartDownload(int channel, int start, int end) {
        return startDownload("VODStartDownloadByTime", channel, start, end);
    }

    /**
     * The device's ret doubles as the handle. A positive value registers an empty buffer and the
     * announced total (0 when "total" is absent), so VODGetDownloadData and
     * VODGetDownloadTotalSize can find the handle.
     */
    private long startDownload(String cmd, Object... args) {
        JSONObject rsp = request(cmd, args);
        if (rsp == null) {
            return 0;
        }
        long handle = rsp.optLong("ret", 0);
        if (handle > 0) {
            mDownloads.put(handle, new ByteArrayOutputStream());
            mDownloadTotals.put(handle, rsp.optInt("total", 0));
        }
        // A ret of 0 or below, or a missing ret, gives 0.
        return handle > 0 ? handle : 0;
    }

    /**
     * The bytes received for the download since the last call, or null when none.
     */
    public byte[] VODGetDownloadData(long handle) {
        ByteArrayOutputStream buf = mDownloads.get(handle);
        if (buf == null) {
            return null;
        }
        // Drained under the same lock dispatch appends with, so a chunk lands either in this
        // result or in the next one. For example, chunks of 100 and 50 bytes arriving between two
        // calls come back as one 150-byte array.
        synchronized (buf) {
            if (buf.size() == 0) {
                return null;
            }
            byte[] out = buf.toByteArray();
            buf.reset();
            return out;
        }
    }

    public int VODGetDownloadTotalSize(long handle) {
        Integer total = mDownloadTotals.get(handle);
        // An unknown or stopped handle gives 0.
        return total == null ? 0 : total;
    }

    public int VODStopDownload(long handle) {
        // The local buffers are dropped before the device answers, so chunks still arriving for
        // this handle are discarded by dispatch.
        mDownloads.remove(handle);
        mDownloadTotals.remove(handle);
        return command("VODStopDownload", handle);
    }

    public int VODStartPlayRecord(String file) {
        return command("VODStartPlayRecord", file);
    }

    public int VODStartPlayRecord(int start, int end) {
        return command("VODStartPlayRecordByTime", start, end);
    }

    public int VODStartPlayRecord(int cipher, byte[] key, byte[] iv, byte[] seed, String file) {
        return command("VODStartPlayRecord", file, cipher, hex(key), hex(iv), hex(seed));
    }

    public int VODPauseResumePlayRecord(int pause) {
        return command("VODPauseResumePlayRecord", pause);
    }

    public int VODSeekPlayRecord(double minute) {
        // Fractional minutes use their own command name, so the device can tell them from the int
        // overload.
        return command("VODSeekPlayRecordDouble", minute);
    }

    public int VODSeekPlayRecord(int time) {
        return command("VODSeekPlayRecord", time);
    }

    public int VODSpeedPlayRecord(int speed) {
        return command("VODSpeedPlayRecord", speed);
    }

    public int VODStopPlayRecord() {
        return command("VODStopPlayRecord");
    }

    /**
     * The recording's length in seconds (the device's answer), -1 without an answer.
     */
    public int VODGetRecordTotalTime() {
        return command("VODGetRecordTotalTime");
    }

    /**
     * The playback position in seconds (the device's answer), -1 without an answer.
     */
    public int VODGetCurrentTimestamp() {
        return command("VODGetCurrentTimestamp");
    }

    // ---- device ----

    public int CameraReset() {
        return command("CameraReset");
    }

    public int ModifyPassword(String pwd) {
        return command("ModifyPassword", pwd);
    }

    public int GetModifyPasswordResult() {
        return command("GetModifyPasswordResult");
    }

    public int QuerySDCardInfo() {
        return command("QuerySDCardInfo");
    }

    public int QueryRecordStatus() {
        return command("QueryRecordStatus");
    }

    public int QueryCameraStatus() {
        return command("QueryCameraStatus");
    }

    public int setRecordState(int state) {
        return command("setRecordState", state);
    }

    public int setAlarmState(int state) {
        return command("setAlarmState", state);
    }

    public int setCameraOSD(String osd) {
        return command("setCameraOSD", osd);
    }

    public int setAlarmNoticeEmail(String email) {
        return command("setAlarmNoticeEmail", email);
    }

    public int setAlarmSensitivity(int area, int level) {
        return command("setAlarmSensitivity", area, level);
    }

    // ---- framing ----

    private int command(String cmd, Object... args) {
        // A missing response and a response without "ret" both give -1.
        JSONObject rsp = request(cmd, args);
        return rsp == null ? -1 : rsp.optInt("ret", -1);
    }

    private JSONObject request(String cmd, Object... args) {
        if (mOut == null) {
            MyLog.e(TAG, cmd + ": no session");
            return null;
        }
        // The number is taken even when the send then fails, so seqs can skip.
        int seq = mSeq.incrementAndGet();
        try {
            JSONObject json = new JSONObject();
            json.put("seq", seq);
            json.put("cmd", cmd);
            JSONArray array = new JSONArray();
            // Arguments keep their call order; a null key from hex arrives as an empty string.
            for (Object arg : args) {
                array.put(arg);
            }
            json.put("args", array);
            // A failed write returns at once without waiting for a response.
            if (!send(KIND_COMMAND, json.toString().getBytes("UTF-8"))) {
                return null;
            }
        } catch (Exception e) {
            MyLog.e(TAG, cmd + " failed: " + e);
            return null;
        }
        // The deadline is fixed once, so wakes for other seqs do not extend it. For example, woken
        // after 4 s, the loop waits only the remaining 6 s.
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        synchronized (mResponses) {
            // Re-checked after every wake, because notifyAll also fires for other requests'
            // answers and on close.
            while (!mResponses.containsKey(seq)) {
                long wait = deadline - System.currentTimeMillis();
                // mSocket null ends the wait early after close or a broken session.
                if (wait <= 0 || mSocket == null) {
                    MyLog.e(TAG, cmd + ": no answer");
                    return null;
                }
                try {
                    mResponses.wait(wait);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller; the request counts as
                    // unanswered.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            // Removed so the map keeps only answers not yet collected.
            return mResponses.remove(seq);
        }
    }

    /**
     * Reads mOut once, so a close on another thread after the check leaves a closed stream whose
     * write throws and gives false.
     */
    private boolean send(int kind, byte[] payload) {
        DataOutputStream out = mOut;
        if (out == null) {
            return false;
        }
        try {
            // Locking the stream keeps one caller's length, kind and payload together when another
            // thread, for example one sending talk data, writes at the same time.
            synchronized (out) {
                // The length counts the kind byte: a 20-byte JSON payload is written as 21.
                out.writeInt(payload.length + 1);
                out.writeByte(kind);
                out.write(payload);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            MyLog.e(TAG, "send failed: " + e);
            return false;
        }
    }

    /**
     * Loops until a read or dispatch throws. End of stream makes readInt throw EOFException, and a
     * closed socket throws too, so every session ends here.
     */
    private void readLoop(DataInputStream in) {
        try {
            while (true) {
                int len = in.readInt();
                // A length below 1 cannot hold the kind byte, so the session is treated as broken.
                if (len < 1) {
                    throw new IOException("bad frame length " + len);
                }
                int kind = in.readUnsignedByte();
                byte[] payload = new byte[len - 1];
                in.readFully(payload);
                dispatch(kind, payload);
            }
        } catch (Exception e) {
            // Only unplanned breaks are handled. Clearing the fields makes new requests fail at
            // once with "no session", waiters are woken, and the callback gets event (0, 0, null).
            if (!mClosing) {
                MyLog.i(TAG, "session broken: " + e);
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                mSocket = null;
                mOut = null;
                synchronized (mResponses) {
                    mResponses.notifyAll();
                }
                mCallback.onEventMessage(0, 0, null);
            }
        }
    }

    private void dispatch(int kind, byte[] payload) throws Exception {
        switch (kind) {
            case KIND_RESPONSE: {
                // getInt throws when "seq" is missing, and the exception ends the session through
                // readLoop's handler.
                JSONObject json = new JSONObject(new String(payload, "UTF-8"));
                synchronized (mResponses) {
                    mResponses.put(json.getInt("seq"), json);
                    mResponses.notifyAll();
                }
                break;
            }
            case KIND_EVENT: {
                final JSONObject json = new JSONObject(new String(payload, "UTF-8"));
                // Event handlers may send commands (event 12 asks for the password result), so
                // they run off the reader thread that delivers the answers.
                mEvents.execute(new Runnable() {
                    @Override
                    public void run() {
                        // isNull is true for a missing key as well as for JSON null, so both reach
                        // the callback as null; a missing type or code becomes 0.
                        mCallback.onEventMessage(json.optInt("type"), json.optInt("code"),
                                json.isNull("data") ? null : json.optString("data"));
                    }
                });
                break;
            }
            case KIND_VIDEO: {
                // An empty payload has no encode-type byte and is skipped.
                if (payload.length < 1) {
                    break;
                }
                byte[] data = new byte[payload.length - 1];
                System.arraycopy(payload, 1, data, 0, data.length);
                // The encode byte is passed unsigned and left out of the copied data: payload {1,
                // a, b} gives type 1 with the 2 bytes {a, b}.
                mCallback.onVideoData(payload[0] & 0xFF, data, data.length);
                break;
            }
            case KIND_AUDIO:
                // Audio payloads go to the callback unchanged with type 0.
                mCallback.onAudioData(0, payload, payload.length);
                break;
            case KIND_DOWNLOAD: {
                // Fewer than 4 bytes cannot hold a handle, so the frame is ignored.
                if (payload.length < 4) {
                    break;
                }
                // Big-endian unsigned 32-bit handle as a long, matching the keys startDownload
                // stores. Masking with 0xFFL keeps bytes above 127 positive: 00 00 01 FF gives
                // 511.
                long handle = ((payload[0] & 0xFFL) << 24) | ((payload[1] & 0xFFL) << 16)
                        | ((payload[2] & 0xFFL) << 8) | (payload[3] & 0xFFL);
                ByteArrayOutputStream buf = mDownloads.get(handle);
                if (buf != null) {
                    synchronized (buf) {
                        buf.write(payload, 4, payload.length - 4);
                    }
                }
                break;
            }
            default:
                // Unknown kinds are logged and skipped, and the session continues.
                MyLog.i(TAG, "unknown frame kind " + kind);
                break;
        }
    }

    /**
     * Two lowercase digits per byte, with the mask keeping negative bytes from sign-extending:
     * {0x0A, (byte) 0xFF} gives "0aff". Both null and an empty array give an empty string.
     */
    private static String hex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
