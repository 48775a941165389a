/*
 * Answers the start-path routes from the shared in-memory Store. Register binds each path under
 * the fixed prefix to a handler, and the handlers that touch a user's data first call auth or
 * tokenUser. Those two accept a request only when its token maps to a session of that user or of a
 * parent, or, with no token, when the user or a parent is logged in. Login decrypts its key into a
 * username and password, opens a session and sets it as the JSESSIONID cookie, and that token
 * serves the later calls. Captchas and new passwords are only put in the Store's maps.
 */
package server;

import cn.com.belterix.clover.utils.CustomPrivateKeyCipher;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.PlatformServer.HttpError;
import server.PlatformServer.Request;
import server.Store.User;

import static server.PlatformServer.message;

/** Endpoints of the start path: login, third-party token, preload, app status, chat history, account. */
class Endpoints {

    private static final String L = "services/lexin/";

    static void register(PlatformServer s) {
        Store st = s.store;
        s.route("GET", L + "login/{key}", req -> login(st, req));
        s.route("GET", L + "iflytek/user/{uid}/token", req -> thirdPartyToken(st, req));
        s.route("POST", L + "logout/{uid}", req -> {
            auth(st, req, req.var("uid"));
            st.closeSessions(req.var("uid"));
            return message(true, null);
        });
        s.route("POST", L + "user/password", req -> retrieveInfo(st, req));
        s.route("POST", L + "user/password/captcha", req -> {
            if (retriever(st, req, "mobile") == null) return message(false, "手机号与账号不符");
            st.captchas.put(req.param("mobile"), String.format("%06d", new java.util.Random().nextInt(1000000)));
            return message(true, null);
        });
        s.route("POST", L + "user/password/mobile", req -> {
            User u = retriever(st, req, "mobile");
            if (u == null || !String.valueOf(st.captchas.get(u.mobile)).equals(req.param("captcha"))) {
                return message(false, "验证码错误");
            }
            st.captchas.remove(u.mobile);
            return newPassword(st, u, u.mobile);
        });
        s.route("POST", L + "user/password/email", req -> {
            User u = retriever(st, req, "email");
            return u == null ? message(false, "邮箱与账号不符") : newPassword(st, u, u.email);
        });
        s.route("*", L + "setting/{uid}/preload", req -> preload(st, req));
        s.route("*", L + "setting/{uid}/app/status", req -> appStatus(st, req));
        s.route("*", L + "user/{uid}/personal/info", req -> personalInfo(st, req));
        s.route("POST", L + "user/update/mobile/captcha", req -> mobileCaptcha(st, req));
        s.route("POST", L + "user/{uid}/update/mobile", req -> updateMobile(st, req));
        s.route("POST", L + "user/{uid}/update/name", req -> {
            User u = auth(st, req, req.var("uid"));
            String name = req.param("name");
            if (name == null || name.trim().isEmpty()) return message(false, "姓名不能为空");
            u.name = name.trim();
            return message(true, null);
        });
        s.route("*", L + "chat/{uid}/record", req -> chatSync(st, req));
        s.route("*", L + "chat/{uid}/record/last", req -> chatLast(st, req));
        s.route("POST", L + "chat/{uid}/top", req -> pin(st, req));
        s.route("POST", L + "chat/{uid}/top/{id}/cancel", req -> {
            auth(st, req, req.var("uid"));
            boolean removed = st.seed.chatTops.removeIf(t -> t.uid.equals(req.var("uid")) && String.valueOf(t.id1).equals(req.var("id")));
            return removed ? message(true, null) : message(false, "没有该置顶");
        });
        s.open("user.role.subject.get", req -> roleSubjects(st, req));
        s.open("app.source.get", req -> {
            tokenUser(st, req);
            return st.seed.appSources;
        });
    }

    /**
     * The user a request acts for. A token it carries (cookie JSESSIONID, header token or
     * Authorization Bearer, parameter token/access_token) must belong to that user or to a parent of
     * it; without a token the user (or a parent) must be logged in.
     */
    static User auth(Store st, Request req, String uid) {
        User u = uid == null ? null : st.user(uid);
        if (u == null) throw new HttpError(404, "no such user: " + uid);
        String token = token(req);
        List<String> allowed = new ArrayList<>();
        allowed.add(uid);
        for (User p : st.seed.users) if (p.children.contains(uid)) allowed.add(p.id);
        if (token != null) {
            String owner = st.sessions.get(token);
            if (owner == null) throw new HttpError(401, "登录已失效，请重新登录");
            if (!allowed.contains(owner)) throw new HttpError(403, "无权访问");
        } else {
            boolean in = false;
            for (String a : allowed) in |= st.loggedIn(a);
            if (!in) throw new HttpError(401, "请先登录");
        }
        return u;
    }

