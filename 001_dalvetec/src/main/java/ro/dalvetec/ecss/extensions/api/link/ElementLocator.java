package ro.dalvetec.ecss.extensions.api.link;

/**
 * The element locator.
 */
public interface ElementLocator {
  /**
   * Receives the end of an element while the document is searched.
   *
   * @param uri The namespace URI of the element.
   * @param localName The local name of the element.
   * @param qName The qualified name of the element.
   */
  void endElement(String uri, String localName, String qName);

  /**
   * Receives the start of an element while the document is searched.
   *
   * @param uri The namespace URI of the element.
   * @param localName The local name of the element.
   * @param qName The qualified name of the element.
   * @param attrs The attributes of the element.
   * @return <code>true</code> if this is the element looked for.
   */
  boolean startElement(String uri, String localName, String qName, Attr[] attrs);
}
