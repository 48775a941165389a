package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.PlatformServer.HttpError;
import server.PlatformServer.Request;
import server.Store.User;

import static server.DocumentEndpoints.now;

/**
 * Course choice (Constants.xkHost = host + "xk", paths /mobile/courseElective/*.do): a school's
 * elective terms, each with periods (节次) and courses a student chooses within the term's time.
 * Course status for the student: 1 open, 2 chosen (after the end), 3 full or not choosable,
 * 4 chosen and still cancellable.
 */
class ElectiveEndpoints {

    private static final String X = "xk/mobile/courseElective/";

    /** electiveType 0: one course per period; 1: at most needNum courses; 2: wishes only. */
    static class Term {
        String termId, schoolId, studyYear, studyTerm, studyLevel, electiveId, electiveName, startTime, endTime;
        /** "0" when the app is to show the term's rules (tips icon, and the rules dialog once on opening). */
        String showDynamic = "1";
        int electiveType, switchNumber, needNum;
        boolean oddFlag;
        List<Period> periods = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
    }

    static class Period {
        String classTimeId, classTimeName;
    }

    /** code is the same for one course taught in several terms; detail holds the descriptive CourseBean fields. */
    static class Course {
        String courseId, code, classTimeId, courseName;
        int capacity, courseProperty;
        List<String> chosen = new ArrayList<>();
        JsonObject detail = new JsonObject();
    }

