package ro.dalvetec.xsd.pagexsd.model.io.serialize;

/**
 * A new XML Schema document to be written: an empty schema, its namespace bound to the prefix
 * "xs", with qualified local elements and no target namespace.
 */
public class SchemaDocument {

  /**
   * The XML Schema namespace.
   */
  public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

  /**
   * The prefix of the XML Schema namespace.
   */
  private final String prefix;

  /**
   * The form of the local element declarations.
   */
  private final String elementFormDefault;

  /**
   * A new, empty schema: prefix "xs", no target namespace, qualified local elements.
   */
  public SchemaDocument() {
    this.prefix = "xs";
    this.elementFormDefault = "qualified";
  }

  /**
   * @return The prefix of the XML Schema namespace.
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * @return The form of the local element declarations.
   */
  public String getElementFormDefault() {
    return elementFormDefault;
  }
}
