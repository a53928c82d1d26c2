package com.quadedex.ufa.conn;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs HTTP requests on a small pool of worker threads and hands each answer to its receiver on
 * the main thread. Requests may be started from any thread.
 */
public class ConnectionHelper {
    /**
     * HTTP 200; the response is the body.
     */
    public static final int STATUS_OK = 10200;
    /**
     * No network, no connection or a timeout; the response is null.
     */
    public static final int STATUS_NETWORK_ERROR = 10300;
    /**
     * Any other HTTP answer is reported as this base plus the HTTP status, e.g. 10404; a request
     * that failed for another reason gets the base alone. The response is null.
     */
    public static final int STATUS_HTTP_BASE = 10000;

    private static final int TIMEOUT_MILLIS = 15000;

    private static ConnectionHelper instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ConnectionHelper");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Receives the outcome of one request on the main thread; reqId is the value given to
     * httpGet or httpPost.
     */
    public interface RequestReceiver {
        void onResult(int statusCode, int reqId, String response);
    }

    public static synchronized ConnectionHelper obtainInstance() {
        if (instance == null) {
            instance = new ConnectionHelper();
        }
        return instance;
    }

    /**
     * The receiver may be null when nobody needs the answer.
     */
    public RequestEntity httpGet(String url, int reqId, RequestReceiver receiver) {
        return execute(new RequestEntity(url, reqId, null, receiver));
    }

    public RequestEntity httpPost(String url, int reqId, MultipartEntity entity, RequestReceiver receiver) {
        return execute(new RequestEntity(url, reqId, entity, receiver));
    }

    private RequestEntity execute(final RequestEntity request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String response = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    if (request.entity != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", request.entity.getContentType().getValue());
                        OutputStream out = connection.getOutputStream();
                        try {
                            request.entity.writeTo(out);
                        } finally {
                            out.close();
                        }
                    }
                    int httpStatus = connection.getResponseCode();
                    if (httpStatus == HttpURLConnection.HTTP_OK) {
                        response = readBody(connection.getInputStream());
                        status = STATUS_OK;
                    } else {
                        status = STATUS_HTTP_BASE + httpStatus;
                    }
                } catch (IOException e) {
                    status = STATUS_NETWORK_ERROR;
                } catch (RuntimeException e) {
                    status = STATUS_HTTP_BASE;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                deliver(request, status, response);
            }
        });
        return request;
    }

    private void deliver(final RequestEntity request, final int status, final String response) {
        if (request.receiver == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked here on the main thread, where callers cancel.
                if (!request.isCanceled()) {
                    request.receiver.onResult(status, request.reqId, response);
                }
            }
        });
    }

    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
