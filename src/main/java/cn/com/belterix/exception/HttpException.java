package cn.com.belterix.exception;

/** A platform request that failed: no connection, or a refused status. */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
