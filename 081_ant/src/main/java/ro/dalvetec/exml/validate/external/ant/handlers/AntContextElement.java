package ro.dalvetec.exml.validate.external.ant.handlers;

import org.xml.sax.Attributes;

/**
 * An open element of an Ant build file, as the context of the parse keeps it.
 */
public class AntContextElement {
  /** The local name. */
  private final String localName;

  /**
   * Constructor.
   * @param localName The local name.
   * @param attributes The attributes of the element (the context needs only its name).
   */
  public AntContextElement(String localName, Attributes attributes) {
    this.localName = localName;
  }

  /** @return The local name. */
  public String getLocalName() {
    return localName;
  }
}
