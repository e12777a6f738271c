package ro.dalvetec.exml.indexer.parser;

/**
 * Pair of an element name and a class name.
 */
public class ElementClassPair {

  /** The element name. */
  public final String elementName;
  
  /** The class name looked for in the element's class attribute. */
  public final String className;

  /**
   * Constructor.
   * 
   * @param elementName The element name.
   * @param className The class name.
   */
  public ElementClassPair(String elementName, String className) {
    // className may be null or blank; ShortDescriptorExtractor then skips every element with this
    // name, whatever its class.
    this.elementName = elementName;
    this.className = className;
  }

  @Override
  public String toString() {
    return "ElementClassPair [elementName=" + elementName + ", className="
        + className + "]";
  }

}