    /** The user whose session the request's token is (open interface calls carry access_token). */
    static User tokenUser(Store st, Request req) {
        String owner = st.sessions.get(String.valueOf(token(req)));
        if (owner == null) throw new HttpError(401, "登录已失效，请重新登录");
        return st.user(owner);
    }

    private static String token(Request req) {
        String token = req.cookie("JSESSIONID");
        if (token == null) token = req.header("token");
        String bearer = req.header("Authorization");
        if (token == null && bearer != null) token = bearer.replaceFirst("^Bearer ", "");
        if (token == null) token = req.param("token");
        if (token == null) token = req.param("access_token");
        return token;
    }

    private static Object login(Store st, Request req) {
        JsonObject cred;
        try {
            cred = PlatformServer.GSON.fromJson(new CustomPrivateKeyCipher().decrypt(req.var("key")), JsonObject.class);
        } catch (RuntimeException e) {
            throw new HttpError(400, "无效的登录信息");
        }
        String name = cred.has("username") ? cred.get("username").getAsString() : "";
        String pwd = cred.has("password") ? cred.get("password").getAsString() : "";
        User u = st.byAccount(name);
        if (u == null || !u.password.equals(pwd)) {
            return message(false, "用户名或密码错误");
        }
        String token = st.openSession(u.id);
        if (req.param("deviceToken") != null) u.deviceToken = req.param("deviceToken");
        req.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
        Store.School school = st.school(u.schoolId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("userId", u.id);
        m.put("username", u.username);
        m.put("name", u.name);
        m.put("role", u.role);
        m.put("schoolId", u.schoolId);
        m.put("schoolName", school == null ? null : school.name);
        m.put("classId", firstClassId(st, u));
        m.put("mobile", u.mobile);
        m.put("email", u.email);
        m.put("relation", u.relation);
        m.put("authType", u.authType);
        m.put("apps", u.apps);
        m.put("org", false);
        m.put("director", false);
        m.put("ecampus", false);
        m.put("vfsUrl", "http://" + req.host() + "/");
        ContactEndpoints.credit(m, u);
        JsonObject configs = st.seed.configs.deepCopy();
        configs.addProperty("platform_token", token);
        configs.addProperty("jwtToken", token);
        configs.addProperty("tgt", token);
        configs.addProperty("fleafXmppIP", req.host().replaceFirst(":\\d+$", ""));
        configs.addProperty("fleafXmppServer", st.seed.xmppServer);
        configs.addProperty("fleafXmppPort", System.getProperty("xmpp.port", String.valueOf(st.seed.xmppPort)));
        m.put("configs", configs);
        return m;
    }

    private static String firstClassId(Store st, User u) {
        if (!u.classIds.isEmpty()) return u.classIds.get(0);
        for (String c : u.children) {
            User child = st.user(c);
            if (child != null && !child.classIds.isEmpty()) return child.classIds.get(0);
        }
        return null;
    }

    /** AuthTokenBean: a fresh access token and open id, and a parent's children with their classes. */
    private static Object thirdPartyToken(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_Token", st.openSession(u.id));
        m.put("openId", "open" + u.id);
        m.put("appkey", st.seed.configs.get("appkey").getAsString());
        List<Object> children = new ArrayList<>();
        for (String c : u.children) {
            User child = st.user(c);
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("id", child.id);
            cm.put("openId", "open" + child.id);
            cm.put("name", child.name);
            List<Object> classes = new ArrayList<>();
            for (String cid : child.classIds) {
                Map<String, Object> cl = new LinkedHashMap<>();
                cl.put("classId", cid);
                cl.put("className", st.clazz(cid).name);
                classes.add(cl);
            }
            cm.put("classes", classes);
            children.add(cm);
        }
        m.put("childOpenInfo", children);
        return m;
    }

    /** TopNewsResult: pins a person ("targetId" a user) or group ("targetId", "fieldId") chat for the user. */
    private static Object pin(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        Store.ChatTop t = new Store.ChatTop();
        t.uid = u.id;
        t.chat_type = "group".equals(req.param("chatType")) ? "group" : "person";
        t.chat_type_id = req.param("targetId");
        if (t.chat_type_id == null || ("person".equals(t.chat_type) && st.user(t.chat_type_id) == null)) {
            throw new HttpError(400, "无效的置顶对象");
        }
        t.chat_type_field_id = req.param("fieldId") == null ? 3 : Integer.parseInt(req.param("fieldId"));
        for (Store.ChatTop old : st.seed.chatTops) {
            if (old.uid.equals(u.id) && old.chat_type.equals(t.chat_type) && old.chat_type_id.equals(t.chat_type_id)
                    && old.chat_type_field_id == t.chat_type_field_id) t = old;
        }
        if (t.id1 == 0) {
            for (Store.ChatTop old : st.seed.chatTops) t.id1 = Math.max(t.id1, old.id1);
            t.id1++;
            t.dateline = String.valueOf(System.currentTimeMillis() / 1000);
            st.seed.chatTops.add(t);
        }
        Map<String, Object> m = message(true, null);
        m.put("chatTopId", t.id1);
        return m;
    }

    /** PasscodeRetrieve: which kind of account was given and where a reset can be sent. */
    private static Object retrieveInfo(Store st, Request req) {
        String account = req.param("account");
        User u = account == null ? null : st.byAccount(account);
        if (u == null || (req.param("role") != null && !req.param("role").equals(u.role))) {
            return message(false, "该账号不存在");
        }
        Map<String, Object> m = message(true, null);
        m.put("type", account.equals(u.username) ? "username" : account.equals(u.mobile) ? "mobile" : "email");
        m.put("userId", u.id);
        m.put("mobile", u.mobile);
        m.put("email", u.email);
        return m;
    }

    /** The user of a forgotten password (param userId) when the given mobile or e-mail is that user's. */
    private static User retriever(Store st, Request req, String field) {
        User u = st.user(req.param("userId"));
        String value = u == null ? null : "mobile".equals(field) ? u.mobile : u.email;
        return value != null && !value.isEmpty() && value.equals(req.param(field)) ? u : null;
    }

    /** Gives the user a new random password and sends it (keeps it) to the mobile or e-mail address. */
    private static Object newPassword(Store st, User u, String address) {
        u.password = String.format("%08d", new java.util.Random().nextInt(100000000));
        st.passwordsSent.put(address, u.password);
        return message(true, null);
    }

    /** PreloadBean: the parts named in "types" (ad, forum, notice_config, notice_center, chat_top). */
    private static Object preload(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        List<String> types = Arrays.asList(String.valueOf(req.param("types")).split(","));
        Map<String, Object> m = message(true, null);
        if (types.contains("ad")) {
            List<Store.Ad> ads = new ArrayList<>();
            for (Store.Ad ad : st.seed.ads) {
                if (ad.schoolId == null || ad.schoolId.equals(u.schoolId)) ads.add(ad);
            }
            m.put("adsList", ads);
        }
        if (types.contains("forum")) {
            List<Object> forums = new ArrayList<>();
            for (Store.Forum f : st.seed.forums) {
                if (!f.members.contains(u.id)) continue;
                Map<String, Object> fm = new LinkedHashMap<>();
                fm.put("id", f.id);
                fm.put("forumId", f.id);
                fm.put("fieldId", f.fieldId);
                fm.put("groupId", String.valueOf(f.id));
                fm.put("name", f.name);
                fm.put("total", f.members.size());
                fm.put("memberType", f.members.get(0).equals(u.id) ? "owner" : "member");
                forums.add(fm);
            }
            m.put("forumList", forums);
        }
        if (types.contains("notice_config")) {
            m.put("noticeConfig", st.seed.noticeConfig);
        }
        if (types.contains("notice_center")) {
            Map<String, Object> nc = new LinkedHashMap<>();
            nc.put("token", st.openSession(u.id));
            nc.put("schoolhost", req.host());
            nc.put("districthost", req.host());
            nc.put("count", 0);
            nc.put("message", MessageEndpoints.newest(st, u));
            m.put("noticeCenterMap", nc);
        }
        if (types.contains("chat_top")) {
            List<Store.ChatTop> tops = new ArrayList<>();
            for (Store.ChatTop t : st.seed.chatTops) if (t.uid.equals(u.id)) tops.add(t);
            m.put("chatTopList", tops);
        }
        m.put("showbean", st.seed.showbean);
        return m;
    }

    /** AppBean: for each app id asked ("appIds", comma list) whether the user's role may use it. */
    private static Object appStatus(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        List<Object> list = new ArrayList<>();
        for (String id : String.valueOf(req.param("appIds")).split(",")) {
            for (Store.App app : st.seed.apps) {
                if (app.id.equals(id)) {
                    Map<String, Object> a = new LinkedHashMap<>();
                    a.put("id", id);
                    a.put("auth", app.roles.contains(u.role));
                    list.add(a);
                }
            }
        }
        Map<String, Object> m = message(true, null);
        m.put("list", list);
        return m;
    }

    private static Object personalInfo(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        Store.School school = st.school(u.schoolId);
        Map<String, Object> m = message(true, null);
        m.put("name", u.name);
        m.put("mobile", u.mobile);
        m.put("schoolName", school == null ? null : school.name);
        return m;
    }

    /** Sends (keeps) a six-digit captcha for a mobile no other user has. */
    private static Object mobileCaptcha(Store st, Request req) {
        String mobile = req.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) return message(false, "手机号码格式不正确");
        if (st.byAccount(mobile) != null) return message(false, "该手机号已被使用");
        st.captchas.put(mobile, String.format("%06d", new java.util.Random().nextInt(1000000)));
        return message(true, null);
    }

