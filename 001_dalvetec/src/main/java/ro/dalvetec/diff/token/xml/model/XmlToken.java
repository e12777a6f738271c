package ro.dalvetec.diff.token.xml.model;

import ro.dalvetec.diff.compare2.Token2;
import ro.dalvetec.diff.factory.DiffInfo;

/**
 * A token of an XML document, as the scanner reports it: its type code (2 start element, 13 end
 * element, 3 text, 127 end of document and so on).
 */
public class XmlToken implements Token2 {

  /**
   * The type code.
   */
  private final int type;

  /**
   * Constructor.
   *
   * @param type The type code.
   */
  public XmlToken(int type) {
    this.type = type;
  }

  /**
   * @return The type code.
   */
  public int getType() {
    return type;
  }

  @Override
  public boolean matches(Token2 another, DiffInfo diffInfo) {
    return another instanceof XmlToken && ((XmlToken) another).type == type
        && another.getClass() == getClass();
  }

  @Override
  public String toString() {
    return String.valueOf(type);
  }
}
