/*
 * Registers routes under "document/" that work on the documents in st.seed.documents and the
 * settings in st.seed.docConfig. Each document holds per-user tasks, and a task's done flag
 * decides whether it shows in the to-do box (flag 1) or the done box (flag 2). Access goes through
 * find and task before any change. operate and over close a task; approval adds final-level tasks
 * for the chosen leaders. Forwarding and registration add receive tasks and Transmit records.
 * Stars are kept on the document as "menuType:uid" strings, so box 1 and the incoming list (2)
 * keep separate stars.
 */
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.PlatformServer.HttpError;
import server.PlatformServer.Request;
import server.Store.User;

/**
 * The district's document service (AccountConfig.districtDocumentHost = host + "document"): boxes
 * of the user's tasks (to do, done), stars, search, detail, approve/reject/receive, finish with a
 * document number, forward, and the registration of incoming documents.
 */
class DocumentEndpoints {

    private static final String D = "document/";

    /** A document; its tasks are what people have to do with it (approve "1" or receive "2"). */
    static class Doc {
        String gwId, docName, docType, createUser, createTime, fwwh, urgentLevel, privacyLevel, writeDept, writer,
                comeDept, docContent, transmitType, docNum;
        /** an incoming document (来文) waiting for registration until registered */
        boolean incoming, registered;
        List<DocTask> tasks = new ArrayList<>();
        List<DocFile> docAttaches = new ArrayList<>();
        List<Transmit> transmits = new ArrayList<>();
        /** "menuType:uid" of the users who starred it */
        List<String> follow = new ArrayList<>();
    }

    /** One person's step: cz is what was done (0 no, 1 yes, 7 finished), empty while open. */
    static class DocTask {
        String id, uid, operateType, cz, readFlag, advice, time;
        /** no further approval level: the holder can only finish (办结) */
        boolean last, done;
    }

    static class DocFile {
        String id, name, type, size, url, content;
    }

    static class Transmit {
        String name, schoolName, scrq;
        List<TransmitTo> jsDetail = new ArrayList<>();
    }

    static class TransmitTo {
        String uid, transmitTo, schoolName, transmitSign, isRead, transmitReason, time;
    }

    /** A person of the district who can handle documents (also the people of the contact trees). */
    static class Staff {
        String id, name, level, schoolId, dept;
    }

    static class Option {
        String id, mc;
    }

    /** An approval flow of the registration: hasSp/inFw/outFw "1" when it has approvers, own-school and other-unit sending. */
    static class Flow {
        String id, mc, hasSp, inFw, outFw, multiSelect;
        List<String> spr = new ArrayList<>();
        List<Map<String, String>> steps = new ArrayList<>();
    }

    static class SchoolGroup {
        String groupName;
        List<Map<String, String>> schoolList = new ArrayList<>();
    }

    static class DocConfig {
        String version, numberPrefix;
        List<String> registrars = new ArrayList<>();
        List<Option> mjList = new ArrayList<>(), jjcdList = new ArrayList<>(), publicList = new ArrayList<>();
        List<Flow> splcList = new ArrayList<>();
        List<SchoolGroup> schoolGroups = new ArrayList<>();
    }

