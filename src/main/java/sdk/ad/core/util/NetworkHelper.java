/*
 * Both public methods go through exchange: a GET when no body is given, otherwise a POST of the
 * body's JSON text in UTF-8. Each call opens a new HttpURLConnection with 10-second connect and
 * read timeouts and disconnects it afterwards, whatever the outcome.
 */
package sdk.ad.core.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking JSON requests to the SDK's server. Call them off the main thread. Each gives the
 * answer's JSON, or null when the server can't be reached or answers no JSON.
 */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    public static JSONObject requestJson(String url, Context context) {
        // With a null body, exchange sends a plain GET.
        return exchange(url, null);
    }

    public static JSONObject postJson(String url, JSONObject body) {
        return exchange(url, body);
    }

    private static JSONObject exchange(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10000 ms each, so a dead server is given up on after about 10 s to connect, plus up
            // to 10 s for each stalled read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200, including other 2xx codes, gives null without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, and the loop stops there; it also
                // stops on a 0-byte read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                // The body is decoded only after it has been read in full, so a multi-byte UTF-8
                // character split across two buffers stays intact.
                return new JSONObject(text.toString("UTF-8"));
            }
        } catch (IOException | JSONException e) {
            // Network and parse failures are only printed. Callers get null in both cases and
            // can't tell them apart.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
