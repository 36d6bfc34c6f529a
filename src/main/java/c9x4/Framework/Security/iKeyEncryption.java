package c9x4.Framework.Security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts text with a key: AES on a key derived from the key text, Base64 text out.
 * The same value and key always give the same text, so stored values can be compared.
 */
public class iKeyEncryption {

  private final SecretKeySpec secret;

  public iKeyEncryption(String key) {
    try {
      byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
      this.secret = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Encrypts a value; null comes back as null. */
  public String encrypt(String value) {
    if (value == null) {
      return null;
    }
    try {
      return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Decrypts what encrypt gave; a value that was not encrypted with this key gives "". */
  public String decrypt(String value) {
    if (value == null) {
      return null;
    }
    try {
      return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(value.trim())), StandardCharsets.UTF_8);
    } catch (Exception e) {
      return "";
    }
  }

  private Cipher cipher(int mode) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(mode, secret);
    return cipher;
  }
}