    static void register(PlatformServer s) {
        Store st = s.store;
        s.route("GET", D + "xwdjRole.do", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("xwdj", st.seed.docConfig.registrars.contains(Endpoints.tokenUser(st, req).id));
            return m;
        });
        s.route("GET", D + "who.do", req -> {
            Endpoints.tokenUser(st, req);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("version", st.seed.docConfig.version);
            return m;
        });
        s.route("GET", D + "document.do", req -> list(st, req));
        s.route("POST", D + "document.do", req -> operate(st, req));
        s.route("GET", D + "documentSearch.do", req -> search(st, req));
        s.route("GET", D + "documentXw.do", req -> incoming(st, req));
        s.route("GET", D + "document/detail.do", req -> detail(st, req));
        s.route("POST", D + "saveFollow.do", req -> follow(st, req, true));
        s.route("POST", D + "removeFollow.do", req -> follow(st, req, false));
        s.route("GET", D + "number.do", req -> {
            Doc d = task(st, req, Endpoints.tokenUser(st, req)).doc;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("gwFileNo", nextNumber(st, d));
            return m;
        });
        s.route("POST", D + "over.do", req -> over(st, req));
        s.route("POST", D + "transmit.do", req -> transmit(st, req));
        s.route("GET", D + "documentConfig.do", req -> {
            Endpoints.tokenUser(st, req);
            DocConfig c = st.seed.docConfig;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("splcList", c.splcList);
            m.put("mjList", c.mjList);
            m.put("jjcdList", c.jjcdList);
            m.put("publicList", c.publicList);
            return m;
        });
        s.route("GET", D + "splcDetail.do", req -> {
            Endpoints.tokenUser(st, req);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("spDetailList", flow(st, req.param("id")).steps);
            return m;
        });
        s.route("GET", D + "djSprList.do", req -> {
            Endpoints.tokenUser(st, req);
            Flow f = flow(st, req.param("id"));
            List<Object> people = new ArrayList<>();
            for (String id : f.spr) people.add(person(st, id));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sprList", people);
            m.put("multiSelect", f.multiSelect);
            return m;
        });
        s.route("GET", D + "schoolGroup.do", req -> {
            Endpoints.tokenUser(st, req);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("data", st.seed.docConfig.schoolGroups);
            return m;
        });
        s.route("POST", D + "gwDj.do", req -> registerDoc(st, req));
        s.route("GET", D + "file/{id}", req -> {
            Endpoints.tokenUser(st, req);
            for (Doc d : st.seed.documents) {
                for (DocFile f : d.docAttaches) if (f.id.equals(req.var("id"))) return f.content.getBytes(StandardCharsets.UTF_8);
            }
            throw new HttpError(404, "附件不存在");
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int intParam(Request req, String name, int def) {
        String v = req.param(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    /** The page (from 1) of per items. */
    static <T> List<T> page(List<T> all, int page, int per) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * per));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
    }

    private static Map<String, Object> person(Store st, String id) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("name", name(st, id));
        return p;
    }

    static String name(Store st, String id) {
        for (Staff s : st.seed.staff) if (s.id.equals(id)) return s.name;
        User u = st.user(id);
        return u == null ? id : u.name;
    }

    private static Flow flow(Store st, String id) {
        for (Flow f : st.seed.docConfig.splcList) if (f.id.equals(id)) return f;
        throw new HttpError(404, "没有该审批流程");
    }

