/*
 * Sends requests to the app server in two ways, both to PHPServer's base URL. A GET puts the
 * action and the URL-encoded parameters into the URL and sends it through Server's doSync. A POST
 * puts only the action into the URL and sends the same encoded parameters as a form body over its
 * own HttpURLConnection. buildQuery and encode produce the key=value text for both paths, so a
 * parameter is encoded the same way whichever call is used.
 */
package com.sylenex.helloenglish.live.common.server;

import android.content.Context;

import com.sylenex.helloenglish.live.app.server.PHPServer;
import com.sylenex.helloenglish.live.app.server.Server;
import com.sylenex.helloenglish.live.common.CAUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Calls actions of the app server, home.php?function=ACTION with the parameters. The server's
 * address is PHPServer's baseUrl.
 */
public class CAServerInterface {

    /**
     * server?function=action&key=value..., the keys and values URL-encoded in the given order.
     */
    public static String buildUrl(String server, String action, List<CAServerParameter> params) {
        String query = buildQuery(params);
        // An empty query adds no trailing "&". For example, action "login" with no parameters
        // gives server?function=login, and [(a, "1 2")] gives server?function=login&a=1+2, since
        // URLEncoder writes a space as "+".
        return server + "?function=" + action + (query.isEmpty() ? "" : "&" + query);
    }

    private static String buildQuery(List<CAServerParameter> params) {
        StringBuilder query = new StringBuilder();
        // A null list gives "", the same as an empty list, so buildUrl then adds nothing after the
        // action.
        if (params != null) {
            for (CAServerParameter param : params) {
                // The "&" goes before every pair except the first. Duplicate keys are kept in list
                // order.
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(encode(param.key)).append('=').append(encode(param.value));
            }
        }
        return query.toString();
    }

    private static String encode(String text) {
        try {
            // A null key or value is encoded as "", so a null value becomes "key=".
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * GETs the url and returns the answer's text; an answer with an error status throws.
     */
    public static String doSync(String url) throws IOException {
        try {
            // The checked reflection exceptions from Server's doSync are wrapped in an
            // IOException, so callers handle one exception type.
            return Server.Companion.doSync(new URL(url));
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IOException(e);
        }
    }

    public static String callPHPActionSync(Context context, String action, List<CAServerParameter> params) throws IOException {
        return doSync(buildUrl(PHPServer.Companion.getBaseUrl(), action, params));
    }

    /**
     * POSTs the parameters as a form to the action and returns the answer's text.
     */
    public static String callPHPActionSyncPost(Context context, String action, List<CAServerParameter> params) throws IOException {
        // With null parameters the URL carries only ?function=action; the parameters travel in the
        // body instead.
        HttpURLConnection connection = (HttpURLConnection) new URL(buildUrl(PHPServer.Companion.getBaseUrl(), action, null)).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Output must be enabled before getOutputStream, or no body can be written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is written and its stream closed before the answer is read; getInputStream
            // then completes the request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(buildQuery(params).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                // HttpURLConnection's getInputStream throws an IOException for an error status, so
                // only a successful answer is read.
                return CAUtility.readAll(in);
            }
        } finally {
            // The connection is released in every case, whether the write or the read succeeds or
            // throws.
            connection.disconnect();
        }
    }
}
