/*
 * Wraps RSA with PKCS#1 padding around Base64 text. Each public method decodes a Base64 key string
 * into a key object, runs a cipher, and returns either Base64 ciphertext or UTF-8 plaintext, or
 * null when any step fails. The two decrypt methods feed the Base64-decoded input through the
 * cipher in 128-byte blocks and join the results, while the two encrypt methods make a single
 * cipher call. The auth helpers decrypt a token and split it into a three-part payload, which
 * AuthInfoManager uses with the embedded public key to check a token offline.
 */
package com.ksyun.media.shortvideo.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class AuthCrypto {
    private static final String RSA_ALGORITHM = "RSA";
    /**
     * Must be Base64 of an X.509-encoded key, because generatePublicKey parses it with
     * X509EncodedKeySpec; Android's Base64 decoder skips the embedded newlines, so the line breaks
     * do not change the decoded bytes.
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMWEKeQiYlkjHPlByIVlbqcYsH\n" +
            "lJ5SYkjXqVgvgqbSemloFDfySaYxsWnv8cyq9agYlb8PxjjQcWWqL06O5HKp1ced\n" +
            "bUbjlZ3mRb3qnkLH4j8QTQjyPW6F2nvWln6djF10b2RdGSsYZYqLEk1QkQk50QL1\n" +
            "gUiL8KtPiDReJet4uQIDAQAB";

    /**
     * Malformed Base64, bad key bytes or an unknown algorithm leave through sneakyThrow unchanged,
     * so callers see the original checked exception type without a throws clause.
     */
    private static PublicKey generatePublicKey(String algorithm, String keyStr) {
        try {
            byte[] keyBytes = Base64.decode(keyStr, Base64.DEFAULT);
            KeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

            PublicKey key = keyFactory.generatePublic(keySpec);
            return key;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same as generatePublicKey, but expects PKCS#8-encoded private key bytes.
     */
    private static PrivateKey generatePrivateKey(String algorithm, String keyStr){
        try {
            byte[] keyBytes = Base64.decode(keyStr, Base64.DEFAULT);
            KeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

            PrivateKey key = keyFactory.generatePrivate(keySpec);
            return key;
        } catch (Throwable e){
            throw sneakyThrow(e);
        }
    }

    /**
     * The whole UTF-8 input goes into one doFinal call, so under PKCS#1 padding it must be at most
     * the key's modulus length minus 11 bytes; longer input makes doFinal throw, and the method
     * returns null. Random padding makes the ciphertext differ on each call for the same input.
     */
    public static String encryptWithPublicKey(String input, String publicKey) {
        String output = null;

        try {
            PublicKey key = generatePublicKey(RSA_ALGORITHM, publicKey);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            //使用密匙对数据进行加密
            cipher.init(Cipher.ENCRYPT_MODE,key);
            byte[] inputByte = input.getBytes("UTF-8");
            byte[] outByte = cipher.doFinal(inputByte);
            // Base64.DEFAULT inserts line breaks into long output; the decrypt methods accept
            // these because the decoder skips them.
            output = new String(Base64.encode(outByte, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Text encrypted here with the private key can be read back only with the matching public key,
     * which is the direction decryptPublicAuth reads. The same single-block size limit as
     * encryptWithPublicKey applies.
     */
    public static String encryptWithPrivateKey(String input, String privateKey){
        String output = null;

        try {
            PrivateKey key = generatePrivateKey(RSA_ALGORITHM, privateKey);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            //使用密匙对数据进行加密
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] inputByte = input.getBytes("UTF-8");
            byte[] outByte = cipher.doFinal(inputByte);
            output = new String(Base64.encode(outByte, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Returns the UTF-8 plaintext, or null if the key, the Base64 input or any block fails to
     * decrypt.
     */
    public static String decryptWithPublicKey(String input, String publicKey){
        String output = null;

        try {
            PublicKey key = generatePublicKey(RSA_ALGORITHM, publicKey);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE,key);

            InputStream ins = new ByteArrayInputStream(Base64.decode(input, Base64.DEFAULT));
            ByteArrayOutputStream writer =new ByteArrayOutputStream();
            //rsa解密的字节大小最多是128，将需要解密的内容，按128位拆开解密
            byte[] buf = new byte[128];
            int bufl;

            // Each read yields one ciphertext block. For example, 256 decoded bytes give two
            // 128-byte reads, each decrypted on its own and appended in order.
            while ((bufl = ins.read(buf)) != -1) {
                byte[] block = null;

                // doFinal takes the whole array, so a short final read is copied into an array of
                // exactly bufl bytes. A full read hands buf over directly, because doFinal is done
                // with it before the next read refills it.
                if (buf.length == bufl) {
                    block = buf;
                } else {
                    block = new byte[bufl];
                    for (int i = 0; i < bufl; i++) {
                        block[i] = buf[i];
                    }
                }

                // A block that fails to decrypt throws, which abandons the whole result rather
                // than skipping that block.
                writer.write(cipher.doFinal(block));
            }
            return new String(writer.toByteArray(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  output;
    }

    /**
     * Uses the same block loop as decryptWithPublicKey, but with a PKCS#8 private key; it reverses
     * encryptWithPublicKey.
     */
    public static String decryptWithPrivateKey(String input, String privateKey){
        String output = null;

        try {
            PrivateKey key = generatePrivateKey(RSA_ALGORITHM, privateKey);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);

            InputStream ins = new ByteArrayInputStream(Base64.decode(input, Base64.DEFAULT));
            ByteArrayOutputStream writer =new ByteArrayOutputStream();
            //rsa解密的字节大小最多是128，将需要解密的内容，按128位拆开解密
            byte[] buf = new byte[128];
            int bufl;

            while ((bufl = ins.read(buf)) != -1) {
                byte[] block = null;

                if (buf.length == bufl) {
                    block = buf;
                } else {
                    block = new byte[bufl];
                    for (int i = 0; i < bufl; i++) {
                        block[i] = buf[i];
                    }
                }

                writer.write(cipher.doFinal(block));
            }
            return new String(writer.toByteArray(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  output;
    }

    /**
     * Returns null unless the plaintext splits on '-' into exactly three parts, taken in order as
     * product, version and package name.
     */
    public static AuthPayload decryptPrivateAuth(String input, String privateKey){
        String decrypted = decryptWithPrivateKey(input, privateKey);
        AuthPayload payload = null;
        if (!TextUtils.isEmpty(decrypted)){
            // split drops trailing empty strings. So "a-b-c" gives three parts, while "a-b-" gives
            // two and "a-b-c-d" gives four, and both of those yield null.
            String[] array = decrypted.split("-");
            if (array != null && array.length == 3){
                payload = new AuthPayload(array[0], array[1], array[2]);
            }
        }
        return payload;
    }

    /**
     * Parses the same way as decryptPrivateAuth, for text decrypted with a public key; checkAuth
     * calls this with PUBLIC_KEY.
     */
    public static AuthPayload decryptPublicAuth(String input, String publicKey){
        String decrypted = decryptWithPublicKey(input, publicKey);
        AuthPayload payload = null;
        if (!TextUtils.isEmpty(decrypted)){
            String[] array = decrypted.split("-");
            if (array != null && array.length == 3){
                payload = new AuthPayload(array[0], array[1], array[2]);
            }
        }
        return payload;
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no cast check happens here. The RuntimeException
        // return type exists only so callers can write "throw sneakyThrow(e)" and the compiler
        // treats that branch as ending.
        throw (T) thrown;
    }

    /**
     * The fields are package-private and are read directly by AuthInfoManager in this package.
     */
    public static class AuthPayload {
        String product;
        String version;
        String packageName;

        public AuthPayload(String product, String version, String packageName) {
            this.product = product;
            this.version = version;
            this.packageName = packageName;
        }
    }
}
