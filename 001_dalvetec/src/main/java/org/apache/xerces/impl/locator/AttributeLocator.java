package org.apache.xerces.impl.locator;

/**
 * The location of one attribute of a start tag: where its name starts and where its quoted value
 * starts and ends. Lines and columns are 1-based, as the parser reports them; the value range
 * starts at the opening quote and ends just after the closing quote.
 */
public class AttributeLocator {
  /** The qualified name of the attribute. */
  private final String qName;
  /** The attribute value, as written between the quotes. */
  private final String value;
  /** The system ID of the document holding the attribute. */
  private final String systemId;
  /** Line of the first character of the name. */
  private final int nameStartLine;
  /** Column of the first character of the name. */
  private final int nameStartColumn;
  /** Line of the opening quote. */
  private final int valueStartLine;
  /** Column of the opening quote. */
  private final int valueStartColumn;
  /** Line just after the closing quote. */
  private final int valueEndLine;
  /** Column just after the closing quote. */
  private final int valueEndColumn;

  /**
   * Constructor.
   *
   * @param qName The qualified name of the attribute.
   * @param value The attribute value as written.
   * @param systemId The system ID of the document.
   * @param nameStart Line and column of the name start.
   * @param valueStart Line and column of the opening quote.
   * @param valueEnd Line and column just after the closing quote.
   */
  public AttributeLocator(String qName, String value, String systemId, int[] nameStart, int[] valueStart, int[] valueEnd) {
    this.qName = qName;
    this.value = value;
    this.systemId = systemId;
    this.nameStartLine = nameStart[0];
    this.nameStartColumn = nameStart[1];
    this.valueStartLine = valueStart[0];
    this.valueStartColumn = valueStart[1];
    this.valueEndLine = valueEnd[0];
    this.valueEndColumn = valueEnd[1];
  }

  /**
   * @return The qualified name of the attribute.
   */
  public String getQName() {
    return qName;
  }

  /**
   * @return The local name of the attribute, the qualified name less its prefix.
   */
  public String getLocalName() {
    int idx = qName.indexOf(':');
    return idx == -1 ? qName : qName.substring(idx + 1);
  }

  /**
   * @return The attribute value as written between the quotes.
   */
  public String getValue() {
    return value;
  }

  /**
   * @return The system ID of the document holding the attribute.
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * @return The line of the name start.
   */
  public int getNameStartLine() {
    return nameStartLine;
  }

  /**
   * @return The column of the name start.
   */
  public int getNameStartColumn() {
    return nameStartColumn;
  }

  /**
   * @return The line of the opening quote.
   */
  public int getValueStartLine() {
    return valueStartLine;
  }

  /**
   * @return The column of the opening quote.
   */
  public int getValueStartColumn() {
    return valueStartColumn;
  }

  /**
   * @return The line just after the closing quote.
   */
  public int getValueEndLine() {
    return valueEndLine;
  }

  /**
   * @return The column just after the closing quote.
   */
  public int getValueEndColumn() {
    return valueEndColumn;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return qName + "=\"" + value + "\" [" + valueStartLine + ":" + valueStartColumn + "-" + valueEndLine + ":" + valueEndColumn + "]";
  }
}
