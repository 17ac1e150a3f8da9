/*
 * Encrypts and decrypts strings with single DES in ECB mode, turning text into UTF-8 bytes and
 * ciphertext into Base64. Both directions use the key last set by setKey, and failures are printed
 * and come back as null.
 */
package com.torrono.imusic.kalaok.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DES {

	private SecretKeySpec secretKey;

	public DES(String key) {
		setKey(key);
	}

	public DES() {
		setKey("01234567");
	}

	// 设置密钥，一般是8个字节
	public void setKey(String strKey) {
		if (strKey != null) {
			try {
				String strTemp = strKey.substring(0, 8);
				secretKey = new SecretKeySpec(strTemp.getBytes(), "DES");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getEncBase64String(String strMing) {
		byte[] byteMing = null;
		byte[] byteMi = null;
		String strMi = null;
		try {
			byteMing = strMing.getBytes("UTF-8");
			byteMi = this.encrypt(byteMing);
			strMi = Base64.encodeToString(byteMi, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			strMi = null;
		}
		return strMi;
	}

	public String getDesBase64String(String strMi) {
		byte[] byteMi = null;
		byte[] byteMing = null;
		String strMing = null;
		try {
			byteMi = Base64.decode(strMi, Base64.DEFAULT);
			byteMing = this.decrypt(byteMi);
			strMing = new String(byteMing, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
			strMing = null;
		}
		return strMing;
	}

	// 加密字节数组
	private byte[] encrypt(byte[] arrB) {
		Cipher encryptCipher;
		try {
			// NoPadding needs input whose length is a multiple of 8 bytes: 16 bytes encrypt, 10
			// bytes throw and this returns null.
			encryptCipher = Cipher.getInstance("DES/ECB/NOPadding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return encryptCipher.doFinal(arrB);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	// 解密字节数组
	private byte[] decrypt(byte[] arrB) {
		Cipher decryptCipher;
		try {
			decryptCipher = Cipher.getInstance("DES/ECB/NOPadding");
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
			return decryptCipher.doFinal(arrB);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

}
