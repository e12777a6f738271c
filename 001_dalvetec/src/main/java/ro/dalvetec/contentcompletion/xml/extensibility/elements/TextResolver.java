package ro.dalvetec.contentcompletion.xml.extensibility.elements;

/**
 * Object that knows to resolve texts to their translation.
 *
 */
public interface TextResolver {
  /**
   * Resolve the given text to its translation.
   * @param text text to resolve.
   * @return the best translation candidate found.
   */
  String resolve(String text);
}
