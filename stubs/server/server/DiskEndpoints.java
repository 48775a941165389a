/*
 * Registers HTTP routes that serve an in-memory disk kept in st.seed.disk. The routes cover
 * sign-in under two path prefixes and a method-dispatched "open/disk" route for listing, deleting,
 * sharing, downloading and received shares. Further routes serve file contents, department and
 * class contact trees, and an "open/beike" route for collected questions. Most handlers resolve
 * the caller from the request token through Endpoints.tokenUser and report failures by throwing
 * HttpError with a status. A share names its receiver as "open" plus the user id, and readable,
 * received, receivers and the receipt delete all match on that string.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.PlatformServer.HttpError;
import server.PlatformServer.Request;
import server.Store.User;

/**
 * The online disk (IflytekOnlineDiskApiImpl): its sign-in on the school host, the pan.* methods of
 * "open/disk", the people a file is shared with (departments, address list), and the
 * wrong-question book's ctb.* methods of "open/beike".
 */
class DiskEndpoints {

    /** A folder or file of a user's disk; parentId "0" is the root. */
    static class Entry {
        String id, name, parentId, owner;
        boolean isDir;
        long size;
        /** what a download of the file gives */
        String content;
    }

    /** A file shared with a person (receiver: their open id): id is the receipt's, shareId that of the one share. */
    static class Share {
        String id, shareId, fileId, from, receiver, time;
    }

    /** A question a student collected. */
    static class WrongQuestion {
        String id, owner, content, answer;
    }

    static class Disk {
        List<Entry> entries = new ArrayList<>();
        List<Share> shares = new ArrayList<>();
        List<WrongQuestion> wrongQuestions = new ArrayList<>();
    }

