package ro.dalvetec.ecss.extensions.api;

/**
 * The argument descriptor.
 */
public interface ArgumentDescriptor {
  /**
   * Gets the default value.
   */
  static String getDefaultValue() {
    return null;
  }

  /**
   * Gets the name.
   */
  String getName();

  /**
   * Gets the type.
   */
  boolean getType();
}
