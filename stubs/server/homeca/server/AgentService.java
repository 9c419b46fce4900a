// Stand-in for the app's back end (not served): the agent service's operations (jkid codes
// 01Rxx / 01Wxx), answered from the Store. Result codes are those the app's AgentWebService reads.
package homeca.server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import homeca.server.Soap.Request;
import homeca.server.Soap.Result;
import homeca.server.Store.Account;
import homeca.server.Store.Device;
import homeca.server.Store.Session;

/** One operation per jkid; the agent id is the one in the request URL. */
final class AgentService {

    /** Agents whose own client is ChangeAndBindAgent or CrmAgent (their 01W26/01W27 codes differ from the base ones). */
    private static final List<String> CHANGE_AND_BIND = List.of("1200", "1451", "1531", "1898", "1971", "5551", "5000");

    private final Store store;
    final String serialKey = System.getProperty("homeca.server.serialKey", "YOUR_SERIAL_KEY");
    final String signSalt = System.getProperty("homeca.server.signSalt", "YOUR_SIGN_SALT");
    final String aesKey = System.getProperty("homeca.server.aesKey", "YOUR_AES_KEY");

    AgentService(Store store) {
        this.store = store;
    }

    Result handle(String agentId, Request r) {
        if (r.method == null) {
            return new Result("-1", "unknown method");
        }
        if (!serialKey.equals(r.param("jkxlh"))) {
            return new Result("-1", "bad interface serial key");
        }
        String jkid = r.param("jkid") == null ? "" : r.param("jkid");
        boolean query = jkid.contains("R");
        if (query != "QueryWebService".equals(r.method)) {
            return new Result("-1", jkid + " does not belong to " + r.method);
        }
        synchronized (store) {
            switch (jkid) {
            case "01R08": return login(r);
            case "01R61": return freeLogin(r);
            case "01R02": return store.sessionAccount(r.get("sessionid")) == null ? new Result("114", "session expired") : new Result("1", "ok");
            case "01R26": return getCode(r);
            case "01W14": return regUser(r);
            case "01W20": return modifyPassword(r);
            case "01W06": return changePassword(r);
            case "01W33": return regImeiLogin(r);
            case "01W55": return disableAccount(r);
            case "01W56": return logout(r);
            case "01W50": return feedback(r);
            case "01R13": return versionInfo();
            case "01R12": return updateInfo(r);
            case "01R64": case "01R11": return cameraList(r, false);
            case "01R27": return cameraList(r, true);
            case "01R25": return demoList(r);
            case "01R65": return cameraInfo(r);
            case "01W05": return bind(agentId, r);
            case "01W24": case "01W27": return bindProduct(agentId, jkid, r);
            case "01W25": return quitSubscription(r);
            case "01W26": case "01W23": return changeDevice(agentId, r);
            case "01R33": return crmList(r);
            case "01R36": return crmLimits(r);
            case "01R32": return crmNo(r);
            case "01W28": return delCamera(r);
            case "01W34": return unregDevice(r);
            case "01W39": return transfiguration(r);
            case "01W11": case "01W12": case "01W16": return cameraSetting(jkid, r);
            case "01W17": return addShare(r);
            case "01W18": return delShare(r);
            case "01R18": return shareList(r);
            case "01R47": return shareConfigRead(r);
            case "01W40": return shareConfigWrite(r);
            case "01R53": return fishAccount(r);
            case "01R54": return fishDevices(r);
            case "01R56": return fishBills(r);
            case "01W45": return fishBind(r);
            case "01W46": return fishUnbind(r);
            default: return new Result("-1", "unknown operation " + jkid);
            }
        }
    }

    // ---- login 01R08

