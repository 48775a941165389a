/*
 * Registers handlers under the services/lexin/ prefix that answer requests about classes, class
 * and group albums and their pictures, class and group files, recorded lessons and micro courses,
 * all read from and written to the in-memory seed lists of Store; most handlers first resolve the
 * user and check class or group membership, and album and file changes also require the uploader
 * or a teacher of the class.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.PlatformServer.HttpError;
import server.PlatformServer.Request;
import server.Store.Album;
import server.Store.FileRec;
import server.Store.User;

import static server.ContactEndpoints.classesOf;
import static server.ContactEndpoints.intParam;
import static server.ContactEndpoints.members;
import static server.ContactEndpoints.page;
import static server.ContactEndpoints.result;
import static server.Endpoints.auth;

/** The class center: a user's classes, class albums and their pictures, class and group files, stored files, micro courses. */
class ClassEndpoints {

    private static final String L = "services/lexin/";

    /** A recorded lesson of a class; recordTime as "yyyy-MM-dd HH:mm". */
    static class Record {
        String id, classId, courseName, title, teacherId, recordTime;
    }

    /** A micro course of a school, as CourseDTO reads it. */
    static class MicroCourse {
        long courseId;
        String schoolId, subjectId, subjectName, courseName, createCourseUName;
        int microCount;
    }

