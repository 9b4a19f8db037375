/*
 * Subclasses supply onSuccess and pass the object to an executor such as AsyncExecutor, whose
 * thread calls run. run opens the URL, sets both timeouts, writes the form body when there is one,
 * then branches on the status code. The connection is disconnected after either callback returns,
 * so onSuccess must finish reading the connection before it returns.
 */
package com.android.network;

import com.android.common.SdkLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request, run on an executor. With key-value pairs it posts them as a form, else it is a
 * GET. A 2xx answer goes to onSuccess; any other answer, a failed connection or an exception thrown
 * by onSuccess goes to onFailure.
 */
public abstract class Request implements Runnable {

    public final String url;
    private final String[] params;
    /**
     * In milliseconds, and used for both connect and read. It must be set before run starts to
     * take effect.
     */
    private int timeOut = 15000;

    public Request(String url) {
        this(url, null);
    }

    public Request(String url, String[] keyValuePairs) {
        this.url = url;
        this.params = keyValuePairs;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            if (params != null) {
                StringBuilder form = new StringBuilder();
                // Reads pairs two items at a time, so an odd trailing key is dropped; a null key
                // or value is sent as the text null. For {"a","1 2","b"} the body is a=1+2.
                for (int i = 0; i + 1 < params.length; i += 2) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(String.valueOf(params[i]), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
                }
                // With output enabled, HttpURLConnection sends a POST once the body is written.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int state = conn.getResponseCode();
            // Integer division picks the status class: 204 / 100 is 2, so onSuccess; 304 / 100 is
            // 3, so onFailure with the server's message.
            if (state / 100 == 2) onSuccess(conn);
            else onFailure(state, conn.getResponseMessage());
        } catch (Exception e) {
            // Also catches exceptions thrown by onSuccess, which are reported with state -1.
            onFailure(-1, String.valueOf(e));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public abstract void onSuccess(HttpURLConnection conn);

    public void onFailure(int state, String msg) {
        SdkLog.log("Request#fails " + state + " " + msg + " " + url);
    }
}
