package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The platform's data in memory: what seed.json holds, plus sessions and what clients change. */
public class Store {

    static class School {
        String id, name;
    }

    static class Clazz {
        String id, name, schoolId;
    }

    /** A teacher's subject in one class. */
    static class Teaching {
        String classId, subject, subjectName;
    }

    static class User {
        String id, username, password, name, role, schoolId, mobile, email, relation, apps;
        List<String> classIds = new ArrayList<>();
        List<String> children = new ArrayList<>();
        List<Teaching> teaching = new ArrayList<>();
    }

    /** An app whose use the platform grants by role. */
    static class App {
        String id, name;
        List<String> roles = new ArrayList<>();
    }

    static class Ad {
        String title, url, schoolId;
        long resourceModuleId;
        int picSize, isMobileClient, role;
    }

    static class Forum {
        long id, fieldId;
        String name;
        List<String> members = new ArrayList<>();
    }

    /** One chat record as the history calls return it (scrq in seconds, msg the XMPP body). */
    static class ChatRecord {
        String msg_id, msg, name, tid;
        long fid, scrq;
    }

    /** A conversation a user pinned (the preload's chat_top part). */
    static class ChatTop {
        long id1;
        String uid, chat_type, chat_type_id, dateline;
        int chat_type_field_id;
    }

    static class Seed {
        List<School> schools = new ArrayList<>();
        List<Clazz> classes = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<App> apps = new ArrayList<>();
        List<Map<String, Object>> appSources = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        List<Forum> forums = new ArrayList<>();
        List<ChatRecord> chats = new ArrayList<>();
        List<ChatTop> chatTops = new ArrayList<>();
        /** the school's Configs object sent with each login */
        JsonObject configs;
        Map<String, Boolean> noticeConfig;
        /** "1": the learning beans are shown */
        String showbean;
        String xmppServer;
        int xmppPort;
    }

    final Seed seed;
    /** session token -> user id; a login or a third-party token call opens one, logout closes them. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();

    Store(Seed seed) {
        this.seed = seed;
    }

    /** Reads the seed from the given file, else stubs/server/seed.json, else seed.json on the class path. */
    public static Store load(String file) throws IOException {
        Path p = Paths.get(file != null ? file : "stubs/server/seed.json");
        if (Files.exists(p)) {
            try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                return new Store(PlatformServer.GSON.fromJson(r, Seed.class));
            }
        }
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not found");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(PlatformServer.GSON.fromJson(r, Seed.class));
        }
    }

    User user(String id) {
        for (User u : seed.users) if (u.id.equals(id)) return u;
        return null;
    }

    /** The account a login name points at: user name, mobile or e-mail. */
    User byAccount(String account) {
        for (User u : seed.users) {
            if (account.equals(u.username) || account.equals(u.mobile) || account.equals(u.email)) return u;
        }
        return null;
    }

    School school(String id) {
        for (School s : seed.schools) if (s.id.equals(id)) return s;
        return null;
    }

    Clazz clazz(String id) {
        for (Clazz c : seed.classes) if (c.id.equals(id)) return c;
        return null;
    }

    String openSession(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        return token;
    }

    void closeSessions(String uid) {
        sessions.values().removeIf(uid::equals);
    }

    boolean loggedIn(String uid) {
        return sessions.containsValue(uid);
    }
}
