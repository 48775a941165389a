/*
 * Builds every learning bean request from one base URL fixed at construction: the HttpUtils host,
 * then "services/lexin/u/", the host account id and "/learningbean". Each method appends its own
 * path and returns the response string unparsed, so callers such as LoadBillsTask check success
 * themselves. GET calls carry their parameters on the URL, and POST calls pass a parameter map.
 */
package cn.com.belterix.pay.api;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The learning bean calls under baseUrl for the host account.
 */
public class AiPayImpl implements AiPayApi {

    private HttpUtils httpUtils;
    private String baseUrl;

    public AiPayImpl() {
        // The constructor reads the "httpUtils" bean and the AppContext host straight away, so
        // both must exist before an instance is created.
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        // The host is joined with no separator, so it must end with "/"; for host id 42 the path
        // ends ".../services/lexin/u/42/learningbean". Because this is computed once, an instance
        // keeps the host id it was built with.
        baseUrl = httpUtils.getHost() + "services/lexin/u/" + AppContext.getInstance().getHost().getId() + "/learningbean";
    }

    @Override
    public String learningBeanConfig() throws HttpException {
        return httpUtils.httpGetForString(AppContext.getInstance(), baseUrl + "/config");
    }

    @Override
    public String loadTradeNo(String pkgId, String channel) throws HttpException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channel", channel);
        // The package goes into the path and the channel into the parameters; package "p1" posts
        // to ".../learningbean/p1/order".
        return httpUtils.httpPostForString(AppContext.getInstance(), baseUrl + "/" + pkgId + "/order", params);
    }

    @Override
    public String recharge(String pkgId) throws HttpException {
        // An empty map is posted, because the path alone identifies the package.
        return httpUtils.httpPostForString(AppContext.getInstance(), baseUrl + "/" + pkgId + "/recharge",
                new HashMap<String, Object>());
    }

    @Override
    public String loadBills(int latest, int year, int month, int page, int limit) throws HttpException {
        Map<String, Object> params = new HashMap<String, Object>();
        // All five ints are boxed into the map and always sent, including the -1 that marks an
        // unused value.
        params.put("latest", latest);
        params.put("year", year);
        params.put("month", month);
        params.put("page", page);
        params.put("limit", limit);
        // A GET has no body, so the parameters go onto the URL through HttpUtils.formatUrl.
        return httpUtils.httpGetForString(AppContext.getInstance(), HttpUtils.formatUrl(baseUrl + "/bills", params));
    }
}
