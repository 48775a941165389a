/*
 * Registers, on a PlatformServer, the HTTP routes and open-interface methods for a user's apps,
 * the app store, H5 tickets and learning beans, all read from and written to the in-memory Store
 * seed. Routes under the user path authenticate the uid from the path through auth, and
 * open-interface methods resolve the user from the token through Endpoints.tokenUser. Every app
 * list goes through offered, which checks the system property clover.version, and through status,
 * which combines the user's role with the user's list of added apps; classApp then shapes each
 * app, and entity renames its fields for the open interface. Buying beans needs two calls in
 * order: order records an unpaid BeanOrder, and recharge credits amount plus gift only after that
 * order's paid flag has been set, then removes the order and adds a Bill.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.PlatformServer.HttpError;
import server.PlatformServer.Request;
import server.Store.App;
import server.Store.User;

import static server.ContactEndpoints.intParam;
import static server.ContactEndpoints.page;
import static server.ContactEndpoints.result;
import static server.Endpoints.auth;

/** The apps tab (a user's apps, their order, tickets for H5 apps), the app store, learning beans. */
class AppEndpoints {

    private static final String L = "services/lexin/";

    static void register(PlatformServer s) {
        Store st = s.store;
        s.route("GET", L + "u/{uid}/new/web/apps", req -> webApps(st, req));
        s.route("POST", L + "u/{uid}/apps/order/save", req -> {
            User u = auth(st, req, req.var("uid"));
            JsonObject order;
            try {
                order = PlatformServer.GSON.fromJson(req.param("apps"), JsonObject.class);
            } catch (RuntimeException e) {
                order = null;
            }
            if (order == null || !order.has("myApp") || !order.has("sysApp")) return result(false, "无效的应用排序");
            st.seed.appOrders.put(u.id, order.toString());
            return result(true, null);
        });
        s.route("GET", L + "u/{uid}/uuid", req -> {
            User u = auth(st, req, req.var("uid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uuid", st.openSession(u.id));
            Map<String, Object> m = result(true, null);
            m.put("data", data);
            return m;
        });
        // CAS: a service ticket for a granted ticket (the login's tgt); the body is the ticket
        s.route("POST", "cas/v1/tickets/{tgt}", req -> {
            String owner = st.sessions.get(req.var("tgt"));
            if (owner == null) throw new HttpError(404, "无效的票据");
            if (req.param("service") == null || req.param("service").isEmpty()) throw new HttpError(400, "缺少service");
            return "ST-" + st.openSession(owner);
        });
        s.route("POST", L + "appstore/{uid}/list", req -> {
            User u = auth(st, req, req.var("uid"));
            Map<String, Object> m = result(true, null);
            m.put("list", page(storeApps(st, u, req.param("appName"), req.param("appType"), req.param("appScope")),
                    intParam(req, "page", 1), intParam(req, "limit", 20)));
            return m;
        });
        s.route("POST", L + "appstore/{uid}/{scope}/category/list", req -> {
            User u = auth(st, req, req.var("uid"));
            Map<String, Map<String, Object>> cats = new LinkedHashMap<>();
            for (Map<String, Object> a : storeApps(st, u, null, null, req.var("scope"))) {
                Map<String, Object> c = cats.computeIfAbsent(String.valueOf(a.get("appType")), k -> new LinkedHashMap<>());
                c.put("id", a.get("appType"));
                c.put("name", a.get("appType"));
                c.put("count", ((Integer) c.getOrDefault("count", 0)) + 1);
            }
            Map<String, Object> m = result(true, null);
            m.put("list", new ArrayList<>(cats.values()));
            return m;
        });
        s.route("POST", L + "appstore/{uid}/{appid}/add", req -> add(st, auth(st, req, req.var("uid")), req.var("appid")));
        s.route("POST", L + "appstore/{uid}/{appid}/remove", req -> remove(st, auth(st, req, req.var("uid")), req.var("appid")));
        s.route("POST", L + "appstore/{uid}/{appid}/details", req -> {
            User u = auth(st, req, req.var("uid"));
            App a = app(st, req.var("appid"));
            if (a == null) return result(false, "该应用不存在");
            Map<String, Object> m = result(true, null);
            m.put("data", classApp(st, u, a));
            return m;
        });
        // the open interface's app store (AppApiImpl.*New, CourseApiImpl.getAppsNew)
        s.open("store.user.mobile.app.list", req -> {
            User u = Endpoints.tokenUser(st, req);
            return entities(myApps(st, u));
        });
        s.open("store.user.mobile.platform.app.list", req -> {
            User u = Endpoints.tokenUser(st, req);
            List<Map<String, Object>> all = storeApps(st, u, req.param("appName"), req.param("appType"), req.param("appScope"));
            Map<String, Object> m = entities(page(all, intParam(req, "page", 1), intParam(req, "limit", 20)));
            m.put("totalCount", all.size());
            return m;
        });
        s.open("store.user.mobile.app.add", req -> add(st, Endpoints.tokenUser(st, req), req.param("appId")));
        s.open("store.user.mobile.app.delete", req -> remove(st, Endpoints.tokenUser(st, req), req.param("appId")));
        s.open("store.app.info", req -> {
            App a = app(st, req.param("appId"));
            if (a == null) throw new HttpError(404, "该应用不存在");
            return entity(classApp(st, Endpoints.tokenUser(st, req), a));
        });
        // learning beans
        String B = L + "u/{uid}/learningbean/";
        s.route("GET", B + "config", req -> {
            auth(st, req, req.var("uid"));
            Map<String, Object> m = result(true, null);
            m.put("list", st.seed.beanPackages);
            return m;
        });
        s.route("POST", B + "{pkg}/order", req -> order(st, req));
        s.route("POST", B + "{pkg}/recharge", req -> recharge(st, req));
        s.route("GET", B + "bills", req -> bills(st, req));
    }

    private static App app(Store st, String id) {
        for (App a : st.seed.apps) if (a.id.equals(id)) return a;
        return null;
    }

    /**
     * Whether the build the app runs as is offered the app: a build lists only the tiles that its routing opens.
     */
    private static boolean offered(App a) {
        String build = build();
        boolean xf = java.util.Arrays.asList("JXT", "SHENZHENJXT", "XFNORMAL").contains(build);
        return (a.xf == null || a.xf == xf) && !(Boolean.FALSE.equals(a.jxt) && "JXT".equals(build));
    }

    /** The build the app runs as: the system property clover.version, read as the app reads it. */
    private static String build() {
        return System.getProperty("clover.version", "SHENZHENJXT");
    }

    /** "1" the user has the app (system or added), "0" may add it, "-1" the role may not use it. */
    private static String status(Store st, User u, App a) {
        if (!a.roles.contains(u.role)) return "-1";
        return a.sysApp || st.seed.userApps.getOrDefault(u.id, new ArrayList<>()).contains(a.id) ? "1" : "0";
    }

    /** ClassApp as the lists give it. */
    private static Map<String, Object> classApp(Store st, User u, App a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        String name = a.jxtName != null && "JXT".equals(build()) ? a.jxtName : a.name;
        m.put("name", name);
        m.put("shortName", name);
        m.put("icon", a.icon);
        m.put("url", a.url);
        m.put("callbackAddr", a.callbackAddr);
        m.put("appTerminalType", a.appTerminalType);
        m.put("appProperty", a.appProperty);
        m.put("type", a.type);
        m.put("appType", a.appType);
        m.put("description", a.description);
        m.put("devName", a.devName);
        m.put("appVersion", a.appVersion);
        m.put("sysApp", a.sysApp);
        m.put("appStatus", status(st, u, a));
        return m;
    }

    private static List<Map<String, Object>> myApps(Store st, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (App a : st.seed.apps) if (offered(a) && "1".equals(status(st, u, a))) out.add(classApp(st, u, a));
        return out;
    }

    /** The store's apps whose name holds appName, of the category appType and the scope (app type). */
    private static List<Map<String, Object>> storeApps(Store st, User u, String appName, String appType, String scope) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (App a : st.seed.apps) {
            if (!offered(a)) continue;
            if (appName != null && !appName.isEmpty() && !a.name.contains(appName)) continue;
            if (appType != null && !appType.isEmpty() && !appType.equals(a.appType)) continue;
            if (scope != null && !scope.isEmpty() && !scope.equals(a.type)) continue;
            out.add(classApp(st, u, a));
        }
        return out;
    }

