package ro.dalvetec.basic.util;

import java.util.Base64;

/**
 * Decodes Base64 text (plain or URL-safe, with or without padding and line breaks).
 */
public final class Base64Decoder {

  /**
   * No instances.
   */
  private Base64Decoder() {
  }

  /**
   * @param text The Base64 text.
   * @return The bytes.
   * @throws IllegalArgumentException If the text is no Base64.
   */
  public static byte[] decodeBuffer(String text) {
    String t = text.replaceAll("\\s", "");
    if (t.indexOf('-') != -1 || t.indexOf('_') != -1) {
      return Base64.getUrlDecoder().decode(t);
    }
    return Base64.getDecoder().decode(t);
  }
}
