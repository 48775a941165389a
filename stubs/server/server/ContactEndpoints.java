/*
 * Registers the contact, friend, user search, group creation, organisation, profile, signature and
 * parent handlers, which read and change Store's seed lists in place; friend records hold status
 * "0" while pending and "1" once agreed, and the result, paging, parameter and class-membership
 * helpers here are shared with ClassEndpoints.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.PlatformServer.HttpError;
import server.PlatformServer.Request;
import server.Store.User;

import static server.Endpoints.auth;
import static server.PlatformServer.message;

/** Contacts of a user by role, friends, user search, new groups, the organisation, profile cards, parents. */
class ContactEndpoints {

    private static final String L = "services/lexin/";

    static void register(PlatformServer s) {
        Store st = s.store;
        s.route("GET", L + "u/{uid}/contacts", req -> contacts(st, auth(st, req, req.var("uid"))));
        s.route("POST", L + "u/{uid}/friend/{fid}/apply", req -> apply(st, req));
        s.route("POST", L + "u/{uid}/friend/{fid}/agree", req -> answer(st, req, true));
        s.route("POST", L + "u/{uid}/friend/{fid}/refuse", req -> answer(st, req, false));
        s.route("POST", L + "u/{uid}/friend/{fid}/remove", req -> {
            User u = auth(st, req, req.var("uid"));
            boolean removed = st.seed.friends.removeIf(f -> "1".equals(f.status) && pair(f, u.id, req.var("fid")));
            return removed ? result(true, null) : result(false, "对方不是您的好友");
        });
        s.route("GET", L + "u/{uid}/user/search", req -> search(st, req));
        s.route("POST", L + "u/{uid}/group/create", req -> createGroup(st, req));
        s.route("GET", L + "user/{uid}/organization", req -> {
            User u = auth(st, req, req.var("uid"));
            if (!"teacher".equals(u.role)) return result(false, "只有教师可以查看组织");
            Map<String, Object> m = result(true, null);
            m.put("tree", false);
            m.put("teacher", users(st, teachersOfSchool(st, u)));
            return m;
        });
        s.route("GET", L + "user/{id}/profile", req -> profile(st, req));
        s.route("GET", L + "user/{uid}/signature", req -> {
            User u = auth(st, req, req.var("uid"));
            Map<String, Object> m = result(true, null);
            m.put("status", u.status);
            m.put("lbCount", u.beans);
            m.put("decorationCount", String.valueOf(u.honours.size()));
            credit(m, u);
            return m;
        });
        s.route("POST", L + "user/{uid}/status", req -> {
            User u = auth(st, req, req.var("uid"));
            String status = req.param("status");
            if (status == null || status.length() > 100) return result(false, "签名不能超过100字");
            u.status = status;
            return result(true, null);
        });
        s.route("GET", L + "user/{uid}/parents", req -> {
            User u = auth(st, req, req.var("uid"));
            List<Object> list = new ArrayList<>();
            for (User p : st.seed.users) {
                if (!p.children.contains(u.id)) continue;
                Map<String, Object> pm = new LinkedHashMap<>();
                pm.put("id", p.id);
                pm.put("name", p.name);
                pm.put("relation", p.relation);
                list.add(pm);
            }
            Map<String, Object> m = result(true, null);
            m.put("parentsList", list);
            return m;
        });
    }

    /** {success, msg, message}: read as MsgResult ("msg") and as Result ("message"). */
    static Map<String, Object> result(boolean success, String text) {
        Map<String, Object> m = message(success, text);
        if (text != null) m.put("msg", text);
        return m;
    }

