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
import java.util.HashMap;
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
        /** the head teacher */
        String directorId;
    }

    /** A teacher's subject in one class. */
    static class Teaching {
        String classId, subject, subjectName;
    }

    static class User {
        String id, username, password, name, role, schoolId, mobile, email, relation, apps;
        /** how the account signs in: null for the platform's own, "changyan" for an iflytek one */
        String authType;
        /** the signature line, and the learning beans the user holds */
        String status;
        long beans;
        /** credit points: a student has a level for each 100, a teacher shows all of them (ContactEndpoints.credit) */
        int credit;
        /** the push token the user's device sent with its last login */
        String deviceToken;
        /** who sees the user's space and may message the user: school, classmates, friends or self */
        String spacePrivacy = "school", messagePrivacy = "school";
        List<String> classIds = new ArrayList<>();
        List<String> children = new ArrayList<>();
        List<Teaching> teaching = new ArrayList<>();
        /** the honours (ProfileHonourModle: name, img) of the profile's decoration list */
        List<Map<String, String>> honours = new ArrayList<>();
    }

    /** An app whose use the platform grants by role. */
    static class App {
        String id, name;
        /** as the app lists show it (ClassApp); a system app is everyone's whose role may use it */
        String icon, url, appTerminalType, appProperty, type, appType, description, devName, appVersion, callbackAddr;
        boolean sysApp;
        List<String> roles = new ArrayList<>();
        /** true: only the builds that open apps through UIUtils.openApp get it, false: only the others; null: all */
        Boolean xf;
        /** false: not the JXT build either, whose apps tab (JXTAppFragment) opens nothing for it */
        Boolean jxt;
        /** the name the JXT build's apps tab (JXTAppFragment) opens the app by, where it is not name */
        String jxtName;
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
        /** The group's notices, newest first. */
        List<GroupNotice> notices = new ArrayList<>();
    }

    static class GroupNotice {
        long id;
        String content;
    }

    /** One chat record as the history calls return it (scrq in seconds, msg the XMPP body). */
    static class ChatRecord {
        String msg_id, msg, name, tid;
        long fid, scrq;

        ChatRecord named(String name) {
            ChatRecord r = new ChatRecord();
            r.msg_id = msg_id;
            r.msg = msg;
            r.tid = tid;
            r.fid = fid;
            r.scrq = scrq;
            r.name = name;
            return r;
        }
    }

    /** A conversation a user pinned (the preload's chat_top part). */
    static class ChatTop {
        long id1;
        String uid, chat_type, chat_type_id, dateline;
        int chat_type_field_id;
    }

    /** A friendship asked by uid of fid: status "0" until fid agrees, then "1". */
    static class Friend {
        String uid, fid, status, script;
    }

    /** Learning beans for sale; an order of a package stays unpaid until the payment provider says paid. */
    static class BeanPackage {
        String id;
        long amount, gift;
        float price;
    }

    static class BeanOrder {
        String id, payId, uid, pkgId, channel;
        boolean paid;
    }

    /** A change of a user's learning beans: flag 0 added, 1 spent; dateline in seconds. */
    static class Bill {
        String uid, title, name;
        long dateline;
        int flag, count;
    }

    static class Album {
        long id, dateline;
        String classId, uid, name, description;
    }

    /** A stored file: a class file (classId), an album picture (albumId) or an attachment; data when uploaded. */
    static class FileRec {
        String id, uid, name, classId, description;
        long albumId, size, dateline;
        transient byte[] data;
    }

    /** A notice to users of classes; files are attachment ids; answers maps a user to the vote answer ids chosen. */
    static class Notice {
        long id, dateline;
        String uid, title, content, duration;
        List<String> classIds = new ArrayList<>(), receivers = new ArrayList<>(), files = new ArrayList<>();
        List<String> readers = new ArrayList<>(), receipts = new ArrayList<>(), smsSent = new ArrayList<>();
        Vote vote;
        boolean receipt;
        Map<String, List<String>> answers = new HashMap<>();
    }

    /** A post of a user's space (FeedPublishedView); times in ms; praisers: the users who praised it. */
    static class Feed {
        long id, createTime;
        String uid, content;
        List<String> praisers = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    /** A comment on a feed, replying to replyUid when set. */
    static class Comment {
        long id, createTime;
        String uid, replyUid, content;
        /** ids of the files sent with it (an activity comment's picture or recording) */
        List<String> files = new ArrayList<>();
    }

    /** A note of a user to the feed of the user's classes: an "essay" (with a title) or an "emotion"; dateline in seconds. */
    static class Note {
        long id, dateline;
        String uid, type, title, content;
        List<String> classIds = new ArrayList<>();
    }

    static class Vote {
        String id, title;
        List<Map<String, String>> answers = new ArrayList<>();
    }

    static class Homework {
        long id, createTime;
        String uid, classId, subject, title, content;
        /** when it is due, in seconds; 0: no deadline */
        long deadline;
        List<String> files = new ArrayList<>();
        /** Question-bank tasks {id,type,index,content,subQuestions:[{type,content,optionNum,answer}]}, if any. */
        List<Map<String, Object>> questions = new ArrayList<>();
    }

    /** A student's answer; appraise 0 none, 1 excellent, 2 good, 3 pass, 4 to redo (appraiseTime in ms);
     *  answerCard: the JSON answer card of a question-bank homework. */
    static class Submit {
        long id, homeworkId, createTime, appraiseTime;
        String uid, content, comment, answerCard;
        int appraise;
        List<String> files = new ArrayList<>();
    }

    /** An exam of a class with each student's score per subject (uid -> subject -> score). */
    static class Exam {
        String id, classId, name, date;
        Map<String, Map<String, String>> scores = new HashMap<>();
    }

    /** A teacher's note on the class performance of some students (the appraise messages); time in ms. */
    static class Appraisal {
        long id, createTime;
        String uid, classId, content;
        List<String> students = new ArrayList<>();
    }

    /** An activity of a school for some roles (comma list); times in seconds; cover and works are file ids. */
    static class Activity {
        long id, start, end;
        String uid, schoolId, title, description, location, roles;
        int limitUserCount;
        List<String> cover = new ArrayList<>(), attendees = new ArrayList<>(), works = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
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
        List<Friend> friends = new ArrayList<>();
        /** apps a user added from the store, and the order of the apps tab the user saved (AppOrder JSON) */
        Map<String, List<String>> userApps = new HashMap<>();
        Map<String, String> appOrders = new HashMap<>();
        List<BeanPackage> beanPackages = new ArrayList<>();
        List<BeanOrder> beanOrders = new ArrayList<>();
        List<Bill> bills = new ArrayList<>();
        List<Album> albums = new ArrayList<>();
        List<FileRec> files = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<Feed> feeds = new ArrayList<>();
        List<Homework> homeworks = new ArrayList<>();
        List<Submit> submits = new ArrayList<>();
        List<Exam> exams = new ArrayList<>();
        List<Activity> activities = new ArrayList<>();
        List<Appraisal> appraisals = new ArrayList<>();
        /** documents (DocumentEndpoints), the district's staff and departments, mail, course choice */
        DocumentEndpoints.DocConfig docConfig;
        List<DocumentEndpoints.Doc> documents = new ArrayList<>();
        List<DocumentEndpoints.Staff> staff = new ArrayList<>();
        List<MailEndpoints.Dept> departments = new ArrayList<>();
        List<MailEndpoints.Mail> mails = new ArrayList<>();
        List<MailEndpoints.Folder> mailFolders = new ArrayList<>();
        List<ElectiveEndpoints.Term> electiveTerms = new ArrayList<>();
        List<ClassEndpoints.Record> classRecords = new ArrayList<>();
        List<ClassEndpoints.MicroCourse> microCourses = new ArrayList<>();
        DiskEndpoints.Disk disk = new DiskEndpoints.Disk();
        /** the apps' message center and the letters (MessageEndpoints) */
        List<MessageEndpoints.AppMessage> appMessages = new ArrayList<>();
        List<MessageEndpoints.Category> msgCategories = new ArrayList<>();
        List<MessageEndpoints.Letter> letters = new ArrayList<>();
        List<Note> notes = new ArrayList<>();
    }

    final Seed seed;
    /** session token -> user id; a login or a third-party token call opens one, logout closes them. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** mobile -> the captcha last sent to it for a change of mobile or a forgotten password. */
    final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** mobile or e-mail -> the new password of a forgotten one last sent to it. */
    final Map<String, String> passwordsSent = new ConcurrentHashMap<>();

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

    private long lastId = 100000;

    /** A new id for something a client creates (seeded ids stay below it). */
    long newId() {
        return ++lastId;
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
