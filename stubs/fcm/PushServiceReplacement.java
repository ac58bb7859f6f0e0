/*
 * Replacement of the push service's send endpoint (the HTTP "send" call that ChatFragment posts a
 * chat message to). A local HTTP server on 127.0.0.1, on an ephemeral port: it takes the POSTed
 * message {"to": "/topics/<topic>", "data": {...}} and hands the data message to the app's messaging
 * service (the service declared for com.google.firebase.MESSAGING_EVENT), whatever the topic.
 */
package fcm;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushServiceReplacement {
    private static HttpServer server;
    private static FirebaseMessagingService messagingService;
    private static long lastMessageId;

    /** Starts the endpoint for the app of the context; returns its send URL (ChatFragment.sendUrl). */
    public static String start(Context context) throws IOException {
        final Context app = context.getApplicationContext();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fcm/send", exchange -> {
            int status = 200;
            String answer;
            try (InputStream in = exchange.getRequestBody()) {
                JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                String to = request.getString("to");
                JSONObject data = request.optJSONObject("data");
                if (data != null && to.startsWith("/topics/")) {
                    deliver(app, to, data);
                }
                synchronized (PushServiceReplacement.class) {
                    answer = new JSONObject().put("message_id", ++lastMessageId).toString();
                }
            } catch (Exception e) {
                status = 400;
                answer = "{\"error\":\"" + e.getMessage() + "\"}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fcm/send";
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        messagingService = null;
    }

    /** Data values reach the device as strings, as in any data message. */
    private static synchronized void deliver(Context app, String to, JSONObject data) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, String.valueOf(data.get(key)));
        }
        if (messagingService == null) {
            Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveService(event, 0);
            FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
            Method attachBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attachBaseContext.setAccessible(true);
            attachBaseContext.invoke(service, app);
            messagingService = service;
        }
        messagingService.onMessageReceived(new RemoteMessage.Builder(to).setData(values).build());
    }
}