    static int intParam(Request req, String name, int def) {
        String v = req.param(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    /** The page (from 1) of the list; a limit below 1 gives the whole list. */
    static <T> List<T> page(List<T> all, int page, int limit) {
        if (limit < 1) return all;
        int from = Math.min(all.size(), Math.max(0, page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    /** The classes a user belongs to: taught, attended, or those of the user's children. */
    static List<String> classesOf(Store st, User u) {
        Set<String> ids = new LinkedHashSet<>(u.classIds);
        for (Store.Teaching t : u.teaching) ids.add(t.classId);
        for (String c : u.children) ids.addAll(st.user(c).classIds);
        return new ArrayList<>(ids);
    }

    /** The users of a role in a class (parents: those of the class's students). */
    static List<User> members(Store st, String classId, String role) {
        List<User> out = new ArrayList<>();
        for (User u : st.seed.users) {
            if (!u.role.equals(role)) continue;
            boolean in = u.classIds.contains(classId);
            for (Store.Teaching t : u.teaching) in |= t.classId.equals(classId);
            for (String c : u.children) in |= st.user(c).classIds.contains(classId);
            if (in) out.add(u);
        }
        return out;
    }

    static Map<String, Object> user(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", Long.parseLong(u.id));
        m.put("name", u.name);
        m.put("role", u.role);
        return m;
    }

    static List<Object> users(Store st, List<User> list) {
        List<Object> out = new ArrayList<>();
        for (User u : list) out.add(user(u));
        return out;
    }

    private static List<User> without(List<User> list, User u) {
        list.remove(u);
        return list;
    }

    private static List<User> teachersOfSchool(Store st, User u) {
        List<User> out = new ArrayList<>();
        for (User t : st.seed.users) if ("teacher".equals(t.role) && t.schoolId.equals(u.schoolId) && t != u) out.add(t);
        return out;
    }

    private static Map<String, Object> group(long id, String name, List<Object> list, List<Object> childs) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", id);
        g.put("name", name);
        if (list != null) g.put("list", list);
        if (childs != null) g.put("childs", childs);
        return g;
    }

    /** One group per class of the user, holding its members of the role (but the user). */
    private static List<Object> classGroups(Store st, User u, List<String> classIds, String role) {
        List<Object> out = new ArrayList<>();
        for (String cid : classIds) {
            out.add(group(Long.parseLong(cid), st.clazz(cid).name, users(st, without(members(st, cid, role), u)), null));
        }
        return out;
    }

    /** Whether the owner's space choice (spacePrivacy: school, classmates, friends, self) shows the space to the viewer. */
    static boolean seesSpace(Store st, User viewer, User owner) {
        if (viewer == owner) return true;
        boolean friends = false;
        for (Store.Friend f : st.seed.friends) friends |= pair(f, viewer.id, owner.id) && "1".equals(f.status);
        switch (owner.spacePrivacy) {
            case "self": return false;
            case "friends": return friends;
            case "classmates": return friends || !java.util.Collections.disjoint(classesOf(st, viewer), classesOf(st, owner));
            default: return owner.schoolId != null && owner.schoolId.equals(viewer.schoolId);
        }
    }

    private static boolean pair(Store.Friend f, String a, String b) {
        return f.uid.equals(a) && f.fid.equals(b) || f.uid.equals(b) && f.fid.equals(a);
    }

    private static List<User> friends(Store st, User u) {
        List<User> out = new ArrayList<>();
        for (Store.Friend f : st.seed.friends) {
            if (!"1".equals(f.status)) continue;
            if (f.uid.equals(u.id)) out.add(st.user(f.fid));
            else if (f.fid.equals(u.id)) out.add(st.user(f.uid));
        }
        return out;
    }

    /** ConversionContact.TeacherContact, ParentContact or StudentContact, by the user's role. */
    private static Object contacts(Store st, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<String> classes = classesOf(st, u);
        if ("parent".equals(u.role)) {
            Set<User> teachers = new LinkedHashSet<>();
            for (String cid : classes) teachers.addAll(members(st, cid, "teacher"));
            List<User> children = new ArrayList<>();
            for (String c : u.children) children.add(st.user(c));
            m.put("teachers", users(st, new ArrayList<>(teachers)));
            m.put("children", users(st, children));
            m.put("parents", classGroups(st, u, classes, "parent"));
        } else if ("student".equals(u.role)) {
            Set<User> teachers = new LinkedHashSet<>();
            for (String cid : classes) teachers.addAll(members(st, cid, "teacher"));
            List<User> parents = new ArrayList<>();
            for (User p : st.seed.users) if (p.children.contains(u.id)) parents.add(p);
            m.put("friends", users(st, friends(st, u)));
            m.put("teachers", users(st, new ArrayList<>(teachers)));
            m.put("parents", users(st, parents));
            m.put("classmates", classGroups(st, u, classes, "student"));
        } else {
            Store.School school = st.school(u.schoolId);
            List<Object> schoolGroup = new ArrayList<>();
            schoolGroup.add(group(Long.parseLong(school.id), school.name, users(st, teachersOfSchool(st, u)), null));
            Map<String, Object> colleagues = group(6, "同事", null, schoolGroup);
            colleagues.put("hasSchool", true);
            m.put("friends", users(st, friends(st, u)));
            m.put("colleagues", colleagues);
            m.put("students", classGroups(st, u, classes, "student"));
            m.put("parents", classGroups(st, u, classes, "parent"));
        }
        return m;
    }

    /** Asks fid to be a friend; an apply fid made before is agreed to at once. */
    private static Object apply(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        User f = st.user(req.var("fid"));
        if (f == null || f == u) return result(false, "无效的好友");
        for (Store.Friend old : st.seed.friends) {
            if (!pair(old, u.id, f.id)) continue;
            if ("1".equals(old.status)) return result(false, "你们已经是好友了");
            if (old.uid.equals(u.id)) return result(false, "已发送过好友请求，请等待对方确认");
            old.status = "1";
            return result(true, null);
        }
        Store.Friend n = new Store.Friend();
        n.uid = u.id;
        n.fid = f.id;
        n.status = "0";
        n.script = req.param("script");
        st.seed.friends.add(n);
        return result(true, null);
    }

    /** The answer of uid to the friend apply fid made. */
    private static Object answer(Store st, Request req, boolean agree) {
        User u = auth(st, req, req.var("uid"));
        for (Store.Friend f : st.seed.friends) {
            if (f.uid.equals(req.var("fid")) && f.fid.equals(u.id) && "0".equals(f.status)) {
                if (agree) f.status = "1";
                else st.seed.friends.remove(f);
                return result(true, null);
            }
        }
        return result(false, "没有该好友请求");
    }

    /** Users (but the searcher) whose account, mobile or name holds the key. */
    private static Object search(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        String key = req.param("key");
        if (key == null || key.trim().isEmpty()) return result(false, "请输入查找条件");
        List<User> found = new ArrayList<>();
        for (User o : st.seed.users) {
            if (o != u && (key.equals(o.username) || key.equals(o.mobile) || o.name.contains(key.trim()))) found.add(o);
        }
        Map<String, Object> m = result(true, null);
        m.put("list", users(st, found));
        return m;
    }

    /** A new chat group (forum, field 3) of the user and the users named in "uids". */
    private static Object createGroup(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        Store.Forum f = new Store.Forum();
        f.members.add(u.id);
        List<String> names = new ArrayList<>();
        names.add(u.name);
        for (String id : String.valueOf(req.param("uids")).split(",")) {
            User m = st.user(id.trim());
            if (m == null) return result(false, "无效的成员: " + id);
            if (!f.members.contains(m.id)) {
                f.members.add(m.id);
                names.add(m.name);
            }
        }
        if (f.members.size() < 2) return result(false, "请选择群成员");
        f.id = st.newId();
        f.fieldId = 3;
        f.name = String.join("、", names);
        st.seed.forums.add(f);
        Map<String, Object> m = result(true, null);
        m.put("forumId", f.id);
        m.put("fieldId", f.fieldId);
        m.put("name", f.name);
        return m;
    }

    /** ProfileModle of a user as the one asking (the session's user) sees it. */
    private static Object profile(Store st, Request req) {
        User viewer = Endpoints.tokenUser(st, req);
        String id = req.var("id");
        if ("true".equals(req.param("fromThird")) && id.startsWith("open")) id = id.substring(4);
        User u = st.user(id);
        if (u == null) throw new HttpError(404, "该用户不存在");
        List<String> classes = classesOf(st, u);
        List<String> names = new ArrayList<>();
        for (String c : classes) names.add(st.clazz(c).name);
        List<String> shared = new ArrayList<>(classesOf(st, viewer));
        shared.retainAll(classes);
        boolean family = u.children.contains(viewer.id) || viewer.children.contains(u.id);
        String friendStatus = null;
        for (Store.Friend f : st.seed.friends) {
            if (pair(f, viewer.id, u.id) && ("1".equals(f.status) || f.uid.equals(viewer.id))) friendStatus = f.status;
        }
        Store.ChatTop top = null;
        for (Store.ChatTop t : st.seed.chatTops) {
            if (t.uid.equals(viewer.id) && "person".equals(t.chat_type) && u.id.equals(t.chat_type_id)) top = t;
        }
        Store.School school = st.school(u.schoolId);
        Map<String, Object> m = result(true, null);
        m.put("id", u.id);
        m.put("schoolUserId", u.id); // the class platform's id of the user (its spaces and feeds key users by it)
        m.put("name", u.name);
        m.put("role", u.role);
        m.put("schoolName", school == null ? null : school.name);
        m.put("status", u.status);
        m.put("classNames", String.join(",", names));
        m.put("friendStatus", friendStatus);
        m.put("relativeStatus", viewer != u && (family || !shared.isEmpty()));
        m.put("isTop", top != null);
        m.put("chatTopId", top == null ? 0 : top.id1);
        m.put("mobile", viewer == u || family || !shared.isEmpty() ? u.mobile : null);
        m.put("decoration", u.honours);
        // the user's newest post that the one asking sees, or feedError where the owner's choice hides the space
        boolean space = seesSpace(st, viewer, u);
        List<Map<String, Object>> posts = space ? SchoolEndpoints.situations(st, req, viewer, u.id) : new ArrayList<>();
        m.put("feedError", !space);
        if (!posts.isEmpty()) m.put("feed", posts.get(0).get("title") != null ? posts.get(0).get("title") : posts.get(0).get("content"));
        credit(m, u);
        return m;
    }

    /** The user's credit as the login, signature and profile answers give it: a student's level, the points within it and the points left; a teacher's points in full. */
    static void credit(Map<String, Object> m, User u) {
        if ("student".equals(u.role)) {
            m.put("creditLevel", String.valueOf(u.credit / 100 + 1));
            m.put("creditGet", String.valueOf(u.credit % 100));
            m.put("creditLast", String.valueOf(100 - u.credit % 100));
        } else {
            m.put("creditGet", String.valueOf(u.credit));
        }
    }
}
