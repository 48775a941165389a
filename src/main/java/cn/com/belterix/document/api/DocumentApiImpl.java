/*
 * Client for a document service reached over HTTP. Each method appends an endpoint path to
 * baseUrl, collects its arguments into a fresh parameter map that always ends up holding version,
 * and sends it with the shared token through the HttpUtils bean. GET methods pass the map only
 * through the URL returned by formatUrl, while POST methods hand the map to the helper directly.
 * Methods that return a result bean parse the body with Gson only when isJson accepts it, and
 * otherwise return null. transmitDocument and operateDocument instead report whether the status
 * code matched. Exceptions raised inside each request block are rethrown wrapped in
 * HttpConnectException.
 */
package cn.com.belterix.document.api;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.document.bean.DocumentDetailResult;
import cn.com.belterix.document.bean.DocumentEndNumberResult;
import cn.com.belterix.document.bean.DocumentGwdjOperateParams;
import cn.com.belterix.document.bean.DocumentListResult;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleResult;
import cn.com.belterix.document.bean.DocumentLwRoleResult;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.bean.DocumentSchoolGroupResult;
import cn.com.belterix.document.bean.DocumentSearchResult;
import cn.com.belterix.document.bean.DocumentSplcDetailResult;
import cn.com.belterix.document.bean.DocumentVersionResult;
import cn.com.belterix.document.bean.DocumentXwConfigResult;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DocumentApiImpl implements DocumentApi {

    /**
     * Sent as the version parameter by every method here, so changing it alters every request at
     * once.
     */
    public static final String versionName = "2.0.0";

    /**
     * Copied from the config when the instance is created, so a later change to the config field
     * does not reach an instance that already exists.
     */
    private String baseUrl = AccountConfig.INSTANCE.districtDocumentHost;

    /**
     * Also copied at construction, and passed as the first argument to every HttpUtils call in
     * this class.
     */
    private String token = Constants.leXueToken;

    private HttpUtils httpUtils;

    /**
     * Fetches the helper by the bean name httpUtils. Every request method relies on this field,
     * and the cast throws ClassCastException if that bean has another type.
     */
    public DocumentApiImpl() {
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    }

    /**
     * Sends only version to xwdjRole.do. Callers must handle null, which comes back whenever the
     * body fails the isJson check.
     */
    @Override
    public DocumentLwRoleResult isDocumentLwRole() throws HttpConnectException {
        DocumentLwRoleResult result = null;
        String url = baseUrl + "/xwdjRole.do";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", versionName);

        url = HttpUtils.formatUrl(url, params);

        try {
            // Everything in this try block is rethrown as HttpConnectException, including a parse
            // error thrown by fromJson, so callers see one checked exception type.
            String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass captures the target class as a Type; the same
                // pattern repeats in each parsing method below.
                result = gson.fromJson(jsonString, new TypeToken<DocumentLwRoleResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * Same flow as isDocumentLwRole against who.do: only version is sent, and null means the body
     * failed isJson.
     */
    @Override
    public DocumentVersionResult getDocumentVersion() throws HttpConnectException {
        DocumentVersionResult result = null;
        String url = baseUrl + "/who.do";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", versionName);

        url = HttpUtils.formatUrl(url, params);

        try {
            String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentVersionResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * flag, page and per_page are always sent. follow is sent only when greater than zero, and
     * search only when isNotEmpty accepts it. For example, follow=0 leaves follow out of the map
     * entirely, so any zero or negative value means no follow parameter rather than a value sent
     * to the server.
     */
    @Override
    public DocumentListResult getDocumentList(int flag, int page, int per_page, String search, int follow) throws HttpConnectException {

        DocumentListResult result = null;
        String url = baseUrl + "/document.do";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("flag", flag);
        params.put("page", page);
        params.put("per_page", per_page);
        if (follow > 0) {
            params.put("follow", follow);
        }
        // Putting per_page a second time replaces the same key with the same value, so the map
        // still holds a single per_page entry.
        params.put("per_page", per_page);

        if (StringUtils.isNotEmpty(search)) {
            params.put("search", search);
        }

        // version is put last, but a HashMap does not keep insertion order, so this order of puts
        // does not fix the order of the parameters.
        params.put("version", versionName);

        url = HttpUtils.formatUrl(url, params);

        try {
            String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentListResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * Unlike getDocumentList, search is always sent, and it must not be null. URLEncoder.encode
     * would throw NullPointerException before the request try block, so that exception is not
     * wrapped in HttpConnectException.
     */
    @Override
    public DocumentSearchResult getDocumentSearchResult(String search) throws HttpConnectException {
        DocumentSearchResult result = null;
        String url = baseUrl + "/documentSearch.do";

        Map<String, Object> params = new HashMap<String, Object>();
        try {
            // The text is encoded twice with UTF-8: "a b" becomes "a+b" and then "a%2Bb", and "%"
            // becomes "%25" and then "%2525".
            search =URLEncoder.encode(URLEncoder.encode(search,"utf-8"),"utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch does not normally run. If it
            // did, search would keep its unencoded value and the request would still go out.
            e.printStackTrace();
        }
        params.put("search", search);
        params.put("version", versionName);

        url = HttpUtils.formatUrl(url, params);

        try {
            String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentSearchResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * id, gwId, operateType and flag are all sent with no emptiness checks, unlike the optional
     * fields in other methods.
     */
    @Override
    public DocumentDetailResult getDocumentDetail(String id, String gwId, String operateType, int flag) throws HttpConnectException {
        DocumentDetailResult result = null;
        String url = baseUrl + "/document/detail.do";

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("id", id);
        params.put("gwId", gwId);
        params.put("operateType", operateType);
        params.put("flag", flag);

        params.put("version", versionName);

        url = HttpUtils.formatUrl(url, params);

        try {
            String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentDetailResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * Asks number.do for a DocumentEndNumberResult for the given id and gwId, with the usual null
     * result on a non-JSON body.
     */
    @Override
    public DocumentEndNumberResult getDocumentEndNumber(String id, String gwId) throws HttpConnectException {
        DocumentEndNumberResult result = null;
        String url = baseUrl + "/number.do";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("gwId", gwId);
        params.put("version", versionName);

        url = HttpUtils.formatUrl(url, params);

        try {
            String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentEndNumberResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * POSTs to transmit.do and reports success only for status 201. A null HttpRequestResult or
     * any other code, 200 included, returns false, while exceptions become HttpConnectException.
     */
    @Override
    public Boolean transmitDocument(String id, String gwId, String selectId) throws HttpConnectException {
        String url = baseUrl + "/transmit.do";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("gwId", gwId);
        params.put("selectId", selectId);
        params.put("version", versionName);

        try {
            // The map goes straight to doPost with no formatUrl call, and the two trailing
            // arguments are passed as null.
            HttpRequestResult httpRequestResult = httpUtils.doPost(token, url, params, null, null);
            if (httpRequestResult != null && httpRequestResult.status == HttpRequestResult.CODE_201) {
                return true;
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return false;
    }

    /**
     * Posts to document.do, the same path getDocumentList reads with GET. Success here requires
     * status 200, not the 201 that transmitDocument expects. leader is dropped when isNotEmpty
     * rejects it, but advice is always put, even when null.
     */
    @Override
    public Boolean operateDocument(String id, String gwId, String leader, String advice,
                                   int status) throws HttpConnectException {
        String url = baseUrl + "/document.do";

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("id", id);
        params.put("gwId", gwId);

        if (StringUtils.isNotEmpty(leader)) {
            params.put("leader", leader);
        }
        params.put("advice", advice);
        params.put("status", status);

        params.put("version", versionName);

        try {
            HttpRequestResult httpRequestResult = httpUtils.doPost(token, url, params, null, null);
            if (httpRequestResult != null && httpRequestResult.status == HttpRequestResult.CODE_200) {
                return true;
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return false;
    }

    /**
     * POSTs id, gwId and gwFileNo to over.do through httpPostForString. It parses the body into a
     * DocumentOperateResult, or returns null if the body is not JSON.
     */
    @Override
    public DocumentOperateResult overDocument(String id, String gwId, String gwFileNo) throws HttpConnectException {
        DocumentOperateResult result = null;
        String url = baseUrl + "/over.do";

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("id", id);
        params.put("gwId", gwId);
        params.put("gwFileNo", gwFileNo);
        params.put("version", versionName);

        try {
            String jsonString = httpUtils.httpPostForString(token, AppContext.getInstance(), url, params);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentOperateResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * Uses the same parameter rules as getDocumentList, minus flag and search. follow is sent only
     * when positive, and the repeated per_page put leaves one entry.
     */
    @Override
    public DocumentListResult getDocumentXwList(int page, int per_page, int follow) throws HttpConnectException {
        DocumentListResult result = null;
        String url = baseUrl + "/documentXw.do";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("per_page", per_page);
        if (follow > 0) {
            params.put("follow", follow);
        }
        params.put("per_page", per_page);
        params.put("version", versionName);

        url = HttpUtils.formatUrl(url, params);

        try {
            String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentListResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * Reads documentConfig.do with only version, returning null on a non-JSON body.
     */
    @Override
    public DocumentXwConfigResult getDocumentConfig() throws HttpConnectException {
        DocumentXwConfigResult result = null;
        String url = baseUrl + "/documentConfig.do";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", versionName);

        url = HttpUtils.formatUrl(url, params);

        try {
            String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentXwConfigResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * Fetches splcDetail.do for one id; id is sent even if null or empty.
     */
    @Override
    public DocumentSplcDetailResult getDocumentSplcDetail(String id) throws HttpConnectException {
        DocumentSplcDetailResult result = null;
        String url = baseUrl + "/splcDetail.do";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("version", versionName);

        url = HttpUtils.formatUrl(url, params);

        try {
            String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentSplcDetailResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * Reads schoolGroup.do with only version, returning null on a non-JSON body.
     */
    @Override
    public DocumentSchoolGroupResult getDocumentSchoolGroup() throws HttpConnectException {
        DocumentSchoolGroupResult result = null;
        String url = baseUrl + "/schoolGroup.do";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", versionName);

        url = HttpUtils.formatUrl(url, params);

        try {
            String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentSchoolGroupResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * Fetches djSprList.do for one id and parses the body into a DocumentLwCheckPeopleResult.
     */
    @Override
    public DocumentLwCheckPeopleResult getDocumentLwSpPeople(String id) throws HttpConnectException {
        DocumentLwCheckPeopleResult result = null;
        String url = baseUrl + "/djSprList.do";

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("id", id);
        params.put("version", versionName);

        url = HttpUtils.formatUrl(url, params);

        try {
            String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentLwCheckPeopleResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * id, gwId, mjId, jjcdId and splcId are always sent. publicId, spUserId, schoolId, schoolName,
     * zfUserId and zfUserName are added only when isNotEmpty accepts them. A null operateParams
     * throws NullPointerException at the first getter, before the try, so it is not wrapped.
     */
    @Override
    public DocumentOperateResult gwdjOperate(DocumentGwdjOperateParams operateParams) throws HttpConnectException {
        DocumentOperateResult result = null;
        String url = baseUrl + "/gwDj.do";

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("id", operateParams.getId());
        params.put("gwId", operateParams.getGwId());
        params.put("mjId", operateParams.getMjId());

        if (StringUtils.isNotEmpty(operateParams.getPublicId())) {
            params.put("publicId", operateParams.getPublicId());
        }
        params.put("jjcdId", operateParams.getJjcdId());

        params.put("splcId", operateParams.getSplcId());
        if (StringUtils.isNotEmpty(operateParams.getSpUserId())) {
            params.put("spUserId", operateParams.getSpUserId());
        }

        if (StringUtils.isNotEmpty(operateParams.getSchoolId())) {
            params.put("schoolId", operateParams.getSchoolId());
        }
        if (StringUtils.isNotEmpty(operateParams.getSchoolName())) {
            params.put("schoolName", operateParams.getSchoolName());
        }
        if (StringUtils.isNotEmpty(operateParams.getZfUserId())) {
            params.put("zfUserId", operateParams.getZfUserId());
        }
        if (StringUtils.isNotEmpty(operateParams.getZfUserName())) {
            params.put("zfUserName", operateParams.getZfUserName());
        }

        params.put("version", versionName);

        try {
            // POSTs through httpPostForString with the AppContext, the same call that
            // overDocument, saveFollow and removeFollow use.
            String jsonString = httpUtils.httpPostForString(token, AppContext.getInstance(), url, params);

            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentOperateResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * Posts gwId and menuType to saveFollow.do. removeFollow sends an identical map to
     * removeFollow.do, so the two differ only in path.
     */
    @Override
    public DocumentOperateResult saveFollow(String gwId, int menuType) throws HttpConnectException {
        DocumentOperateResult result = null;
        String url = baseUrl + "/saveFollow.do";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gwId", gwId);
        params.put("menuType", menuType);
        params.put("version", versionName);

        try {
            String jsonString = httpUtils.httpPostForString(token, AppContext.getInstance(), url, params);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentOperateResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    /**
     * Mirror of saveFollow; a null result means the reply body was not JSON.
     */
    @Override
    public DocumentOperateResult removeFollow(String gwId, int menuType) throws HttpConnectException {
        DocumentOperateResult result = null;
        String url = baseUrl + "/removeFollow.do";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gwId", gwId);
        params.put("menuType", menuType);
        params.put("version", versionName);

        try {
            String jsonString = httpUtils.httpPostForString(token, AppContext.getInstance(), url, params);
            if (StringUtils.isJson(jsonString)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<DocumentOperateResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }
}
