package com.pax.posdk.logging;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Holds the service's public key and this app's own key pair, and runs chunked RSA with them.
 */
public class RsaCipher {

	/**
	 * The service's Base64 public key, set during the handshake; encrypt() uses it.
	 */
	private static String publicKey;
	/**
	 * Index 0 is this app's Base64 public key, index 1 its Base64 private key.
	 */
	private static String keyPair[];

	public static void setPublicKey(String servicePublicKey) {

		publicKey = servicePublicKey;
	}

	/**
	 * RSA encryption
	 */

	public static String encrypt(String msg) {

		try {
			// Any failure, including no key set yet, yields an empty string.
			byte[] encrypt = rsaCrypt(msg.getBytes(), publicKey, 0);
			return Base64.encodeToString(encrypt, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 *
	 * @param src
	 *            Data to be processed
	 * @param base64Key
	 *            Base64 format public key or private key
	 * @param mode
	 *            Operational pattern: 0 encrypt with public key, 1 decrypt with public key,
	 *            2 encrypt with private key, 3 decrypt with private key
	 */
	public static byte[] rsaCrypt(byte src[], String base64Key, int mode) throws Exception {
		byte result[];
		ByteArrayOutputStream bop;

		byte keyBytes[] = Base64.decode(base64Key, Base64.DEFAULT);

		KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");

		Key key = null;
		if ((mode == 0)
				|| (mode == 1)) {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
			key = keyFactory.generatePublic(keySpec);
		} else
			{
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
			key = keyFactory.generatePrivate(keySpec); }

		// Encrypt or decrypt block by block; a block is as long as the key's modulus
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		int ilen = src.length;
		int blockLen = (((RSAKey) key).getModulus().bitLength() + 7) / 8;


		bop = new ByteArrayOutputStream();

		if ((mode == 2)
				|| (mode == 0)) {

			cipher.init(Cipher.ENCRYPT_MODE, key);


			int loop = 0;
			// Each plaintext chunk of up to 11 bytes less than a block gives one block: with a
			// 1024-bit key, 300 bytes split as 117 + 117 + 66 gives 384 bytes out.
			int encLen = blockLen - 11;
			while (ilen - loop * encLen > 0) {
				byte sub[] = cipher
						.doFinal(
								src,
								encLen * loop,
								(ilen - loop * encLen >= encLen) ? encLen
										: (ilen - loop * encLen));

				bop.write(sub, 0, sub.length);

				loop++;
			}
		} else {
			cipher.init(Cipher.DECRYPT_MODE, key);

			int loop = 0;
			// Ciphertext is read one block at a time (128 bytes with a 1024-bit key), so the input
			// length should be a multiple of the block length.
			int decLen = blockLen;
			while (ilen - loop * decLen > 0) {
				byte sub[] = cipher
						.doFinal(
								src,
								decLen * loop,
								(ilen - loop * decLen >= decLen) ? decLen
										: (ilen - loop * decLen));

				bop.write(sub, 0, sub.length);

				loop++;
			}
		}

		result = bop.toByteArray();
		bop.close();

		return result;
	}

	public static String decrypt(String msg) {
		// Uses this app's private key, the partner of the public key sent with each request. Any
		// failure returns an empty string.
		String privateKey = RsaCipher.getKeys()[1];
		byte[] result = Base64.decode(msg, Base64.DEFAULT);
		try {
			byte[] decrypt = rsaCrypt(result, privateKey, 3);
			return new String(decrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Synchronized so concurrent first calls generate only one pair; later calls return the same
	 * array.
	 */
	public synchronized static String[] getKeys() {
		if (keyPair == null) {
			keyPair = generateKeys();
		}
		return keyPair;
	}

	private static String[] generateKeys() {
		try {
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
					"RSA", "BC");
			// rsaCrypt takes its chunk sizes from the key, so a 2048-bit pair reads 256-byte blocks.
			keyPairGenerator.initialize(2048);

			KeyPair keyPair = keyPairGenerator.generateKeyPair();
			RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
			RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
			return new String[] {
					Base64.encodeToString(publicKey.getEncoded(),
							Base64.DEFAULT),
					Base64.encodeToString(privateKey.getEncoded(),
							Base64.DEFAULT) };
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}

		// Reached only when RSA or the BC provider is unavailable; a fixed pair is returned
		// instead.
		return new String[] {
				"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDf3GQ84VlcYGTS2Xvs+7Clhw1g\n"
						+ "my0g7XQo7YYSPH4c1vcFNPtNt6a/ju6kdO9M444AV9fq4ai2rEu9OC3oEjV+7Gek\n"
						+ "s6HpKn3DeObSCurSKqmSoaXeWeVGVO3xjmzN/Oe4dqHnrR6GdP090VilGukiW0w/\n"
						+ "I3efTPi8jHq1dY1dbwIDAQAB",
				"RSA_PRIVATE_KEY_PLACEHOLDER" };
	}

}
