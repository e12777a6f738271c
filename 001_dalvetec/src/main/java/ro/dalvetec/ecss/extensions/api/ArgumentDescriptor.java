package ro.dalvetec.ecss.extensions.api;

/**
 * The argument descriptor.
 */
public interface ArgumentDescriptor {
  /**
   * Gets the default value.
   */
  String getDefaultValue();

  /**
   * Gets the name.
   */
  String getName();

  /**
   * Gets the type.
   */
  boolean getType();
}
