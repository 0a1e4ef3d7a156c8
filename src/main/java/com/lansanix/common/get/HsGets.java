/*
 * A blocking HTTP client that sends a form POST and hands the body of a 200 answer to a callback.
 * The form is built and the request is sent on the calling thread, so it has to run off the UI
 * thread.
 */
package com.lansanix.common.get;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking HTTP client: call it off the UI thread.
 */
public class HsGets {
    private static final HsGets hsGets = new HsGets();

    /**
     * The context is not used, and every caller gets the same instance.
     */
    public static HsGets get(Context context) {
        return hsGets;
    }

    /**
     * Posts the alternating key, value pairs as a form and hands the answer's text to response.
     * Throws, without calling response, when the server can't be reached or answers an error.
     */
    public void post(String url, MyResponse response, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        // The test `i + 1 < length` drops an unpaired trailing key, so ("a","1","b") sends only
        // "a=1".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            // URLEncoder escapes '&' and '=', and it turns a space into '+'.
            form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect timeout is 5 seconds and the read timeout is 10 seconds, and either one
            // fails the call with an IOException.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Any status other than 200, even another 2xx, throws before the body is read, so
            // response is never called.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, which stops the loop.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            response.response(body.toString("UTF-8"));
        } finally {
            // The finally block disconnects on every path, including when the response callback
            // throws.
            conn.disconnect();
        }
    }
}
