/*
 * Produces a Base64 RSA signature over a string's UTF-8 bytes, using a Base64-encoded PKCS#8
 * private key and SHA-256 or SHA-1 as the digest; any failure is printed and yields null.
 */
package com.common.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
	
	private static String getAlgorithmName(boolean sha256) {
		return sha256 ? "SHA256WithRSA" : "SHA1WithRSA";
	}
	
	/**
	 * Returns null instead of throwing if the key cannot be decoded or parsed, the algorithm is
	 * unavailable, signing fails, or content is null.
	 */
	public static String sign(String content, String base64PrivateKey, boolean sha256) {
        String sign = null;
        try {
        	PKCS8EncodedKeySpec pkcs8Key = new PKCS8EncodedKeySpec(Base64Coder.decode(base64PrivateKey));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(pkcs8Key);
            Signature signature = Signature.getInstance(getAlgorithmName(sha256));
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] digest = signature.sign();
            sign = Base64Coder.encode(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
	}

}
