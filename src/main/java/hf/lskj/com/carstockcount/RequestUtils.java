/*
 * Sends a JSON body as an asynchronous POST through one shared OkHttp client. The response or
 * failure reaches the caller's Callback on an OkHttp worker thread, not on the UI thread.
 */
package hf.lskj.com.carstockcount;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求
 */
public class RequestUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every request, so its connection pool and dispatcher threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 以JSON为请求体异步POST,结果交给callback
     */
    public static void post(String url, String json, Callback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // enqueue returns at once.
        client.newCall(request).enqueue(callback);
    }
}
