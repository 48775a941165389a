/*
 * Carries a request's HTTP status and body. DocumentApiImpl compares status with these constants:
 * 201 for transmit and 200 for operate.
 */
package cn.com.belterix.document.api;

public class HttpRequestResult {

    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_204 = 204;
    public static final int CODE_403 = 403;
    public static final int CODE_404 = 404;
    public static final int CODE_422 = 422;
    public static final int CODE_401 = 401;

    public int status;
    public String jsonResult;
}
