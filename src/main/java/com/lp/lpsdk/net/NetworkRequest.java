/*
 * Runs HTTP form posts and file downloads on a shared cached thread pool and delivers each outcome
 * on the main thread through a Handler bound to the main Looper. post encodes the parameters as a
 * UTF-8 form body and calls onResponse only for status 200, onFailure otherwise. download saves
 * the body into a directory and reports either the file or an error string. Both read their
 * streams fully through readAll, and any exception becomes the failure text.
 */
package com.lp.lpsdk.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP(S) 请求：在后台线程发送，结果回到主线程
 */
public class NetworkRequest {
    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent requests run in
     * parallel with no upper bound.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface ResponseCallback {
        void onResponse(int statusCode, String result, String... params);

        void onFailure(int statusCode, String result);
    }

    public interface DownloadCallback {
        void onError(String error);

        void onDownloaded(File file);
    }

    /**
     * 以表单方式 POST 参数，回调收到状态码与返回内容
     */
    public static void post(final String url, final Map<String, String> params, final ResponseCallback callback) {
        // Built on the caller's thread but tied to the main Looper, so callbacks run on the UI
        // thread whichever thread calls post.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when an exception happens before a status is read, so the callback gets
                // onFailure with -1 and the exception text.
                int status = -1;
                String body;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append("&");
                        }
                        // Keys and values are both percent-encoded in UTF-8. A null value would
                        // throw here and end as onFailure with -1.
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    status = connection.getResponseCode();
                    // A status of 400 or above is read from the error stream, which can be null,
                    // and the body is then empty text.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? "" : new String(readAll(in), "UTF-8");
                    connection.disconnect();
                } catch (Exception e) {
                    body = e.toString();
                }
                final int code = status;
                final String result = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 counts as success, so other 2xx or 3xx codes go to onFailure
                        // along with their body.
                        if (code == HttpURLConnection.HTTP_OK) {
                            callback.onResponse(code, result);
                        } else {
                            callback.onFailure(code, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载文件到目录 dir，文件名取地址的最后一段
     */
    public static void download(final String url, final String dir, final DownloadCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = "HTTP " + connection.getResponseCode();
                    } else {
                        new File(dir).mkdirs();
                        // The file name is the URL path after its last slash: a path ending in
                        // /files/app.apk saves as app.apk in dir. getPath leaves out any query
                        // string.
                        String name = new URL(url).getPath();
                        file = new File(dir, name.substring(name.lastIndexOf('/') + 1));
                        OutputStream out = new FileOutputStream(file);
                        out.write(readAll(connection.getInputStream()));
                        out.close();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    error = e.toString();
                }
                final File result = file;
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided by the absence of an error message.
                        if (message == null) {
                            callback.onDownloaded(result);
                        } else {
                            callback.onError(message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads to the end of the stream in 8 KB chunks and closes it. The whole body is held in
     * memory, so a large download takes that much heap.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