    private Result login(Request r) {
        String type = r.get("logintype") == null ? "" : r.get("logintype");
        Account a;
        switch (type) {
        case "0":
        case "1":
        case "2": {
            String imsi = "2".equals(type) ? null : r.get("imsi");
            String imei = "1".equals(type) ? null : r.get("imei");
            String code = null;
            a = null;
            if (imsi != null && (a = store.byImsi(imsi)) != null) {
                code = "101";
            } else if (imei != null && (a = store.byImei(imei)) != null) {
                code = "102";
            }
            if (a == null) {
                return new Result("107", "unknown " + ("1".equals(type) ? "IMSI" : "2".equals(type) ? "IMEI" : "IMSI/IMEI"));
            }
            if (a.disabled) {
                return new Result("110", "account disabled");
            }
            return loggedIn(a, code, type);
        }
        case "3":
        case "20": {
            String id = "3".equals(type) ? decrypt(r.get("usercelid2")) : r.get("usercelid");
            String pw = "3".equals(type) ? decrypt(r.get("password2")) : r.get("password");
            if ("3".equals(type)) {
                String ts = r.get("timestamp");
                if (ts == null || !md5(ts + signSalt).equalsIgnoreCase(String.valueOf(r.get("sign")))) {
                    return new Result("-1", "bad sign");
                }
            }
            a = store.find(id);
            if (a == null) {
                return new Result("111", "wrong account or password");
            }
            if (a.disabled) {
                return new Result("110", "account disabled");
            }
            long now = System.currentTimeMillis();
            if (a.lockedUntil > now) {
                return new Result("115", "too many failed logins, try later");
            }
            if (pw == null || !pw.equals(a.password)) {
                a.failures++;
                if (a.failures >= store.maxFailures) {
                    a.failures = 0;
                    a.lockedUntil = now + store.lockMillis;
                    return new Result("115", "too many failed logins, try later");
                }
                return new Result("111", "wrong account or password");
            }
            a.failures = 0;
            String imei = r.get("imei");
            if (a.requiresActivation && (imei == null || store.byImei(imei) != a)) {
                return new Result("111", "this device must be activated").field("logintype", "2");
            }
            if (r.get("imsi") != null) {
                a.imsis.add(r.get("imsi"));
            }
            if (imei != null) {
                a.imeis.add(imei);
            }
            return loggedIn(a, "103", type);
        }
        case "4": {
            a = store.find(r.get("usercelid"));
            if (a == null || !store.useCode("9", r.get("dynamiccode"), r.get("usercelid"), a.phone, a.usercelid)) {
                return new Result("111", "wrong or expired code");
            }
            if (a.disabled) {
                return new Result("110", "account disabled");
            }
            return loggedIn(a, "104", type);
        }
        default:
            return new Result("-1", "unknown login type " + type);
        }
    }

    private Result loggedIn(Account a, String code, String logintype) {
        Session s = store.openSession(a);
        return new Result(code, "login ok").field("sessionid", s.id).field("usercelid", a.usercelid).field("agentid", a.agentid)
                .field("servicetype", a.servicetype).field("logintype", logintype).field("location", a.location)
                .field("UserType", a.userType).field("pwdexpired", store.passwordExpired(a) ? "1" : "0")
                .field("pwdneedmodify", Store.isWeak(a.password) ? "1" : "0");
    }

    private Result freeLogin(Request r) {
        Account a = store.find(r.get("usercelid"));
        if (a == null) {
            return new Result("111", "no such account");
        }
        if (a.disabled) {
            return new Result("110", "account disabled");
        }
        return loggedIn(a, "1", "3");
    }

