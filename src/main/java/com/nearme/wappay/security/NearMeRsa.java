/*
 * RSA signing, verification and encryption built on KeyFactory, Signature and Cipher. Keys arrive
 * as Base64 text and are decoded again on every call, so nothing is cached between calls. Each
 * method catches every exception, prints it and returns a neutral value instead: an empty string
 * for sign and encrypt, false for doCheck. Callers therefore test the returned value rather than
 * use a try block.
 */
package com.nearme.wappay.security;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers: SHA1withRSA signatures and PKCS#1 encryption of request bodies. Keys are Base64
 * (private PKCS#8, public X.509). None of the methods throws.
 */
public class NearMeRsa {

    /**
     * Shared by sign and doCheck so both sides hash the same way.
     */
    private static final String SIGN_ALGORITHM = "SHA1withRSA";

    /** Block size for a 1024-bit key with PKCS#1 v1.5 padding. */
    private static final int ENCRYPT_BLOCK = 117;

    /**
     * Base64 signature of content, or "" when the key or the signing fails.
     */
    public static String sign(String content, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line, with no embedded newlines.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True only when sign is a valid signature of content under publicKey.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(getPublicKey(publicKey));
            signature.update(content.getBytes("UTF-8"));
            // A malformed Base64 sign throws IllegalArgumentException, and the catch turns it into
            // false, as it does for a bad key.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Encrypts content in 117-byte blocks and returns the concatenated cipher text, Base64 encoded
     * when base64 is true (every caller passes true). Returns "" on failure.
     */
    public static String encrypt(String content, String publicKey, boolean base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
            byte[] data = content.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each doFinal call encrypts one block on its own. For example, 300 bytes go in as
            // 117, 117 and 66 bytes and, with a 1024-bit key, come out as three 128-byte blocks,
            // 384 bytes in all.
            for (int i = 0; i < data.length; i += ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(data, i, Math.min(ENCRYPT_BLOCK, data.length - i)));
            }
            byte[] encrypted = out.toByteArray();
            // ISO-8859-1 maps each byte to exactly one char, so the raw bytes survive inside the
            // String.
            return base64 ? Base64.encodeToString(encrypted, Base64.NO_WRAP)
                    : new String(encrypted, "ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shared by doCheck and encrypt. Any decoding or key-spec failure propagates to their catch
     * blocks.
     */
    private static PublicKey getPublicKey(String publicKey) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
    }
}
