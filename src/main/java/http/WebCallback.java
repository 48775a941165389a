package http;

import com.google.gson.Gson;

import okhttp3.Response;

/**
 * Callback of an asynchronous request. parseNetworkResponse and onProgress run on the network
 * thread; onSuccess and onFailure on the main thread.
 */
public interface WebCallback<T> {

    /** Turns a successful response into the result handed to onSuccess. */
    T parseNetworkResponse(Response response) throws Exception;

    /** Receives the HTTP status of the response, before parsing or failure. */
    void setResponseCode(int statusCode);

    /** Upload progress; returning false stops the transfer. */
    boolean onProgress(long total, long current);

    void onSuccess(T result);

    void onFailure(Exception e);

    class SimpleCallback<T> implements WebCallback<T> {
        private Class<T> clazz;

        public SimpleCallback() {
        }

        /** The body is read as JSON of this class. */
        public SimpleCallback(Class<T> clazz) {
            this.clazz = clazz;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T parseNetworkResponse(Response response) throws Exception {
            String body = response.body().string();
            if (clazz == null || clazz == String.class) {
                return (T) body;
            }
            return new Gson().fromJson(body, clazz);
        }

        @Override
        public void setResponseCode(int statusCode) {
        }

        @Override
        public boolean onProgress(long total, long current) {
            return true;
        }

        @Override
        public void onSuccess(T result) {
        }

        @Override
        public void onFailure(Exception e) {
        }
    }
}