    /** usercelid2/password2: URL-encoded Base64 of AES/ECB; anything that does not decode is taken as plain text. */
    private String decrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] enc = Base64.getMimeDecoder().decode(URLDecoder.decode(value, "UTF-8"));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES"));
            return new String(c.doFinal(enc), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- codes, registration, passwords

    /** 01R26: with activecodetype a code of that type (2 register, 6 IMEI activation, 7 unbind, 9 SMS login), without it a password reset code. */
    private Result getCode(Request r) {
        String to = r.get("usercelid");
        String type = r.get("activecodetype") == null ? "reset" : r.get("activecodetype");
        int timeout = parseInt(r.get("timeout"), 1200);
        if (to == null) {
            return new Result("0", "no number");
        }
        Account a = store.find(to);
        if (!"2".equals(type) && a == null) {
            return new Result("0", "no such account");
        }
        if (a != null && a.disabled) {
            return new Result("0", "account disabled");
        }
        String key = "2".equals(type) || a.phone.isEmpty() ? to : a.phone;
        store.issueCode(key, type, timeout);
        return new Result("1", "code sent");
    }

    /** 01W14: 10000 created, 12006 account exists, other codes refused. */
    private Result regUser(Request r) {
        String usercelid = r.get("usercelid");
        String phone = r.get("warningcelno");
        String password = r.get("password");
        if (usercelid == null || password == null || phone == null) {
            return new Result("12001", "account, phone and password are required");
        }
        if (store.find(usercelid) != null) {
            return new Result("12006", "account already exists");
        }
        if (!store.useCode("2", r.get("dynamiccode"), phone)) {
            return new Result("12002", "wrong or expired code");
        }
        Account a = store.create(usercelid, password);
        a.phone = Store.bare(phone);
        return new Result("10000", "registered");
    }

    /** 01W20: reset with the code; a weak new password is refused with pwdneedmodify 1. */
    private Result modifyPassword(Request r) {
        Account a = store.find(r.get("usercelid"));
        if (a == null) {
            return new Result("0", "no such account").field("pwdneedmodify", "0");
        }
        Store.Code c = store.findCode("reset", r.get("dynamiccode"), r.get("usercelid"), a.phone, a.usercelid);
        if (c == null) {
            return new Result("0", "wrong or expired code").field("pwdneedmodify", "0");
        }
        Result res = setPassword(a, r.get("newpassword"));
        if ("1".equals(res.code)) {
            store.codes.remove(c);
        }
        return res;
    }

    /** 01W06: new password for the account. */
    private Result changePassword(Request r) {
        Account a = store.find(r.get("usercelid"));
        if (a == null) {
            return new Result("0", "no such account").field("pwdneedmodify", "0");
        }
        return setPassword(a, r.get("password"));
    }

    private Result setPassword(Account a, String password) {
        if (Store.isWeak(password)) {
            return new Result("0", "password too weak: at least 8 characters with letters and digits").field("pwdneedmodify", "1");
        }
        a.password = password;
        a.passwordChangedAt = System.currentTimeMillis();
        a.failures = 0;
        a.lockedUntil = 0;
        return new Result("1", "password changed").field("pwdneedmodify", "0");
    }

    /** 01W33: activation of this device with a type-6 code: answers a token that logs in as an IMEI for 7 days. */
    private Result regImeiLogin(Request r) {
        Account a = store.find(r.get("usercelid"));
        String code = r.get("dynamiccode") != null ? r.get("dynamiccode") : r.get("nearbywifi");
        if (a == null) {
            return new Result("0", "no such account");
        }
        if (!store.useCode("6", code, r.get("usercelid"), a.phone, a.usercelid)) {
            return new Result("0", "wrong or expired code");
        }
        String token = "A" + Long.toString(System.nanoTime(), 36).toUpperCase() + (a.tokens.size() + 1);
        a.tokens.put(token, System.currentTimeMillis() + 7 * Store.DAY);
        return new Result("1", "activated").field("imei", token);
    }

    private Result disableAccount(Request r) {
        Account a = store.find(r.get("usercelid"));
        if (a == null) {
            return new Result("0", "no such account");
        }
        a.disabled = true;
        store.closeSessions(a);
        return new Result("1", "account disabled");
    }

    private Result logout(Request r) {
        Account a = store.find(r.get("usercelid"));
        if (a == null) {
            return new Result("0", "no such account");
        }
        store.closeSessions(a);
        return new Result("1", "logged out");
    }

    private Result feedback(Request r) {
        String text = r.get("feedbackcontent");
        if (text == null) {
            return new Result("0", "empty feedback");
        }
        store.feedback.add(new String[] { String.valueOf(r.get("phoneno")), text });
        System.out.println("FEEDBACK from=" + r.get("phoneno") + " text=" + text);
        return new Result("1", "thank you");
    }

    // ---- version and update flags

    private Result versionInfo() {
        Store.Version v = store.version;
        return new Result("1", "ok").field("versionno", v.versionno).field("downloadurl", v.downloadurl).field("filename", v.filename)
                .field("versionmemo", v.versionmemo).field("critcalupdate", v.critcalupdate).field("filesize", v.filesize)
                .field("delivertime", v.delivertime);
    }

    private Result updateInfo(Request r) {
        Account a = store.find(r.get("usercelid"));
        if (a == null) {
            return new Result("0", "no such account").field("updates", "00");
        }
        String flags = (a.updateFlag ? "1" : "0") + (a.listFlag ? "1" : "0");
        a.updateFlag = false;
        a.listFlag = false;
        return new Result("1", "ok").field("updates", flags);
    }

    // ---- camera lists

    private Result cameraList(Request r, boolean agentShare) {
        Account a = store.sessionAccount(r.get("sessionid"));
        if (a == null) {
            return new Result("114", "session expired");
        }
        List<Device> list = new ArrayList<Device>();
        List<String> linked = new ArrayList<String>();
        for (Device d : store.devices.values()) {
            String lt = null;
            if (agentShare) {
                if (d.agentShare && a.agentid.equals(d.agentid)) {
                    lt = "2";
                }
            } else if (a.usercelid.equals(d.owner)) {
                lt = "0";
            } else if (d.sharedWith.contains(a.usercelid)) {
                lt = "1";
            }
            String uname = r.get("uname");
            if (lt != null && uname != null) {
                try {
                    uname = URLDecoder.decode(uname, "UTF-8");
                } catch (Exception e) {
                    // as sent
                }
                if (!d.nickname.contains(uname)) {
                    lt = null;
                }
            }
            if (lt != null) {
                list.add(d);
                linked.add(lt);
            }
        }
        // the agent-shared list is one page: the app asks it with the personal list's next page number
        return rows(list, linked, agentShare ? -1 : parseInt(r.get("cp"), -1), parseInt(r.get("pi"), 30));
    }

    private Result demoList(Request r) {
        List<Device> list = new ArrayList<Device>();
        List<String> linked = new ArrayList<String>();
        for (Device d : store.devices.values()) {
            if (d.demo && (r.get("agentid") == null || r.get("agentid").equals(d.agentid))) {
                list.add(d);
                linked.add("0");
            }
        }
        return rows(list, linked, -1, 30);
    }

    private Result rows(List<Device> list, List<String> linked, int cp, int pi) {
        int pages = Math.max(1, (list.size() + pi - 1) / pi);
        int from = 0, to = list.size();
        if (cp > 0) {
            from = Math.min(list.size(), (cp - 1) * pi);
            to = Math.min(list.size(), from + pi);
        }
        Result res = new Result("1", "ok").field("tp", pages);
        for (int i = from; i < to; i++) {
            Device d = list.get(i);
            res.row("cameraserverurl", d.cameraserverurl, "camerain", d.camerain, "camera_type", d.cameraType, "cameranickname", d.nickname,
                    "linkedtype", linked.get(i), "supportservice", d.supportservice, "access_code", d.accessCode, "equipadmin", d.equipadmin,
                    "equippass", d.equippass, "activedate", d.activedate, "deactivedate", d.deactivedate, "status", d.status,
                    "saccescode", d.saccesscode, "camerabelongto", d.belongto);
        }
        return res;
    }

    // ---- devices: info, bind, change, delete

    private Result cameraInfo(Request r) {
        Device d = store.device(deviceId(r.get("camerain")));
        if (d == null) {
            return new Result("0", "no such device");
        }
        Result res = new Result("1", "ok").field("accepttime", d.accepttime);
        res.field("cameraserverurl", d.cameraserverurl).field("equipadmin", d.equipadmin).field("equippass", d.equippass)
                .field("camerasn", d.camerasn).field("supportservice", d.supportservice);
        return res;
    }

    /** 01W05 (base bind): 1, 201 no user, 202 agent of the request is not the user's, 203 no device, 204 device of another agent, 205 bound. */
    private Result bind(String agentId, Request r) {
        Account a = store.find(r.get("usercelid"));
        if (a == null) {
            return new Result("201", "no such account");
        }
        if (r.get("agentid") != null && !r.get("agentid").equals(a.agentid)) {
            return new Result("202", "account does not belong to this agent");
        }
        Device d = store.device(deviceId(r.get("camerain")));
        if (d == null) {
            return new Result("203", "no such device");
        }
        if (!d.agentid.isEmpty() && !d.agentid.equals(a.agentid)) {
            return new Result("204", "device belongs to another agent");
        }
        if (d.owner != null) {
            return new Result("205", "device already bound");
        }
        d.owner = a.usercelid;
        d.nickname = r.get("cameranickname") == null ? d.camerain : decodeForm(r.get("cameranickname"));
        d.belongto = r.get("crmproductid", "camerabelongto");
        store.touch(d);
        return new Result("1", "bound");
    }

    /**
     * 01W24 (BindOnly, OK is 0) and 01W27 (ChangeAndBind/CRM, OK is 1): 101 no user, 102 no device, 103 the product is not the
     * user's, 104 the product has no terminals left, 105 bound. A bind without a product is taken when the user has no products.
     */
    private Result bindProduct(String agentId, String jkid, Request r) {
        Account a = store.find(r.get("usercelid"));
        if (a == null) {
            return new Result("101", "no such account");
        }
        Device d = store.device(deviceId(r.get("camerain")));
        if (d == null) {
            return new Result("102", "no such device");
        }
        String product = r.get("crmproductid", "camerabelongto");
        if (product != null && product.isEmpty()) {
            product = null;
        }
        if (product == null ? !a.products.isEmpty() : !a.products.containsKey(product)) {
            return new Result("103", "invalid product " + product);
        }
        if (d.owner != null) {
            return new Result("105", "device already bound");
        }
        if (product != null) {
            int used = 0;
            for (Device o : store.devices.values()) {
                if (product.equals(o.belongto) && o.owner != null) {
                    used++;
                }
            }
            if (used >= a.products.get(product)) {
                return new Result("104", "product " + product + " used up");
            }
        }
        d.owner = a.usercelid;
        d.nickname = r.get("cameranickname") == null ? d.camerain : decodeForm(r.get("cameranickname"));
        d.belongto = product;
        store.touch(d);
        return new Result("01W24".equals(jkid) ? "0" : "1", "bound");
    }

    /** 01W25: ends the subscription (order number from 01R32) of the user's devices. */
    private Result quitSubscription(Request r) {
        Account a = store.find(r.get("usercelid"));
        String crmno = r.get("crmno");
        int n = 0;
        for (Device d : store.devices.values()) {
            if (a != null && crmno != null && crmno.equals(d.belongto) && a.usercelid.equals(d.owner)) {
                d.belongto = null;
                n++;
            }
        }
        return n > 0 ? new Result("1", "unsubscribed") : new Result("0", "no such subscription");
    }

    /** 01W26: base codes 1/101/102/103/104; ChangeAndBind and CRM agents 1/201/203/204/205/301. */
    private Result changeDevice(String agentId, Request r) {
        boolean cab = CHANGE_AND_BIND.contains(agentId);
        Account a = store.find(r.get("usercelid"));
        if (a == null) {
            return new Result(cab ? "201" : "101", "no such account");
        }
        Device old = store.device(r.get("camerainold"));
        if (old == null || !a.usercelid.equals(old.owner)) {
            return new Result(cab ? "205" : "102", "the old device is not bound to this account");
        }
        String newId = r.get("camerainnew");
        Device nd = store.device(deviceId(newId));
        if (nd == null) {
            return new Result(cab ? "203" : "103", "no such device");
        }
        if (cab && !nd.agentid.isEmpty() && !nd.agentid.equals(a.agentid)) {
            return new Result("204", "device belongs to another agent");
        }
        if (nd.owner != null) {
            return new Result(cab ? "301" : "104", "the new device is already bound");
        }
        nd.owner = a.usercelid;
        nd.nickname = r.get("nickname") == null ? old.nickname : r.get("nickname");
        nd.belongto = old.belongto;
        nd.sharedWith.addAll(old.sharedWith);
        old.owner = null;
        old.sharedWith.clear();
        store.touch(nd);
        a.listFlag = true;
        return new Result("1", "changed");
    }

    private Result crmList(Request r) {
        Account a = store.find(r.get("usercelid"));
        if (a == null || a.products.isEmpty()) {
            return new Result("0", "no products");
        }
        Result res = new Result("1", "ok").field("userType", a.userType);
        for (String p : a.products.keySet()) {
            res.row("result", p);
        }
        return res;
    }

    private Result crmLimits(Request r) {
        Account a = store.find(r.get("usercelid"));
        if (a == null || a.products.isEmpty()) {
            return new Result("0", "no products");
        }
        Result res = new Result("1", "ok");
        for (Map.Entry<String, Integer> p : a.products.entrySet()) {
            res.row("operid", p.getKey(), "terminalslimit", p.getValue());
        }
        return res;
    }

    private Result crmNo(Request r) {
        Device d = store.device(r.get("camerain"));
        if (d == null || d.belongto == null) {
            return new Result("0", "no order");
        }
        return new Result("1", "ok").field("result", d.belongto);
    }

    /** 01W28: the owner unbinds; a share receiver drops the share. */
    private Result delCamera(Request r) {
        Account a = store.find(r.get("usercelid"));
        Device d = store.device(r.get("uid"));
        if (a == null || d == null) {
            return new Result("0", "no such account or device");
        }
        if (a.usercelid.equals(d.owner)) {
            store.touch(d);
            d.owner = null;
            d.belongto = null;
            d.sharedWith.clear();
            return new Result("1", "deleted");
        }
        if (d.sharedWith.remove(a.usercelid)) {
            a.listFlag = true;
            return new Result("1", "deleted");
        }
        return new Result("0", "device not in this account");
    }

    /** 01W34: unbind confirmed with a type-7 code. */
    private Result unregDevice(Request r) {
        Account a = store.find(r.get("usercelid"));
        Device d = store.device(r.get("camerain"));
        if (a == null || d == null || !a.usercelid.equals(d.owner)) {
            return new Result("0", "device not bound to this account");
        }
        if (!store.useCode("7", r.get("dynamiccode"), r.get("usercelid"), a.phone, a.usercelid)) {
            return new Result("0", "wrong or expired code");
        }
        store.touch(d);
        d.owner = null;
        d.sharedWith.clear();
        return new Result("1", "unbound");
    }

    /** 01W39: the phone itself as a camera, identified by its MAC. */
    private Result transfiguration(Request r) {
        Account a = store.find(r.get("usercelid"));
        String mac = r.get("mac");
        if (a == null || mac == null) {
            return new Result("0", "no such account or no mac");
        }
        String id = "P" + mac.replaceAll("[^0-9A-Za-z]", "").toUpperCase();
        Device d = store.device(id);
        if (d == null) {
            d = store.addDevice(id);
            d.camerasn = mac;
            d.agentid = a.agentid;
        }
        if (d.owner == null) {
            d.owner = a.usercelid;
            d.nickname = id;
            store.touch(d);
        } else if (!d.owner.equals(a.usercelid)) {
            return new Result("0", "this phone is bound to another account");
        }
        return new Result("1", "ok").field("camerain", id);
    }

    // ---- per-camera settings and shares

    /** The owner, and the account password when one is sent (the live app sends none: the text "null"); null if both hold. */
    private Device owned(Account a, Request r) {
        Device d = store.device(r.get("camerain"));
        if (a == null || d == null || !a.usercelid.equals(d.owner)) {
            return null;
        }
        if (r.get("password") != null && !"null".equals(r.get("password")) && !r.get("password").equals(a.password)) {
            return null;
        }
        return d;
    }

    /** 01W11 nickname, 01W12 live-view password, 01W16 share password: 1, 201 wrong account/password. */
    private Result cameraSetting(String jkid, Request r) {
        Device d = owned(store.find(r.get("usercelid")), r);
        if (d == null) {
            return new Result("201", "wrong account or password");
        }
        if ("01W11".equals(jkid)) {
            if (r.get("cameranickname") == null) {
                return new Result("0", "empty name");
            }
            d.nickname = r.get("cameranickname");
        } else if ("01W12".equals(jkid)) {
            d.saccesscode = r.get("saccesscode") == null ? "" : r.get("saccesscode");
        } else {
            d.accessCode = r.get("access_code", "accesscode") == null ? "" : r.get("access_code", "accesscode");
        }
        store.touch(d);
        return new Result("1", "changed");
    }

    private Result addShare(Request r) {
        Device d = owned(store.find(r.get("usercelid")), r);
        if (d == null) {
            return new Result("101", "wrong account or password");
        }
        Account to = store.find(r.get("gxzh"));
        if (to == null || to.usercelid.equals(d.owner)) {
            return new Result("0", "no such account to share with");
        }
        d.sharedWith.add(to.usercelid);
        to.listFlag = true;
        return new Result("1", "shared");
    }

    private Result delShare(Request r) {
        Device d = owned(store.find(r.get("usercelid")), r);
        if (d == null) {
            return new Result("101", "wrong account or password");
        }
        Account to = store.find(r.get("gxzh"));
        if (to == null || !d.sharedWith.remove(to.usercelid)) {
            return new Result("103", "not shared with this account");
        }
        to.listFlag = true;
        return new Result("1", "share removed");
    }

    private Result shareList(Request r) {
        Device d = store.device(r.get("camerain"));
        if (d == null) {
            return new Result("0", "no such device");
        }
        Result res = new Result("1", "ok");
        for (String u : d.sharedWith) {
            res.row("usercelid", u);
        }
        return res;
    }

    private Result shareConfigRead(Request r) {
        Device d = store.device(r.get("camerain"));
        if (d == null) {
            return new Result("0", "no such device");
        }
        return new Result("1", "ok").field("shareon", d.shareon ? "true" : "false");
    }

    private Result shareConfigWrite(Request r) {
        Device d = store.device(r.get("camerain"));
        if (d == null) {
            return new Result("0", "no such device");
        }
        d.shareon = "true".equalsIgnoreCase(r.get("shareon"));
        return new Result("1", "ok");
    }

    // ---- video-phone (Xiaoyu) accounts

    private Result fishAccount(Request r) {
        Account a = store.find(r.get("fishaccount"));
        if (a == null) {
            return new Result("0", "no such account");
        }
        Result res = new Result("1", "ok").field("xiaoyuid", a.xiaoyuId);
        if (!a.products.isEmpty()) { // holding bills makes it a main account, with a meeting room
            res.field("meetingnumber", "9" + a.xiaoyuId).field("usertype", 1).field("roomname", a.usercelid)
                    .field("roompsw", a.xiaoyuId % 10000).field("userid", a.usercelid);
        }
        return res;
    }

    private Result fishDevices(Request r) {
        Account a = store.find(r.get("fishaccount"));
        if (a == null) {
            return new Result("0", "no such account");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : a.xiaoyuDevices.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", a.xiaoyuId * 1000 + list.size() + 1);
            item.put("nemoNumber", e.getKey());
            item.put("displayName", e.getValue());
            item.put("deviceSN", e.getKey());
            item.put("userId", a.xiaoyuId);
            list.add(item);
        }
        return new Result("1", "ok").field("xiaoyulist", MiniJson.write(list));
    }

    private Result fishBills(Request r) {
        Account a = store.find(r.get("fishaccount"));
        if (a == null || a.products.isEmpty()) {
            return new Result("0", "no bills");
        }
        Result res = new Result("1", "ok");
        for (Map.Entry<String, Integer> p : a.products.entrySet()) {
            res.row("bizid", p.getKey(), "servicenum", p.getValue());
        }
        return res;
    }

    private Result fishBind(Request r) {
        Account a = store.find(r.get("fishbillaccount"));
        if (a == null || r.get("deviceid") == null || !a.products.containsKey(r.get("fishbillpassword"))) {
            return new Result("0", "no such account, device or bill");
        }
        a.xiaoyuDevices.put(r.get("deviceid"), r.get("devicename") == null ? r.get("deviceid") : r.get("devicename"));
        return new Result("1", "bound");
    }

    private Result fishUnbind(Request r) {
        Account a = store.find(r.get("fishbillaccount"));
        if (a == null || a.xiaoyuDevices.remove(r.get("deviceid")) == null) {
            return new Result("0", "not bound");
        }
        return new Result("1", "unbound");
    }

    // ---- helpers

    /** A device id as sent with an NVR channel count, "id:N", without the count. */
    static String deviceId(String camerain) {
        return camerain == null || camerain.indexOf(':') < 0 ? camerain : camerain.substring(0, camerain.indexOf(':'));
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Device.toXML URL-encodes the nickname; other senders do not. */
    private static String decodeForm(String s) {
        try {
            return s.contains("%") || s.contains("+") ? URLDecoder.decode(s, "UTF-8") : s;
        } catch (Exception e) {
            return s;
        }
    }
}
