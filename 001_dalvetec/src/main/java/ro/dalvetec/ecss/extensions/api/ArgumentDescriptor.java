package ro.dalvetec.ecss.extensions.api;

/**
 * Describes an argument of an author operation: its name, its kind and its default value.
 */
public interface ArgumentDescriptor {
  /**
   * @return The value the argument takes when none is given.
   */
  String getDefaultValue();

  /**
   * @return The name of the argument.
   */
  String getName();

  /**
   * @return The kind of value of the argument, such as a string, a URL, an XML fragment or an
   * XPath expression.
   */
  int getType();
}
