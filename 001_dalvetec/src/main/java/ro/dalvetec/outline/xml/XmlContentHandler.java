package ro.dalvetec.outline.xml;

import org.xml.sax.SAXException;

/**
 * Callback for reading XML content.
 */
public interface XmlContentHandler {
  /**
   * a new element was opened
   * @throws SAXException 
   */
  public abstract void startElement(String uri, String localName, String qName, 
      int offset, Attribute[] attrs) throws SAXException;
  
  /**
   * A prefix mapping was declared.
   * @param prefix the prefix
   * @param namespace the namespace
   */
  public abstract void startPrefixMapping(String prefix, String namespace);

  /**
   * A prefix mapping went out of scope.
   * @param prefix the prefix
   */
  public abstract void endPrefixMapping(String prefix);
  
  /**
   * Character data has been met
   * @param txt the characters (taken from buffer)
   */
  public abstract void characters(String txt);

  /**
   * an element was closed
   */
  public abstract void endElement(String uri, String localName, String qName);
  
  /**
   * The position of the tokenizer in the file and its current string
   * @param currentToken the current token
   * @param offset the offset
   */
  public abstract void onTokenPosition(String currentToken, int offset);
  
  /**
   * a node of the locator object has been matched
   * @param locator the current locator object
   */
  public abstract void onNode(TokenLocator locator);
  
}
