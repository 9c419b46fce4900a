// Stand-in for the app's back end (not served): the agent service's state (accounts, sessions,
// verification codes, devices, shares, CRM products, version record, feedback), kept in memory.
package homeca.server;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** All state of the stand-in; callers hold the lock of this object while they use it. */
final class Store {

    static final long DAY = 24L * 3600 * 1000;

    static final class Account {
        String usercelid;          // canonical: "K" + mobile number, or an e-mail address
        String phone = "";         // warning / SMS number
        String password;
        long passwordChangedAt = System.currentTimeMillis();
        String agentid;
        String servicetype = "1";
        String userType = "2";     // "1" = CRM user
        String location = "";
        String showShare = "1";
        final Set<String> imsis = new LinkedHashSet<String>();
        final Set<String> imeis = new LinkedHashSet<String>();
        /** IMEI activation tokens handed out by 01W33, with their expiry. */
        final Map<String, Long> tokens = new LinkedHashMap<String, Long>();
        boolean disabled;
        boolean requiresActivation;
        int failures;
        long lockedUntil;
        boolean updateFlag;        // 01R12 position 1
        boolean listFlag;          // 01R12 position 2
        long xiaoyuId;
        /** CRM products: product id -> terminal limit. */
        final Map<String, Integer> products = new LinkedHashMap<String, Integer>();
        /** Xiaoyu devices bound through 01W45: device id -> name. */
        final Map<String, String> xiaoyuDevices = new LinkedHashMap<String, String>();
    }

    static final class Code {
        String key, type, code;
        long expires;
    }

    static final class Session {
        String id, usercelid;
        long expires;
    }

    static final class Device {
        String camerain;
        String cameraserverurl = "";
        String equipadmin = "admin";
        String equippass = "";
        String accepttime = "";
        String cameraType = "0";
        String supportservice = "0";
        String agentid = "";
        String camerasn = "";
        String activedate = "";
        String deactivedate = "";
        String status = "1";
        String accessCode = "";    // share password (access_code)
        String saccesscode = "";   // live-view password (saccescode)
        String owner;              // usercelid of the binding account
        String nickname = "";
        String belongto;           // CRM product / order number
        boolean demo;
        boolean agentShare;
        boolean shareon;
        final Set<String> sharedWith = new LinkedHashSet<String>();
    }

    static final class Version {
        String versionno = "1";
        String downloadurl = "";
        String filename = "app.apk";
        String versionmemo = "";
        String critcalupdate = "0";
        String filesize = "0";
        String delivertime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    final List<Code> codes = new ArrayList<Code>();
    final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    final List<String[]> feedback = new ArrayList<String[]>();
    final Version version = new Version();
    final Map<String, String> documents = new LinkedHashMap<String, String>();

    final String codesFile;
    long sessionMillis = Long.getLong("homeca.server.sessionMinutes", 120) * 60 * 1000;
    int maxFailures = Integer.getInteger("homeca.server.maxFailures", 5);
    long lockMillis = Long.getLong("homeca.server.lockMinutes", 10) * 60 * 1000;
    long passwordMaxAge = Long.getLong("homeca.server.passwordDays", 90) * DAY;
    String newAccountAgent = System.getProperty("homeca.server.newAccountAgent", "5000");
    private final SecureRandom random = new SecureRandom();
    private long nextXiaoyuId = 100001;

    Store(String codesFile) {
        this.codesFile = codesFile;
    }

    // ---- accounts

    static boolean isMobile(String s) {
        return s != null && s.matches("(\\+\\d+)?1\\d{10}");
    }

    /** "K" + mobile number for phone accounts, the text itself otherwise. */
    static String canonical(String id) {
        return isMobile(id) ? "K" + id : id;
    }

    /** A mobile number without the "K" account prefix. */
    static String bare(String id) {
        if (id != null && id.length() > 1 && (id.charAt(0) == 'K' || id.charAt(0) == 'k') && isMobile(id.substring(1))) {
            return id.substring(1);
        }
        return id;
    }

    /** By account id (with or without "K"), or by the account's phone number. */
    Account find(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        Account a = accounts.get(canonical(bare(id)));
        if (a == null) {
            a = accounts.get(id);
        }
        if (a == null) {
            for (Account x : accounts.values()) {
                if (!x.phone.isEmpty() && x.phone.equals(bare(id))) {
                    return x;
                }
            }
        }
        return a;
    }

