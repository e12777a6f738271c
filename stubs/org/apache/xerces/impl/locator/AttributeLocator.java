package org.apache.xerces.impl.locator;

/**
 * Stand-in for the Xerces extension class that Xerces-J lacks: where an attribute of the current
 * start tag stands in its document. Lines and columns are 1-based; the value range runs from the
 * opening quote to just after the closing quote.
 */
public class AttributeLocator {
  /** The qualified name. */
  private final String qName;
  /** The value, as written between the quotes. */
  private final String value;
  /** The system ID of the document. */
  private final String systemId;
  /** Line and column of the name, of the opening quote and after the closing quote. */
  private final int nameStartLine, nameStartColumn, valueStartLine, valueStartColumn, valueEndLine,
      valueEndColumn;

  /**
   * Constructor.
   *
   * @param qName The qualified name.
   * @param value The value, as written between the quotes.
   * @param systemId The system ID of the document.
   * @param position Name line, name column, value start line and column, value end line and column.
   */
  public AttributeLocator(String qName, String value, String systemId, int... position) {
    this.qName = qName;
    this.value = value;
    this.systemId = systemId;
    nameStartLine = position[0];
    nameStartColumn = position[1];
    valueStartLine = position[2];
    valueStartColumn = position[3];
    valueEndLine = position[4];
    valueEndColumn = position[5];
  }

  /** @return The qualified name. */
  public String getQName() {
    return qName;
  }

  /** @return The name without prefix. */
  public String getLocalName() {
    return qName.substring(qName.indexOf(':') + 1);
  }

  /** @return The value, as written between the quotes. */
  public String getValue() {
    return value;
  }

  /** @return The system ID of the document. */
  public String getSystemId() {
    return systemId;
  }

  /** @return The line of the name. */
  public int getNameStartLine() {
    return nameStartLine;
  }

  /** @return The column of the name. */
  public int getNameStartColumn() {
    return nameStartColumn;
  }

  /** @return The line of the opening quote. */
  public int getValueStartLine() {
    return valueStartLine;
  }

  /** @return The column of the opening quote. */
  public int getValueStartColumn() {
    return valueStartColumn;
  }

  /** @return The line of the closing quote. */
  public int getValueEndLine() {
    return valueEndLine;
  }

  /** @return The column just after the closing quote. */
  public int getValueEndColumn() {
    return valueEndColumn;
  }
}
