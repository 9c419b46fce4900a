// Stand-in for the camera devices and their DDNS server (no device can be had here): one loopback
// server answering the DDNS/relay lookups over HTTP and the device sessions over TCP, in the framing
// that com.selvenex.ipcam.p2p.SocketClient speaks, from its own devices' state.
package homeca.device;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Start: {@code java -cp <classes> homeca.device.DeviceServer [port] [uid:user:password ...]}
 * (default port 8091). The app reaches it through the camera's server address (cameraserverurl
 * "127.0.0.1:PORT") or the setting -Dhomeca.ddns.url=http://127.0.0.1:PORT.
 * <p>
 * HTTP: GET /device/info?uid= (the DDNS lookup: status, session port, turn/stun), /device/tcpserver?uid=
 * ("{result=ok}host:port" of the relay, which is this server), /device/tcpinfo?uid= ("host:port" of
 * the session port); GET /test/device?uid=&user=&password=&status= adds or changes a device and
 * shows it.
 * <p>
 * TCP: frames {@code u32 length | u8 kind | payload} (see SocketClient): commands in, responses,
 * events, H.264 video, PCM audio and download chunks out.
 * A phone that registers as a camera ("register") sends video and audio in; its live viewers get them.
 */
public final class DeviceServer {
    static final int KIND_COMMAND = 0x01;
    static final int KIND_RESPONSE = 0x02;
    static final int KIND_EVENT = 0x03;
    static final int KIND_VIDEO = 0x10;
    static final int KIND_AUDIO = 0x11;
    static final int KIND_TALK = 0x12;
    static final int KIND_DOWNLOAD = 0x13;

    static final int FPS = 10;
    static final int GOP = 20;

    /** One recording on a device's SD card. */
    public static final class Recording {
        public final String path;
        public final Date start;
        public final int seconds;

        Recording(Date start, int seconds) {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            this.start = start;
            this.seconds = seconds;
            this.path = "/mnt/sd/record/" + f.format(start).substring(0, 8) + "/" + f.format(start) + "-"
                    + f.format(new Date(start.getTime() + seconds * 1000L)) + ".h264";
        }