    Account create(String usercelid, String password) {
        Account a = new Account();
        a.usercelid = canonical(bare(usercelid));
        a.password = password;
        a.agentid = newAccountAgent;
        a.xiaoyuId = nextXiaoyuId++;
        if (isMobile(bare(usercelid))) {
            a.phone = bare(usercelid);
        }
        accounts.put(a.usercelid, a);
        return a;
    }

    Account byImsi(String imsi) {
        for (Account a : accounts.values()) {
            if (a.imsis.contains(imsi)) {
                return a;
            }
        }
        return null;
    }

    /** A registered IMEI, or an unexpired activation token. */
    Account byImei(String imei) {
        long now = System.currentTimeMillis();
        for (Account a : accounts.values()) {
            Long t = a.tokens.get(imei);
            if (a.imeis.contains(imei) || (t != null && t > now)) {
                return a;
            }
        }
        return null;
    }

    /** Weak: fewer than 8 characters, or not both letters and digits. */
    static boolean isWeak(String password) {
        return password == null || password.length() < 8 || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*");
    }

    boolean passwordExpired(Account a) {
        return System.currentTimeMillis() - a.passwordChangedAt > passwordMaxAge;
    }

    // ---- sessions

    Session openSession(Account a) {
        Session s = new Session();
        s.id = UUID.randomUUID().toString().replace("-", "");
        s.usercelid = a.usercelid;
        s.expires = System.currentTimeMillis() + sessionMillis;
        sessions.put(s.id, s);
        return s;
    }

    /** The account of a live session (its expiry is pushed on), or null. */
    Account sessionAccount(String sessionid) {
        Session s = sessionid == null ? null : sessions.get(sessionid);
        if (s == null || s.expires < System.currentTimeMillis()) {
            if (s != null) {
                sessions.remove(sessionid);
            }
            return null;
        }
        s.expires = System.currentTimeMillis() + sessionMillis;
        return accounts.get(s.usercelid);
    }

    void closeSessions(Account a) {
        sessions.values().removeIf(s -> s.usercelid.equals(a.usercelid));
    }

    // ---- verification codes (no SMS leaves the machine: they go to the log, the codes file and /test/code)

    Code issueCode(String key, String type, int timeoutSeconds) {
        Code c = new Code();
        c.key = bare(key);
        c.type = type;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + Math.max(60, timeoutSeconds) * 1000L;
        codes.removeIf(x -> x.key.equals(c.key) && x.type.equals(type));
        codes.add(c);
        String line = "CODE usercelid=" + c.key + " type=" + type + " code=" + c.code;
        System.out.println(line);
        if (codesFile != null) {
            try (Writer w = new FileWriter(codesFile, true)) {
                w.write(line + "\n");
            } catch (IOException e) {
                System.out.println("cannot write " + codesFile + ": " + e);
            }
        }
        return c;
    }

    /** Checks and uses up a code sent to one of the keys. */
    boolean useCode(String type, String code, String... keys) {
        Code c = findCode(type, code, keys);
        return c != null && codes.remove(c);
    }

    /** The unexpired code of this type and text sent to one of the keys, or null. */
    Code findCode(String type, String code, String... keys) {
        if (code == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (String k : keys) {
            if (k == null) {
                continue;
            }
            for (Code c : codes) {
                if (c.type.equals(type) && c.key.equals(bare(k)) && c.code.equals(code.trim()) && c.expires > now) {
                    return c;
                }
            }
        }
        return null;
    }

    Code lastCode(String key, String type) {
        Code last = null;
        for (Code c : codes) {
            if (c.key.equals(bare(key)) && (type == null || c.type.equals(type))) {
                last = c;
            }
        }
        return last;
    }

    // ---- devices

    /** Device id without an NVR channel suffix (":N"). */
    static String baseCamerain(String camerain) {
        if (camerain == null) {
            return null;
        }
        return camerain.replaceFirst(":\\d+$", "");
    }

    Device device(String camerain) {
        return camerain == null ? null : devices.get(baseCamerain(camerain));
    }

    Device addDevice(String camerain) {
        Device d = new Device();
        d.camerain = camerain;
        d.camerasn = camerain;
        d.accepttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        devices.put(camerain, d);
        return d;
    }

    /** Flags the camera list of everyone who sees the device as changed (01R12 position 2). */
    void touch(Device d) {
        if (d.owner != null && accounts.get(d.owner) != null) {
            accounts.get(d.owner).listFlag = true;
        }
        for (String u : d.sharedWith) {
            if (accounts.get(u) != null) {
                accounts.get(u).listFlag = true;
            }
        }
    }
}