    static void register(PlatformServer s) {
        Store st = s.store;
        s.route("GET", X + "getSystemDate.do", req -> {
            Endpoints.tokenUser(st, req);
            Map<String, Object> m = PlatformServer.message(true, null);
            m.put("serverTime", now());
            return m;
        });
        s.route("GET", X + "getElectiveTermList.do", req -> {
            User u = Endpoints.tokenUser(st, req);
            List<Object> terms = new ArrayList<>();
            for (Term t : st.seed.electiveTerms) {
                if (!t.schoolId.equals(u.schoolId)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("studyYear", t.studyYear);
                m.put("studyTerm", t.studyTerm);
                m.put("termId", t.termId);
                m.put("studyLevel", t.studyLevel);
                terms.add(m);
            }
            Map<String, Object> m = PlatformServer.message(true, null);
            m.put("data", terms);
            return m;
        });
        s.route("GET", X + "getCourseList.do", req -> courseList(st, req, false));
        s.route("GET", X + "getElectiveResult.do", req -> courseList(st, req, true));
        s.route("GET", X + "getElectiveDynamic.do", req -> dynamic(st, req));
        s.route("GET", X + "getCourseDetail.do", req -> {
            User u = Endpoints.tokenUser(st, req);
            Term t = term(st, req, u);
            Map<String, Object> m = result(t, true, null);
            m.put("data", bean(st, t, course(t, req.param("courseId")), u));
            return m;
        });
        s.route("GET", X + "getBindingCourse.do", req -> {
            User u = Endpoints.tokenUser(st, req);
            Term t = term(st, req, u);
            Course c = course(t, req.param("courseId"));
            List<Object> partners = new ArrayList<>();
            for (Course p : partners(t, c)) partners.add(bean(st, t, p, u));
            Map<String, Object> m = result(t, true, null);
            m.put("switchNumber", t.switchNumber);
            m.put("data", partners);
            return m;
        });
        s.route("GET", X + "saveSelectCourse.do", req -> choose(st, req, false));
        s.route("GET", X + "saveSelectBindingCourse.do", req -> choose(st, req, true));
        s.route("GET", X + "cancelSelectCourse.do", req -> cancel(st, req, false));
        s.route("GET", X + "cancelSelectBindingCourse.do", req -> cancel(st, req, true));
    }

    private static Term term(Store st, Request req, User u) {
        for (Term t : st.seed.electiveTerms) {
            if (t.termId.equals(req.param("termId")) && t.schoolId.equals(u.schoolId)) return t;
        }
        throw new HttpError(404, "没有该选课学期");
    }

    private static Course course(Term t, String id) {
        for (Course c : t.courses) if (c.courseId.equals(id)) return c;
        throw new HttpError(404, "没有该课程");
    }

    private static boolean open(Term t) {
        String now = now();
        return now.compareTo(t.startTime) >= 0 && now.compareTo(t.endTime) <= 0;
    }

    /** BaseResult with the term's window and the server time, which the client checks first. */
    private static Map<String, Object> result(Term t, boolean success, String message) {
        Map<String, Object> m = PlatformServer.message(success, message);
        m.put("startTime", t.startTime);
        m.put("endTime", t.endTime);
        m.put("serverTime", now());
        return m;
    }

    private static String periodName(Term t, String id) {
        for (Period p : t.periods) if (p.classTimeId.equals(id)) return p.classTimeName;
        return null;
    }

    /** The courses of the other half (odd 1 / even 2) in the same period. */
    private static List<Course> partners(Term t, Course c) {
        List<Course> out = new ArrayList<>();
        for (Course p : t.courses) {
            if (p.classTimeId.equals(c.classTimeId) && p.courseProperty + c.courseProperty == 3) out.add(p);
        }
        return out;
    }

    private static int status(Term t, Course c, User u) {
        if (c.chosen.contains(u.id)) return open(t) ? 4 : 2;
        return whyNot(t, c, u) == null ? 1 : 3;
    }

    /** Why the student may not choose the course now (null: may). */
    private static String whyNot(Term t, Course c, User u) {
        if (!open(t)) return "不在选课时间内";
        if (c.chosen.size() >= c.capacity) return "该课程人数已满";
        int mine = 0;
        for (Course o : t.courses) {
            if (!o.chosen.contains(u.id)) continue;
            mine++;
            if (t.electiveType == 0 && o.classTimeId.equals(c.classTimeId) && o.courseProperty + c.courseProperty != 3) {
                return "该节次已选课程";
            }
        }
        if (t.electiveType == 1 && mine >= t.needNum) return "已达到可选课程门数";
        return null;
    }

    private static JsonObject bean(Store st, Term t, Course c, User u) {
        JsonObject b = c.detail.deepCopy();
        b.addProperty("courseId", c.courseId);
        b.addProperty("courseName", c.courseName);
        b.addProperty("courseProperty", c.courseProperty);
        b.addProperty("classTimeName", periodName(t, c.classTimeId));
        b.addProperty("status", status(t, c, u));
        b.addProperty("personNum", c.chosen.size() + "/" + c.capacity);
        b.addProperty("studentNum", String.valueOf(c.chosen.size()));
        return b;
    }

    /**
     * The term's courses by period ("status" 0 all, else only that status; 2 or 4: chosen), or for
     * the results only the student's chosen ones.
     */
    private static Object courseList(Store st, Request req, boolean results) {
        User u = Endpoints.tokenUser(st, req);
        Term t = term(st, req, u);
        int want = req.param("status") == null ? 0 : Integer.parseInt(req.param("status"));
        List<Object> data = new ArrayList<>();
        for (Period p : t.periods) {
            List<JsonElement> courses = new ArrayList<>();
            for (Course c : t.courses) {
                if (!c.classTimeId.equals(p.classTimeId)) continue;
                int status = status(t, c, u);
                boolean chosen = status == 2 || status == 4;
                if (results ? !chosen : want != 0 && status != want && !(chosen && (want == 2 || want == 4))) continue;
                courses.add(bean(st, t, c, u));
            }
            if (results && courses.isEmpty()) continue;
            Map<String, Object> kont = new LinkedHashMap<>();
            kont.put("classTimeId", p.classTimeId);
            kont.put("classTimeName", p.classTimeName);
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("kontInfo", kont);
            group.put("courseInfo", courses);
            data.add(group);
        }
        Map<String, Object> m = result(t, true, null);
        m.put("data", data);
        m.put("switchNumber", t.switchNumber);
        m.put("oddFlag", t.oddFlag);
        return m;
    }

    /** The rules and how far the student is: per period (type 0) or in courses (type 1); status "1" when met. */
    private static Object dynamic(Store st, Request req) {
        User u = Endpoints.tokenUser(st, req);
        Term t = term(st, req, u);
        int chosen = 0;
        List<Object> items = new ArrayList<>();
        for (Period p : t.periods) {
            int n = 0;
            for (Course c : t.courses) if (c.classTimeId.equals(p.classTimeId) && c.chosen.contains(u.id)) n++;
            chosen += n;
            items.add(item(p.classTimeName, t.electiveType == 0 ? 1 : 0, n));
        }
        int need = t.electiveType == 0 ? t.periods.size() : t.needNum;
        Map<String, Object> require = new LinkedHashMap<>();
        require.put("total", item("合计", need, chosen));
        require.put("list", items);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("electiveId", t.electiveId);
        d.put("electiveName", t.electiveName);
        d.put("startelectiveTime", t.startTime);
        d.put("endelectiveTime", t.endTime);
        d.put("electiveType", t.electiveType);
        d.put("status", chosen >= need ? "1" : "0");
        if (t.electiveType != 2) d.put("require", require);
        d.put("showDynamic", t.showDynamic);
        Map<String, Object> m = result(t, true, null);
        m.put("data", d);
        return m;
    }

    private static Map<String, Object> item(String title, int need, int selected) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("title", title);
        i.put("needNum", need == 0 ? "" : String.valueOf(need));
        i.put("selectedNum", String.valueOf(selected));
        return i;
    }

