/*
 * Registers the same mail routes under three prefixes and keeps all mail in the Store's single
 * mail list. The prefix starting with "cloud" serves district mail, and the other two both serve
 * school mail; the district flag on each Mail keeps the two apart. Every handler finds its user
 * through Endpoints.tokenUser, so a session opened by login must exist first. Reads and changes
 * then act on that user's Entry copies. Sending adds one Mail, an Entry for each receiver and one
 * for the sender's send box. Attachments keep only their file names and sizes.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.DocumentEndpoints.Staff;
import server.PlatformServer.HttpError;
import server.PlatformServer.Request;
import server.Store.User;

import static server.DocumentEndpoints.intParam;
import static server.DocumentEndpoints.now;
import static server.DocumentEndpoints.split;

/**
 * Mail of the school (Constants.leXueHost = host + "lexueserver", or the default host + "lexue")
 * and of the district (host + "cloudlexueserver"): the two are separate mail systems. Each user
 * holds entries (copies) of mails in boxes: inbox, groupbox, sendbox, draftbox, garbage or one of
 * the user's folders. Also the receiver trees and the teacher search used to address mail.
 */
class MailEndpoints {

    private static final int PER_PAGE = 10;

    static class Mail {
        String mailId, senderId, senderName, receiverName, subject, message, sendTime;
        boolean district;
        int receipt, urgent;
        List<String> receivers = new ArrayList<>();
        List<Map<String, String>> attachments = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
    }

    /** One user's copy of a mail; folder is a box name or a folder id. */
    static class Entry {
        String id, uid, folder;
        int readed, star, receipt;
    }

    static class Folder {
        String id, uid, folderName;
    }

    /** A department of a school; its members are staff ids. */
    static class Dept {
        String id, name, schoolId;
        List<String> members = new ArrayList<>();
    }

    static void register(PlatformServer s) {
        for (String prefix : new String[]{"lexueserver", "lexue", "cloudlexueserver"}) {
            boolean district = prefix.startsWith("cloud");
            Store st = s.store;
            String p = prefix + "/";
            s.route("POST", p + "mail/{box}/queryMailList.do", req -> list(st, req, district));
            s.route("POST", p + "mail/myFolders.do", req -> {
                User u = Endpoints.tokenUser(st, req);
                List<Folder> out = new ArrayList<>();
                for (Folder f : st.seed.mailFolders) if (f.uid.equals(u.id)) out.add(f);
                return out;
            });
            s.route("POST", p + "mail/statAllEmails.do", req -> unread(st, req, district));
            s.route("POST", p + "mail/star.do", req -> {
                boolean cancel = Boolean.parseBoolean(req.param("isCancel"));
                for (Entry e : entries(st, req, district)) e.star = cancel ? 0 : 1;
                return PlatformServer.message(true, null);
            });
            s.route("POST", p + "mail/updateMailReadInfo.do", req -> {
                boolean read = Boolean.parseBoolean(req.param("readed"));
                for (Entry e : entries(st, req, district)) e.readed = read ? 1 : 0;
                return PlatformServer.message(true, null);
            });
            s.route("POST", p + "mail/updateMail2Delete.do", req -> {
                for (Entry e : entries(st, req, district)) e.folder = "garbage";
                return PlatformServer.message(true, null);
            });
            s.route("POST", p + "mail/delete.do", req -> {
                List<Entry> gone = entries(st, req, district);
                for (Mail m : st.seed.mails) m.entries.removeAll(gone);
                return PlatformServer.message(true, null);
            });
            s.route("POST", p + "mail/view.do", req -> view(st, req, district));
            s.route("POST", p + "mail/sendReceipt.do", req -> receipt(st, req, district));
            s.route("POST", p + "mail/sendMail.do", req -> send(st, req, district));
            s.route("POST", p + "mail/getTeachers.do", req -> teachers(st, req));
            s.route("POST", p + "authentication/who.do", req -> {
                User u = Endpoints.tokenUser(st, req);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("schoolId", u.schoolId);
                m.put("schoolName", st.school(u.schoolId).name);
                return m;
            });
            s.route("POST", p + "lexue/common/getGroupAndTeacherTree.do", req -> schoolTree(st, req));
            s.route("POST", p + "department/list.do", req -> {
                User u = Endpoints.tokenUser(st, req);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("level", depts(st, req.param("schoolId") == null ? u.schoolId : req.param("schoolId")));
                return m;
            });
            s.route("POST", p + "department/school.do", req -> {
                Endpoints.tokenUser(st, req);
                List<Object> schools = new ArrayList<>();
                for (Store.School sc : st.seed.schools) {
                    Map<String, Object> n = node(sc.id, sc.name);
                    n.put("schoolId", sc.id);
                    n.put("schoolName", sc.name);
                    n.put("children", new ArrayList<>());
                    schools.add(n);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("school", schools);
                return m;
            });
        }
    }

    /** The user's entries named by "ids" (comma separated) in this mail system; an unknown id is 404. */
    private static List<Entry> entries(Store st, Request req, boolean district) {
        User u = Endpoints.tokenUser(st, req);
        List<Entry> out = new ArrayList<>();
        for (String id : split(req.param("ids"))) {
            Entry found = null;
            for (Mail m : st.seed.mails) {
                for (Entry e : m.entries) if (e.id.equals(id) && e.uid.equals(u.id) && m.district == district) found = e;
            }
            if (found == null) throw new HttpError(404, "邮件不存在: " + id);
            out.add(found);
        }
        return out;
    }

    private static Map<String, Object> info(Mail m, Entry e, boolean withMessage) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("id", e.id);
        i.put("mailId", m.mailId);
        i.put("subject", m.subject);
        i.put("message", withMessage ? m.message : m.message.replaceAll("<[^>]*>", ""));
        i.put("senderName", m.senderName);
        i.put("receiverName", m.receiverName);
        i.put("sendTime", m.sendTime);
        i.put("folder", e.folder);
        i.put("readed", e.readed);
        i.put("star", e.star);
        i.put("receipt", e.receipt);
        i.put("urgent", m.urgent);
        i.put("attachments", m.attachments);
        return i;
    }

