package hr.talravo.xsparkom;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs OkHttp requests for the data resolvers. Callbacks come on the thread that ran the call,
 * never on the main looper: start-up waits on the main thread for one of them.
 */
public class XOkHttp {

    /**
     * @param async true (every caller) enqueues the call and returns at once, the callback comes on
     *              OkHttp's dispatcher thread; false runs it on the calling thread before returning
     */
    public static void executeRequest(OkHttpClient client, Request request, boolean async, Callback callback) {
        Call call = client.newCall(request);
        if (async) {
            call.enqueue(callback);
            return;
        }

        try {
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }

    /**
     * Closes the response and its body; a null response or a failing close is ignored.
     */
    public static void safeCloseResponse(Response response) {
        try {
            if (response != null) response.close();
        } catch (Exception e) {
            // nothing to do
        }
    }
}