        /** The recording's bytes: its H.264 stream, 10 frames a second. */
        public byte[] data() {
            H264 enc = new H264(160, 112);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < seconds * FPS; i++) {
                byte[] f = enc.frame(i, GOP);
                out.write(f, 0, f.length);
            }
            return out.toByteArray();
        }
    }

    /** A camera: its login, status and what the app has set on it. */
    public static final class Device {
        public final String uid;
        public volatile String user;
        public volatile String password;
        /** The DDNS status: 1 online, below 0 out of service. */
        public volatile int status = 1;
        public final List<Recording> recordings = Collections.synchronizedList(new ArrayList<Recording>());
        public final Map<Integer, int[]> presets = new ConcurrentHashMap<>();
        public volatile int pan;
        public volatile int tilt;
        public volatile int zoom;
        public volatile int flip;
        public volatile int lastPtz;
        public volatile int alarm;
        public volatile int recordState;
        public volatile String wifiSsid;
        public volatile String wifiPassword;
        public volatile String osd;
        public volatile String alarmEmail;
        /** Live stream asked for: -1 none, else the channel (0 clear, 1 smooth). */
        public volatile int liveChannel = -1;
        public volatile boolean listening;
        public volatile boolean talking;
        public final AtomicLong talkBytes = new AtomicLong();
        /** The phone registered as this camera ("register"): live view relays its frames. */
        public volatile Session camera;
        final List<Session> watchers = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Every command received, "cmd args", oldest first. */
        public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

        Device(String uid, String user, String password) {
            this.uid = uid;
            this.user = user;
            this.password = password;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            for (int day = 0; day < 3; day++) {
                int[][] times = {{8, 0}, {12, 30}, {18, 15}};
                for (int[] t : times) {
                    c.set(Calendar.HOUR_OF_DAY, t[0]);
                    c.set(Calendar.MINUTE, t[1] + day);
                    recordings.add(new Recording(c.getTime(), 20));
                }
                c.add(Calendar.DAY_OF_MONTH, -1);
            }
        }

        @Override
        public String toString() {
            return "uid=" + uid + " user=" + user + " password=" + password + " status=" + status + " pan=" + pan
                    + " tilt=" + tilt + " zoom=" + zoom + " flip=" + flip + " presets=" + presets.keySet()
                    + " live=" + liveChannel + " listening=" + listening + " talkBytes=" + talkBytes
                    + " wifi=" + wifiSsid + " recordings=" + recordings.size();
        }
    }

    private final HttpServer http;
    private final ServerSocket tcp;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private volatile boolean stopped;

    private DeviceServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::route);
        tcp = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts the server on loopback; port 0 picks a free HTTP port (the session port is always free-picked). */
    public static DeviceServer start(int port) throws IOException {
        DeviceServer s = new DeviceServer(port);
        s.http.start();
        s.executor.execute(s::accept);
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("homeca.device.port", 8091);
        DeviceServer s = start(port);
        for (int i = 1; i < args.length; i++) {
            String[] p = args[i].split(":", 3);
            s.add(p[0], p.length > 1 ? p[1] : "admin", p.length > 2 ? p[2] : "");
        }
        System.out.println("device stand-in on http://127.0.0.1:" + s.port() + " (sessions on port " + s.tcp.getLocalPort() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The camera server address as the camera list carries it. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** Adds (or replaces) a device with three recordings a day for today and the two days before. */
    public Device add(String uid, String user, String password) {
        Device d = new Device(uid, user, password);
        devices.put(uid, d);
        return d;
    }

    public Device device(String uid) {
        return devices.get(uid);
    }

    public void stop() {
        stopped = true;
        http.stop(0);
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    // ---- HTTP ----

    private void route(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            String uid = q.get("uid");
            Device d = uid == null ? null : devices.get(uid);
            switch (path) {
                case "/device/info": {
                    Map<String, Object> json = Json.of("result", 0);
                    if (d != null) {
                        String session = "127.0.0.1:" + tcp.getLocalPort();
                        json.put("result", 1);
                        json.put("device", Json.of("status", d.status, "linkTypeId", 0, "factoryTypeId", 0,
                                "deviceTypeId", 0, "webPort", 0, "ip", "127.0.0.1", "port", tcp.getLocalPort(), "rtmpPort", 0));
                        json.put("server", Json.of("turn", session, "stun", session));
                    }
                    reply(ex, 200, Json.write(json));
                    break;
                }
                case "/device/tcpserver":
                    if (d == null) {
                        reply(ex, 200, "{result=fail}");
                    } else {
                        reply(ex, 200, "{result=ok}" + address());
                    }
                    break;
                case "/device/tcpinfo":
                    if (d == null) {
                        reply(ex, 404, "unknown device");
                    } else {
                        reply(ex, 200, "127.0.0.1:" + tcp.getLocalPort());
                    }
                    break;
                case "/test/device": {
                    if (uid == null) {
                        StringBuilder sb = new StringBuilder();
                        for (Device x : devices.values()) {
                            sb.append(x).append('\n');
                        }
                        reply(ex, 200, sb.toString());
                        break;
                    }
                    if (d == null) {
                        d = add(uid, q.getOrDefault("user", "admin"), q.getOrDefault("password", ""));
                    }
                    if (q.get("user") != null) d.user = q.get("user");
                    if (q.get("password") != null) d.password = q.get("password");
                    if (q.get("status") != null) d.status = Integer.parseInt(q.get("status"));
                    reply(ex, 200, d.toString());
                    break;
                }
                default:
                    reply(ex, 404, "not found");
            }
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    // ---- sessions ----

    private void accept() {
        while (!stopped) {
            try {
                Socket s = tcp.accept();
                s.setTcpNoDelay(true);
                executor.execute(new Session(s)::run);
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One connection: a logged-in device session once "open" succeeded. */
    final class Session {
        private final Socket socket;
        private final DataOutputStream out;
        private Device dev;
        private volatile Thread live;
        private volatile Thread audio;
        private volatile Thread playback;
        private volatile Recording playing;
        private volatile double position;
        private volatile boolean paused;
        private volatile int speed = 1;
        private volatile boolean seeked;
        private final Map<Long, Thread> downloads = new ConcurrentHashMap<>();
        private long nextHandle = 1;
        private int pwdResult = -1;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int len = in.readInt();
                    int kind = in.readUnsignedByte();
                    byte[] payload = new byte[len - 1];
                    in.readFully(payload);
                    if ((kind == KIND_VIDEO || kind == KIND_AUDIO) && dev != null && dev.camera == this) {
                        for (Session w : dev.watchers) {
                            w.send(kind, payload);
                        }
                    } else if (kind == KIND_TALK) {
                        if (dev != null && dev.talking) {
                            dev.talkBytes.addAndGet(payload.length);
                        }
                    } else if (kind == KIND_COMMAND) {
                        Map<String, Object> cmd = Json.object(new String(payload, StandardCharsets.UTF_8));
                        Map<String, Object> rsp = Json.of("seq", ((Number) cmd.get("seq")).intValue());
                        List<Runnable> after = new ArrayList<>();
                        rsp.put("ret", command((String) cmd.get("cmd"), new Args(cmd.get("args")), rsp, after));
                        send(KIND_RESPONSE, Json.write(rsp).getBytes(StandardCharsets.UTF_8));
                        for (Runnable r : after) {
                            r.run();
                        }
                    }
                }
            } catch (Exception e) {
                // connection closed
            } finally {
                end();
            }
        }

        private void end() {
            stopLive();
            stopAudio();
            stopPlayback();
            for (Thread t : downloads.values()) {
                t.interrupt();
            }
            if (dev != null) {
                dev.talking = false;
                if (dev.camera == this) {
                    dev.camera = null;
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private synchronized boolean send(int kind, byte[] payload) {
            try {
                out.writeInt(payload.length + 1);
                out.writeByte(kind);
                out.write(payload);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private void event(int type, int code, String data) {
            send(KIND_EVENT, Json.write(Json.of("type", type, "code", code, "data", data)).getBytes(StandardCharsets.UTF_8));
        }

        private boolean video(byte[] frame) {
            byte[] p = new byte[frame.length + 1];
            System.arraycopy(frame, 0, p, 1, frame.length);
            return send(KIND_VIDEO, p);
        }

        /** Runs one command; the return value is the response's "ret"; events go out after the response. */
        private long command(String cmd, Args a, Map<String, Object> rsp, List<Runnable> after) throws Exception {
            if (!cmd.equals("open") && !cmd.equals("register") && dev == null) {
                return -1;
            }
            if (dev != null) {
                dev.log.add(cmd + " " + a);
            }
            switch (cmd) {
                case "open": {
                    Device d = devices.get(a.optString(0));
                    // A refused login's event goes out before the answer: the client closes on it.
                    if (d == null || d.status < 0) {
                        event(2, -1, null);
                        return -1;
                    }
                    if (!d.user.equals(a.optString(1)) || !d.password.equals(a.optString(2))) {
                        event(17, 1, null);
                        return -1;
                    }
                    dev = d;
                    d.log.add("open " + a);
                    after.add(() -> event(1, 0, null));
                    return 0;
                }
                case "register": {
                    // A phone publishing itself as the camera: [uid, channel, user, password].
                    Device d = devices.get(a.optString(0));
                    if (d == null || !d.user.equals(a.optString(2)) || !d.password.equals(a.optString(3))) {
                        return -1;
                    }
                    dev = d;
                    d.log.add("register " + a);
                    d.camera = this;
                    return 0;
                }
                case "closecamera":
                    stopLive();
                    stopAudio();
                    stopPlayback();
                    return 0;
                case "StartRealPlay": {
                    final int channel = a.optInt(0) == 1 ? 1 : 0;
                    stopLive();
                    dev.liveChannel = channel;
                    if (dev.camera != null) {
                        dev.watchers.add(this);
                        after.add(() -> event(3, 0, null));
                        return 0;
                    }
                    final H264 enc = channel == 1 ? new H264(160, 112) : new H264(320, 240);
                    after.add(() -> {
                        event(3, 0, "0," + enc.width + "," + enc.height + "," + (channel == 1 ? 256 : 1024) + "," + FPS);
                        live = loop("live-" + dev.uid, () -> {
                            for (int n = 0; !Thread.interrupted(); n++) {
                                if (!video(enc.frame(n, GOP))) {
                                    return;
                                }
                                Thread.sleep(1000 / FPS);
                            }
                        });
                    });
                    return 0;
                }
                case "StopRealPlay":
                    stopLive();
                    return 0;
                case "startaudiolisten":
                    stopAudio();
                    dev.listening = true;
                    after.add(() -> {
                        event(4, 0, "0,8000,16,0");
                        audio = loop("audio-" + dev.uid, () -> {
                            byte[] pcm = new byte[1600];
                            for (long t = 0; !Thread.interrupted(); ) {
                                for (int i = 0; i < pcm.length; i += 2, t++) {
                                    short s = (short) (3000 * Math.sin(2 * Math.PI * 440 * t / 8000.0));
                                    pcm[i] = (byte) s;
                                    pcm[i + 1] = (byte) (s >> 8);
                                }
                                if (!send(KIND_AUDIO, pcm)) {
                                    return;
                                }
                                Thread.sleep(100);
                            }
                        });
                    });
                    return 0;
                case "stopaudiolisten":
                    stopAudio();
                    return 0;
                case "startvoice":
                    if (dev.talking) {
                        after.add(() -> event(10, 2, null));
                        return -1;
                    }
                    dev.talking = true;
                    after.add(() -> event(5, 0, null));
                    return 0;
                case "stopvoice":
                    dev.talking = false;
                    return 0;
                case "ptzctrlstandard":
                    return ptz(a.optInt(0));
                case "ptzctrlControl": {
                    int index = a.optInt(0);
                    int action = a.optInt(1);
                    if (action == 1) {
                        dev.presets.put(index, new int[] {dev.pan, dev.tilt, dev.zoom});
                        return 0;
                    }
                    int[] p = action == 0 ? dev.presets.get(index) : dev.presets.remove(index);
                    if (p == null) {
                        return -1;
                    }
                    if (action == 0) {
                        dev.pan = p[0];
                        dev.tilt = p[1];
                        dev.zoom = p[2];
                        final String at = dev.pan + "," + dev.tilt;
                        after.add(() -> event(24, index, at));
                    }
                    return 0;
                }
                case "setZoom":
                    dev.zoom += a.optInt(0) == 1 ? 1 : -1;
                    return 0;
                case "setImgFlip":
                    dev.flip = a.optInt(0);
                    return 0;
                case "setwifi":
                    if (a.optString(0).isEmpty()) {
                        return -1;
                    }
                    dev.wifiSsid = a.optString(0);
                    dev.wifiPassword = a.optString(1);
                    return 0;
                case "getWifiList":
                    return 0;
                case "VODSearch": {
                    SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                    Date from = f.parse(a.optString(1));
                    Date to = f.parse(a.optString(2));
                    int page = Math.max(1, a.optInt(3, 1));
                    int per = Math.max(1, a.optInt(4, 1000));
                    List<Recording> found = new ArrayList<>();
                    synchronized (dev.recordings) {
                        for (Recording r : dev.recordings) {
                            if (!r.start.before(from) && !r.start.after(to)) {
                                found.add(r);
                            }
                        }
                    }
                    found.sort((x, y) -> x.start.compareTo(y.start));
                    List<Object> files = new ArrayList<>();
                    for (int i = (page - 1) * per; i < Math.min(found.size(), page * per); i++) {
                        Recording r = found.get(i);
                        files.add(Json.of("path", r.path, "size", r.seconds * 16 * 1024));
                    }
                    final String result = Json.write(Json.of("total", found.size(), "files", files));
                    after.add(() -> event(18, 0, result));
                    return 0;
                }
                case "VODStartDownload":
                case "VODStartDownloadByTime": {
                    final Recording r = cmd.equals("VODStartDownload") ? find(a.optString(0)) : findByTime(a.optInt(1));
                    if (r == null) {
                        after.add(() -> event(11, 0, null));
                        return -1;
                    }
                    final byte[] data = r.data();
                    final long handle = nextHandle++;
                    rsp.put("total", data.length);
                    after.add(() -> downloads.put(handle, loop("download-" + handle, () -> {
                        int chunk = 16 * 1024;
                        for (int off = 0; off < data.length && !Thread.interrupted(); off += chunk) {
                            int n = Math.min(chunk, data.length - off);
                            byte[] p = new byte[n + 4];
                            p[0] = (byte) (handle >> 24);
                            p[1] = (byte) (handle >> 16);
                            p[2] = (byte) (handle >> 8);
                            p[3] = (byte) handle;
                            System.arraycopy(data, off, p, 4, n);
                            if (!send(KIND_DOWNLOAD, p)) {
                                return;
                            }
                            Thread.sleep(20);
                        }
                    })));
                    return handle;
                }
                case "VODStopDownload": {
                    Thread t = downloads.remove(a.optLong(0));
                    if (t == null) {
                        return -1;
                    }
                    t.interrupt();
                    return 0;
                }
                case "VODStartPlayRecord":
                case "VODStartPlayRecordByTime": {
                    final Recording r = cmd.equals("VODStartPlayRecord") ? find(a.optString(0)) : findByTime(a.optInt(0));
                    if (r == null) {
                        after.add(() -> event(8, 0, null));
                        return -1;
                    }
                    stopPlayback();
                    playing = r;
                    position = 0;
                    paused = false;
                    speed = 1;
                    after.add(() -> playback = loop("playback-" + dev.uid, () -> play(r)));
                    return 0;
                }
                case "VODPauseResumePlayRecord":
                    if (playing == null) {
                        return -1;
                    }
                    paused = a.optInt(0) == 1;
                    return 0;
                case "VODSeekPlayRecordDouble":
                case "VODSeekPlayRecord": {
                    Recording r = playing;
                    double s = cmd.equals("VODSeekPlayRecord") ? a.optInt(0) : a.optDouble(0) * 60;
                    if (r == null || s < 0 || s > r.seconds) {
                        return -1;
                    }
                    position = s;
                    seeked = true;
                    return 0;
                }
                case "VODSpeedPlayRecord":
                    if (playing == null || a.optInt(0) < 1) {
                        return -1;
                    }
                    speed = a.optInt(0);
                    return 0;
                case "VODStopPlayRecord":
                    stopPlayback();
                    return 0;
                case "VODGetRecordTotalTime":
                    return playing == null ? -1 : playing.seconds;
                case "VODGetCurrentTimestamp":
                    return playing == null ? -1 : (long) position;
                case "CameraReset":
                    dev.presets.clear();
                    dev.pan = dev.tilt = dev.zoom = dev.flip = 0;
                    return 0;
                case "ModifyPassword": {
                    String pwd = a.optString(0);
                    boolean ok = pwd.length() >= 1 && pwd.length() <= 32;
                    if (ok) {
                        dev.password = pwd;
                    }
                    pwdResult = ok ? 0 : -1;
                    after.add(() -> event(ok ? 12 : 13, 0, null));
                    return 0;
                }
                case "GetModifyPasswordResult":
                    return pwdResult;
                case "QuerySDCardInfo": {
                    long used = 0;
                    synchronized (dev.recordings) {
                        for (Recording r : dev.recordings) {
                            used += r.seconds * 16 * 1024;
                        }
                    }
                    final String info = Json.write(Json.of("status", 1, "total", 8192, "free", 8192 - used / (1024 * 1024)));
                    after.add(() -> event(20, 0, info));
                    return 0;
                }
                case "QueryRecordStatus": {
                    final String st = String.valueOf(dev.recordState);
                    after.add(() -> event(19, 0, st));
                    return 0;
                }
                case "QueryCameraStatus":
                    return 0;
                case "setRecordState":
                    dev.recordState = a.optInt(0);
                    return 0;
                case "setAlarmState":
                    dev.alarm = a.optInt(0);
                    return 0;
                case "setCameraOSD":
                    dev.osd = a.optString(0);
                    return 0;
                case "setAlarmNoticeEmail": {
                    final boolean ok = a.optString(0).contains("@");
                    if (ok) {
                        dev.alarmEmail = a.optString(0);
                    }
                    after.add(() -> event(ok ? 15 : 16, 0, null));
                    return 0;
                }
                case "setAlarmSensitivity":
                    return a.optInt(1) >= 0 ? 0 : -1;
                default:
                    return -1;
            }
        }

        private int ptz(int c) {
            dev.lastPtz = c;
            switch (c) {
                case 1: dev.tilt++; break;
                case 2: dev.tilt--; break;
                case 3: dev.pan--; break;
                case 4: dev.pan++; break;
                case 5: dev.pan--; dev.tilt++; break;
                case 6: dev.pan--; dev.tilt--; break;
                case 7: dev.pan++; dev.tilt++; break;
                case 8: dev.pan++; dev.tilt--; break;
                default:
                    if (c < 1 || c > 19) {
                        return -1;
                    }
            }
            return 0;
        }

        /** A recording by its path or by its start time (yyyyMMddHHmmss). */
        private Recording find(String key) {
            synchronized (dev.recordings) {
                for (Recording r : dev.recordings) {
                    if (r.path.equals(key) || r.path.contains("/" + key + "-")) {
                        return r;
                    }
                }
            }
            return null;
        }

        /** The recording playing at a time in seconds since 1970. */
        private Recording findByTime(int epochSeconds) {
            long t = epochSeconds * 1000L;
            synchronized (dev.recordings) {
                for (Recording r : dev.recordings) {
                    if (t >= r.start.getTime() && t < r.start.getTime() + r.seconds * 1000L) {
                        return r;
                    }
                }
            }
            return null;
        }

        private void play(Recording r) throws InterruptedException {
            H264 enc = new H264(160, 112);
            int frame = 0;
            while (!Thread.interrupted()) {
                if (paused) {
                    Thread.sleep(50);
                    continue;
                }
                if (seeked) {
                    seeked = false;
                    frame = (int) (position * FPS) / GOP * GOP;
                }
                if (frame >= r.seconds * FPS) {
                    event(14, 0, null);
                    playing = null;
                    return;
                }
                if (!video(enc.frame(frame, GOP))) {
                    return;
                }
                frame++;
                position = frame / (double) FPS;
                Thread.sleep(1000 / FPS / speed);
            }
        }

        private Thread loop(String name, Body body) {
            Thread t = new Thread(() -> {
                try {
                    body.run();
                } catch (InterruptedException ignored) {
                }
            }, name);
            t.setDaemon(true);
            t.start();
            return t;
        }

        private void stopLive() {
            Thread t = live;
            live = null;
            if (t != null) {
                t.interrupt();
            }
            if (dev != null) {
                dev.liveChannel = -1;
                dev.watchers.remove(this);
            }
        }

        private void stopAudio() {
            Thread t = audio;
            audio = null;
            if (t != null) {
                t.interrupt();
            }
            if (dev != null) {
                dev.listening = false;
            }
        }

        private void stopPlayback() {
            Thread t = playback;
            playback = null;
            playing = null;
            if (t != null) {
                t.interrupt();
            }
        }
    }

    interface Body {
        void run() throws InterruptedException;
    }

    /** A command's arguments. */
    static final class Args {
        private final List<?> list;

        Args(Object list) {
            this.list = list instanceof List ? (List<?>) list : new ArrayList<Object>();
        }

        String optString(int i) {
            Object v = i < list.size() ? list.get(i) : null;
            return v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v)
                    ? String.valueOf(((Double) v).longValue()) : v.toString();
        }

        double optDouble(int i) {
            Object v = i < list.size() ? list.get(i) : null;
            if (v instanceof Number) {
                return ((Number) v).doubleValue();
            }
            try {
                return Double.parseDouble(String.valueOf(v));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int optInt(int i) {
            return (int) optDouble(i);
        }

        int optInt(int i, int def) {
            return i < list.size() ? optInt(i) : def;
        }

        long optLong(int i) {
            return (long) optDouble(i);
        }

        @Override
        public String toString() {
            return Json.write(list);
        }
    }
}
