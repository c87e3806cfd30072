/*
 * One-shot encryption: the key bytes become both a DES SecretKey, through SecretKeyFactory, and
 * the IV, then doFinal encrypts the whole UTF-8 data at once.
 */
package com.calladex.nice.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加密，登录时用服务器下发的 key 加密账号和密码。
 * DES/CBC/PKCS5Padding，密钥和 IV 都是 key 的前 8 个字节（UTF-8），结果为 Base64（不换行）。
 */
public class DesUtils {

	public static String encrypt(String data, String key) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		// DESKeySpec throws InvalidKeyException when key has fewer than 8 bytes; extra bytes are
		// ignored.
		DESKeySpec spec = new DESKeySpec(keyBytes);
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(spec);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The IV slice likewise needs at least 8 bytes.
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(keyBytes, 0, 8));
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
