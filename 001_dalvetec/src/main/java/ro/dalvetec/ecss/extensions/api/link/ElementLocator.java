package ro.dalvetec.ecss.extensions.api.link;

/**
 * The element locator.
 */
public interface ElementLocator {
  /**
   * End element.
   */
  void endElement(String text, String text2, String text3);

  /**
   * Start element.
   */
  boolean startElement(String text, String text2, String text3, Attr[] attrs);
}