    static void register(PlatformServer s) {
        Store st = s.store;
        s.route("GET", L + "clazz/{uid}/list", req -> classes(st, auth(st, req, req.var("uid")), req.param("search")));
        // the exam list asks for the classes with an empty user id: those of the session's user
        s.route("GET", L + "clazz/list", req -> classes(st, Endpoints.tokenUser(st, req), req.param("search")));
        s.route("GET", L + "file/{id}", req -> content(st, req));
        // recorded lessons of one of the user's classes (or of all of them), by course name, newest first
        s.open("class.record.courses", req -> {
            User u = Endpoints.tokenUser(st, req);
            String cid = req.param("classId"), course = req.param("courseName");
            if (cid != null && !classesOf(st, u).contains(cid)) throw new HttpError(403, "不是该班级的成员");
            List<Record> found = new ArrayList<>();
            for (Record r : st.seed.classRecords) {
                if ((cid == null ? classesOf(st, u).contains(r.classId) : cid.equals(r.classId))
                        && (course == null || r.courseName.contains(course))) found.add(r);
            }
            found.sort((a, b) -> b.recordTime.compareTo(a.recordTime));
            List<Object> list = new ArrayList<>();
            for (Record r : page(found, intParam(req, "page", 1), intParam(req, "limit", 10))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", r.id);
                m.put("classId", r.classId);
                m.put("className", st.clazz(r.classId).name);
                m.put("courseName", r.courseName);
                m.put("title", r.title);
                m.put("teacherName", st.user(r.teacherId).name);
                m.put("recordTime", r.recordTime);
                list.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("total", found.size());
            m.put("list", list);
            return m;
        });
        s.route("GET", L + "file/{id}/thumb", req -> content(st, req));
        // the micro courses of the user's school, of the subject and whose name holds searchParam (either course structure)
        s.route("POST", L + "course/micro/{uid}/{struct}/list", req -> {
            User u = auth(st, req, req.var("uid"));
            if (!req.var("struct").matches("(old|new)struct")) throw new HttpError(404, "无效的课程结构");
            String subject = req.param("subjectId"), search = req.param("searchParam");
            List<MicroCourse> found = new ArrayList<>();
            for (MicroCourse c : st.seed.microCourses) {
                if (c.schoolId.equals(u.schoolId) && (subject == null || subject.equals(c.subjectId))
                        && (search == null || c.courseName.contains(search))) found.add(c);
            }
            Map<String, Object> m = result(true, null);
            m.put("list", page(found, intParam(req, "page", 1), intParam(req, "limit", 20)));
            return m;
        });
        // albums
        s.route("GET", L + "album/clazz/{cid}/list", req -> {
            User u = member(st, req, req.var("cid"));
            List<Object> list = new ArrayList<>();
            for (Album a : st.seed.albums) if (a.classId.equals(req.var("cid"))) list.add(0, album(st, req, u, a));
            Map<String, Object> m = result(true, null);
            m.put("list", page(list, intParam(req, "page", 1), intParam(req, "limit", 10)));
            return m;
        });
        s.route("POST", L + "album/clazz/{cid}/create", req -> {
            User u = member(st, req, req.var("cid"));
            if (!teaches(st, u, req.var("cid"))) return result(false, "只有班级老师可以创建相册");
            Album a = new Album();
            a.id = st.newId();
            a.classId = req.var("cid");
            a.uid = u.id;
            a.dateline = System.currentTimeMillis() / 1000;
            return saveAlbum(st, req, u, a);
        });
        s.route("POST", L + "album/{aid}/edit", req -> {
            Album a = album(st, req.var("aid"));
            User u = manager(st, req, a, a.uid);
            return saveAlbum(st, req, u, a);
        });
        s.route("POST", L + "album/{aid}/remove", req -> {
            Album a = album(st, req.var("aid"));
            manager(st, req, a, a.uid);
            st.seed.albums.remove(a);
            st.seed.files.removeIf(f -> f.albumId == a.id);
            return result(true, null);
        });
        s.route("GET", L + "album/{aid}/pictures", req -> {
            Album a = album(st, req.var("aid"));
            member(st, req, a.classId);
            List<Object> list = new ArrayList<>();
            for (FileRec f : pictures(st, a)) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("resourceId", f.id);
                p.put("resourceModuleId", f.id);
                p.put("description", f.description);
                p.put("dateline", f.dateline);
                p.put("uid", Long.parseLong(f.uid));
                list.add(p);
            }
            Map<String, Object> m = result(true, null);
            m.put("list", page(list, intParam(req, "page", 1), intParam(req, "limit", 24)));
            return m;
        });
        s.route("POST", L + "album/{aid}/pictures/remove", req -> {
            Album a = album(st, req.var("aid"));
            for (String id : String.valueOf(req.param("ids")).split(",")) {
                FileRec f = file(st, id.trim());
                if (f == null || f.albumId != a.id) return result(false, "图片不存在: " + id);
                manager(st, req, a, f.uid);
            }
            List<String> ids = java.util.Arrays.asList(req.param("ids").replace(" ", "").split(","));
            st.seed.files.removeIf(f -> f.albumId == a.id && ids.contains(f.id));
            return result(true, null);
        });
        s.route("POST", L + "album/{aid}/upload", req -> {
            Album a = album(st, req.var("aid"));
            User u = member(st, req, a.classId);
            if (req.files.isEmpty()) return result(false, "请选择图片");
            for (FileRec f : save(st, req, u)) {
                f.albumId = a.id;
                f.description = req.param("description");
            }
            return result(true, null);
        });
        s.route("GET", L + "album/{uid}/power/list", req -> {
            User u = auth(st, req, req.var("uid"));
            List<Object> out = new ArrayList<>();
            for (String cid : classesOf(st, u)) {
                List<Object> albums = new ArrayList<>();
                for (Album a : st.seed.albums) if (a.classId.equals(cid)) albums.add(album(st, req, u, a));
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("classFullName", st.clazz(cid).name);
                c.put("albumList", albums);
                out.add(c);
            }
            return out;
        });
        // class files and group (forum) files: the owner key is the class id, or "forum:" + forum id
        s.route("GET", L + "clazz/{cid}/files", req -> {
            member(st, req, req.var("cid"));
            return files(st, req, req.var("cid"));
        });
        s.route("POST", L + "clazz/{cid}/files/upload", req -> upload(st, req, member(st, req, req.var("cid")), req.var("cid")));
        s.route("POST", L + "clazz/{cid}/file/upload", req -> upload(st, req, member(st, req, req.var("cid")), req.var("cid")));
        s.route("POST", L + "clazz/{uid}/files/remove", req -> removeFiles(st, auth(st, req, req.var("uid")), req.param("resourceModuleIds"), null));
        s.route("GET", L + "forum/{fid}/field/{field}/files", req -> {
            forumMember(st, req, req.var("fid"));
            return files(st, req, "forum:" + req.var("fid"));
        });
        s.route("POST", L + "forum/{fid}/{field}/file/upload", req -> upload(st, req, forumMember(st, req, req.var("fid")), "forum:" + req.var("fid")));
        // group albums: albums whose class id is "forum:" + forum id
        s.route("GET", L + "forum/{fid}/field/{field}/album/list", req -> {
            User u = forumMember(st, req, req.var("fid"));
            List<Object> list = new ArrayList<>();
            for (Album a : st.seed.albums) {
                if (!a.classId.equals("forum:" + req.var("fid"))) continue;
                List<FileRec> pics = pictures(st, a);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", a.id);
                m.put("uid", a.uid);
                m.put("name", a.name);
                m.put("description", a.description);
                m.put("ismanager", u.id.equals(a.uid) ? 1 : 0);
                m.put("fieldId", Integer.parseInt(req.var("field")));
                m.put("count", pics.size());
                m.put("rId", pics.isEmpty() ? 0 : Long.parseLong(pics.get(0).id));
                list.add(0, m);
            }
            Map<String, Object> m = result(true, null);
            m.put("list", page(list, intParam(req, "page", 1), intParam(req, "limit", 10)));
            return m;
        });
        s.route("POST", L + "forum/{fid}/field/{field}/album/{aid}/upload", req -> {
            User u = forumMember(st, req, req.var("fid"));
            Album a = album(st, req.var("aid"));
            if (!a.classId.equals("forum:" + req.var("fid"))) throw new HttpError(404, "相册不存在");
            if (req.files.isEmpty()) return result(false, "请选择图片");
            for (FileRec f : save(st, req, u)) {
                f.albumId = a.id;
                f.description = req.param("description");
            }
            return result(true, null);
        });
        // group notices, newest first (ChatNoticeHeader asks for page 0, limit 1)
        s.route("GET", L + "forum/{fid}/field/{field}/notice/list", req -> {
            forumMember(st, req, req.var("fid"));
            Map<String, Object> m = result(true, null);
            for (Store.Forum f : st.seed.forums) {
                if (String.valueOf(f.id).equals(req.var("fid"))) m.put("list", page(f.notices, intParam(req, "page", 1), intParam(req, "limit", 10)));
            }
            return m;
        });
        s.route("POST", L + "forum/{fid}/field/{field}/files/remove", req ->
                removeFiles(st, forumMember(st, req, req.var("fid")), req.param("resourceModuleIds"), "forum:" + req.var("fid")));
    }

