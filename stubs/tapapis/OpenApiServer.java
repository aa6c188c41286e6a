package tapapis;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for TapTap's open API (the service is not here): an HTTPS server on 127.0.0.1:443 answering the
 * user-info check /account/basic-info/v1 with the open id of the account signed in with the TapTapLogin
 * stand-in, when the request's MAC header verifies against that account's kid and mac_key. The JVM's
 * jdk.net.hosts.file points open.tapapis.cn and .com here; the key is in javax.net.ssl.trustStore.
 */
public final class OpenApiServer {
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        final char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        final KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/account/basic-info/v1", OpenApiServer::basicInfo);
        server.start();
    }

    /** Takes the service offline until the next start. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void basicInfo(HttpExchange exchange) {
        try {
            final TapTapAccount account = TapTapLogin.getCurrentTapAccount();
            final boolean verified = account != null && verifies(exchange, account);
            Log.i("OpenApi", (verified ? "verified " : "refused ") + exchange.getRequestURI());
            final byte[] body = (verified ? "{\"success\":true,\"data\":{\"openid\":\"" + account.getOpenId() + "\"}}"
                : "{\"success\":false,\"data\":{\"error\":\"access_denied\"}}").getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            Log.w("OpenApi", e);
        } finally {
            exchange.close();
        }
    }

    /** TapTap's MAC check: HMAC-SHA1 with the token's mac_key over ts, nonce, method, path?query, host, port. */
    private static boolean verifies(HttpExchange exchange, TapTapAccount account) throws Exception {
        final String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        final Map<String, String> fields = new HashMap<>();
        for (Matcher field = FIELD.matcher(header); field.find(); ) fields.put(field.group(1), field.group(2));
        final String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        final String text = fields.get("ts") + "\n" + fields.get("nonce") + "\n" + exchange.getRequestMethod() + "\n"
            + exchange.getRequestURI() + "\n" + host + "\n443\n\n";
        final Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(account.getMacKey().getBytes(UTF_8), "HmacSHA1"));
        return header.startsWith("MAC ") && account.getKid().equals(fields.get("id")) && fields.containsKey("mac")
            && MessageDigest.isEqual(mac.doFinal(text.getBytes(UTF_8)), Base64.getDecoder().decode(fields.get("mac")));
    }
}
