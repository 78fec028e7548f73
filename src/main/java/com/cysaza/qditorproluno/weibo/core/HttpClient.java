package com.cysaza.qditorproluno.weibo.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP requests over HttpURLConnection. GET sends the parameters in the query, POST as a
 * form.
 */
public class HttpClient {
    private static final int TIMEOUT = 30000;

    /**
     * @return the reply body when the status is expectedStatus
     * @throws ApiException
     *             with the reply body and the status otherwise, or with the error and status 0 when
     *             the request fails
     */
    public static String request(String url, String method, RequestParams params, int expectedStatus)
            throws ApiException {
        String query = BundleUtils.encodeParams(params);
        try {
            HttpURLConnection conn;
            if ("GET".equals(method)) {
                conn = open(query.length() > 0 ? url + "?" + query : url);
            } else {
                conn = open(url);
                conn.setRequestMethod(method);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            String body = readBody(conn, status);
            conn.disconnect();
            if (status != expectedStatus)
                throw new ApiException(body, status);
            return body;
        } catch (IOException e) {
            throw new ApiException(e.toString(), 0);
        }
    }

    /**
     * POSTs len bytes of buf as the body, with params in the query, and appends the reply to out.
     * 
     * @return true when the status is 2xx
     */
    public static boolean postBytes(String url, RequestParams params, byte[] buf, int len, StringBuilder out) {
        try {
            HttpURLConnection conn = open(url + "?" + BundleUtils.encodeParams(params));
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(len);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream os = conn.getOutputStream();
            os.write(buf, 0, len);
            os.close();
            int status = conn.getResponseCode();
            out.append(readBody(conn, status));
            conn.disconnect();
            return status / 100 == 2;
        } catch (IOException e) {
            return false;
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String readBody(HttpURLConnection conn, int status) throws IOException {
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null)
            return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1)
                bytes.write(buf, 0, n);
        } catch (IOException e) {
            conn.disconnect();
            throw e;
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }
}
