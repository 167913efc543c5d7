/*
 * Sends one blocking HTTP request over HttpURLConnection, using the settings gathered in Builder,
 * and returns status, body and message as a Response. Parameters are URL-encoded into one string:
 * for GET it becomes the query, and for POST it becomes the form body. Headers are applied in
 * insertion order, and the connection is disconnected before execute returns or throws. Because
 * execute blocks, it belongs off the main thread, as in ApiService.
 */
package com.calvoria.ij.h.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP请求：GET的参数放在查询串中，POST的参数作为表单正文
 */
public class Request {
    private final Builder builder;

    private Request(Builder builder) {
        this.builder = builder;
    }

    public static Request newRequest(Builder builder) {
        return new Request(builder);
    }

    /**
     * Throws IOException on a connect, write or read failure. A 4xx or 5xx status is not an
     * exception; it comes back as a Response carrying the error body.
     */
    public Response execute() throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : builder.params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Builder params "a"="1" and "b"="x y" give "a=1&b=x+y". A null value is encoded as
            // empty, so it becomes "a=".
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        boolean post = builder.method == HttpMethod.POST;
        // Example: a GET with those params becomes url?a=1&b=x+y. With no params, no "?" is added.
        // POST leaves the URL untouched.
        String url = post || query.length() == 0 ? builder.url : builder.url + "?" + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and each read each give up with an exception after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(builder.method.name());
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                conn.setDoOutput(true);
                // This is set after the custom headers, so it overrides any Content-Type given
                // through the builder.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // Reading the code completes the request and waits for the response.
            int code = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream. That stream can be null,
            // which leaves the body empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop. The buffer is never
                // zero-length, so a read of 0 does not occur.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new Response(code, body.toString("UTF-8"), conn.getResponseMessage());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Collects URL, method (default GET), headers and params. Putting an existing key again
     * replaces its value but keeps the key's first position, as LinkedHashMap does.
     */
    public static class Builder {
        private String url;
        private HttpMethod method = HttpMethod.GET;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder headers(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder params(String key, String value) {
            params.put(key, value);
            return this;
        }
    }
}
