/*
 * Stand-in for the platform's HTTP server, which can't be had here. A small server on 127.0.0.1
 * (JDK com.sun.net.httpserver, a free port) that the tests and the README's example start. It
 * reads the form fields PHttpHelper sends, refuses a wrong sign, keeps accounts, codes and orders
 * in memory and answers in the envelope PHttpHelper reads:
 * {"result":0,"data":{..}|[..]} or {"result":1,"data":{"errorcode":N,"msg":"..","longmsg":false,"idcard":""}}.
 * It is a billing stand-in too: every order stays unpaid unless a test's own call marks it paid.
 * Not part of the SDK: the jar leaves this package out.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {

    /** One account as the platform keeps it. */
    public static class Account {
        public String uid, account, password, sessionid, mobile, channelUid;
        /** "0" normal, "3" guest (temporary), "4" channel user */
        public String istemp = "0";
        /** Non-empty (a flag, "1"): the platform asks for the real-name check. */
        public String idcard = "";
        /** Play-time data sent with each login: ltime, ntime, nmsg, msg. Null: none. */
        public Map<String, Object> infant;
        public boolean bindOpen;
        public final List<String> devices = new ArrayList<>();
    }

    private final String site, key;
    private String dataSite, dataKey;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final List<String> paid = new ArrayList<>();
    private final Map<String, Integer> reportedLtime = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();

    private Map<String, Object> update = null;
    private Map<String, Object> notice = null;
    private Map<String, Object> dialog = null;
    private boolean guestSwitch;
    private int loginSwitch = 1;
    private List<String> payTypes = Arrays.asList("alipay", "wxpay", "web");
    private int uidSeq = 10000, orderSeq = 1;

    public PlatformServer(String site, String key) throws IOException {
        this.site = site;
        this.key = key;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- what a test or the example sets and reads ----

    public synchronized Account addAccount(String account, String password) {
        return newAccount(account, password, "0");
    }

    public synchronized Account account(String account) {
        return find(account);
    }

    /** The SMS code last sent to this number for this purpose ("login", "fbind", "find"). */
    public synchronized String lastCode(String mobile, String purpose) {
        return codes.get(mobile + "/" + purpose);
    }

    public synchronized void setUpdate(int status, String downloadUrl, boolean force) {
        update = new LinkedHashMap<>();
        update.put("status", status);
        update.put("download_url", downloadUrl);
        update.put("version_name", "2.0");
        update.put("version_code", "2");
        update.put("is_force", force ? "1" : "0");
    }

    public synchronized void setNotice(String text, String link, int minutes) {
        notice = new LinkedHashMap<>();
        notice.put("isShow", "1");
        notice.put("url", link);
        notice.put("time", "" + minutes);
        notice.put("data", text);
    }

    /** Shows the floating button with one entry per {type, link} pair. */
    public synchronized void setBuoy(String... typeAndLink) {
        List<Map<String, String>> icons = new ArrayList<>();
        for (int i = 0; i + 1 < typeAndLink.length; i += 2) {
            Map<String, String> icon = new LinkedHashMap<>();
            icon.put("pic", "");
            icon.put("type", typeAndLink[i]);
            icon.put("link", typeAndLink[i + 1]);
            icons.add(icon);
        }
        dialog = new LinkedHashMap<>();
        dialog.put("iconshow", "yes");
        dialog.put("iconinfo", icons);
    }

    public synchronized void setGuestSwitch(boolean on) {
        guestSwitch = on;
    }

    public synchronized void setLoginSwitch(int status) {
        loginSwitch = status;
    }

    public synchronized void setDataSign(String dataSite, String dataKey) {
        this.dataSite = dataSite;
        this.dataKey = dataKey;
    }

    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) last = id;
        return last;
    }

    public synchronized Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    /** Billing: only a test's own call marks an order paid. */
    public synchronized void markPaid(String orderId) {
        paid.add(orderId);
    }

    public synchronized Integer reportedLtime(String uid) {
        return reportedLtime.get(uid);
    }

    /** The data reports received, each with its path under "path". */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** The paths of the platform calls received, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        p.putAll(parse(readBody(ex.getRequestBody())));
        Object reply;
        synchronized (this) {
            if (path.startsWith("/sdklog/")) {
                reply = report(path, p);
            } else if (path.startsWith("/pay/page")) {
                send(ex, "text/html", "<html><body>支付页面 " + p.get("order_id") + "</body></html>");
                return;
            } else {
                calls.add(path);
                reply = signed(p) ? route(path, p) : fail(1000, "签名错误");
            }
        }
        send(ex, "application/json", gson.toJson(reply));
    }

    private boolean signed(Map<String, String> p) {
        String time = p.get("time");
        return site.equals(p.get("site")) && time != null && md5(site + time + key).equals(p.get("sign"));
    }

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/api/getCpaDown":
                return ok(update != null ? update : map("status", 0));
            case "/api/noticeAndDialog":
                return ok(map("notice_data", notice != null ? notice : map("isShow", "0"),
                        "dialog_data", dialog != null ? dialog : map("iconshow", "no")));
            case "/api/getAllUser":
                return allUsers(p);
            case "/api/getGuestStatus":
                return ok(map("status", guestSwitch));
            case "/api/loginSwitch":
                return ok(map("status", loginSwitch));
            case "/api/sendmobilecode":
                return sendCode(p.get("mobile"), p.get("sendtype"));
            case "/api/phoneLogin":
                return phoneLogin(p);
            case "/api/login":
                return login(p);
            case "/api/regist":
                return regist(p);
            case "/api/getGuestAccount":
                return ok(map("status", guestSwitch, "account", freeName("wx"), "password", secret(8)));
            case "/api/defaultaccount":
                return defaultAccount(p);
            case "/api/newbindmobile":
                return bindMobile(p);
            case "/api/getMobilePhone":
                return mobilePhone(p);
            case "/api/newresetpasswd":
                return resetPassword(p);
            case "/api/createChannelUser":
                return channelUser(p);
            case "/api/verifyIdcard":
                return verifyIdcard(p);
            case "/api/getInfantInfo":
                return infantInfo(p);
            case "/infant":
                return reportInfant(p);
            case "/api/getPayOrder":
                return payOrder(p);
            case "/api/getPayUrl":
                return payUrl(p);
            case "/api/queryPayResult":
                return payResult(p);
            default:
                return fail(1404, "未知接口 " + path);
        }
    }

    private Object allUsers(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            boolean mobileOnly = "1".equals(p.get("is_mobile"));
            boolean accountOnly = "0".equals(p.get("is_mobile"));
            if (!a.devices.contains(p.get("udid")) || mobileOnly && a.mobile == null || accountOnly && a.mobile != null) continue;
            list.add(userData(a, a.mobile != null && a.mobile.equals(a.account)));
        }
        return ok(list);
    }

    private Object sendCode(String mobile, String purpose) {
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) return fail(1001, "手机号格式错误");
        if (!Arrays.asList("login", "fbind", "find", "reg").contains(purpose)) return fail(1002, "验证码类型错误");
        if ("fbind".equals(purpose) && findByMobile(mobile) != null) return fail(1106, "该手机号已绑定其他账号");
        codes.put(mobile + "/" + purpose, String.format("%06d", random.nextInt(1000000)));
        return ok(map("msg", "验证码已发送"));
    }

    private boolean codeOk(String mobile, String purpose, String code) {
        return code != null && code.equals(codes.get(mobile + "/" + purpose)) && codes.remove(mobile + "/" + purpose) != null;
    }

    private Object phoneLogin(Map<String, String> p) {
        String mobile = p.get("account");
        if (!codeOk(mobile, "login", p.get("code"))) return fail(1003, "验证码错误");
        Account a = findByMobile(mobile);
        if (a == null) {
            a = newAccount(mobile, "", "0");
            a.mobile = mobile;
        }
        return loggedIn(a, p, true);
    }

    private Object login(Map<String, String> p) {
        Account a;
        if (!empty(p.get("sessionid"))) {
            a = byUid(p.get("uid"));
            if (a == null || !p.get("sessionid").equals(a.sessionid)) return fail(1101, "登录已过期,请重新登录");
        } else {
            a = find(p.get("account"));
            if (a == null) return fail(1102, "账号不存在");
            if (empty(p.get("password")) || !p.get("password").equals(a.password)) return fail(1103, "密码错误");
        }
        return loggedIn(a, p, a.mobile != null && a.mobile.equals(p.get("account")));
    }

    private Object regist(Map<String, String> p) {
        String name = p.get("account"), password = p.get("password");
        if (empty(name) || empty(password)) return fail(1104, "账号或密码不能为空");
        if (find(name) != null) return fail(1105, "账号已存在");
        return loggedIn(newAccount(name, password, "0"), p, false);
    }

    private Object defaultAccount(Map<String, String> p) {
        Account a = newAccount(freeName("youke"), secret(8), "3");
        Map<String, Object> data = loggedInData(a, p, false);
        data.put("remind", true);
        data.put("password", a.password);
        return ok(data);
    }

    private Object bindMobile(Map<String, String> p) {
        String mobile = p.get("mobile");
        Account a = !empty(p.get("uid")) ? byUid(p.get("uid")) : find(p.get("account"));
        if (a == null) return fail(1102, "账号不存在");
        boolean bySession = !empty(p.get("uid"));
        if (bySession ? !a.sessionid.equals(p.get("session")) : !a.password.equals(p.get("password"))) {
            return fail(1103, bySession ? "登录已过期,请重新登录" : "密码错误");
        }
        Account holder = findByMobile(mobile);
        if (holder != null && holder != a) return fail(1106, "该手机号已绑定其他账号");
        if (!codeOk(mobile, "fbind", p.get("code"))) return fail(1003, "验证码错误");
        a.mobile = mobile;
        if ("3".equals(a.istemp)) a.istemp = "0";
        return loggedIn(a, p, true);
    }

    private Object mobilePhone(Map<String, String> p) {
        Account a = find(p.get("account"));
        if (a == null) a = findByMobile(p.get("account"));
        if (a == null) return fail(1102, "账号不存在");
        if (a.mobile == null) return fail(1107, "该账号未绑定手机");
        sendCode(a.mobile, "find");
        return ok(map("username", a.account, "mobile_phone", a.mobile, "msg", "验证码已发送"));
    }

    private Object resetPassword(Map<String, String> p) {
        Account a = find(p.get("account"));
        String password = p.get("password");
        if (a == null) a = findByMobile(p.get("account"));
        if (a == null || a.mobile == null || !a.mobile.equals(p.get("mobile"))) return fail(1107, "账号与手机号不符");
        if (empty(password) || password.length() < 6 || password.length() > 30) return fail(1108, "密码长度为6-30位");
        if (!codeOk(a.mobile, "find", p.get("code"))) return fail(1003, "验证码错误");
        a.password = password;
        a.sessionid = null;
        return ok(map("uid", a.uid, "account", a.account));
    }

    private Object channelUser(Map<String, String> p) {
        String channelUid = p.get("channelUid");
        if (empty(channelUid)) return fail(1109, "渠道用户信息错误");
        Account a = null;
        for (Account each : accounts.values()) if (channelUid.equals(each.channelUid)) a = each;
        if (a == null) {
            a = newAccount(freeName("qd"), secret(8), "4");
            a.channelUid = channelUid;
        }
        Map<String, Object> data = loggedInData(a, p, false);
        data.put("username", a.account);
        data.put("password", a.password);
        data.put("bind_open", a.bindOpen);
        data.put("bind_open_force", false);
        data.put("channelUid", channelUid);
        data.put("channelUserName", p.get("channelUserName"));
        data.put("channelid", p.get("channelid"));
        data.put("channelname", "channel" + p.get("channelid"));
        return ok(data);
    }

    private Object verifyIdcard(Map<String, String> p) {
        Account a = byUid(p.get("uid"));
        String idcard = p.get("idcard") == null ? "" : p.get("idcard").trim();
        if (a == null) return fail(1102, "账号不存在");
        if (empty(p.get("realname")) || !idcard.matches("\\d{15}|\\d{17}[\\dXx]")) return fail(1110, "身份证信息有误");
        a.idcard = "";
        if (minor(idcard)) a.infant = infant(a.uid, 3600, 300);
        return ok(map("msg", "实名认证成功", "infant", a.infant));
    }

    private Object infantInfo(Map<String, String> p) {
        Account a = byUid(p.get("uid"));
        if (a == null) return fail(1102, "账号不存在");
        String idcard = p.get("audlt") == null ? "" : p.get("audlt").trim();
        if (!idcard.matches("\\d{15}|\\d{17}[\\dXx]")) return fail(1110, "身份证信息有误");
        if (!minor(idcard)) return ok(map());
        a.infant = infant(a.uid, 3600, 300);
        return ok(map("infant", a.infant));
    }

    private Object reportInfant(Map<String, String> p) {
        if (byUid(p.get("uid")) == null) return fail(1102, "账号不存在");
        try {
            reportedLtime.put(p.get("uid"), Integer.parseInt(p.get("ltime")));
        } catch (NumberFormatException e) {
            return fail(1111, "时间格式错误");
        }
        return ok(map());
    }

    private Object payOrder(Map<String, String> p) {
        Account a = byUid(p.get("uid"));
        if (a == null) return fail(1102, "账号不存在");
        if (!empty(a.idcard)) {
            Map<String, Object> data = failData(4001, "根据国家规定,充值前请先完成实名认证");
            data.put("idcard", a.idcard);
            return map("result", 1, "data", data);
        }
        if (p.get("money") == null || !p.get("money").matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(p.get("money")) <= 0) {
            return fail(1201, "金额错误");
        }
        String orderId = "P" + (orderSeq++);
        Map<String, String> order = new LinkedHashMap<>(p);
        orders.put(orderId, order);
        List<Object> details = new ArrayList<>();
        for (String type : payTypes) {
            details.add(map("desc", "alipay".equals(type) ? "支付宝" : "wxpay".equals(type) ? "微信支付" : "网页支付", "pay_type", type));
        }
        return ok(map("order_id", orderId, "pay_type", payTypes, "pay_detail", details));
    }

    private Object payUrl(Map<String, String> p) {
        String orderId = p.get("order_id"), type = p.get("pay_type");
        if (!orders.containsKey(orderId)) return fail(1202, "订单不存在");
        if (!payTypes.contains(type)) return fail(1203, "支付方式不可用");
        orders.get(orderId).put("pay_type", type);
        String url = "alipay".equals(type) ? "alipays://platformapi/startapp?order_id=" + orderId
                : "wxpay".equals(type) ? "weixin://wap/pay?order_id=" + orderId
                : url() + "/pay/page?order_id=" + orderId;
        return ok(map("order_id", orderId, "pay_url", url));
    }

    private Object payResult(Map<String, String> p) {
        String orderId = p.get("order_id");
        Map<String, String> order = orders.get(orderId);
        if (order == null || !order.get("uid").equals(p.get("uid"))) return fail(1202, "订单不存在");
        if (!paid.contains(orderId)) return fail(1204, "订单未支付");
        return ok(map("msg", "支付成功"));
    }

    private Object report(String path, Map<String, String> p) {
        String time = p.get("time");
        if (dataSite == null || !dataSite.equals(p.get("site")) || time == null
                || !md5(dataKey + "WX" + dataSite + "WX" + time + time).equals(p.get("sign"))) {
            return fail(1000, "签名错误");
        }
        Map<String, String> r = new LinkedHashMap<>(p);
        r.put("path", path);
        reports.add(r);
        return ok(map());
    }

    // ---- accounts ----

    private Account newAccount(String name, String password, String istemp) {
        Account a = new Account();
        a.uid = "" + (uidSeq++);
        a.account = name;
        a.password = password;
        a.istemp = istemp;
        accounts.put(a.uid, a);
        return a;
    }

    private Object loggedIn(Account a, Map<String, String> p, boolean asMobile) {
        return ok(loggedInData(a, p, asMobile));
    }

    private Map<String, Object> loggedInData(Account a, Map<String, String> p, boolean asMobile) {
        a.sessionid = secret(16);
        if (p.get("udid") != null && !a.devices.contains(p.get("udid"))) a.devices.add(p.get("udid"));
        return userData(a, asMobile);
    }

    private Map<String, Object> userData(Account a, boolean asMobile) {
        Map<String, Object> m = map("uid", a.uid, "account", asMobile ? a.mobile : a.account, "istemp", a.istemp,
                "sessionid", a.sessionid, "sessiontime", "" + System.currentTimeMillis() / 1000,
                "password", "3".equals(a.istemp) ? a.password : "", "remind", false, "idcard", a.idcard,
                "ismobile", asMobile);
        if (a.infant != null) {
            Integer left = reportedLtime.get(a.uid);
            if (left != null) a.infant.put("ltime", left);
            m.put("infant", a.infant);
        }
        return m;
    }

    private Account find(String name) {
        if (name == null) return null;
        for (Account a : accounts.values()) if (name.equals(a.account)) return a;
        return null;
    }

    private Account findByMobile(String mobile) {
        if (mobile == null) return null;
        for (Account a : accounts.values()) if (mobile.equals(a.mobile)) return a;
        return null;
    }

    private Account byUid(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    private String freeName(String prefix) {
        String name;
        do {
            name = prefix + (100000 + random.nextInt(900000));
        } while (find(name) != null);
        return name;
    }

    public Map<String, Object> infant(String uid, int ltime, int ntime) {
        Integer left = reportedLtime.get(uid);
        return map("ltime", left != null ? left : ltime, "ntime", ntime,
                "nmsg", "您今日的游戏时间即将用完", "msg", "您今日的游戏时间已用完,请注意休息");
    }

    /** Under 18 by the birth date in a 15- or 18-digit ID number. */
    private static boolean minor(String idcard) {
        String birth = idcard.length() == 18 ? idcard.substring(6, 14) : "19" + idcard.substring(6, 12);
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        String adultDate = String.format("%04d%02d%02d", adult.get(Calendar.YEAR), adult.get(Calendar.MONTH) + 1, adult.get(Calendar.DAY_OF_MONTH));
        return birth.compareTo(adultDate) > 0;
    }

    // ---- plumbing ----

    private static Map<String, Object> ok(Object data) {
        return map("result", 0, "data", data);
    }

    private static Map<String, Object> fail(int errorcode, String msg) {
        return map("result", 1, "data", failData(errorcode, msg));
    }

    private static Map<String, Object> failData(int errorcode, String msg) {
        return map("errorcode", errorcode, "msg", msg, "longmsg", false, "idcard", "");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String secret(int length) {
        String s = new BigInteger(130, random).toString(32);
        return s.substring(0, Math.min(length, s.length()));
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (form == null) return m;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