    /** The user of the request (the "uid" parameter, else the session's) if a member of the class. */
    static User member(Store st, Request req, String classId) {
        User u = req.param("uid") != null && !req.param("uid").isEmpty() ? auth(st, req, req.param("uid")) : Endpoints.tokenUser(st, req);
        if (st.clazz(classId) == null) throw new HttpError(404, "班级不存在");
        if (!classesOf(st, u).contains(classId)) throw new HttpError(403, "不是该班级的成员");
        return u;
    }

    static boolean teaches(Store st, User u, String classId) {
        return "teacher".equals(u.role) && members(st, classId, "teacher").contains(u);
    }

    private static User forumMember(Store st, Request req, String forumId) {
        User u = Endpoints.tokenUser(st, req);
        for (Store.Forum f : st.seed.forums) {
            if (String.valueOf(f.id).equals(forumId)) {
                if (!f.members.contains(u.id)) throw new HttpError(403, "不是该群的成员");
                return u;
            }
        }
        throw new HttpError(404, "群不存在");
    }

    static FileRec file(Store st, String id) {
        for (FileRec f : st.seed.files) if (f.id.equals(id)) return f;
        return null;
    }

    static String fileUrl(Request req, String id) {
        return "http://" + req.host() + "/" + L + "file/" + id;
    }

    /** Stores the files of a multipart request as the user's. */
    static List<FileRec> save(Store st, Request req, User u) {
        List<FileRec> out = new ArrayList<>();
        for (int i = 0; i < req.files.size(); i++) {
            FileRec f = new FileRec();
            f.id = String.valueOf(st.newId());
            f.uid = u.id;
            f.name = req.fileNames.get(i);
            f.data = req.files.get(i);
            f.size = f.data.length;
            f.dateline = System.currentTimeMillis() / 1000;
            st.seed.files.add(f);
            out.add(f);
        }
        return out;
    }

    private static Object content(Store st, Request req) {
        Endpoints.tokenUser(st, req);
        FileRec f = file(st, req.var("id"));
        if (f == null) throw new HttpError(404, "文件不存在");
        // a seeded file has no bytes of its own: it reads as empty (its seeded size is 0)
        return f.data == null ? new byte[0] : f.data;
    }

