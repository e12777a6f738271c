package ro.dalvetec.diff.token.xml;

/**
 * Build a string from the appended objects separated by a separator.
 *
 */
public class Joiner2 {

  /**
   * The separator.
   */
  public static final String SEPARATOR = "\0x01";
  /**
   * The string builder.
   */
  private StringBuilder builder;

  /**
   * Append an object.
   *
   * @param object The object to append
   * @return The Joiner2 instance
   */
  public Joiner2 append(Object object) {
    return appendWithSeparator(object, true);
  }

  /**
   * Append an object.
   *
   * @param object The object to append
   * @param useSeparator Use or not the separator ({@link Joiner2#SEPARATOR})
   * @return The Joiner2 instance
   */
  public Joiner2 appendWithSeparator(Object object, boolean useSeparator) {
    // The first appended object never gets a separator, so separators appear only between items.
    // Example: append("a").append("b") gives "a", then SEPARATOR, then "b".
    if (builder == null) {
      builder = new StringBuilder();
      // A null object is appended as the text "null", as StringBuilder does.
      builder.append(object);
    } else {
      if (useSeparator) {
        builder.append(SEPARATOR);
      }
      builder.append(object);
    }
    return this;
  }
  
  /**
   * Get the string representation.
   * 
   * @return The string representation
   */
  @Override
  public String toString() {
    // With nothing appended the builder is never created, and an empty string is returned.
    return builder != null ? builder.toString() : "";
  }
}
