package ro.dalvetec.exml.options;

/**
 * The configuration an options serializer is made for. The options files of the program all use
 * the {@link #DEFAULT} one.
 */
public final class SerializerConfig {

  /**
   * The configuration of the program's own options files.
   */
  public static final SerializerConfig DEFAULT = new SerializerConfig();

  /**
   * Only {@link #DEFAULT} exists.
   */
  private SerializerConfig() {
  }
}