    /** ClassModel rows of the user's classes whose name holds the search. */
    private static Object classes(Store st, User u, String search) {
        List<Object> list = new ArrayList<>();
        for (String cid : classesOf(st, u)) {
            Store.Clazz c = st.clazz(cid);
            if (search != null && !search.isEmpty() && !c.name.contains(search)) continue;
            User director = st.user(c.directorId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", Long.parseLong(c.id));
            // the seed knows no cohort apart from the name, which the role subject list gives whole
            // too (ClassCenterView.getClassName matches the two)
            m.put("level", "");
            m.put("name", c.name);
            m.put("director", director == null ? null : director.name);
            m.put("memberCount", members(st, cid, "student").size());
            m.put("xjClassId", c.id);
            m.put("directorIds", director == null ? new ArrayList<>() : java.util.Collections.singletonList(director.id));
            m.put("approve", true);
            list.add(m);
        }
        Map<String, Object> m = result(true, null);
        m.put("list", list);
        return m;
    }

    private static Album album(Store st, String id) {
        for (Album a : st.seed.albums) if (String.valueOf(a.id).equals(id)) return a;
        throw new HttpError(404, "相册不存在");
    }

    private static List<FileRec> pictures(Store st, Album a) {
        List<FileRec> out = new ArrayList<>();
        for (FileRec f : st.seed.files) if (f.albumId == a.id) out.add(0, f);
        return out;
    }

    /** The user of the request if the owner of the thing or a teacher of the album's class. */
    private static User manager(Store st, Request req, Album a, String owner) {
        User u = member(st, req, a.classId);
        if (!u.id.equals(owner) && !teaches(st, u, a.classId)) throw new HttpError(403, "无权操作");
        return u;
    }

    /** AlbumModel as the user sees it. */
    private static Map<String, Object> album(Store st, Request req, User u, Album a) {
        List<FileRec> pics = pictures(st, a);
        boolean manage = u.id.equals(a.uid) || teaches(st, u, a.classId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("name", a.name);
        m.put("description", a.description);
        m.put("count", String.valueOf(pics.size()));
        m.put("power", manage ? 1 : 0);
        m.put("ismanager", manage ? 1 : 0);
        m.put("resourceId", pics.isEmpty() ? null : pics.get(0).id);
        m.put("thumbUrl", pics.isEmpty() ? null : fileUrl(req, pics.get(0).id) + "/thumb");
        m.put("uid", a.uid);
        m.put("classId", a.classId);
        m.put("classFullName", st.clazz(a.classId).name);
        m.put("dateline", String.valueOf(a.dateline));
        return m;
    }

    private static Object saveAlbum(Store st, Request req, User u, Album a) {
        String name = req.param("name");
        if (name == null || name.trim().isEmpty()) return result(false, "相册名称不能为空");
        for (Album o : st.seed.albums) {
            if (o != a && o.classId.equals(a.classId) && o.name.equals(name.trim())) return result(false, "相册名称已存在");
        }
        a.name = name.trim();
        a.description = req.param("description");
        if (!st.seed.albums.contains(a)) st.seed.albums.add(a);
        Map<String, Object> m = result(true, null);
        m.put("album", album(st, req, u, a));
        return m;
    }

    /** ClassFileDTO rows of the owner newest first, after maxIdNotIncludeSelf / before minIdNotIncludeSelf. */
    private static Object files(Store st, Request req, String owner) {
        String search = req.param("search");
        long max = req.param("maxIdNotIncludeSelf") == null ? Long.MAX_VALUE : Long.parseLong(req.param("maxIdNotIncludeSelf"));
        long min = req.param("minIdNotIncludeSelf") == null ? Long.MIN_VALUE : Long.parseLong(req.param("minIdNotIncludeSelf"));
        List<Object> list = new ArrayList<>();
        for (FileRec f : st.seed.files) {
            long id = Long.parseLong(f.id);
            if (!owner.equals(f.classId) || id >= max || id <= min) continue;
            if (search != null && !search.isEmpty() && !f.name.contains(search)) continue;
            int dot = f.name.lastIndexOf('.');
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", f.id);
            m.put("name", f.name);
            m.put("resName", dot > 0 ? f.name.substring(0, dot) : f.name);
            m.put("suffix", dot > 0 ? f.name.substring(dot + 1) : "");
            m.put("dateline", String.valueOf(f.dateline));
            m.put("size", f.size);
            m.put("modelId", 3);
            m.put("url", fileUrl(req, f.id));
            list.add(0, m);
        }
        Map<String, Object> m = result(true, null);
        m.put("list", page(list, 1, intParam(req, "limit", 12)));
        return m;
    }

    private static Object upload(Store st, Request req, User u, String owner) {
        if (req.files.isEmpty()) return result(false, "请选择文件");
        List<String> ids = new ArrayList<>();
        for (FileRec f : save(st, req, u)) {
            f.classId = owner;
            ids.add(f.id);
        }
        Map<String, Object> m = result(true, null);
        m.put("list", ids);
        return m;
    }

    /** Removes files its uploader, or a teacher of the class they are in, names. */
    private static Object removeFiles(Store st, User u, String ids, String owner) {
        List<FileRec> gone = new ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            FileRec f = file(st, id.trim());
            if (f == null || f.classId == null || owner != null && !owner.equals(f.classId)) return result(false, "文件不存在: " + id);
            if (!f.uid.equals(u.id) && !teaches(st, u, f.classId)) return result(false, "无权删除: " + f.name);
            gone.add(f);
        }
        st.seed.files.removeAll(gone);
        return result(true, null);
    }
}