    private static Map<String, Object> entities(List<Map<String, Object>> apps) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : apps) list.add(entity(a));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultEntity", list);
        return m;
    }

    /** An app as the open interface names its fields. */
    private static Map<String, Object> entity(Map<String, Object> a) {
        Map<String, Object> e = new LinkedHashMap<>(a);
        e.put("appId", a.get("id"));
        e.put("appName", a.get("name"));
        return e;
    }

    private static Object add(Store st, User u, String appId) {
        App a = app(st, appId);
        if (a == null) return result(false, "该应用不存在");
        String status = status(st, u, a);
        if ("-1".equals(status)) return result(false, "您的角色不能使用该应用");
        if ("1".equals(status)) return result(false, "已添加该应用");
        st.seed.userApps.computeIfAbsent(u.id, k -> new ArrayList<>()).add(a.id);
        return result(true, null);
    }

    private static Object remove(Store st, User u, String appId) {
        App a = app(st, appId);
        if (a == null) return result(false, "该应用不存在");
        if (a.sysApp) return result(false, "系统应用不能移除");
        boolean removed = st.seed.userApps.getOrDefault(u.id, new ArrayList<>()).remove(a.id);
        return removed ? result(true, null) : result(false, "未添加该应用");
    }

    /** H5AppResult: the user's apps, the saved order, and the token and hosts of the school apps. */
    private static Object webApps(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        if (req.param("role") != null && !req.param("role").equals(u.role)) throw new HttpError(400, "角色不符");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", st.openSession(u.id));
        m.put("schoolhost", req.host());
        m.put("districthost", req.host());
        m.put("list", myApps(st, u));
        m.put("apps", st.seed.appOrders.get(u.id));
        return m;
    }

    private static Store.BeanPackage pkg(Store st, String id) {
        for (Store.BeanPackage p : st.seed.beanPackages) if (p.id.equals(id)) return p;
        return null;
    }

    /** An unpaid order of a package: its id and the trade number the payment provider is given. */
    private static Object order(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        Store.BeanPackage p = pkg(st, req.var("pkg"));
        if (p == null) return result(false, "该套餐不存在");
        String channel = req.param("channel");
        if (!"alipay".equals(channel) && !"wepay".equals(channel)) return result(false, "不支持的支付方式");
        Store.BeanOrder o = new Store.BeanOrder();
        o.id = String.valueOf(st.newId());
        o.payId = "T" + System.currentTimeMillis() + o.id;
        o.uid = u.id;
        o.pkgId = p.id;
        o.channel = channel;
        st.seed.beanOrders.add(o);
        Map<String, Object> m = result(true, null);
        m.put("id", o.id);
        m.put("payId", o.payId);
        return m;
    }

    /** Adds the beans of the user's latest order of the package, once the provider has reported it paid. */
    private static Object recharge(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        Store.BeanOrder order = null;
        for (Store.BeanOrder o : st.seed.beanOrders) if (o.uid.equals(u.id) && o.pkgId.equals(req.var("pkg"))) order = o;
        if (order == null) return result(false, "没有该套餐的订单");
        if (!order.paid) return result(false, "订单尚未支付");
        Store.BeanPackage p = pkg(st, order.pkgId);
        st.seed.beanOrders.remove(order);
        u.beans += p.amount + p.gift;
        Store.Bill b = new Store.Bill();
        b.uid = u.id;
        b.title = "充值学豆";
        b.name = u.name;
        b.dateline = System.currentTimeMillis() / 1000;
        b.flag = 0;
        b.count = (int) (p.amount + p.gift);
        st.seed.bills.add(b);
        return result(true, null);
    }

    /** The user's bills newest first: the "latest" n, or those of year/month (latest -1); paged. */
    private static Object bills(Store st, Request req) {
        User u = auth(st, req, req.var("uid"));
        int latest = intParam(req, "latest", -1), year = intParam(req, "year", -1), month = intParam(req, "month", -1);
        List<Store.Bill> list = new ArrayList<>();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        for (Store.Bill b : st.seed.bills) {
            if (!b.uid.equals(u.id)) continue;
            cal.setTimeInMillis(b.dateline * 1000);
            if (latest > 0 || (cal.get(java.util.Calendar.YEAR) == year && cal.get(java.util.Calendar.MONTH) + 1 == month)) list.add(b);
        }
        list.sort((a, b) -> Long.compare(b.dateline, a.dateline));
        if (latest > 0) list = new ArrayList<>(list.subList(0, Math.min(latest, list.size())));
        Map<String, Object> m = result(true, null);
        m.put("list", page(list, intParam(req, "page", 1), intParam(req, "limit", 12)));
        return m;
    }
}
