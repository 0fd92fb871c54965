/*
 * LaborServer: a stand-in for the app's backend (ConstantUrl.yuming + "/labor/api/..."), which can't be
 * had here. It answers every endpoint the app calls, working on data held in memory and seeded at start
 * from stubs/server/seed.json, and serves the images it names, the HTML detail pages and a placeholder
 * for the app's APK itself. The SMS code of each sendCode is printed on the console, as an SMS brings it;
 * memberRegister and resetPwd take it back as "code" and refuse a wrong one.
 * Run: java -cp <classes>:gson-2.8.9.jar labor.server.LaborServer [port, default 8080] [seed, default stubs/server/seed.json]
 * Every API reply is {"status":"200"|"300","message":...,"result":...}; "300" carries the reason in message.
 * Projects are stored unpaid (payment goes through a billing service that isn't rebuilt) and stay out of
 * every list until markPaid(prepayId), which only tests call.
 */
package labor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class LaborServer {
    // ---- stored data; seed.json has the same shape ----
    static class Kind { String id, pid, realName; }
    static class Area { String id, pid, name; }
    static class Column { String name, value; }
    static class News { String id, type, lb, title, bySource, createTime, content; List<String> files = new ArrayList<>(); }
    static class Banner { String place, province = "", title, image, imageType, jumpUrl = ""; }
    static class User {
        String userName, passWord, realName = "", nickName = "", age = "", gender = "", workyear = "", introduce = "",
                areaId = "", personTypeId = "", head = "", balance = "0.00", ifPerfect = "0";
    }
    static class Talent { String id, userId, userName, tel, address, areaId, personTypeId, introduce, createTime; int orderNum; }
    static class Project {
        String id, userId, userName, tel, title, address, areaId, personTypeId, introduce, content, createDate, prepayId;
        boolean paid;
    }
    static class Comment { String userId, content, createTime; }
    static class Post {
        String id, userId, title, summary, depict, createTime;
        int visitorNum, praiseNum;
        List<String> files = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }
    static class Bill { String userId, amountMoney, depict, payTime, payType; }
    static class Message { String id, userId, messageTitle, messageContent, sendTime, messageStatus; }
    static class Data {
        List<Kind> kinds = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<Column> columns = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Talent> talents = new ArrayList<>();
        List<Project> projects = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        List<Bill> bills = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
    }

    /** A refusal: answered as status "300" with this message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String message) { super(message); }
    }

    static final class Html {
        final int code; final String text;
        Html(int code, String text) { this.code = code; this.text = text; }
    }

    private static final String PROJECT_FEE = "5.00";
    private final Data db;
    private final Map<String, String> tokens = new HashMap<>();   // token -> userName
    private final Map<String, byte[]> uploads = new HashMap<>();  // image name -> uploaded bytes
    private final Map<String, String> codes = new HashMap<>();    // phone -> SMS code last sent
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int seq = 1000;                                       // ids of what is created here
    private volatile int versionCode = 1;
    private HttpServer http;

    public LaborServer(File seed) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            db = gson.fromJson(r, Data.class);
        }
        for (Talent t : db.talents) { t.address = or(t.address, depict(t.areaId)); t.tel = or(t.tel, t.userId); }
        for (Project x : db.projects) {
            x.address = or(x.address, depict(x.areaId)); x.tel = or(x.tel, x.userId); x.userName = or(x.userName, user(x.userId).nickName);
        }
    }

    public static void main(String[] args) throws IOException {
        LaborServer s = new LaborServer(new File(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("LaborServer listening on " + s.base());
    }

    /** Listens on 127.0.0.1 (port 0 = a free one) and returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return port();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { if (http != null) http.stop(0); }

    /** The newest app version that SysVersion/version announces (default 1, the app's own). */
    public void setVersionCode(int code) { versionCode = code; }

    /** Marks the project ordered under prepayId paid, so it is listed; false if there is no such unpaid order. */
    public synchronized boolean markPaid(String prepayId) {
        Project p = first(db.projects, x -> !x.paid && x.prepayId != null && x.prepayId.equals(prepayId));
        if (p == null) return false;
        p.paid = true;
        Bill b = new Bill();
        b.userId = p.userId; b.amountMoney = "-" + PROJECT_FEE; b.depict = "项目发布：" + p.title; b.payTime = now(); b.payType = "1";
        db.bills.add(b);
        return true;
    }

    /** The prepayId of the newest unpaid order, or null. */
    public synchronized String lastPrepayId() {
        List<Project> unpaid = latest(db.projects, x -> !x.paid);
        return unpaid.isEmpty() ? null : unpaid.get(0).prepayId;
    }

    /** The SMS code last sent to phone, as the SMS brings it, or null. */
    public synchronized String sentCode(String phone) { return codes.get(phone); }

    /** The stored profile of a user as getUserData returns it, or null. */
    public synchronized Map<String, Object> profile(String userName) {
        User u = user(userName);
        return u == null ? null : profileRow(u);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Req q = new Req(ex);
            if (path.startsWith("/labor/img/")) { image(ex, path.substring(11)); return; }
            if (path.equals("/labor/app/labor.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", "同城劳务: a placeholder, the stand-in server has no build of the app\n");
                return;
            }
            Object r;
            synchronized (this) { r = path.startsWith("/labor/api/") ? api(path.substring(11), q) : null; }
            if (r == null) send(ex, 404, "application/json", gson.toJson(env("300", "没有这个接口", null)));
            else if (r instanceof Html) send(ex, ((Html) r).code, "text/html", ((Html) r).text);
            else send(ex, 200, "application/json", gson.toJson(r));
        } catch (Fail f) {
            send(ex, 200, "application/json", gson.toJson(env("300", f.getMessage(), null)));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", gson.toJson(env("300", "服务器错误：" + e, null)));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    private void image(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (this) { b = uploads.get(name); }
        if (b == null && name.endsWith(".png")) b = png(name);
        if (b == null) { send(ex, 404, "text/plain", "no such image"); return; }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    /** A small one-colour picture, its colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, name.hashCode() & 0xffffff | 0x404040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private String base() { return "http://127.0.0.1:" + port(); }

    private String img(String name) { return base() + "/labor/img/" + name; }

    // ---- endpoints ----

    private Object api(String p, Req q) {
        switch (p) {
            case "LoginApi/sendCode": return sendCode(q);
            case "LoginApi/memberRegister": return register(q);
            case "LoginApi/login": return login(q);
            case "LoginApi/resetPwd": return resetPwd(q);
            case "MemberUser/queryMyData": return myData(me(q));
            case "MemberUser/getUserData": return ok(profileRow(me(q)));
            case "MemberUser/perfectInformation": return perfect(me(q), q);
            case "MemberUser/querybill": { User u = me(q); return ok(page(q, latest(db.bills, b -> b.userId.equals(u.userName)))); }
            case "PersonType/select": return ok(db.kinds);
            case "SysArea/select": {
                String parent = q.has("parentId") ? q.get("parentId") : q.get("code");
                String pid = parent.isEmpty() ? "0" : parent;
                return ok(map(filter(db.areas, a -> a.pid.equals(pid)), this::areaRow));
            }
            case "SysArea/queryLikeName": {
                String name = q.get("name");
                return ok(map(filter(db.areas, a -> !name.isEmpty() && a.name.contains(name)), this::areaRow));
            }
            case "NewsType/select": return ok(db.columns);
            case "NewsInfo/pageList": {
                String type = q.get("type");
                return ok(map(page(q, latest(db.news, n -> type.isEmpty() || type.equals(n.type))), this::newsRow));
            }
            case "NewsInfo/toDetail": return newsPage(first(db.news, n -> n.id.equals(q.get("id"))));
            case "AdConfig/getPageAd": return ok(map(filter(db.banners, b -> b.place.equals("page")), this::bannerRow));
            case "AdConfig/getPersonAd": {
                String prov = q.get("provincesBelong");
                return ok(map(filter(db.banners, b -> b.place.equals("person")
                        && (prov.isEmpty() || b.province.isEmpty() || b.province.equals(prov))), this::bannerRow));
            }
            case "PersonInfo/sPersonInfo": return ok(map(page(q, latest(db.talents,
                    t -> inArea(t.areaId, q.get("parentid")) && hasKind(t.personTypeId, q.get("parameter")))), this::talentRow));
            case "PersonInfo/iPersonInfo": return addTalent(me(q), q);
            case "PersonInfo/sPerson": { User u = me(q); return ok(map(page(q, latest(db.talents, t -> t.userId.equals(u.userName))), this::talentRow)); }
            case "PersonInfo/dPersonInfo": return delete(q, db.talents, t -> t.id, t -> t.userId);
            case "PersonInfo/toDetail": return talentPage(first(db.talents, t -> t.id.equals(q.get("id"))));
            case "BusProject/iProject": return addProject(me(q), q);
            case "BusProject/sProject": return ok(map(page(q, latest(db.projects,
                    x -> x.paid && inArea(x.areaId, q.get("parentid")) && hasKind(x.personTypeId, q.get("parameter")))), this::projectRow));
            case "BusProject/sPerson": {
                User u = me(q);
                if (!q.has("page")) return ok(kinds(u.personTypeId)); // RencaiReportActivity: the caller's own work kinds
                return ok(map(page(q, latest(db.projects, x -> x.paid && x.userId.equals(u.userName))), this::projectRow));
            }
            case "BusProject/dProject": return delete(q, db.projects, x -> x.id, x -> x.userId);
            case "BusProject/toDetail": return projectPage(first(db.projects, x -> x.paid && x.id.equals(q.get("id"))));
            case "FeelingArticle/pageList": return ok(map(page(q, latest(db.posts, x -> true)), this::postRow));
            case "FeelingArticle/detail": {
                Post post = first(db.posts, x -> x.id.equals(q.get("id")));
                if (post == null) throw new Fail("帖子不存在");
                post.visitorNum++;
                return ok(postRow(post));
            }
            case "FeelingArticle/comment": return comment(me(q), q);
            case "SysMessage/personStationMessage": { User u = me(q); return ok(page(q, latest(db.messages, m -> m.userId.equals(u.userName)))); }
            case "SysMessage/toStationMessageDetail": return messagePage(first(db.messages, m -> m.id.equals(q.get("id"))));
            case "SysVersion/version": return ok(row("versionCode", versionCode, "url", base() + "/labor/app/labor.apk"));
            case "SysVersion/download": return html("同城劳务", p("最新版本：" + versionCode),
                    "<p><a href=\"" + base() + "/labor/app/labor.apk\">下载安装包</a></p>");
            default: return null;
        }
    }

    private Object sendCode(Req q) {
        String phone = q.get("userName"), type = q.get("type");
        if (phone.isEmpty()) throw new Fail("请输入手机号");
        if (!type.equals("1") && !type.equals("2")) throw new Fail("type 应为 1（注册）或 2（重置密码）");
        if (type.equals("1") && user(phone) != null) throw new Fail("该手机号已注册");
        if (type.equals("2") && user(phone) == null) throw new Fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok(null, "验证码已发送");
    }

    private Object register(Req q) {
        String phone = q.get("userName"), pw = q.get("passWord");
        if (phone.isEmpty() || pw.isEmpty()) throw new Fail("请输入手机号和密码");
        if (user(phone) != null) throw new Fail("该手机号已注册");
        if (!q.get("code").equals(codes.get(phone))) throw new Fail("请输入正确验证码");
        codes.remove(phone);
        User u = new User();
        u.userName = phone; u.passWord = pw;
        db.users.add(u);
        Message m = new Message();
        m.id = "" + ++seq; m.userId = phone; m.messageTitle = "欢迎使用同城劳务"; m.messageContent = "完善资料后即可发布项目和查看人才。";
        m.sendTime = now(); m.messageStatus = "1";
        db.messages.add(m);
        return ok(row("userName", phone), "注册成功");
    }

    private Object login(Req q) {
        User u = user(q.get("userName"));
        if (u == null || !u.passWord.equals(q.get("passWord"))) throw new Fail("手机号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.userName);
        return ok(row("userName", u.userName, "token", token, "ifPerfect", u.ifPerfect, "realName", u.realName,
                "age", u.age, "headUrl", head(u), "gender", u.gender), "登录成功");
    }

    private Object resetPwd(Req q) {
        User u = user(q.get("userName"));
        if (u == null) throw new Fail("该手机号未注册");
        if (q.get("passWord").isEmpty()) throw new Fail("请输入新密码");
        if (!q.get("code").equals(codes.get(u.userName))) throw new Fail("请输入正确验证码");
        codes.remove(u.userName);
        u.passWord = q.get("passWord");
        return ok(null, "密码已修改");
    }

    /** The user whose token the request carries; refused with "300" otherwise. */
    private User me(Req q) {
        String name = tokens.get(q.token);
        if (name == null) throw new Fail(q.token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        return user(name);
    }

    private Object myData(User u) {
        long unread = db.messages.stream().filter(m -> m.userId.equals(u.userName) && "1".equals(m.messageStatus)).count();
        int thumbs = db.posts.stream().filter(x -> x.userId.equals(u.userName)).mapToInt(x -> x.praiseNum).sum();
        return ok(row("balance", u.balance, "ifPerfect", u.ifPerfect, "thumbs", "" + thumbs, "messageCount", "" + unread));
    }

    private Object perfect(User u, Req q) {
        u.realName = q.get("realName"); u.gender = q.get("gender"); u.age = q.get("age"); u.workyear = q.get("workyear");
        u.introduce = q.get("introduce"); u.nickName = q.get("nickName"); u.personTypeId = q.get("personTypeId");
        u.areaId = q.has("areaId") ? q.get("areaId") : q.get("parentid");
        byte[] image = q.files.get("image");
        if (image != null && image.length > 0) {
            u.head = "up" + ++seq + (image[0] == (byte) 0x89 ? ".png" : ".jpg");
            uploads.put(u.head, image);
        }
        u.ifPerfect = "1";
        return ok(profileRow(u), "资料已保存");
    }

    private Object addTalent(User u, Req q) {
        Talent t = new Talent();
        t.id = "" + ++seq; t.userId = u.userName; t.areaId = areaParam(q); t.address = address(q, t.areaId);
        t.userName = or(q.get("userName"), u.nickName); t.tel = or(q.get("tel"), u.userName);
        t.personTypeId = q.get("personTypeId"); t.introduce = q.get("introduce"); t.createTime = now();
        db.talents.add(t);
        return ok(talentRow(t), "发布成功");
    }

    private Object addProject(User u, Req q) {
        if (q.get("title").isEmpty()) throw new Fail("请输入项目名称");
        Project x = new Project();
        x.id = "" + ++seq; x.userId = u.userName; x.areaId = areaParam(q); x.address = address(q, x.areaId);
        x.userName = or(q.get("userName"), u.nickName); x.tel = or(q.get("tel"), u.userName); x.title = q.get("title");
        x.personTypeId = q.get("personTypeId"); x.introduce = q.get("introduce"); x.content = q.get("content");
        // The prepayId is built here from the clock and the new project's id. Under WeChat Pay, a
        // prepay id is issued by WeChat's order service, not composed by the merchant's server.
        x.createDate = now(); x.prepayId = "wx" + System.currentTimeMillis() + x.id;
        db.projects.add(x);
        // The nonceStr is the first 16 hex digits of a random UUID, and the paySign is the other
        // 16, upper-cased, so it is not computed over the order's fields. WeChat Pay expects the
        // server to sign the payment fields and checks that signature before it takes a payment.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        return ok(row("prepayId", x.prepayId, "nonceStr", nonce.substring(0, 16), "timeStamp", "" + System.currentTimeMillis() / 1000,
                "paySign", nonce.substring(16).toUpperCase()), "订单已生成，请支付");
    }

    private Object comment(User u, Req q) {
        Post post = first(db.posts, x -> x.id.equals(q.get("articleId")));
        if (post == null) throw new Fail("帖子不存在");
        if (q.get("content").isEmpty()) throw new Fail("请输入评论内容");
        Comment c = new Comment();
        c.userId = u.userName; c.content = q.get("content"); c.createTime = now();
        post.comments.add(c);
        return ok(commentRow(c), "评论成功");
    }

    private <T> Object delete(Req q, List<T> list, Function<T, String> id, Function<T, String> owner) {
        User u = me(q);
        T t = first(list, x -> id.apply(x).equals(q.get("id")));
        if (t == null) throw new Fail("信息不存在");
        if (!owner.apply(t).equals(u.userName)) throw new Fail("只能删除自己发布的信息");
        list.remove(t);
        return ok(null, "删除成功");
    }

    private static String areaParam(Req q) {
        String a = q.get("parentid");
        if (a.isEmpty() || a.equals("null")) throw new Fail("请选择地区");
        return a;
    }

    private String address(Req q, String area) {
        String a = q.get("address");
        return a.isEmpty() || a.equals("null") ? depict(area) : a;
    }

    // ---- rows as the app's beans read them ----

    private Map<String, Object> profileRow(User u) {
        return row("userName", u.userName, "realName", u.realName, "nickName", u.nickName, "age", u.age, "gender", u.gender,
                "workyear", u.workyear, "introduce", u.introduce, "areaId", u.areaId, "headUrl", head(u),
                "ifPerfect", u.ifPerfect, "workList", kinds(u.personTypeId));
    }

    private Map<String, Object> areaRow(Area a) {
        return row("id", a.id, "pid", a.pid, "name", a.name, "depict", depict(a.id));
    }

    private Map<String, Object> newsRow(News n) {
        return row("id", n.id, "title", n.title, "lb", n.lb, "bySource", n.bySource, "createTime", n.createTime,
                "fileList", map(n.files, f -> row("url", img(f))));
    }

    private Map<String, Object> bannerRow(Banner b) {
        return row("title", b.title, "imageUrl", img(b.image), "imageType", b.imageType,
                "jumpUrl", b.jumpUrl.startsWith("/") ? base() + b.jumpUrl : b.jumpUrl);
    }

    private Map<String, Object> talentRow(Talent t) {
        User u = user(t.userId);
        return row("id", t.id, "userId", t.userId, "userName", t.userName, "tel", t.tel, "address", t.address,
                "gender", u.gender, "age", u.age, "workyear", u.workyear.isEmpty() ? null : u.workyear,
                "orderNum", t.orderNum, "headUrl", head(u), "introduce", t.introduce, "createTime", t.createTime,
                "realName", gongz(t.personTypeId));
    }

    private Map<String, Object> projectRow(Project x) {
        return row("id", x.id, "userId", x.userId, "title", x.title, "address", x.address, "createDate", x.createDate,
                "introduce", x.introduce, "content", x.content, "realName", gongz(x.personTypeId));
    }

    private Map<String, Object> postRow(Post x) {
        User u = user(x.userId);
        return row("id", x.id, "title", x.title, "summary", x.summary, "visitorNum", x.visitorNum,
                "commentNum", x.comments.size(), "praiseNum", x.praiseNum, "createTime", x.createTime,
                "nickName", nick(u), "gender", u == null ? 0 : num(u.gender), "depict", x.depict, "headUrl", head(u),
                "fileList", map(x.files, this::img), "commentsList", map(x.comments, this::commentRow));
    }

    /** Read as CommenDetaiModel (nickName, content) in the feed and as CommentModel (headUrl, nikeName, content) in details. */
    private Map<String, Object> commentRow(Comment c) {
        User u = user(c.userId);
        return row("nickName", nick(u), "nikeName", nick(u), "headUrl", head(u), "content", c.content, "createTime", c.createTime);
    }

    private List<Map<String, Object>> gongz(String csv) {
        return map(kinds(csv), k -> row("id", k.id, "realname", k.realName));
    }

    // ---- HTML pages ----

    private Html newsPage(News n) {
        if (n == null) return missing();
        StringBuilder pics = new StringBuilder();
        for (String f : n.files) pics.append("<img src=\"").append(img(f)).append("\" width=\"96\"> ");
        return html(n.title, p(n.bySource + "  " + n.createTime), "<p>" + pics + "</p>", p(n.content));
    }

    private Html talentPage(Talent t) {
        if (t == null) return missing();
        User u = user(t.userId);
        return html(t.userName, "<p><img src=\"" + head(u) + "\" width=\"64\"></p>",
                p(("1".equals(u.gender) ? "男" : "2".equals(u.gender) ? "女" : "") + "  " + u.age + "岁"),
                p("工作年限：" + or(u.workyear, "尚未完善")), p("工种：" + kindNames(t.personTypeId)), p("地区：" + t.address),
                p("介绍：" + t.introduce), p("完成订单：" + t.orderNum), p("电话：" + t.tel));
    }

    private Html projectPage(Project x) {
        if (x == null) return missing();
        return html(x.title, p("地区：" + x.address), p("工种：" + kindNames(x.personTypeId)), p(x.content),
                p("介绍：" + x.introduce), p("联系人：" + x.userName + "  " + x.tel), p("发布时间：" + x.createDate));
    }

    private Html messagePage(Message m) {
        if (m == null) return missing();
        m.messageStatus = "0";
        return html(m.messageTitle, p(m.sendTime), p(m.messageContent));
    }

    private static Html missing() {
        Html h = html("未找到", p("信息不存在或已删除"));
        return new Html(404, h.text);
    }

    /** A page titled title; parts are HTML (use p() for text). */
    private static Html html(String title, String... parts) {
        return new Html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + String.join("", parts) + "</body></html>");
    }

    private static String p(String text) { return "<p>" + esc(text) + "</p>"; }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- small helpers ----

    private static Map<String, Object> env(String status, String message, Object result) {
        return row("status", status, "message", message, "result", result);
    }

    private static Map<String, Object> ok(Object result) { return env("200", "成功", result); }

    private static Map<String, Object> ok(Object result, String message) { return env("200", message, result); }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page of a list: page is 1-based, limit rows each (defaults 1 and 10). */
    private static <T> List<T> page(Req q, List<T> all) {
        int limit = Math.max(1, q.num("limit", 10)), page = Math.max(1, q.num("page", 1));
        int from = (int) Math.min(all.size(), (long) (page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static <T> List<T> filter(List<T> all, Predicate<T> p) {
        return all.stream().filter(p).collect(Collectors.toList());
    }

    /** Matching entries, newest first (entries are appended as they are made). */
    private static <T> List<T> latest(List<T> all, Predicate<T> p) {
        List<T> l = filter(all, p);
        Collections.reverse(l);
        return l;
    }

    private static <T> T first(List<T> all, Predicate<T> p) {
        return all.stream().filter(p).findFirst().orElse(null);
    }

    private static <T, R> List<R> map(List<T> l, Function<T, R> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    private User user(String name) { return first(db.users, u -> u.userName.equals(name)); }

    private Kind kind(String id) { return first(db.kinds, k -> k.id.equals(id)); }

    private List<Kind> kinds(String csv) {
        List<Kind> l = new ArrayList<>();
        for (String id : csv.split(",")) { Kind k = kind(id.trim()); if (k != null) l.add(k); }
        return l;
    }

    private String kindNames(String csv) { return map(kinds(csv), k -> k.realName).stream().collect(Collectors.joining("、")); }

    /** Whether one of the entry's kinds is kind k or lies under it ("" matches all). */
    private boolean hasKind(String csv, String k) {
        if (k.isEmpty()) return true;
        for (String id : csv.split(","))
            for (Kind x = kind(id.trim()); x != null; x = kind(x.pid)) if (x.id.equals(k)) return true;
        return false;
    }

    /** Whether area code lies in area (itself or below it): 340000 covers 34xxxx, 340100 covers 3401xx ("" matches all). */
    static boolean inArea(String code, String area) {
        if (area.isEmpty()) return true;
        String prefix = area;
        while (prefix.length() > 2 && prefix.endsWith("00")) prefix = prefix.substring(0, prefix.length() - 2);
        return code != null && code.startsWith(prefix);
    }

    /** The area's full name, e.g. 安徽省合肥市蜀山区 (a city named like its province appears once). */
    private String depict(String code) {
        StringBuilder s = new StringBuilder();
        for (Area a = areaOf(code); a != null; a = areaOf(a.pid)) if (s.indexOf(a.name) != 0) s.insert(0, a.name);
        return s.toString();
    }

    private Area areaOf(String code) { return first(db.areas, a -> a.id.equals(code)); }

    private String head(User u) { return u == null || u.head.isEmpty() ? "" : img(u.head); }

    private static String nick(User u) { return u == null || u.nickName.isEmpty() ? null : u.nickName; }

    private static String or(String s, String def) { return s == null || s.isEmpty() ? def : s; }

    private static int num(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
