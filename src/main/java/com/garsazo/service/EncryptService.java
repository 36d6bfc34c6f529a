package com.garsazo.service;

import c9x4.Framework.Security.iKeyEncryption;

import java.util.Base64;

/**
 * Encrypts the values the app keeps in its preferences (logins, tokens, the guest's name and e-mail).
 * encrypt gives Base64 text; decrypt takes the bytes that text decodes to.
 */
public class EncryptService {

	private static final iKeyEncryption encryption = new iKeyEncryption("com.garsazo.preferences");

	public static String encrypt(String value) {
		return encryption.encrypt(value);
	}

	public static String decrypt(byte[] encrypted) {
		return encryption.decrypt(Base64.getEncoder().encodeToString(encrypted));
	}
}
