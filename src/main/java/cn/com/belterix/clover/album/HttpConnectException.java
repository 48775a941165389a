package cn.com.belterix.clover.album;

/**
 * A request to the platform failed; the message says why.
 */
public class HttpConnectException extends Exception {

	public HttpConnectException(String message) {
		super(message);
	}

	public HttpConnectException(Throwable cause) {
		super(cause);
	}

	public HttpConnectException(String message, Throwable cause) {
		super(message, cause);
	}
}
