package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.PlatformServer.HttpError;
import server.PlatformServer.Request;
import server.Store.FileRec;
import server.Store.Notice;
import server.Store.User;

import static server.ClassEndpoints.fileUrl;
import static server.ClassEndpoints.save;
import static server.ClassEndpoints.teaches;
import static server.ContactEndpoints.classesOf;
import static server.ContactEndpoints.intParam;
import static server.ContactEndpoints.members;
import static server.ContactEndpoints.page;
import static server.ContactEndpoints.result;
import static server.Endpoints.auth;

/** Class notices (receivers, publish, lists, reads, votes, receipts), homework, exam results, activities, privacy. */
class SchoolEndpoints {

    private static final String L = "services/lexin/";

    static void register(PlatformServer s) {
        Store st = s.store;
        // notices
        s.route("GET", L + "user/{uid}/class/user/receivers", req -> receivers(st, auth(st, req, req.var("uid")), req, false));
        s.route("GET", L + "user/{uid}/fcbclass/user/receivers", req -> receivers(st, auth(st, req, req.var("uid")), req, true));
        s.route("POST", L + "class/notice/{cid}/publish", req -> publish(st, req));
        // school notices (TagServiceImpl, adminPublishNotification): grades and classes of the school, or the school
        s.route("GET", L + "admin/{uid}/notice/receivers", req -> {
            User u = auth(st, req, req.var("uid"));
            List<String> classIds = new ArrayList<>();
            for (Store.Clazz c : st.seed.classes) if (c.schoolId.equals(u.schoolId)) classIds.add(c.id);
            List<Object> grades = grades(st, classIds, null, true); // the picker counts and selects the people of a class
            if (req.param("parentId") == null) return grades;
            for (Object g : grades) if (((Map<?, ?>) g).get("id").equals(req.param("parentId"))) return ((Map<?, ?>) g).get("children");
            return new ArrayList<>();
        });
        s.route("GET", L + "admin/{uid}/fcbclass/receivers", req -> {
            auth(st, req, req.var("uid"));
            return new ArrayList<>(); // the seed has no teaching (split) classes
        });
        s.route("GET", L + "admin/{uid}/schools/receivers", req -> {
            User u = auth(st, req, req.var("uid"));
            Store.School school = st.school(u.schoolId);
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("id", school.id);
            tag.put("name", school.name);
            int n = 0;
            for (User o : st.seed.users) if (school.id.equals(o.schoolId)) n++;
            tag.put("num", n);
            return java.util.Collections.singletonList(tag);
        });
        s.route("POST", L + "admin/{uid}/notice/publish", req -> adminPublish(st, req));
        s.route("GET", L + "clazz/{uid}/notice/simple/list", req -> notices(st, req, false));
        s.route("GET", L + "clazz/{uid}/oneUserNotice/simple/list", req -> notices(st, req, true));
        s.route("GET", L + "u/{uid}/class/situations", req -> {
            User u = auth(st, req, req.var("uid"));
            String owner = req.param("ownerId");
            if (owner != null && (st.user(owner) == null || !ContactEndpoints.seesSpace(st, u, st.user(owner)))) {
                return result(false, "无权查看");
            }
            Map<String, Object> m = result(true, null);
            m.put("list", page(situations(st, req, u, owner), 1, intParam(req, "limit", 15)));
            return m;
        });
        s.route("POST", L + "u/{uid}/class/situation/publish", req -> {
            // a note of the user (an essay with a title, or an emotion) to the class circle of its classes
            User u = auth(st, req, req.var("uid"));
            String type = req.param("type"), title = req.param("title"), content = req.param("content");
            boolean essay = "essay".equals(type);
            if (!essay && !"emotion".equals(type)) return result(false, "无效的类型: " + type);
            if (content == null || content.trim().isEmpty() || essay && (title == null || title.trim().isEmpty())) {
                return result(false, "请填写内容");
            }
            Store.Note p = new Store.Note();
            p.classIds.addAll(classesOf(st, u));
            if (p.classIds.isEmpty()) return result(false, "还没有加入班级");
            p.id = st.newId();
            p.uid = u.id;
            p.type = type;
            p.title = essay ? title.trim() : null;
            p.content = content.trim();
            p.dateline = System.currentTimeMillis() / 1000;
            st.seed.notes.add(p);
            return result(true, null);
        });
        s.route("GET", L + "clazz/{uid}/notice/simple/{id}/detail", req -> {
            User u = auth(st, req, req.var("uid"));
            Notice n = visible(st, u, req.var("id"));
            if (!n.readers.contains(u.id)) n.readers.add(u.id);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", String.valueOf(n.id));
            d.put("classId", n.classIds.isEmpty() ? null : n.classIds.get(0));
            d.put("title", n.title);
            d.put("content", n.content);
            d.put("ownerId", n.uid);
            d.put("ownerName", st.user(n.uid).name);
            d.put("dateline", n.dateline);
            d.put("pictures", urls(req, n.files, false));
            d.put("receipt", n.receipt);
            d.put("receipted", n.receipts.contains(u.id));
            d.put("vote", n.vote == null ? null : voteCounts(n));
            d.put("voted", n.answers.containsKey(u.id));
            Map<String, Object> m = result(true, null);
            m.put("notice", d);
            return m;
        });
        s.route("GET", L + "clazz/{uid}/notice/remove", req -> {
            User u = auth(st, req, req.var("uid"));
            Notice n = notice(st, req.param("noticeId"));
            if (!n.uid.equals(u.id)) return result(false, "只能删除自己发布的通知");
            st.seed.notices.remove(n);
            return result(true, null);
        });
        s.route("GET", L + "class/notice/{id}/read/user/list", req -> {
            Notice n = own(st, req, req.var("id"));
            Map<String, Object> m = result(true, null);
            m.put("readList", noticeUsers(st, n.receivers, n.readers, true));
            m.put("unreadList", noticeUsers(st, n.receivers, n.readers, false));
            return m;
        });
        s.route("GET", L + "clazz/{uid}/notice/{id}/read/class/list", req -> {
            auth(st, req, req.var("uid"));
            Notice n = own(st, req, req.var("id"));
            List<Object> list = new ArrayList<>();
            for (String cid : n.classIds) {
                int total = 0, read = 0;
                for (String r : n.receivers) {
                    if (!classesOf(st, st.user(r)).contains(cid)) continue;
                    total++;
                    if (n.readers.contains(r)) read++;
                }
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("classId", cid);
                c.put("className", st.clazz(cid).name);
                c.put("readCount", read);
                c.put("unreadCount", total - read);
                list.add(c);
            }
            Map<String, Object> m = result(true, null);
            m.put("list", list);
            return m;
        });
        s.route("GET", L + "clazz/notice/{id}/leak/pm", req -> {
            Notice n = own(st, req, req.var("id"));
            List<String> unread = new ArrayList<>(n.receivers);
            unread.removeAll(n.readers);
            Map<String, Object> m = result(true, null);
            m.put("count", unread.size());
            m.put("list", noticeUsers(st, unread, n.readers, false));
            return m;
        });
        s.route("POST", L + "class/notice/{id}/{smsType}/sms", req -> {
            Notice n = own(st, req, req.var("id"));
            int sent = 0;
            for (String uid : String.valueOf(req.param("uids")).split(",")) {
                User r = st.user(uid.trim());
                if (r == null || !n.receivers.contains(r.id) || r.mobile == null || r.mobile.isEmpty()) continue;
                n.smsSent.add(r.id);
                sent++;
            }
            if (sent == 0) return result(false, "没有可发送短信的接收人");
            Map<String, Object> m = result(true, null);
            m.put("count", sent);
            return m;
        });
        s.route("GET", L + "clazz/{uid}/notice/simple/{id}/receipt", req -> {
            User u = Endpoints.tokenUser(st, req);
            Notice n = visible(st, u, req.var("id"));
            if (!n.receivers.contains(u.id)) return result(false, "不是该通知的接收人");
            if (!n.readers.contains(u.id)) n.readers.add(u.id);
            if (!n.receipts.contains(u.id)) n.receipts.add(u.id);
            return result(true, null);
        });
        s.route("POST", L + "clazz/{uid}/save/{nid}/{vid}/answer", req -> vote(st, req));
        s.route("GET", L + "clazz/notice/{id}/answer/user/list", req -> {
            Notice n = own(st, req, req.var("id"));
            List<String> uids = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : n.answers.entrySet()) {
                if (e.getValue().contains(req.param("voteAnswerId"))) uids.add(e.getKey());
            }
            Map<String, Object> m = result(true, null);
            m.put("list", noticeUsers(st, uids, uids, true));
            return m;
        });
        // homework
        String H = L + "homework/";
        s.route("GET", H + "{uid}/list", req -> homeworks(st, req));
        s.route("POST", H + "{uid}/add", req -> addHomework(st, req));
        s.route("POST", H + "{hid}/submit", req -> submit(st, req));
        s.route("GET", H + "{hid}/submit/list", req -> {
            User u = auth(st, req, req.param("uid"));
            Store.Homework h = homework(st, req.var("hid"));
            List<Object> list = new ArrayList<>();
            for (Store.Submit sb : st.seed.submits) {
                if (sb.homeworkId == h.id && (h.uid.equals(u.id) || sb.uid.equals(u.id) || u.children.contains(sb.uid))) {
                    list.add(submitBean(st, req, sb));
                }
            }
            Map<String, Object> m = result(true, null);
            m.put("list", list);
            return m;
        });
        s.route("POST", H + "submit/{sid}/appraise", req -> {
            User u = auth(st, req, req.param("uid"));
            for (Store.Submit sb : st.seed.submits) {
                if (!String.valueOf(sb.id).equals(req.var("sid"))) continue;
                if (!homework(st, String.valueOf(sb.homeworkId)).uid.equals(u.id)) return result(false, "只有布置作业的老师可以批改");
                int appraise = intParam(req, "appraise", 0);
                if (appraise < 1 || appraise > 4) return result(false, "无效的评价");
                sb.appraise = appraise;
                sb.comment = req.param("comment");
                sb.appraiseTime = System.currentTimeMillis();
                return result(true, null);
            }
            throw new HttpError(404, "作业提交不存在");
        });
        s.open("jx.message.set.get", req -> messageSet(st, req));
        // the lists behind the home-school message rows, of the user (or the user's children) in "classId"
        s.open("jx.message.show", req -> java.util.Collections.singletonMap("result", shows(st, req)));
        s.open("jx.message.deadline", req -> reminders(st, req));
        s.open("jx.message.homework", req -> java.util.Collections.singletonMap("result", marked(st, req)));
        s.open("jx.message.score", req -> java.util.Collections.singletonMap("result", scores(st, req)));
        // 与我相关: the user's feeds that others commented on or praised, newest first
        s.open("jx.feed.praise.comment.get", req -> {
            User u = auth(st, req, req.param("userId"));
            List<Object> list = new ArrayList<>();
            for (Store.Feed f : st.seed.feeds) {
                boolean others = f.praisers.stream().anyMatch(p -> !p.equals(u.id));
                for (Store.Comment c : f.comments) others |= !c.uid.equals(u.id);
                if (f.uid.equals(u.id) && others) list.add(0, feed(st, f));
            }
            return java.util.Collections.singletonMap("result", list);
        });
        s.open("jx.homework.card.commit", req -> cardCommit(st, req));
        // a user's space: its feeds with the counts, a feed, comments
        s.open("jx.feed.published", req -> {
            auth(st, req, req.param("viewUserId"));
            User owner = st.user(req.param("userId"));
            if (owner == null) throw new HttpError(404, "用户不存在");
            int given = 0, received = 0, comments = 0, mine = 0;
            List<Object> feeds = new ArrayList<>();
            long before = req.param("feedIdGet") == null ? 0 : Long.parseLong(req.param("feedIdGet"));
            for (Store.Feed f : st.seed.feeds) {
                if (f.praisers.contains(owner.id)) given++;
                if (!f.uid.equals(owner.id)) continue;
                mine++;
                received += f.praisers.size();
                comments += f.comments.size();
                if (before <= 0 || f.id < before) feeds.add(0, feed(st, f));
            }
            int limit = intParam(req, "limit", 20);
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("praiseGiven", given);
            count.put("praiseReceived", received);
            count.put("feedCount", mine);
            count.put("commentCount", comments);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user", userModel(owner));
            m.put("count", count);
            m.put("feeds", before > 0 ? page(feeds, 1, limit) : page(feeds, intParam(req, "page", 1), limit));
            return m;
        });
        s.open("jx.feed.get", req -> {
            auth(st, req, req.param("userId"));
            return feed(st, feedOf(st, req.param("feedId")));
        });
        s.open("jx.feed.comment", req -> {
            User u = auth(st, req, req.param("userId"));
            Store.Feed f = feedOf(st, req.param("feedId"));
            String content = java.net.URLDecoder.decode(String.valueOf(req.param("content")), "UTF-8");
            if (content.trim().isEmpty()) return result(false, "评论内容不能为空");
            Store.Comment c = new Store.Comment();
            c.id = st.newId();
            c.uid = u.id;
            c.replyUid = req.param("replyUserId");
            c.content = unescape(content);
            c.createTime = System.currentTimeMillis();
            f.comments.add(c);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", c.id);
            r.put("fileInfos", new ArrayList<>());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("statusCode", 0);
            m.put("result", r);
            return m;
        });
        // exam results
        s.route("GET", L + "clazz/{uid}/exam/list", req -> exams(st, req));
        s.route("GET", L + "clazz/{uid}/exam/{cid}/view/{id}", req -> score(st, req));
        s.route("GET", L + "clazz/{cid}/members", req -> {
            Store.Clazz c = st.clazz(req.var("cid"));
            if (c == null) throw new HttpError(404, "班级不存在");
            if (!teaches(st, Endpoints.tokenUser(st, req), c.id)) throw new HttpError(403, "只有班级老师可以查看");
            List<Object> list = new ArrayList<>();
            for (User m : members(st, c.id, "student")) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("class_id", c.id);
                r.put("school_id", c.schoolId);
                r.put("uid", m.id);
                r.put("name", m.name);
                r.put("school_username", m.username);
                r.put("mobile", m.mobile);
                list.add(r);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            String grade = c.name.replaceFirst("\\(.*", "");
            m.put("name", c.name.substring(grade.length()));
            m.put("gradeName", grade);
            m.put("studentList", list);
            return m;
        });
        // activities
        String A = L + "activity/";
        s.route("GET", A + "{uid}/list", req -> {
            User u = auth(st, req, req.var("uid"));
            List<Object> list = new ArrayList<>();
            for (Store.Activity a : st.seed.activities) {
                if (a.schoolId.equals(u.schoolId) && (a.uid.equals(u.id) || Arrays.asList(a.roles.split(",")).contains(u.role))) {
                    list.add(0, activity(st, req, a));
                }
            }
            Map<String, Object> m = result(true, null);
            m.put("list", page(list, intParam(req, "page", 1), intParam(req, "limit", 10)));
            return m;
        });
        s.route("POST", A + "{uid}/publish", req -> {
            User u = auth(st, req, req.var("uid"));
            if (!"teacher".equals(u.role)) return result(false, "只有老师可以发布活动");
            Store.Activity a = new Store.Activity();
            a.uid = u.id;
            a.schoolId = u.schoolId;
            Object bad = fillActivity(st, req, u, a);
            if (bad != null) return bad;
            a.id = st.newId();
            st.seed.activities.add(a);
            Map<String, Object> m = result(true, null);
            m.put("list", java.util.Collections.singletonList(activity(st, req, a)));
            return m;
        });
        s.route("POST", A + "{uid}/{id}/edit", req -> {
            User u = auth(st, req, req.var("uid"));
            Store.Activity a = activity(st, req.var("id"));
            if (!a.uid.equals(u.id)) return result(false, "只能编辑自己发布的活动");
            Object bad = fillActivity(st, req, u, a);
            if (bad != null) return bad;
            Map<String, Object> m = result(true, null);
            m.put("cover", covers(req, a));
            return m;
        });
        // a comment of a user the activity is for: text, a picture and a recording, at least one of them
        s.route("POST", A + "{id}/comment/add", req -> {
            User u = auth(st, req, req.param("uid"));
            Store.Activity a = activity(st, req.var("id"));
            if (!u.schoolId.equals(a.schoolId) || !a.uid.equals(u.id) && !Arrays.asList(a.roles.split(",")).contains(u.role)) {
                throw new HttpError(403, "无权评论");
            }
            String content = req.param("content") == null ? "" : req.param("content").trim();
            if (content.isEmpty() && req.files.isEmpty()) return result(false, "请填写内容");
            Store.Comment c = new Store.Comment();
            c.id = st.newId();
            c.uid = u.id;
            c.content = content;
            c.createTime = System.currentTimeMillis();
            for (FileRec f : save(st, req, u)) c.files.add(f.id);
            a.comments.add(c);
            return result(true, null);
        });
        s.route("GET", A + "{id}/attend/list", req -> {
            Endpoints.tokenUser(st, req);
            List<Object> list = new ArrayList<>();
            for (String uid : activity(st, req.var("id")).attendees) {
                User a = st.user(uid);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("uid", Long.parseLong(a.id));
                r.put("name", a.name);
                r.put("role", a.role);
                list.add(r);
            }
            Map<String, Object> m = result(true, null);
            m.put("list", page(list, intParam(req, "page", 1), intParam(req, "limit", 20)));
            return m;
        });
        s.route("POST", A + "{id}/opus/upload", req -> works(st, req, true));
        s.route("POST", A + "{id}/result/upload", req -> works(st, req, false));
        // privacy
        s.route("GET", L + "user/{uid}/privacy", req -> privacy(auth(st, req, req.var("uid"))));
        s.route("POST", L + "user/{uid}/privacy/save", req -> {
            User u = auth(st, req, req.var("uid"));
            List<String> values = Arrays.asList("school", "classmates", "friends", "self");
            String space = req.param("spacePrivacy"), message = req.param("messagePrivacy");
            if (space != null && !values.contains(space) || message != null && !values.contains(message)) {
                return result(false, "无效的隐私设置");
            }
            if (space != null) u.spacePrivacy = space;
            if (message != null) u.messagePrivacy = message;
            return privacy(u);
        });
    }

    private static Object privacy(User u) {
        Map<String, Object> m = result(true, null);
        m.put("spacePrivacy", u.spacePrivacy);
        m.put("messagePrivacy", u.messagePrivacy);
        return m;
    }

    private static Notice notice(Store st, String id) {
        for (Notice n : st.seed.notices) if (String.valueOf(n.id).equals(id)) return n;
        throw new HttpError(404, "通知不存在");
    }

    /** A notice the user published, received, or received for a child. */
    private static Notice visible(Store st, User u, String id) {
        Notice n = notice(st, id);
        if (!sees(u, n)) throw new HttpError(403, "无权查看该通知");
        return n;
    }

    /**
     * The class circle of u: the sent notices u sees and the notes of u's classes (owner's only,
     * unless owner is null), newest first, newer than minId or older than maxId.
     */
    static List<Map<String, Object>> situations(Store st, Request req, User u, String owner) {
        long now = System.currentTimeMillis() / 1000;
        String minId = req.param("minId"), maxId = req.param("maxId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notice n : st.seed.notices) {
            if (sees(u, n) && n.dateline <= now && (owner == null || owner.equals(n.uid))) list.add(dto(st, req, u, n));
        }
        for (Store.Note p : st.seed.notes) {
            if ((p.uid.equals(u.id) || !java.util.Collections.disjoint(classesOf(st, u), p.classIds))
                    && (owner == null || owner.equals(p.uid))) list.add(dto(st, p));
        }
        list.removeIf(d -> {
            long id = Long.parseLong((String) d.get("id"));
            return minId != null && !minId.isEmpty() && id <= Long.parseLong(minId)
                    || maxId != null && !maxId.isEmpty() && id >= Long.parseLong(maxId);
        });
        list.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("id")), Long.parseLong((String) a.get("id"))));
        return list;
    }

    private static boolean sees(User u, Notice n) {
        if (n.uid.equals(u.id) || n.receivers.contains(u.id)) return true;
        for (String c : u.children) if (n.receivers.contains(c)) return true;
        return false;
    }

    /** A notice the session's user published. */
    private static Notice own(Store st, Request req, String id) {
        Notice n = notice(st, id);
        if (!n.uid.equals(Endpoints.tokenUser(st, req).id)) throw new HttpError(403, "只有发布人可以查看");
        return n;
    }

    /** NoticeUser rows of the users in uids that are (or are not) in marked. */
    private static List<Object> noticeUsers(Store st, List<String> uids, List<String> marked, boolean in) {
        List<Object> out = new ArrayList<>();
        for (String uid : uids) {
            if (marked.contains(uid) != in) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", uid);
            m.put("name", st.user(uid).name);
            out.add(m);
        }
        return out;
    }

    /** TagItem tree: grades, their classes, and the students and parents (but withoutRole) of each as "classId:uid". */
    private static Object receivers(Store st, User u, Request req, boolean teachingOnly) {
        List<String> classIds = new ArrayList<>();
        for (Store.Teaching t : u.teaching) classIds.add(t.classId);
        if (!teachingOnly) classIds = classesOf(st, u);
        return grades(st, classIds, u, true, req.param("withoutRole"));
    }

    /** Grade tags holding class tags; with people, each class lists its students and parents (but u, withoutRole). */
    private static List<Object> grades(Store st, List<String> classIds, User u, boolean people) {
        return grades(st, classIds, u, people, null);
    }

    private static List<Object> grades(Store st, List<String> classIds, User u, boolean withPeople, String withoutRole) {
        Map<String, Map<String, Object>> grades = new LinkedHashMap<>();
        for (String cid : new LinkedHashSet<>(classIds)) {
            Store.Clazz c = st.clazz(cid);
            List<Object> people = new ArrayList<>();
            for (String role : new String[]{"student", "parent"}) {
                if (role.equals(withoutRole)) continue;
                for (User m : members(st, cid, role)) {
                    if (m == u) continue;
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("id", cid + ":" + m.id);
                    r.put("name", m.name);
                    people.add(r);
                }
            }
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("id", cid);
            tag.put("name", c.name);
            tag.put("level", cid);
            tag.put("num", people.size());
            if (withPeople) tag.put("clazzs", people);
            String grade = c.name.replaceFirst("\\(.*", "");
            Map<String, Object> g = grades.computeIfAbsent(grade, k -> new LinkedHashMap<>());
            g.put("id", "grade:" + grade);
            g.put("name", grade);
            @SuppressWarnings("unchecked")
            List<Object> children = (List<Object>) g.computeIfAbsent("children", k -> new ArrayList<>());
            children.add(tag);
        }
        return new ArrayList<>(grades.values());
    }

    /**
     * A school notice of a teacher to the users of the "roles" in the "receivers" (class ids, "grade:" ids or the
     * school's id), to the people named there ("classId:uid") and, with "authTeacher" 1, to the school's teachers;
     * answers "[id]".
     */
    private static Object adminPublish(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        if (!"teacher".equals(u.role)) return result(false, "只有老师可以发布校园通知");
        String title = req.param("title"), content = req.param("content");
        if (title == null || title.trim().isEmpty() || content == null) return result(false, "通知标题和内容不能为空");
        List<String> roles = Arrays.asList(String.valueOf(req.param("roles")).split(","));
        Set<String> classIds = new LinkedHashSet<>();
        boolean school = false, teachers = "1".equals(req.param("authTeacher"));
        Set<String> named = new LinkedHashSet<>();
        for (String r : String.valueOf(req.param("receivers")).split(",")) {
            r = r.trim();
            if (r.contains(":")) named.add(r.substring(r.lastIndexOf(':') + 1));
            school |= r.equals(u.schoolId);
            for (Store.Clazz c : st.seed.classes) {
                if (c.schoolId.equals(u.schoolId) && (school || c.id.equals(r) || r.equals("grade:" + c.name.replaceFirst("\\(.*", "")))) {
                    classIds.add(c.id);
                }
            }
        }
        Notice n = new Notice();
        for (User o : st.seed.users) {
            if (o == u || !u.schoolId.equals(o.schoolId)) continue;
            List<String> theirs = new ArrayList<>(classesOf(st, o));
            theirs.retainAll(classIds);
            if (named.contains(o.id) || teachers && "teacher".equals(o.role)
                    || roles.contains(o.role) && (school || !theirs.isEmpty())) n.receivers.add(o.id);
        }
        if (n.receivers.isEmpty()) return result(false, roles.contains("") ? "请选择接收人的身份" : "请选择接收人");
        n.uid = u.id;
        n.title = title.trim();
        n.content = content;
        n.duration = req.param("duration");
        n.classIds.addAll(classIds);
        long now = System.currentTimeMillis() / 1000;
        long at = req.param("dateline") == null ? now : Long.parseLong(req.param("dateline"));
        n.dateline = Math.max(now, at > 100000000000L ? at / 1000 : at);
        for (FileRec f : save(st, req, u)) n.files.add(f.id);
        n.id = st.newId();
        st.seed.notices.add(n);
        return Arrays.asList(n.id);
    }

    /**
     * Publishes a notice of the session's teacher: to the receivers named in "permissions" ("classId:uid" or class
     * ids), else to the students and parents of class cid; with a vote of the "receiptVotes" answers. Answers "[id]".
     */
    private static Object publish(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        if (!"teacher".equals(u.role)) return result(false, "只有老师可以发布通知");
        String title = req.param("title"), content = req.param("content");
        if (title == null || title.trim().isEmpty() || content == null) return result(false, "通知标题和内容不能为空");
        Notice n = new Notice();
        n.uid = u.id;
        n.title = title.trim();
        n.content = content;
        n.duration = req.param("duration");
        n.receipt = "1".equals(req.param("receipt"));
        Set<String> receivers = new LinkedHashSet<>(), classIds = new LinkedHashSet<>();
        String perms = req.param("permissions");
        List<String> names = perms == null || perms.isEmpty() ? Arrays.asList(req.var("cid")) : Arrays.asList(perms.split(","));
        for (String p : names) {
            String cid = p.contains(":") ? p.substring(0, p.lastIndexOf(':')) : p;
            if (!teaches(st, u, cid)) return result(false, "无权向该班级发布通知: " + cid);
            classIds.add(cid);
            if (p.contains(":")) {
                String uid = p.substring(p.lastIndexOf(':') + 1);
                User r = st.user(uid);
                if (r == null || !classesOf(st, r).contains(cid) || "teacher".equals(r.role)) return result(false, "无效的接收人: " + p);
                receivers.add(uid);
            } else {
                for (User m : members(st, cid, "student")) receivers.add(m.id);
                for (User m : members(st, cid, "parent")) receivers.add(m.id);
            }
        }
        n.classIds.addAll(classIds);
        n.receivers.addAll(receivers);
        long now = System.currentTimeMillis() / 1000;
        long at = req.param("dateline") == null ? now : Long.parseLong(req.param("dateline"));
        n.dateline = Math.max(now, at > 100000000000L ? at / 1000 : at);
        if (req.param("receiptVotes") != null && !req.param("receiptVotes").isEmpty()) {
            n.vote = new Store.Vote();
            n.vote.id = String.valueOf(st.newId());
            n.vote.title = n.title;
            int i = 1;
            for (String a : req.param("receiptVotes").split(",")) {
                Map<String, String> answer = new LinkedHashMap<>();
                answer.put("id", String.valueOf(i++));
                answer.put("content", a);
                n.vote.answers.add(answer);
            }
        }
        for (FileRec f : save(st, req, u)) n.files.add(f.id);
        n.id = st.newId();
        st.seed.notices.add(n);
        return Arrays.asList(n.id);
    }

    /** NoticeList for user uid: what it received (or a child did), or what it published; newest first. */
    private static Object notices(Store st, Request req, boolean published) {
        User u = auth(st, req, req.var("uid"));
        String search = req.param("search");
        if (search != null) {
            try {
                search = java.net.URLDecoder.decode(search, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new HttpError(400, "无效的查找条件");
            }
        }
        long now = System.currentTimeMillis() / 1000;
        List<Object> list = new ArrayList<>();
        for (Notice n : st.seed.notices) {
            if (published ? !n.uid.equals(u.id) : !sees(u, n) || (!n.uid.equals(u.id) && n.dateline > now)) continue;
            if (search != null && !search.isEmpty() && !n.title.contains(search) && !n.content.contains(search)) continue;
            Map<String, Object> d = dto(st, req, u, n);
            if (!"1".equals(req.param("content"))) d.remove("content");
            list.add(0, d);
        }
        Map<String, Object> m = result(true, null);
        m.put("list", page(list, intParam(req, "page", 1), intParam(req, "limit", 10)));
        return m;
    }

    /** TweetDTO of a notice for the user, with its attachments, vote and receipt state. */
    private static Map<String, Object> dto(Store st, Request req, User u, Notice n) {
        List<String> classNames = new ArrayList<>();
        for (String c : n.classIds) classNames.add(st.clazz(c).name);
        List<String> files = new ArrayList<>();
        for (String f : n.files) files.add(fileUrl(req, f));
        Map<String, Object> extras = new LinkedHashMap<>();
        extras.put("pictures", files);
        extras.put("duration", n.duration);
        extras.put("vote", n.vote);
        extras.put("myAnswers", n.answers.get(u.id));
        extras.put("receipt", n.receipts.contains(u.id));
        extras.put("readCount", n.readers.size());
        extras.put("receiverCount", n.receivers.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(n.id));
        m.put("title", n.title);
        m.put("content", n.content);
        m.put("ownerName", st.user(n.uid).name);
        m.put("type", "notice");
        m.put("dateline", n.dateline);
        m.put("readStatus", n.readers.contains(u.id) || n.uid.equals(u.id) ? 1 : 0);
        m.put("typeId", n.vote == null ? "0" : "1");
        m.put("extras", PlatformServer.GSON.toJson(extras));
        m.put("limitTitle", String.join(",", classNames));
        return m;
    }

    /** TweetDTO of a note (a note has no pictures): its classes' names after the owner's name. */
    private static Map<String, Object> dto(Store st, Store.Note p) {
        List<String> classNames = new ArrayList<>();
        for (String c : p.classIds) classNames.add(st.clazz(c).name);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(p.id));
        m.put("title", p.title);
        m.put("content", p.content);
        m.put("ownerName", st.user(p.uid).name);
        m.put("type", p.type);
        m.put("dateline", p.dateline);
        m.put("limitTitle", String.join(",", classNames));
        return m;
    }

    /** VoteResultDTO: the answer of the user (receiver of notice nid) to its vote vid, with the counts. */
    private static Object vote(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        Notice n = visible(st, u, req.var("nid"));
        if (n.vote == null || !n.vote.id.equals(req.var("vid"))) throw new HttpError(404, "投票不存在");
        if (n.answers.containsKey(u.id)) return result(false, "您已经投过票了");
        List<String> chosen = new ArrayList<>();
        for (String a : String.valueOf(req.param("answerIds")).split(",")) {
            boolean known = false;
            for (Map<String, String> answer : n.vote.answers) known |= answer.get("id").equals(a.trim());
            if (!known) return result(false, "请选择投票选项");
            chosen.add(a.trim());
        }
        n.answers.put(u.id, chosen);
        if (!n.readers.contains(u.id)) n.readers.add(u.id);
        Map<String, Object> m = result(true, null);
        m.put("vote", voteCounts(n));
        return m;
    }

    /** The vote of notice n with the number of answers each option got. */
    private static Map<String, Object> voteCounts(Notice n) {
        List<Object> answers = new ArrayList<>();
        for (Map<String, String> answer : n.vote.answers) {
            int count = 0;
            for (List<String> c : n.answers.values()) if (c.contains(answer.get("id"))) count++;
            Map<String, Object> a = new LinkedHashMap<>(answer);
            a.put("count", count);
            answers.add(a);
        }
        Map<String, Object> vote = new LinkedHashMap<>();
        vote.put("id", n.vote.id);
        vote.put("title", n.vote.title);
        vote.put("answers", answers);
        return vote;
    }

    private static Store.Homework homework(Store st, String id) {
        for (Store.Homework h : st.seed.homeworks) if (String.valueOf(h.id).equals(id)) return h;
        throw new HttpError(404, "作业不存在");
    }

    private static List<String> urls(Request req, List<String> files, boolean voice) {
        List<String> out = new ArrayList<>();
        for (String f : files) if (isVoice(f) == voice) out.add(fileUrl(req, f.replaceFirst(":.*", "")));
        return out;
    }

    /** Files are kept as "id:name"; a recording is told by its name. */
    private static boolean isVoice(String f) {
        return f.matches("(?i).*\\.(amr|mp3|wav|m4a|aac)$");
    }

    /** HomeworkBean rows: given by a teacher, or to the classes of a student (a parent's children). */
    private static Object homeworks(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        List<String> students = new ArrayList<>(u.children);
        if ("student".equals(u.role)) students.add(u.id);
        List<Object> list = new ArrayList<>();
        for (Store.Homework h : st.seed.homeworks) {
            boolean mine = h.uid.equals(u.id);
            boolean forMe = false, submitted = false;
            for (String sid : students) {
                if (!st.user(sid).classIds.contains(h.classId)) continue;
                forMe = true;
                for (Store.Submit sb : st.seed.submits) submitted |= sb.homeworkId == h.id && sb.uid.equals(sid);
            }
            if (!mine && !forMe) continue;
            int count = 0;
            for (Store.Submit sb : st.seed.submits) if (sb.homeworkId == h.id) count++;
            List<String> voices = urls(req, h.files, true);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", h.id);
            m.put("classId", h.classId);
            m.put("className", st.clazz(h.classId).name);
            m.put("subject", h.subject);
            m.put("title", h.title);
            m.put("content", h.content);
            m.put("pictures", urls(req, h.files, false));
            m.put("voice", voices.isEmpty() ? null : voices.get(0));
            m.put("teacherName", st.user(h.uid).name);
            m.put("createTime", h.createTime);
            m.put("submitted", submitted);
            m.put("submitCount", count);
            if (!h.questions.isEmpty()) m.put("questions", h.questions);
            list.add(0, m);
        }
        Map<String, Object> m = result(true, null);
        m.put("list", page(list, intParam(req, "page", 1), intParam(req, "limit", 10)));
        return m;
    }

    private static Object addHomework(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        String title = req.param("title");
        if (title == null || title.trim().isEmpty()) return result(false, "作业标题不能为空");
        List<String> classIds = Arrays.asList(String.valueOf(req.param("classIds")).split(","));
        for (String cid : classIds) if (!teaches(st, u, cid.trim())) return result(false, "无权向该班级布置作业: " + cid);
        List<String> files = new ArrayList<>();
        for (FileRec f : save(st, req, u)) files.add(f.id + ":" + f.name);
        for (String cid : classIds) {
            Store.Homework h = new Store.Homework();
            h.id = st.newId();
            h.uid = u.id;
            h.classId = cid.trim();
            h.subject = req.param("subject");
            h.title = title.trim();
            h.content = req.param("content");
            h.files.addAll(files);
            h.createTime = System.currentTimeMillis() / 1000;
            st.seed.homeworks.add(h);
        }
        return result(true, null);
    }

    /** A student's answer; a new one replaces the last and its appraisal. */
    private static Object submit(Store st, Request req) {
        User u = auth(st, req, req.param("uid"));
        Store.Homework h = homework(st, req.var("hid"));
        if (!"student".equals(u.role) || !u.classIds.contains(h.classId)) return result(false, "只有该班学生可以提交作业");
        String content = req.param("content");
        if ((content == null || content.trim().isEmpty()) && req.files.isEmpty()) return result(false, "请填写作业内容");
        st.seed.submits.removeIf(sb -> sb.homeworkId == h.id && sb.uid.equals(u.id));
        Store.Submit sb = new Store.Submit();
        sb.id = st.newId();
        sb.homeworkId = h.id;
        sb.uid = u.id;
        sb.content = content;
        sb.createTime = System.currentTimeMillis() / 1000;
        for (FileRec f : save(st, req, u)) sb.files.add(f.id + ":" + f.name);
        st.seed.submits.add(sb);
        return result(true, null);
    }

    private static Map<String, Object> submitBean(Store st, Request req, Store.Submit sb) {
        List<String> voices = urls(req, sb.files, true);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", sb.id);
        m.put("homeworkId", sb.homeworkId);
        m.put("uid", sb.uid);
        m.put("name", st.user(sb.uid).name);
        m.put("content", sb.content);
        m.put("pictures", urls(req, sb.files, false));
        m.put("voice", voices.isEmpty() ? null : voices.get(0));
        m.put("createTime", sb.createTime);
        m.put("appraise", sb.appraise);
        m.put("comment", sb.comment);
        m.put("answerCard", sb.answerCard);
        return m;
    }

    /** A student's answer card to a question-bank homework ("answerCard" JSON); replaces the last. Answers its id. */
    private static Object cardCommit(Store st, Request req) {
        User u = auth(st, req, req.param("userId"));
        Store.Homework h = homework(st, req.param("homeworkId"));
        if (!"student".equals(u.role) || !u.classIds.contains(h.classId)) throw new HttpError(403, "只有该班学生可以提交作业");
        if (h.questions.isEmpty() || req.param("answerCard") == null) throw new HttpError(400, "没有答题卡");
        st.seed.submits.removeIf(sb -> sb.homeworkId == h.id && sb.uid.equals(u.id));
        Store.Submit sb = new Store.Submit();
        sb.id = st.newId();
        sb.homeworkId = h.id;
        sb.uid = u.id;
        sb.answerCard = req.param("answerCard");
        sb.createTime = System.currentTimeMillis() / 1000;
        st.seed.submits.add(sb);
        return sb.id;
    }

    /** The students whose news the user gets in the class "classId": the user, or the user's children in it. */
    private static List<String> students(Store st, Request req) {
        User u = auth(st, req, req.param("userId"));
        List<String> students = new ArrayList<>();
        for (String sid : "student".equals(u.role) ? Arrays.asList(u.id) : u.children) {
            if (st.user(sid).classIds.contains(req.param("classId"))) students.add(sid);
        }
        if (students.isEmpty()) throw new HttpError(403, "无权访问");
        return students;
    }

    /**
     * The homework news of the messages tab (StuSetMode) for a student (a parent's children) of class "classId":
     * its homework and their appraised answers, newest first; times in ms.
     */
    private static Object messageSet(Store st, Request req) {
        String cid = req.param("classId");
        List<String> students = students(st, req);
        List<Object> news = new ArrayList<>();
        List<Store.Submit> appraised = new ArrayList<>();
        for (Store.Homework h : st.seed.homeworks) {
            if (!h.classId.equals(cid)) continue;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("homeworkId", h.id);
            r.put("homeworkTitle", h.title);
            r.put("createTime", String.valueOf(h.createTime * 1000));
            news.add(0, r);
            for (Store.Submit sb : st.seed.submits) {
                if (sb.homeworkId == h.id && sb.appraise > 0 && students.contains(sb.uid)) appraised.add(sb);
            }
        }
        appraised.sort((a, b) -> Long.compare(b.appraiseTime, a.appraiseTime));
        List<Object> appraises = new ArrayList<>();
        for (Store.Submit sb : appraised) {
            Store.Homework h = homework(st, String.valueOf(sb.homeworkId));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("commitId", sb.id);
            r.put("homeworkTitle", h.title);
            r.put("homeworkContent", h.content);
            r.put("answerContent", sb.content);
            r.put("appraise", sb.appraise);
            r.put("appraiseTime", String.valueOf(sb.appraiseTime));
            appraises.add(r);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("homework", java.util.Collections.singletonMap("result", news));
        m.put("homeworkAppraise", java.util.Collections.singletonMap("result", appraises));
        // the newest of each list below becomes its message row
        m.put("appraise", shows(st, req));
        m.put("test", scores(st, req));
        m.put("remind", reminders(st, req));
        return m;
    }

    /** Exams of the user's classes (or of "classId"), newest first; a student's (a child's) total in "sum". */
    private static Object exams(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        String only = req.param("classId");
        if (only != null) only = only.replaceFirst("^,", "");
        List<Object> list = new ArrayList<>();
        for (Store.Exam e : st.seed.exams) {
            if (!classesOf(st, u).contains(e.classId) || only != null && !only.isEmpty() && !only.equals(e.classId)) continue;
            Set<String> subjects = new LinkedHashSet<>();
            for (Map<String, String> sc : e.scores.values()) subjects.addAll(sc.keySet());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.id);
            m.put("name", e.name);
            m.put("classId", e.classId);
            m.put("className", st.clazz(e.classId).name);
            m.put("date", e.date);
            m.put("subjects", String.join(",", subjects));
            String student = student(st, u, e);
            m.put("sum", student == null ? null : sum(e.scores.get(student)));
            list.add(0, m);
        }
        Map<String, Object> m = result(true, null);
        m.put("list", page(list, intParam(req, "page", 1), intParam(req, "limit", 20)));
        return m;
    }

    /** The student whose scores the user sees: itself, or its child in the exam's class. */
    private static String student(Store st, User u, Store.Exam e) {
        if ("student".equals(u.role)) return u.id;
        for (String c : u.children) if (st.user(c).classIds.contains(e.classId)) return c;
        return null;
    }

    private static String sum(Map<String, String> scores) {
        if (scores == null) return null;
        double total = 0;
        for (String v : scores.values()) total += Double.parseDouble(v);
        return total == Math.rint(total) ? String.valueOf((long) total) : String.valueOf(total);
    }

    /** ScoreResult of one student (a teacher names it in "studentUid") in an exam. */
    private static Object score(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        Store.Exam e = null;
        for (Store.Exam x : st.seed.exams) if (x.id.equals(req.var("id")) && x.classId.equals(req.var("cid"))) e = x;
        if (e == null) return result(false, "考试不存在");
        String student = teaches(st, u, e.classId) ? req.param("studentUid") : student(st, u, e);
        if (student == null || !e.scores.containsKey(student)) return result(false, "没有该学生的成绩");
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> sc : e.scores.get(student).entrySet()) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("subject", sc.getKey());
            r.put("score", sc.getValue());
            list.add(r);
        }
        Map<String, Object> m = result(true, null);
        m.put("name", e.name);
        m.put("studentName", st.user(student).name);
        m.put("list", list);
        m.put("sum", sum(e.scores.get(student)));
        return m;
    }

    private static Store.Activity activity(Store st, String id) {
        for (Store.Activity a : st.seed.activities) if (String.valueOf(a.id).equals(id)) return a;
        throw new HttpError(404, "活动不存在");
    }

    private static List<Object> covers(Request req, Store.Activity a) {
        List<Object> out = new ArrayList<>();
        for (String f : a.cover) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", f);
            b.put("url", fileUrl(req, f));
            out.add(b);
        }
        return out;
    }

    private static Store.Feed feedOf(Store st, String id) {
        for (Store.Feed f : st.seed.feeds) if (String.valueOf(f.id).equals(id)) return f;
        throw new HttpError(404, "动态不存在");
    }

    /** UserModel of the feed calls. */
    private static Map<String, Object> userModel(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.id);
        m.put("userName", u.name);
        m.put("roleName", u.role);
        return m;
    }

    /** FeedModel with its comments (CommentModel). */
    private static Map<String, Object> feed(Store st, Store.Feed f) {
        List<Object> comments = new ArrayList<>();
        for (Store.Comment c : f.comments) {
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("commentId", String.valueOf(c.id));
            cm.put("feedId", f.id);
            cm.put("content", c.content);
            cm.put("createTime", c.createTime);
            cm.put("fromUser", userModel(st.user(c.uid)));
            if (c.replyUid != null && st.user(c.replyUid) != null) cm.put("toUser", userModel(st.user(c.replyUid)));
            comments.add(cm);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.id);
        m.put("typeExt", 0);
        m.put("content", f.content);
        m.put("createTime", f.createTime);
        m.put("owner", userModel(st.user(f.uid)));
        m.put("attachments", new ArrayList<>());
        m.put("comments", comments);
        m.put("commentCount", f.comments.size());
        m.put("praiseCount", f.praisers.size());
        return m;
    }

    /** Undoes the client's Java escaping of a comment (Util.escapeJavaString). */
    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                sb.append(c);
                continue;
            }
            char e = s.charAt(++i);
            if (e == 'u' && i + 4 < s.length()) {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e);
            }
        }
        return sb.toString();
    }

    /** ActivityListItemBean; start and end as "yyyy-MM-dd" (the app sends them back as seconds), with its comments. */
    private static Map<String, Object> activity(Store st, Request req, Store.Activity a) {
        List<Object> covers = covers(req, a);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("title", a.title);
        m.put("start", day.format(new java.util.Date(a.start * 1000)));
        m.put("end", day.format(new java.util.Date(a.end * 1000)));
        m.put("location", a.location);
        m.put("description", a.description);
        m.put("roles", a.roles);
        m.put("cover", covers.isEmpty() ? null : covers.get(0));
        m.put("limitUserCount", a.limitUserCount);
        List<Object> comments = new ArrayList<>();
        for (Store.Comment c : a.comments) {
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("name", st.user(c.uid).name);
            cm.put("content", c.content);
            List<Object> files = new ArrayList<>();
            for (String id : c.files) files.add(ClassEndpoints.file(st, id).name);
            cm.put("files", files);
            comments.add(cm);
        }
        m.put("comments", comments);
        return m;
    }

    /** Sets an activity from the request; a failure result when a field is wrong. An uploaded picture replaces the cover. */
    private static Object fillActivity(Store st, Request req, User u, Store.Activity a) {
        String title = req.param("title");
        long start, end;
        try {
            start = Long.parseLong(req.param("start"));
            end = Long.parseLong(req.param("end"));
        } catch (NumberFormatException e) {
            return result(false, "无效的活动时间");
        }
        if (title == null || title.trim().isEmpty()) return result(false, "活动标题不能为空");
        if (end < start) return result(false, "结束时间不能早于开始时间");
        String roles = String.valueOf(req.param("roles"));
        for (String r : roles.split(",")) {
            if (!Arrays.asList("teacher", "parent", "student").contains(r.trim())) return result(false, "无效的参与角色: " + r);
        }
        a.title = title.trim();
        a.description = req.param("description");
        a.location = req.param("location");
        a.start = start;
        a.end = end;
        a.roles = roles;
        a.limitUserCount = intParam(req, "limitUserCount", 0);
        List<FileRec> saved = save(st, req, u);
        if (!saved.isEmpty()) {
            a.cover.clear();
            for (FileRec f : saved) a.cover.add(f.id);
        }
        return null;
    }

    /** Works (or result files) of an activity; the uploader, of a role it is for, attends it. */
    private static Object works(Store st, Request req, boolean opus) {
        User u = auth(st, req, req.param("uid"));
        Store.Activity a = activity(st, req.var("id"));
        if (!u.schoolId.equals(a.schoolId) || !opus && !a.uid.equals(u.id)
                || opus && !Arrays.asList(a.roles.split(",")).contains(u.role)) throw new HttpError(403, "无权上传");
        if (req.files.isEmpty()) return result(false, "请选择文件");
        if (opus && !a.attendees.contains(u.id)) {
            if (a.limitUserCount > 0 && a.attendees.size() >= a.limitUserCount) return result(false, "参与人数已满");
            a.attendees.add(u.id);
        }
        for (FileRec f : save(st, req, u)) {
            f.description = opus ? "opus" : "result";
            a.works.add(f.id);
        }
        return result(true, null);
    }

    /** FeedModel of a message the platform or a teacher sends (no comments, no praises). */
    private static Map<String, Object> notice(Store st, long id, String uid, String content, long createTime) {
        Store.Feed f = new Store.Feed();
        f.id = id;
        f.uid = uid;
        f.content = content;
        f.createTime = createTime;
        return feed(st, f);
    }

    /** The class performance notes on the students, newest first. */
    private static List<Object> shows(Store st, Request req) {
        List<String> students = students(st, req);
        List<Object> list = new ArrayList<>();
        for (Store.Appraisal a : st.seed.appraisals) {
            if (a.classId.equals(req.param("classId")) && !java.util.Collections.disjoint(a.students, students)) {
                list.add(0, notice(st, a.id, a.uid, a.content, a.createTime));
            }
        }
        return list;
    }

    /** The homework of the class with a deadline that a student has not handed in yet. */
    private static List<Object> reminders(Store st, Request req) {
        List<String> students = students(st, req);
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("MM-dd HH:mm");
        List<Object> list = new ArrayList<>();
        for (Store.Homework h : st.seed.homeworks) {
            if (!h.classId.equals(req.param("classId")) || h.deadline == 0) continue;
            Set<String> open = new LinkedHashSet<>(students);
            for (Store.Submit sb : st.seed.submits) if (sb.homeworkId == h.id) open.remove(sb.uid);
            if (open.isEmpty()) continue;
            String content = "《" + h.title + "》将于" + time.format(new java.util.Date(h.deadline * 1000)) + "截止，请按时提交";
            list.add(0, notice(st, h.id, h.uid, content, h.createTime * 1000));
        }
        return list;
    }

    /** MessageHomeworkModel of the students' appraised answers, newest appraisal first. */
    private static List<Object> marked(Store st, Request req) {
        List<String> students = students(st, req);
        List<Store.Submit> appraised = new ArrayList<>();
        for (Store.Submit sb : st.seed.submits) {
            if (sb.appraise > 0 && students.contains(sb.uid)
                    && homework(st, String.valueOf(sb.homeworkId)).classId.equals(req.param("classId"))) appraised.add(sb);
        }
        appraised.sort((a, b) -> Long.compare(b.appraiseTime, a.appraiseTime));
        List<Object> list = new ArrayList<>();
        for (Store.Submit sb : appraised) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("homeworkId", sb.homeworkId);
            m.put("title", homework(st, String.valueOf(sb.homeworkId)).title);
            m.put("content", sb.comment == null ? "" : sb.comment);
            m.put("createTime", sb.appraiseTime);
            list.add(m);
        }
        return list;
    }

    /** MessageScoreModel of each exam of the class with the students' scores ("id" for the message row), newest first. */
    private static List<Object> scores(Store st, Request req) {
        List<String> students = students(st, req);
        List<Object> list = new ArrayList<>();
        for (Store.Exam e : st.seed.exams) {
            if (!e.classId.equals(req.param("classId"))) continue;
            for (String sid : students) {
                if (!e.scores.containsKey(sid)) continue;
                StringBuilder sb = new StringBuilder(st.user(sid).name).append("：");
                for (Map.Entry<String, String> s : e.scores.get(sid).entrySet()) sb.append(s.getKey()).append(s.getValue()).append(" ");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", Long.parseLong(e.id));
                m.put("examId", Long.parseLong(e.id));
                m.put("examName", e.name);
                m.put("content", sb.toString().trim());
                m.put("createTime", java.time.LocalDate.parse(e.date).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
                list.add(0, m);
            }
        }
        return list;
    }
}