    /** A list row of a document for one user: id is the user's task on it (or the document for 来文). */
    private static Map<String, Object> row(Doc d, String id, String operateType, String uid, int menuType) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("gwId", d.gwId);
        m.put("operateType", operateType);
        m.put("follow", d.follow.contains(menuType + ":" + uid) ? "1" : "0");
        m.put("docName", d.docName);
        m.put("docType", d.docType);
        m.put("createTime", d.createTime);
        m.put("fwwh", d.fwwh);
        m.put("createUser", d.createUser);
        m.put("urgentLevel", d.urgentLevel);
        return m;
    }

    /** The user's rows of box 1 (to do) or 2 (done), newest first, matching the search text. */
    private static List<Map<String, Object>> box(Store st, User u, int flag, String search, boolean starred) {
        List<Doc> docs = new ArrayList<>(st.seed.documents);
        docs.sort(Comparator.comparing((Doc d) -> d.createTime).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : docs) {
            if (search != null && !search.isEmpty() && !d.docName.contains(search)) continue;
            if (starred && !d.follow.contains("1:" + u.id)) continue;
            for (DocTask t : d.tasks) {
                if (t.uid.equals(u.id) && t.done == (flag == 2)) {
                    rows.add(row(d, t.id, t.operateType, u.id, 1));
                    break;
                }
            }
        }
        return rows;
    }

    private static Object list(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        List<Map<String, Object>> rows = box(st, u, intParam(req, "flag", 1), req.param("search"),
                intParam(req, "follow", 0) == 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", page(rows, intParam(req, "page", 1), intParam(req, "per_page", 10)));
        m.put("totalCount", rows.size());
        return m;
    }

    /** The incoming documents a registrar has still to register (来文登记). */
    private static List<Map<String, Object>> incomingRows(Store st, User u, String search, boolean starred) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!st.seed.docConfig.registrars.contains(u.id)) return rows;
        for (Doc d : st.seed.documents) {
            if (!d.incoming || d.registered || (search != null && !d.docName.contains(search))) continue;
            if (starred && !d.follow.contains("2:" + u.id)) continue;
            rows.add(row(d, d.gwId, "", u.id, 2));
        }
        return rows;
    }

    private static Object incoming(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        List<Map<String, Object>> rows = incomingRows(st, u, null, intParam(req, "follow", 0) == 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", page(rows, intParam(req, "page", 1), intParam(req, "per_page", 10)));
        m.put("totalCount", rows.size());
        return m;
    }

    /** The search text comes encoded twice: the query parser undoes one, this the other. */
    private static Object search(Store st, Request req) throws Exception {
        User u = Endpoints.tokenUser(st, req);
        String text = URLDecoder.decode(String.valueOf(req.param("search")), "UTF-8").trim();
        if (text.isEmpty()) throw new HttpError(400, "请输入关键字");
        List<Map<String, Object>> db = box(st, u, 1, text, false), yb = box(st, u, 2, text, false),
                lw = incomingRows(st, u, text, false);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total_db", db.size());
        m.put("total_yb", yb.size());
        m.put("total_lw", lw.size());
        m.put("data_db", db);
        m.put("data_yb", yb);
        m.put("data_lw", lw);
        return m;
    }

    /** A document and the task of the request ("id", "gwId"); the task is null for an incoming document. */
    static class Found {
        Doc doc;
        DocTask task;
    }

    private static Found find(Store st, Request req, User u) {
        Found f = new Found();
        for (Doc d : st.seed.documents) if (d.gwId.equals(req.param("gwId"))) f.doc = d;
        if (f.doc == null) throw new HttpError(404, "公文不存在");
        for (DocTask t : f.doc.tasks) if (t.id.equals(req.param("id"))) f.task = t;
        boolean registrar = f.doc.incoming && st.seed.docConfig.registrars.contains(u.id);
        if ((f.task == null || !f.task.uid.equals(u.id)) && !registrar) throw new HttpError(403, "无权查看该公文");
        return f;
    }

    /** The user's open task of the request, or 400. */
    private static Found task(Store st, Request req, User u) {
        Found f = find(st, req, u);
        if (f.task == null || !f.task.uid.equals(u.id)) throw new HttpError(403, "无权办理该公文");
        if (f.task.done) throw new HttpError(400, "该公文已办理");
        return f;
    }

    private static Object detail(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        Found f = find(st, req, u);
        Doc d = f.doc;
        DocTask mine = f.task != null && f.task.uid.equals(u.id) ? f.task : null;
        if (mine != null) mine.readFlag = "1";
        for (Transmit t : d.transmits) {
            for (TransmitTo to : t.jsDetail) if (u.id.equals(to.uid)) to.isRead = "1";
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", req.param("id"));
        m.put("gwId", d.gwId);
        m.put("docName", d.docName);
        m.put("follow", d.follow.contains((d.incoming && !d.registered ? 2 : 1) + ":" + u.id) ? "1" : "0");
        m.put("docContent", d.docContent);
        m.put("transmitType", d.transmitType);
        m.put("readOnly", mine == null || mine.done);
        List<Object> next = new ArrayList<>();
        if (mine != null && !mine.done && "1".equals(mine.operateType) && !mine.last) {
            for (Staff s : st.seed.staff) if (!s.id.equals(u.id) && s.schoolId.equals(u.schoolId)) next.add(person(st, s.id));
        }
        m.put("multiselect", next.isEmpty() ? "" : "1");
        m.put("nextApproval", next);
        List<Object> process = new ArrayList<>();
        for (DocTask t : d.tasks) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("name", name(st, t.uid));
            p.put("level", level(st, t.uid));
            p.put("advice", t.advice);
            p.put("time", t.time);
            p.put("cz", t.cz);
            p.put("readFlag", t.readFlag);
            p.put("handleAttaches", new ArrayList<>());
            process.add(p);
        }
        m.put("handleProcess", process);
        m.put("lastHandleProcess", process.isEmpty() ? null : process.get(process.size() - 1));
        m.put("transmitDetail", d.transmits);
        List<DocFile> files = new ArrayList<>();
        for (DocFile file : d.docAttaches) {
            DocFile c = new DocFile();
            c.id = file.id;
            c.name = file.name;
            c.type = file.type;
            c.size = file.size;
            c.url = "http://" + req.host() + "/" + D + "file/" + file.id;
            files.add(c);
        }
        m.put("docAttaches", files);
        Map<String, Object> dispatch = new LinkedHashMap<>();
        dispatch.put("docNum", d.docNum);
        dispatch.put("schoolNum", d.fwwh);
        dispatch.put("docType", d.docType);
        dispatch.put("urgentLevel", d.urgentLevel);
        dispatch.put("privacyLevel", d.privacyLevel);
        dispatch.put("writeDept", d.writeDept);
        dispatch.put("writer", d.writer);
        dispatch.put("comeDept", d.comeDept);
        m.put("dispatchDetail", dispatch);
        return m;
    }

    private static String level(Store st, String id) {
        for (Staff s : st.seed.staff) if (s.id.equals(id)) return s.level;
        return null;
    }

    private static Object follow(Store st, Request req, boolean on) {
        User u = Endpoints.tokenUser(st, req);
        String key = intParam(req, "menuType", 1) + ":" + u.id;
        for (Doc d : st.seed.documents) {
            if (!d.gwId.equals(req.param("gwId"))) continue;
            d.follow.remove(key);
            if (on) d.follow.add(key);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", "1");
            m.put("msg", on ? "已加星标" : "已取消星标");
            return m;
        }
        throw new HttpError(404, "公文不存在");
    }

    /** status 1 approve (to the chosen "leader" ids), 0 reject, 2 receive; the answer's HTTP 200 means done. */
    private static Object operate(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        Found f = task(st, req, u);
        int status = intParam(req, "status", -1);
        DocTask t = f.task;
        if (status == 2 ? !"2".equals(t.operateType) : !"1".equals(t.operateType) || status < 0 || status > 1) {
            throw new HttpError(400, "无效的办理操作");
        }
        List<String> leaders = req.param("leader") == null || req.param("leader").isEmpty()
                ? new ArrayList<>() : Arrays.asList(req.param("leader").split(";"));
        if (status == 1 && !t.last && leaders.isEmpty()) throw new HttpError(400, "请选择办理人");
        t.done = true;
        t.readFlag = "1";
        t.cz = status == 2 ? "" : String.valueOf(status);
        t.advice = req.param("advice");
        t.time = now();
        if (status == 2) {
            for (Transmit tr : f.doc.transmits) {
                for (TransmitTo to : tr.jsDetail) if (u.id.equals(to.uid)) to.transmitSign = "1";
            }
        }
        if (status == 1) {
            for (String leader : leaders) {
                if (name(st, leader).equals(leader)) throw new HttpError(400, "办理人不存在: " + leader);
                DocTask n = newTask(f.doc, leader, "1");
                n.last = true;
            }
        }
        return PlatformServer.message(true, "操作成功");
    }

    private static DocTask newTask(Doc d, String uid, String operateType) {
        DocTask n = new DocTask();
        n.id = d.gwId + "-" + (d.tasks.size() + 1);
        n.uid = uid;
        n.operateType = operateType;
        n.readFlag = "0";
        n.time = now();
        d.tasks.add(n);
        return n;
    }

    private static String nextNumber(Store st, Doc d) {
        String year = new SimpleDateFormat("yyyy").format(new Date());
        for (int n = 1; ; n++) {
            String no = st.seed.docConfig.numberPrefix + "〔" + year + "〕" + n + "号";
            if (!numberUsed(st, no, d)) return no;
        }
    }

    private static boolean numberUsed(Store st, String no, Doc except) {
        for (Doc d : st.seed.documents) if (d != except && no.equals(d.docNum)) return true;
        return false;
    }

    /** Finishes (办结) the user's task with a document number no other document has. */
    private static Object over(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        Found f = task(st, req, u);
        String no = req.param("gwFileNo");
        Map<String, Object> m = new LinkedHashMap<>();
        if (no == null || no.trim().isEmpty()) {
            m.put("status", "0");
            m.put("msg", "请输入公文编号");
        } else if (numberUsed(st, no.trim(), f.doc)) {
            m.put("status", "0");
            m.put("msg", "文号已存在，请重新选择");
        } else {
            f.doc.docNum = no.trim();
            f.task.done = true;
            f.task.cz = "7";
            f.task.readFlag = "1";
            f.task.time = now();
            m.put("status", "1");
            m.put("msg", "办结成功");
        }
        return m;
    }

    /** Forwards the document to people ("selectId" ids joined by ";"): each gets a receive task. Answers 201. */
    private static Object transmit(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        Found f = find(st, req, u);
        if (!"1".equals(f.doc.transmitType)) throw new HttpError(403, "该公文不允许转发");
        String ids = req.param("selectId");
        if (ids == null || ids.isEmpty()) throw new HttpError(400, "请选择转发人");
        sendTo(st, f.doc, u, Arrays.asList(ids.split(";")), "转发");
        req.status = 201;
        return PlatformServer.message(true, "转发成功");
    }

    private static void sendTo(Store st, Doc d, User from, List<String> ids, String reason) {
        Transmit tr = new Transmit();
        tr.name = from.name;
        tr.schoolName = st.school(from.schoolId).name;
        tr.scrq = now();
        for (String id : ids) {
            if (name(st, id).equals(id)) throw new HttpError(400, "接收人不存在: " + id);
            TransmitTo to = new TransmitTo();
            to.uid = id;
            to.transmitTo = name(st, id);
            to.schoolName = tr.schoolName;
            to.transmitSign = "0";
            to.isRead = "0";
            to.transmitReason = reason;
            to.time = tr.scrq;
            tr.jsDetail.add(to);
            newTask(d, id, "2");
        }
        d.transmits.add(tr);
    }

    private static String optionName(List<Option> options, String id, String what) {
        for (Option o : options) if (o.id.equals(id)) return o.mc;
        throw new HttpError(400, "请选择" + what);
    }

    /**
     * Registers an incoming document with its privacy and urgency levels and flow: approvers get
     * approval tasks, own-school people receive it, other units are recorded in its sending.
     */
    private static Object registerDoc(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        Found f = find(st, req, u);
        Map<String, Object> m = new LinkedHashMap<>();
        if (!f.doc.incoming || f.doc.registered || !st.seed.docConfig.registrars.contains(u.id)) {
            m.put("status", "0");
            m.put("msg", "该公文已登记");
            return m;
        }
        DocConfig c = st.seed.docConfig;
        String privacy = optionName(c.mjList, req.param("mjId"), "密级");
        String urgent = optionName(c.jjcdList, req.param("jjcdId"), "紧急程度");
        if (req.param("publicId") != null) optionName(c.publicList, req.param("publicId"), "公开属性");
        Flow flow = flow(st, req.param("splcId"));
        List<String> sp = split(req.param("spUserId")), zf = split(req.param("zfUserId"));
        if ("1".equals(flow.hasSp) && sp.isEmpty()) {
            m.put("status", "0");
            m.put("msg", "请选择审批人");
            return m;
        }
        for (String id : sp) {
            if (!flow.spr.contains(id)) throw new HttpError(400, "审批人不在流程中: " + id);
            newTask(f.doc, id, "1").last = true;
        }
        if (!zf.isEmpty()) sendTo(st, f.doc, u, zf, "登记分发");
        List<String> schools = split(req.param("schoolId")), schoolNames = split(req.param("schoolName"));
        if (!schools.isEmpty()) {
            Transmit out = new Transmit();
            out.name = u.name;
            out.schoolName = st.school(u.schoolId).name;
            out.scrq = now();
            for (int i = 0; i < schools.size(); i++) {
                TransmitTo to = new TransmitTo();
                to.schoolName = i < schoolNames.size() ? schoolNames.get(i) : schools.get(i);
                to.transmitTo = to.schoolName;
                to.transmitSign = "0";
                to.isRead = "0";
                to.transmitReason = "外单位分发";
                to.time = out.scrq;
                out.jsDetail.add(to);
            }
            f.doc.transmits.add(out);
        }
        f.doc.registered = true;
        f.doc.privacyLevel = privacy;
        f.doc.urgentLevel = urgent;
        m.put("status", "1");
        m.put("msg", "登记成功");
        return m;
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) for (String p : s.split("[;,]")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }
}
