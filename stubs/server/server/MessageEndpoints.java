package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.PlatformServer.Request;
import server.Store.User;

import static server.DocumentEndpoints.intParam;
import static server.DocumentEndpoints.page;

/**
 * The message center of the apps (each app message goes to one user, in a category, read or not)
 * and the letters users receive, newest first.
 */
class MessageEndpoints {

    private static final String L = "services/lexin/";

    static class AppMessage {
        String id, to, appId, appName, message, icon, url, appProperty, sendTime;
        int type, appStatus, isRead;
    }

    static class Category {
        int id;
        String text;
    }

    /** A letter from uid (in a group when forumId is set) to the user "to"; status 1 once read. */
    static class Letter {
        String id, to, uid, name, forumId, forumName, fieldId, msg;
        long sendTime;
        int status;
        List<Map<String, String>> attachments = new ArrayList<>();
    }

    /** The user's newest app message (the preload's notice_center "message"), or null. */
    static AppMessage newest(Store st, User u) {
        AppMessage newest = null;
        for (AppMessage m : st.seed.appMessages) if (m.to.equals(u.id)) newest = m;
        return newest;
    }

    static void register(PlatformServer s) {
        Store st = s.store;
        s.route("GET", L + "msgcenter/{uid}/list", req -> {
            User u = Endpoints.auth(st, req, req.var("uid"));
            int type = intParam(req, "type", -1);
            List<AppMessage> mine = new ArrayList<>();
            for (AppMessage m : st.seed.appMessages) {
                if (m.to.equals(u.id) && (type < 0 || m.type == type)
                        && (req.param("appid") == null || req.param("appid").equals(m.appId))) mine.add(0, m);
            }
            Map<String, Object> out = PlatformServer.message(true, null);
            out.put("count", mine.size());
            out.put("list", page(mine, intParam(req, "page", 1), intParam(req, "limit", 12)));
            return out;
        });
        s.route("GET", L + "msgcenter/{uid}/category/list", req -> {
            User u = Endpoints.auth(st, req, req.var("uid"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Category c : st.seed.msgCategories) {
                int unread = 0;
                for (AppMessage m : st.seed.appMessages) {
                    if (m.to.equals(u.id) && m.type == c.id && m.isRead == 0) unread++;
                }
                Map<String, Object> one = new LinkedHashMap<>();
                one.put("id", c.id);
                one.put("text", c.text);
                one.put("count", unread);
                list.add(one);
            }
            Map<String, Object> out = PlatformServer.message(true, null);
            out.put("list", list);
            return out;
        });
        s.route("POST", L + "msgcenter/{uid}/change/readed", req -> {
            User u = Endpoints.auth(st, req, req.var("uid"));
            for (AppMessage m : st.seed.appMessages) {
                if (m.to.equals(u.id) && m.id.equals(req.param("messageId"))) m.isRead = 1;
            }
            return PlatformServer.message(true, null);
        });
        // XmppDto: the uploaded chat attachment as the message body to send (type "t" and
        // "length" as posted, its size, where to fetch it)
        s.route("POST", L + "chat/{uid}/attachment", req -> {
            User u = Endpoints.auth(st, req, req.var("uid"));
            if (req.files.isEmpty()) return PlatformServer.message(false, "请选择文件");
            Store.FileRec f = ClassEndpoints.save(st, req, u).get(0);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("t", intParam(req, "t", 1));
            bean.put("length", req.param("length") == null ? 0 : Long.parseLong(req.param("length")));
            bean.put("size", f.size);
            bean.put("source", ClassEndpoints.fileUrl(req, f.id));
            bean.put("thumb", ClassEndpoints.fileUrl(req, f.id) + "/thumb");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("resourceList", Collections.singletonList(bean));
            return out;
        });
        s.route("GET", L + "letter/{uid}/list", req -> {
            User u = Endpoints.auth(st, req, req.var("uid"));
            int status = intParam(req, "status", -1);
            List<Letter> mine = new ArrayList<>();
            for (Letter l : st.seed.letters) {
                if (l.to.equals(u.id) && (status < 0 || l.status == status)) mine.add(0, l);
            }
            Map<String, Object> out = PlatformServer.message(true, null);
            out.put("list", page(mine, intParam(req, "page", 1), intParam(req, "limit", 12)));
            return out;
        });
    }
}
