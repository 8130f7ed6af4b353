/*
 * Builds the WeChat Pay app sign: genAppSign joins the params into a query-like string ending in
 * the API key, and getMessageDigest hashes that string to hex.
 */
package com.bm.heattreasure.utils.weixinutil;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * MD5 signing of WeChat Pay requests.
 */
public class MD5 {

    /**
     * The app-side pay request sign: "k1=v1&k2=v2&...&key=apiKey" (params in the given order,
     * which must be by name), MD5 of its UTF-8 bytes as upper-case hex.
     */
    public static String genAppSign(List<NameValuePair> params, String apiKey) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair param : params) {
            // Every pair is followed by '&', so the key always comes last, e.g. a=1 and b=2 give
            // "a=1&b=2&key=" followed by the key.
            sb.append(param.getName()).append('=').append(param.getValue()).append('&');
        }
        sb.append("key=").append(apiKey);
        return getMessageDigest(sb.toString()).toUpperCase();
    }

    private static String getMessageDigest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from printing sign-extended; %02x pads
                // each byte to two digits, so the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