    static void register(PlatformServer s) {
        Store st = s.store;
        for (String prefix : new String[]{"lexueserver/", "cloudlexueserver/"}) {
            s.route("POST", prefix + "pad/login/security.do", req -> signIn(st, req));
            s.route("GET", prefix + "common/getDepartmentAndTeacher.do", req -> departments(st, req));
            s.route("GET", prefix + "common/getAddresslist.do", req -> addressList(st, req));
        }
        s.route("*", "open/disk", req -> {
            User u = Endpoints.tokenUser(st, req);
            String m = String.valueOf(req.param("method"));
            switch (m) {
                case "pan.children.directly":
                    return result(children(st, u, req.param("dirId")));
                case "pan.file.delete":
                case "pan.dir.delete":
                    return result(delete(st, u, req.param(m.equals("pan.dir.delete") ? "dirId" : "fileId")));
                case "pan.file.share":
                    return result(share(st, u, req.param("fileId"), String.valueOf(req.param("circleIds"))));
                case "pan.file.download.get":
                    readable(st, u, req.param("fileId"));
                    return result("http://" + req.host() + "/open/disk/file/" + req.param("fileId") + "?access_token=" + st.openSession(u.id));
                case "pan.file.receive.list":
                    return result(received(st, u, ContactEndpoints.intParam(req, "page", 1), ContactEndpoints.intParam(req, "limit", 20)));
                case "pan.share.receiver.list":
                    return result(receivers(st, u, req.param("shareId")));
                case "pan.file.receive.delete":
                    List<String> ids = Arrays.asList(String.valueOf(req.param("receiveIds")).split(","));
                    int before = st.seed.disk.shares.size();
                    st.seed.disk.shares.removeIf(sh -> ids.contains(sh.id) && sh.receiver.equals("open" + u.id));
                    if (before == st.seed.disk.shares.size()) throw new HttpError(404, "文件不存在");
                    return result(before - st.seed.disk.shares.size());
                default:
                    throw new HttpError(404, "no such method: " + m);
            }
        });
        s.route("GET", "open/disk/file/{id}", req -> {
            Entry e = readable(st, Endpoints.tokenUser(st, req), req.var("id"));
            return (e.content == null ? "" : e.content).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
        s.route("*", "open/beike", req -> {
            User u = Endpoints.tokenUser(st, req);
            String m = String.valueOf(req.param("method"));
            if (m.equals("ctb.list")) return questions(st, u, null);
            if (m.equals("ctb.share.get")) return questions(st, u, Arrays.asList(String.valueOf(req.param("collectionArrayId")).split(",")));
            throw new HttpError(404, "no such method: " + m);
        });
    }

    private static Map<String, Object> result(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("data", data);
        return m;
    }

    /** IflytekAuthBean: the account's password checked, a token that is both the disk's and the contacts'. */
    private static Object signIn(Store st, Request req) {
        User u = req.param("username") == null ? null : st.byAccount(req.param("username"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (u == null || !u.password.equals(req.param("password"))) {
            m.put("success", false);
            m.put("msg", "用户名或密码错误");
            return m;
        }
        String token = st.openSession(u.id);
        m.put("success", true);
        m.put("access_token", token);
        m.put("openId", "open" + u.id);
        m.put("token", token);
        return m;
    }

    private static Map<String, Object> children(Store st, User u, String dirId) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : st.seed.disk.entries) {
            if (e.owner.equals(u.id) && e.parentId.equals(dirId == null ? "0" : dirId)) list.add(e);
        }
        list.sort((a, b) -> a.isDir != b.isDir ? (a.isDir ? -1 : 1) : a.name.compareTo(b.name));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", list.size());
        m.put("list", list);
        return m;
    }

    private static Entry own(Store st, User u, String id) {
        for (Entry e : st.seed.disk.entries) if (e.id.equals(id) && e.owner.equals(u.id)) return e;
        throw new HttpError(404, "文件不存在");
    }

    /** A file of the user's own or one shared with them. */
    private static Entry readable(Store st, User u, String fileId) {
        for (Entry e : st.seed.disk.entries) {
            if (!e.id.equals(fileId) || e.isDir) continue;
            if (e.owner.equals(u.id)) return e;
            for (Share sh : st.seed.disk.shares) if (sh.fileId.equals(fileId) && sh.receiver.equals("open" + u.id)) return e;
        }
        throw new HttpError(404, "文件不存在");
    }

    /** The files shared with the user, newest first, one page. */
    private static Map<String, Object> received(Store st, User u, int page, int limit) {
        List<Object> list = new ArrayList<>();
        for (Share sh : st.seed.disk.shares) {
            if (!sh.receiver.equals("open" + u.id)) continue;
            for (Entry e : st.seed.disk.entries) {
                if (!e.id.equals(sh.fileId)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", sh.id);
                m.put("shareId", sh.shareId);
                m.put("fileId", e.id);
                m.put("name", e.name);
                m.put("size", e.size);
                m.put("senderName", st.user(sh.from).name);
                m.put("shareTime", sh.time);
                list.add(m);
            }
        }
        list.sort((a, b) -> String.valueOf(((Map<?, ?>) b).get("shareTime")).compareTo(String.valueOf(((Map<?, ?>) a).get("shareTime"))));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", list.size());
        m.put("list", ContactEndpoints.page(list, page, limit));
        return m;
    }

    /** The people a share went to, for its sender or one of them. */
    private static List<Object> receivers(Store st, User u, String shareId) {
        List<Object> out = new ArrayList<>();
        boolean mine = false;
        for (Share sh : st.seed.disk.shares) {
            if (!sh.shareId.equals(shareId)) continue;
            mine |= sh.from.equals(u.id) || sh.receiver.equals("open" + u.id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("openId", sh.receiver);
            String id = sh.receiver.substring("open".length());
            m.put("name", st.user(id) != null ? st.user(id).name : null);
            for (DocumentEndpoints.Staff sf : st.seed.staff) if (sf.id.equals(id)) m.put("name", sf.name);
            out.add(m);
        }
        if (!mine) throw new HttpError(404, "分享不存在");
        return out;
    }

    /** Removes the entry and, for a folder, everything under it. */
    private static Object delete(Store st, User u, String id) {
        List<String> gone = new ArrayList<>();
        gone.add(own(st, u, id).id);
        for (int i = 0; i < gone.size(); i++) {
            for (Entry e : st.seed.disk.entries) if (gone.get(i).equals(e.parentId)) gone.add(e.id);
        }
        st.seed.disk.entries.removeIf(e -> gone.contains(e.id));
        st.seed.disk.shares.removeIf(sh -> gone.contains(sh.fileId));
        return gone.size();
    }

    private static Object share(Store st, User u, String fileId, String circleIds) {
        Entry file = own(st, u, fileId);
        if (file.isDir) throw new HttpError(400, "只能分享文件");
        int added = 0;
        String shareId = String.valueOf(st.newId());
        for (String openId : circleIds.split(",")) {
            if (openId.isEmpty()) continue;
            boolean known = false;
            for (Share sh : st.seed.disk.shares) known |= sh.fileId.equals(fileId) && sh.receiver.equals(openId);
            if (known) continue;
            Share sh = new Share();
            sh.id = String.valueOf(st.newId());
            sh.shareId = shareId;
            sh.time = DocumentEndpoints.now();
            sh.fileId = fileId;
            sh.from = u.id;
            sh.receiver = openId;
            st.seed.disk.shares.add(sh);
            added++;
        }
        if (added == 0 && circleIds.replace(",", "").isEmpty()) throw new HttpError(400, "请选择分享对象");
        return added;
    }

    private static Map<String, Object> node(String id, String text, List<Object> children) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", id);
        n.put("text", text);
        n.put("type", "dept");
        n.put("children", children);
        return n;
    }

    private static Map<String, Object> person(String id, String name) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", id);
        n.put("text", name);
        n.put("type", "user");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("openId", "open" + id);
        n.put("attributes", a);
        return n;
    }

    /** The departments of the user's school with their staff. */
    private static Object departments(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        List<Object> out = new ArrayList<>();
        for (MailEndpoints.Dept d : st.seed.departments) {
            if (!d.schoolId.equals(u.schoolId)) continue;
            List<Object> people = new ArrayList<>();
            for (String id : d.members) {
                for (DocumentEndpoints.Staff sf : st.seed.staff) if (sf.id.equals(id)) people.add(person(id, sf.name));
            }
            out.add(node(d.id, d.name, people));
        }
        return out;
    }

    /** The classes of the user (a parent: the children's) with their members but the user. */
    private static Object addressList(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        List<String> classIds = new ArrayList<>(u.classIds);
        for (String c : u.children) classIds.addAll(st.user(c).classIds);
        List<Object> out = new ArrayList<>();
        for (String cid : classIds) {
            List<Object> people = new ArrayList<>();
            for (User m : st.seed.users) {
                boolean member = m.classIds.contains(cid);
                for (String c : m.children) member |= st.user(c).classIds.contains(cid);
                if (member && !m.id.equals(u.id)) people.add(person(m.id, m.name));
            }
            out.add(node(cid, st.clazz(cid).name, people));
        }
        return out;
    }

    /** WrongQuestionModelBean: the questions of the user, their children or the classes they teach. */
    private static Object questions(Store st, User u, List<String> ids) {
        List<Object> list = new ArrayList<>();
        for (WrongQuestion q : st.seed.disk.wrongQuestions) {
            User owner = st.user(q.owner);
            boolean mine = owner.id.equals(u.id) || u.children.contains(owner.id);
            for (String c : owner.classIds) mine |= u.classIds.contains(c) && "teacher".equals(u.role);
            if (!mine || (ids != null && !ids.contains(q.id))) continue;
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("content", q.content);
            model.put("answer", q.answer);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", q.id);
            row.put("userId", "open" + owner.id);
            row.put("questionModel", model);
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", list);
        return result(data);
    }
}