    /**
     * A box ("star": starred mail of every box but garbage), or a folder id, newest first, filtered by
     * unread / attachment / urgent, attachment name, text, sender and receiver; 10 a page.
     */
    private static Object list(Store st, Request req, boolean district) {
        User u = Endpoints.tokenUser(st, req);
        String box = req.var("box").trim();
        boolean known = box.matches("inbox|groupbox|sendbox|draftbox|garbage|star");
        for (Folder f : st.seed.mailFolders) known |= f.id.equals(box) && f.uid.equals(u.id);
        if (!known) throw new HttpError(404, "没有该邮箱: " + box);
        List<Mail> mails = new ArrayList<>(st.seed.mails);
        mails.sort(Comparator.comparing((Mail m) -> m.sendTime).reversed());
        String attachName = req.param("attachName"), text = req.param("fsearch"), sender = req.param("sender"),
                receiver = req.param("receiver");
        List<Object> out = new ArrayList<>();
        for (Mail m : mails) {
            if (m.district != district) continue;
            if ("true".equals(req.param("attachment")) && m.attachments.isEmpty()) continue;
            if ("true".equals(req.param("urgent")) && m.urgent != 1) continue;
            if (attachName != null && m.attachments.stream().noneMatch(a -> String.valueOf(a.get("name")).contains(attachName))) continue;
            if (text != null && !(m.subject + m.message + m.senderName).contains(text)) continue;
            if (sender != null && !String.valueOf(m.senderName).contains(sender)) continue;
            if (receiver != null && !String.valueOf(m.receiverName).contains(receiver)) continue;
            for (Entry e : m.entries) {
                if (!e.uid.equals(u.id)) continue;
                if (box.equals("star") ? e.star != 1 || e.folder.equals("garbage") : !e.folder.equals(box)) continue;
                if ("true".equals(req.param("unread")) && e.readed != 0) continue;
                out.add(info(m, e, false));
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("mailList", DocumentEndpoints.page(out, intParam(req, "page", 1), PER_PAGE));
        return r;
    }

    /** Unread mail of inbox and groupbox, and the number of drafts. */
    private static Object unread(Store st, Request req, boolean district) {
        User u = Endpoints.tokenUser(st, req);
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put("inbox", 0);
        counts.put("groupbox", 0);
        counts.put("draftbox", 0);
        for (Mail m : st.seed.mails) {
            if (m.district != district) continue;
            for (Entry e : m.entries) {
                if (!e.uid.equals(u.id) || !counts.containsKey(e.folder)) continue;
                if (e.folder.equals("draftbox") || e.readed == 0) counts.put(e.folder, counts.get(e.folder) + 1);
            }
        }
        List<Object> out = new ArrayList<>();
        counts.forEach((k, v) -> {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("folder", k);
            f.put("count", v);
            out.add(f);
        });
        return out;
    }

    /** A mail by the user's entry "id" or by "mailId"; reading it marks the entry read. */
    private static Object view(Store st, Request req, boolean district) {
        User u = Endpoints.tokenUser(st, req);
        for (Mail m : st.seed.mails) {
            if (m.district != district) continue;
            for (Entry e : m.entries) {
                if (e.uid.equals(u.id) && (e.id.equals(req.param("id")) || m.mailId.equals(req.param("mailId")))) {
                    e.readed = 1;
                    return info(m, e, true);
                }
            }
        }
        throw new HttpError(404, "邮件已删除");
    }

    /** Answers a read receipt for the entry "mailFolderId": when isSend, the sender gets a receipt mail. */
    private static Object receipt(Store st, Request req, boolean district) {
        User u = Endpoints.tokenUser(st, req);
        for (Mail m : new ArrayList<>(st.seed.mails)) {
            for (Entry e : m.entries) {
                if (!e.id.equals(req.param("mailFolderId")) || !e.uid.equals(u.id) || m.district != district) continue;
                if (e.receipt != 1) throw new HttpError(400, "该邮件无需回执");
                e.receipt = 0;
                if (Boolean.parseBoolean(req.param("isSend"))) {
                    Mail r = newMail(st, u, district, "已读回执：" + m.subject,
                            u.name + " 已于 " + now() + " 阅读了您的邮件《" + m.subject + "》。");
                    r.receivers.add(m.senderId);
                    r.receiverName = m.senderName;
                    deliver(st, r, false);
                }
                return PlatformServer.message(true, null);
            }
        }
        throw new HttpError(404, "邮件不存在");
    }

    private static Mail newMail(Store st, User u, boolean district, String subject, String message) {
        Mail m = new Mail();
        m.mailId = "m" + (st.seed.mails.size() + 1) + "-" + System.nanoTime();
        m.senderId = u.id;
        m.senderName = u.name;
        m.subject = subject;
        m.message = message;
        m.sendTime = now();
        m.district = district;
        st.seed.mails.add(m);
        return m;
    }

    private static Entry entry(Mail m, String uid, String folder, int readed) {
        Entry e = new Entry();
        e.id = m.mailId + "-" + (m.entries.size() + 1);
        e.uid = uid;
        e.folder = folder;
        e.readed = readed;
        e.receipt = folder.endsWith("box") && !folder.equals("sendbox") ? m.receipt : 0;
        m.entries.add(e);
        return e;
    }

    /** Puts the mail in each receiver's inbox (groupbox when sent to several) and, if asked, the sender's send box. */
    private static void deliver(Store st, Mail m, boolean keepSent) {
        for (String r : m.receivers) entry(m, r, m.receivers.size() > 1 ? "groupbox" : "inbox", 0);
        if (keepSent) entry(m, m.senderId, "sendbox", 1);
    }

    /**
     * Sends a mail (multipart: subject, message, receiver ids joined by "," or ";", attachment
     * files) or, with status "draft"/"0", saves it in the draft box. Sending a draft ("id": its
     * entry) replaces the draft.
     */
    private static Object send(Store st, Request req, boolean district) {
        User u = Endpoints.tokenUser(st, req);
        boolean draft = "draft".equals(req.param("status")) || "0".equals(req.param("status"));
        List<String> receivers = split(req.param("receiver"));
        if (!draft && receivers.isEmpty()) throw new HttpError(400, "请选择收件人");
        List<String> names = new ArrayList<>();
        for (String r : receivers) {
            if (st.user(r) == null && DocumentEndpoints.name(st, r).equals(r)) throw new HttpError(400, "收件人不存在: " + r);
            names.add(DocumentEndpoints.name(st, r));
        }
        if (req.param("id") != null) {
            for (Mail old : st.seed.mails) old.entries.removeIf(e -> e.id.equals(req.param("id")) && e.uid.equals(u.id) && e.folder.equals("draftbox"));
        }
        Mail m = newMail(st, u, district, String.valueOf(req.param("subject") == null ? "" : req.param("subject")),
                req.param("message") == null ? "" : req.param("message"));
        m.receivers.addAll(receivers);
        m.receiverName = String.join(";", names);
        m.receipt = "1".equals(req.param("receipt")) ? 1 : 0;
        m.urgent = "1".equals(req.param("urgent")) ? 1 : 0;
        for (int i = 0; i < req.files.size(); i++) {
            Map<String, String> a = new LinkedHashMap<>();
            a.put("name", req.fileNames.get(i));
            a.put("size", String.valueOf(req.files.get(i).length));
            m.attachments.add(a);
        }
        if (draft) entry(m, u.id, "draftbox", 1);
        else deliver(st, m, true);
        Map<String, Object> r = PlatformServer.message(true, draft ? "已保存草稿" : "发送成功");
        r.put("mailId", m.mailId);
        return r;
    }

    private static Map<String, Object> node(String id, String text) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", id);
        n.put("text", text);
        n.put("name", text);
        return n;
    }

    /** A person leaf: its id is the user id (attributes.userId too). */
    private static Map<String, Object> leaf(Store st, Staff s) {
        Map<String, Object> n = node(s.id, s.name);
        n.put("schoolId", s.schoolId);
        n.put("schoolName", st.school(s.schoolId) == null ? null : st.school(s.schoolId).name);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("userId", s.id);
        n.put("attributes", a);
        return n;
    }

    private static Staff staff(Store st, String id) {
        for (Staff s : st.seed.staff) if (s.id.equals(id)) return s;
        return null;
    }

    private static List<Object> depts(Store st, String schoolId) {
        List<Object> out = new ArrayList<>();
        for (Dept d : st.seed.departments) {
            if (!d.schoolId.equals(schoolId)) continue;
            Map<String, Object> n = node(d.id, d.name);
            List<Object> children = new ArrayList<>();
            for (String id : d.members) children.add(leaf(st, staff(st, id)));
            n.put("children", children);
            out.add(n);
        }
        return out;
    }

    /** The own school: its departments with their people, the teacher id to user id list, no friends. */
    private static Object schoolTree(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        List<Object> teachers = new ArrayList<>();
        for (Staff s : st.seed.staff) {
            if (!s.schoolId.equals(u.schoolId)) continue;
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("teacherId", s.id);
            t.put("userId", s.id);
            teachers.add(t);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("treeList", depts(st, u.schoolId));
        m.put("friend", new ArrayList<>());
        m.put("teacherList", teachers);
        return m;
    }

    /** People whose name contains "searchParm", of the own school when onlySchool is 1, at most "interval". */
    private static Object teachers(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        String key = String.valueOf(req.param("searchParm"));
        List<Object> out = new ArrayList<>();
        for (Staff s : st.seed.staff) {
            if (!s.name.contains(key) || ("1".equals(req.param("onlySchool")) && !s.schoolId.equals(u.schoolId))) continue;
            if (out.size() < intParam(req, "interval", 100)) out.add(leaf(st, s));
        }
        return out;
    }
}