    /**
     * Chooses a course ("courseId"), or an odd/even pair ("id1;id2"). A course of the same code
     * chosen in another term is refused with "其他学期已选修该课" unless force is "force".
     */
    private static Object choose(Store st, Request req, boolean pair) {
        User u = Endpoints.tokenUser(st, req);
        Term t = term(st, req, u);
        if (!"student".equals(u.role)) return result(t, false, "只有学生可以选课");
        List<Course> courses = new ArrayList<>();
        for (String id : DocumentEndpoints.split(req.param("courseId"))) courses.add(course(t, id));
        if (pair ? courses.size() != 2 || courses.get(0).courseProperty + courses.get(1).courseProperty != 3
                || !courses.get(0).classTimeId.equals(courses.get(1).classTimeId)
                : courses.size() != 1 || (t.oddFlag && courses.get(0).courseProperty != 0)) {
            return result(t, false, "参数传递有误");
        }
        for (Course c : courses) {
            if (c.chosen.contains(u.id)) continue;
            String why = whyNot(t, c, u);
            if (why != null) return result(t, false, why);
        }
        if (!"force".equals(req.param("force"))) {
            for (Term other : st.seed.electiveTerms) {
                if (other == t) continue;
                for (Course o : other.courses) {
                    for (Course c : courses) {
                        if (o.code.equals(c.code) && o.chosen.contains(u.id)) return result(t, false, "其他学期已选修该课");
                    }
                }
            }
        }
        for (Course c : courses) if (!c.chosen.contains(u.id)) c.chosen.add(u.id);
        return result(t, true, "选课成功");
    }

    /** Cancels a chosen course; for an odd/even course (binding) also its chosen partner. */
    private static Object cancel(Store st, Request req, boolean binding) {
        User u = Endpoints.tokenUser(st, req);
        Term t = term(st, req, u);
        Course c = course(t, req.param("courseId"));
        if (!open(t)) return result(t, false, "不在选课时间内");
        if (!c.chosen.contains(u.id)) return result(t, false, "未选该课程");
        if (!binding && t.oddFlag && c.courseProperty != 0) return result(t, false, "参数传递有误");
        c.chosen.remove(u.id);
        if (binding) for (Course p : partners(t, c)) p.chosen.remove(u.id);
        return result(t, true, "退课成功");
    }
}
