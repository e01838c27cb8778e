// Replacement for the game framework's (com.xf) network helper: a real form-encoded HTTP POST.
package com.xf.common.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class XFNetwork {

    /** Posts body to url and returns the answer as JSON, or null where no answer came. */
    public static JSONObject HttpPostForRequestJson(String url, String body) throws JSONException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(answer);
            }
            return new JSONObject(answer.toString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }
}
