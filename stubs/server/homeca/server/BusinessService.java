// Part of the back-end stand-in (stubs/server): the business portal calls of the app's ServerApi
// (business accounts, their codes, review state and payout accounts, service plans, orders).
package homeca.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /serverapi/{name} with a JSON object; replies {"Code":"0"|refusal, "Message", ...}. Codes: 0 ok, 4 bad request,
 * 10 account closed, 11 wrong password, 12 under review, 17 password refused, 19 already registered, 20 no such account,
 * 22 wrong code, 23 code expired, 24 a code was sent less than a minute ago, 30 refused with a Message.
 * <ul>
 * <li>getcode {MobilePhone, Type 1 registration | 2 reset}: the code goes to /test/code?usercelid=&amp;type=business1|2.</li>
 * <li>registerbusiness {UserName, UnitName, VerifyCode, Picture (Base64 JPEG), MobilePhone, ProvinceName}: a new account
 * under review, without a password (set it with modifypwd).</li>
 * <li>modifypwd {MobilePhone, Password, VerifyCode}; changepwd {MobilePhone, OldPassword, NewPassword}.</li>
 * <li>loginbusiness {MobilePhone, Password} → Data {PayMethod, BestPayAccount, AliPayAccount, WeiXinAccount, GroupPlans,
 * ProvincePlans}; modifyprivateinfo {MobilePhone, PayMethod, BestPayAccount, AliPayAccount, WeiXinAccount}.</li>
 * <li>insertorder {MobilePhone, UserCelId, ServicePlan, ServiceLevel 2 group | 1 province, Count, OrderDate}: a trace
 * order with Count orders (waiting, unpaid); a past date is refused with 30. modifyorder (+ Id), delorder {Id}.</li>
 * <li>searchorder / searchtraceorder {MobilePhone, StartTime, StopTime (yyyy-MM-dd, either may be empty), PageIndex}
 * → PageCount and Data (one page of {@value #PAGE_SIZE}).</li>
 * </ul>
 * State for tests: GET /test/business?phone=[&amp;password=&amp;state=review|active|closed&amp;province=] (creates the account when
 * missing) · /test/business?order=UUID&amp;orderstate=0-3&amp;paid=true|false · /test/business (lists accounts and trace orders).
 */
final class BusinessService {
    static final int PAGE_SIZE = 10;
    static final String[] NAMES = {"getcode", "registerbusiness", "modifypwd", "changepwd", "loginbusiness", "modifyprivateinfo",
            "insertorder", "modifyorder", "delorder", "searchorder", "searchtraceorder"};
    static final String[][] GROUP_PLANS = {{"G1", "Home care, 1 camera"}, {"G2", "Home care, 2 cameras"}, {"G3", "Shop care, 4 cameras"}};

    static final class User {
        String phone, password = "", name, unit, province, state = "review";
        String payMethod = "", bestPay = "", aliPay = "", weixin = "";
        int pictureBytes;
    }

    static final class Trace {
        String id, owner, userCelId, agentId, plan, level, date;
        int count;
        final List<Map<String, Object>> orders = new ArrayList<>();
    }

    private final Store store;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Trace> traces = new ArrayList<>();
    private final Map<String, String> provinceAgents = new LinkedHashMap<>();
    private int nextId = 1;

    private BusinessService(Store store) {
        this.store = store;
    }

    /** Mounts every call under its own /serverapi/ prefix, and the test state under /test/business. */
    static void mount(Map<String, Rest> rest, Store store) {
        BusinessService s = new BusinessService(store);
        for (String name : NAMES) {
            rest.put("/serverapi/" + name, (method, path, query, body) -> s.call(name, MiniJson.object(body)));
        }
        rest.put("/test/business", (method, path, query, body) -> s.test(query));
    }

    private static String reply(String code, String message, Map<String, Object> extra) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Message", message);
        if (extra != null) {
            m.putAll(extra);
        }
        return MiniJson.write(m);
    }

    private static String s(Map<String, Object> p, String key) {
        return SmokeService.str(p.get(key)).trim();
    }

    /** The agent of a province's plans and orders (group plans belong to agent 5000). */
    private String provinceAgent(String province) {
        return provinceAgents.computeIfAbsent(province == null ? "" : province, k -> String.valueOf(6001 + provinceAgents.size()));
    }

    private List<Object> provincePlans(User u) {
        List<Object> plans = new ArrayList<>();
        String agent = provinceAgent(u.province);
        plans.add(plan("P" + agent + "-1", u.province + " home care"));
        plans.add(plan("P" + agent + "-2", u.province + " shop care"));
        return plans;
    }

    private static Map<String, Object> plan(String id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", id);
        m.put("Name", name);
        return m;
    }

    /** Null when the account may act; else the refusal code. */
    private String refusal(User u) {
        if (u == null) {
            return "20";
        }
        return "review".equals(u.state) ? "12" : "closed".equals(u.state) ? "10" : null;
    }

    private String checkCode(String phone, String type, String code) {
        if (store.useCode(type, code, phone)) {
            return null;
        }
        for (Store.Code c : store.codes) {
            if (c.type.equals(type) && c.key.equals(phone) && c.code.equals(code)) {
                return "23";
            }
        }
        return "22";
    }

    private String call(String name, Map<String, Object> p) {
        String phone = s(p, "MobilePhone");
        User u = users.get(phone);
        switch (name) {
        case "getcode": {
            String type = "business" + s(p, "Type");
            if (!phone.matches("\\d{11}") || !type.matches("business[12]")) {
                return reply("4", "mobile number and type 1 or 2 are needed", null);
            }
            if (type.equals("business1") && u != null) {
                return reply("19", "this number is registered", null);
            }
            if (type.equals("business2") && u == null) {
                return reply("20", "no such account", null);
            }
            Store.Code last = store.lastCode(phone, type);
            if (last != null && last.expires - 1140 * 1000L > System.currentTimeMillis()) {
                return reply("24", "a code was sent less than a minute ago", null);
            }
            store.issueCode(phone, type, 1200);
            return reply("0", "", null);
        }
        case "registerbusiness": {
            if (u != null) {
                return reply("19", "this number is registered", null);
            }
            if (s(p, "UserName").isEmpty() || s(p, "Picture").isEmpty() || s(p, "ProvinceName").isEmpty()) {
                return reply("4", "name, picture and province are needed", null);
            }
            String bad = checkCode(phone, "business1", s(p, "VerifyCode"));
            if (bad != null) {
                return reply(bad, "verification code not accepted", null);
            }
            u = new User();
            u.phone = phone;
            u.name = s(p, "UserName");
            u.unit = s(p, "UnitName");
            u.province = s(p, "ProvinceName");
            u.pictureBytes = Base64.getDecoder().decode(s(p, "Picture")).length;
            users.put(phone, u);
            return reply("0", "", null);
        }
        case "modifypwd": {
            if (u == null) {
                return reply("20", "no such account", null);
            }
            String bad = checkCode(phone, "business2", s(p, "VerifyCode"));
            if (bad != null) {
                return reply(bad, "verification code not accepted", null);
            }
            if (s(p, "Password").length() < 6) {
                return reply("17", "the password needs 6 characters", null);
            }
            u.password = s(p, "Password");
            return reply("0", "", null);
        }
        case "loginbusiness": {
            String no = refusal(u);
            if (no != null) {
                return reply(no, "", null);
            }
            if (u.password.isEmpty() || !u.password.equals(s(p, "Password"))) {
                return reply("11", "wrong password", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("PayMethod", u.payMethod);
            data.put("BestPayAccount", u.bestPay);
            data.put("AliPayAccount", u.aliPay);
            data.put("WeiXinAccount", u.weixin);
            data.put("GroupPlans", groupPlans());
            data.put("ProvincePlans", provincePlans(u));
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("Data", data);
            return reply("0", "", extra);
        }
        default:
            break;
        }
        // The calls of a logged-in business account.
        String no = refusal(u);
        if (no != null) {
            return reply(no, "", null);
        }
        switch (name) {
        case "changepwd":
            if (!u.password.equals(s(p, "OldPassword")) || s(p, "NewPassword").length() < 6) {
                return reply("17", "old password wrong, or the new one is shorter than 6 characters", null);
            }
            u.password = s(p, "NewPassword");
            return reply("0", "", null);
        case "modifyprivateinfo":
            if (s(p, "BestPayAccount").isEmpty()) {
                return reply("4", "the payout account is needed", null);
            }
            u.payMethod = s(p, "PayMethod");
            u.bestPay = s(p, "BestPayAccount");
            u.aliPay = s(p, "AliPayAccount");
            u.weixin = s(p, "WeiXinAccount");
            return reply("0", "", null);
        case "insertorder":
        case "modifyorder": {
            Trace t = new Trace();
            if (name.equals("modifyorder")) {
                t = trace(u, s(p, "Id"));
                if (t == null) {
                    return reply("4", "no such order", null);
                }
            }
            String plan = s(p, "ServicePlan");
            boolean group = "2".equals(s(p, "ServiceLevel"));
            boolean known = false;
            for (Object o : group ? groupPlans() : provincePlans(u)) {
                known |= plan.equals(((Map<?, ?>) o).get("Id"));
            }
            int count = SmokeService.num(p.get("Count"));
            Date date = day(s(p, "OrderDate"));
            if (!known || count < 1 || !s(p, "UserCelId").matches("\\d{11}") || date == null) {
                return reply("4", "a known plan, an 11-digit number, a count and a date are needed", null);
            }
            if (date.before(day(new SimpleDateFormat("yyyy-MM-dd").format(new Date())))) {
                return reply("30", "The order date " + s(p, "OrderDate") + " has passed.", null);
            }
            t.owner = u.phone;
            t.userCelId = s(p, "UserCelId");
            t.plan = plan;
            t.level = group ? "2" : "1";
            t.agentId = group ? "5000" : provinceAgent(u.province);
            t.date = new SimpleDateFormat("yyyy-MM-dd").format(date);
            t.count = count;
            if (t.id == null) {
                t.id = String.valueOf(nextId++);
                traces.add(t);
            }
            while (t.orders.size() > count && "0".equals(t.orders.get(t.orders.size() - 1).get("OrderState"))) {
                t.orders.remove(t.orders.size() - 1);
            }
            while (t.orders.size() < count) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("OrderUuid", "ORD" + t.id + "-" + (t.orders.size() + 1));
                o.put("OrderState", "0");
                o.put("OderIsPay", "false");
                t.orders.add(o);
            }
            return reply("0", "", null);
        }
        case "delorder": {
            Trace t = trace(u, s(p, "Id"));
            if (t == null) {
                return reply("4", "no such order", null);
            }
            traces.remove(t);
            return reply("0", "", null);
        }
        case "searchorder":
        case "searchtraceorder": {
            Date from = day(s(p, "StartTime"));
            Date to = day(s(p, "StopTime"));
            List<Object> rows = new ArrayList<>();
            for (Trace t : traces) {
                Date d = day(t.date);
                if (!t.owner.equals(u.phone) || from != null && d.before(from) || to != null && d.after(to)) {
                    continue;
                }
                if (name.equals("searchtraceorder")) {
                    rows.add(traceRow(t));
                    continue;
                }
                for (Map<String, Object> o : t.orders) {
                    Map<String, Object> row = new LinkedHashMap<>(o);
                    row.put("UserCelId", t.userCelId);
                    row.put("ServicePlan", t.plan);
                    row.put("AgentId", t.agentId);
                    rows.add(row);
                }
            }
            int page = Math.max(1, SmokeService.num(p.get("PageIndex")));
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("PageCount", String.valueOf((rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            extra.put("Data", new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE), Math.min(rows.size(), page * PAGE_SIZE))));
            return reply("0", "", extra);
        }
        default:
            return reply("4", "unknown call " + name, null);
        }
    }

    private static List<Object> groupPlans() {
        List<Object> groups = new ArrayList<>();
        for (String[] g : GROUP_PLANS) {
            groups.add(plan(g[0], g[1]));
        }
        return groups;
    }

    private Trace trace(User u, String id) {
        for (Trace t : traces) {
            if (t.id.equals(id) && t.owner.equals(u.phone)) {
                return t;
            }
        }
        return null;
    }

    private static Map<String, Object> traceRow(Trace t) {
        int bound = 0;
        for (Map<String, Object> o : t.orders) {
            bound += "3".equals(o.get("OrderState")) ? 1 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", t.id);
        m.put("UserCelId", t.userCelId);
        m.put("AgentId", t.agentId);
        m.put("ServicePlan", t.plan);
        m.put("OrderDate", t.date);
        m.put("OrderCount", String.valueOf(t.orders.size()));
        m.put("BindCount", String.valueOf(bound));
        m.put("Count", String.valueOf(t.count));
        m.put("IsFinish", String.valueOf(bound == t.count));
        return m;
    }

    /** A yyyy-MM-dd day (one-digit month and day allowed), null when empty or unreadable. */
    private static Date day(String text) {
        try {
            return text == null || text.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private String test(Map<String, String> q) {
        if (q.get("order") != null) {
            for (Trace t : traces) {
                for (Map<String, Object> o : t.orders) {
                    if (o.get("OrderUuid").equals(q.get("order"))) {
                        if (q.get("orderstate") != null) o.put("OrderState", q.get("orderstate"));
                        if (q.get("paid") != null) o.put("OderIsPay", q.get("paid"));
                        return MiniJson.write(o);
                    }
                }
            }
            return "ERROR no such order";
        }
        if (q.get("phone") != null) {
            User u = users.get(q.get("phone"));
            if (u == null) {
                u = new User();
                u.phone = q.get("phone");
                u.name = u.unit = "";
                u.province = "Beijing";
                users.put(u.phone, u);
            }
            if (q.get("password") != null) u.password = q.get("password");
            if (q.get("state") != null) u.state = q.get("state");
            if (q.get("province") != null) u.province = q.get("province");
        }
        StringBuilder out = new StringBuilder();
        for (User u : users.values()) {
            out.append("phone=").append(u.phone).append(" state=").append(u.state).append(" name=").append(u.name).append(" unit=")
                    .append(u.unit).append(" province=").append(u.province).append(" picture=").append(u.pictureBytes)
                    .append(" password=").append(u.password).append(" paymethod=").append(u.payMethod).append(" bestpay=")
                    .append(u.bestPay).append(" alipay=").append(u.aliPay).append(" weixin=").append(u.weixin).append('\n');
        }
        for (Trace t : traces) {
            out.append("trace ").append(MiniJson.write(traceRow(t))).append(" owner=").append(t.owner).append('\n');
        }
        return out.toString();
    }
}