    /** Sets the user's mobile when the captcha is the one last sent to it. */
    private static Object updateMobile(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        String mobile = req.param("mobile");
        if (mobile == null || !String.valueOf(st.captchas.get(mobile)).equals(req.param("captcha"))) {
            return message(false, "验证码错误");
        }
        st.captchas.remove(mobile);
        u.mobile = mobile;
        return message(true, null);
    }

    /** UserClazzModel rows: a teacher's class/subject pairs, a student's classes, a parent's children's. */
    private static Object roleSubjects(Store st, Request req) {
        User u = auth(st, req, req.param("userId"));
        List<Object> rows = new ArrayList<>();
        for (Store.Teaching t : u.teaching) rows.add(classRow(st, t.classId, t.subject, t.subjectName));
        List<String> classIds = new ArrayList<>(u.classIds);
        for (String c : u.children) classIds.addAll(st.user(c).classIds);
        for (String cid : classIds) {
            boolean taught = false;
            for (Store.Teaching t : u.teaching) taught |= t.classId.equals(cid);
            if (!taught) rows.add(classRow(st, cid, null, null));
        }
        return rows;
    }

    private static Map<String, Object> classRow(Store st, String classId, String subject, String subjectName) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("classId", classId);
        r.put("className", st.clazz(classId).name);
        r.put("subject", subject);
        r.put("subjectName", subjectName);
        return r;
    }

    /** The user's chat records (sent or received, or of one group/peer), oldest first; a record between two users is named after the other party. */
    private static List<Store.ChatRecord> chats(Store st, Request req, User u) {
        String group = req.param("gid"), peer = req.param("tid");
        List<Store.ChatRecord> out = new ArrayList<>();
        for (Store.ChatRecord c : st.seed.chats) {
            boolean mine = String.valueOf(c.fid).equals(u.id) || u.id.equals(c.tid);
            if (group != null && !group.isEmpty()) mine = group.equals(c.tid) && inForum(st, u, group);
            else if (peer != null && !peer.isEmpty()) mine &= String.valueOf(c.fid).equals(peer) || peer.equals(c.tid);
            User other = st.user(String.valueOf(c.fid).equals(u.id) ? c.tid : String.valueOf(c.fid));
            if (mine) out.add(other == null || st.user(c.tid) == null ? c : c.named(other.name));
        }
        out.sort(Comparator.comparingLong(c -> c.scrq));
        return out;
    }

    private static boolean inForum(Store st, User u, String gid) {
        for (Store.Forum f : st.seed.forums) {
            if (gid.split(":")[0].equals(String.valueOf(f.id))) return f.members.contains(u.id);
        }
        return false;
    }

    /**
     * ChatListResult with the records from the client's oldest known one ("startId") on, so it gets
     * what it lacks in its window and what came after; without a known start, the last "count".
     */
    private static Object chatSync(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        List<Store.ChatRecord> all = chats(st, req, u);
        int from = -1;
        for (int i = 0; i < all.size(); i++) if (all.get(i).msg_id.equals(req.param("startId"))) from = i;
        if (from < 0) {
            int count = req.param("count") == null ? 10 : Integer.parseInt(req.param("count"));
            from = Math.max(0, all.size() - count);
        }
        Map<String, Object> m = new HashMap<>();
        m.put("list", all.subList(from, all.size()));
        return m;
    }

    /** ChatListResult with the user's latest records, newest first. */
    private static Object chatLast(Store st, Request req) {
        List<Store.ChatRecord> all = chats(st, req, auth(st, req, req.var("uid")));
        List<Store.ChatRecord> last = new ArrayList<>(all.subList(Math.max(0, all.size() - 10), all.size()));
        java.util.Collections.reverse(last);
        Map<String, Object> m = new HashMap<>();
        m.put("list", last);
        return m;
    }
}
