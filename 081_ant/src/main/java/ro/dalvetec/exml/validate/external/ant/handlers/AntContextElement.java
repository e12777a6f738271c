package ro.dalvetec.exml.validate.external.ant.handlers;

import org.xml.sax.Attributes;

/**
 * The ant context element.
 */
public class AntContextElement extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public AntContextElement(String message) {
    super(message);
  }
  /** The local name. */
  private Object localName;

  /**
   * Constructor.
   * @param localName The local name.
   * @param attributes The attributes.
   */
  public AntContextElement(String localName, Attributes attributes) {
    super(localName, attributes);
  }

  /**
   * Get local name.
   * @return The local name.
   */
  public Object getLocalName() { /*W6?*/
    return localName;
  }
}
