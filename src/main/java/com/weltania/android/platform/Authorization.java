/*
 * Builds an HTTP Authorization header value for a GET by signing a fixed text with HMAC-SHA1 under
 * the account's MAC key. Any failure, such as a malformed url, becomes an IllegalArgumentException
 * carrying the url.
 */
package com.weltania.android.platform;

import com.taptap.sdk.login.TapTapAccount;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * TapTap's MAC token header for a GET of its open API (HTTPS, port 443).
 */
public final class Authorization {
    private Authorization() {
    }

    public static String generation(String url, TapTapAccount account) {
        try {
            final URL target = new URL(url);
            final long ts = System.currentTimeMillis() / 1000;
            // The unsigned shift clears the sign bit, so the nonce is a non-negative number
            // written in base 36.
            final String nonce = Long.toString(new SecureRandom().nextLong() >>> 1, 36);
            final String text = ts + "\n" + nonce + "\nGET\n" + target.getFile() + "\n" + target.getHost() + "\n443\n\n";
            final Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(account.getMacKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            final String sign = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return String.format("MAC id=\"%s\",ts=\"%d\",nonce=\"%s\",mac=\"%s\"", account.getKid(), ts, nonce, sign);
        } catch (Exception e) {
            throw new IllegalArgumentException(url, e);
        }
    }
}
