package ro.dalvetec.basic.util;

import java.util.Base64;

/**
 * Encodes bytes as Base64 text.
 */
public final class Base64Encoder {

  /**
   * No instances.
   */
  private Base64Encoder() {
  }

  /**
   * @param bytes The bytes.
   * @return Their Base64 text.
   */
  public static String encode(byte[] bytes) {
    return Base64.getEncoder().encodeToString(bytes);
  }
}
