package ro.dalvetec.find;

import ro.dalvetec.lexer.xml.XMLLexer;

/**
 * Find options of a search that looks only in some parts of an XML document: element names,
 * element contents, attribute names, attribute values, comments, processing instructions.
 */
public class XMLFindOptions extends FindOptions {

  private final boolean elementNames;
  private final boolean elementContents;
  private final boolean attributeNames;
  private final boolean attributeValues;
  private final boolean comments;
  private final boolean processingInstructions;

  /**
   * @param options The text options (case, whole words, regular expression, dot matches all).
   * @param elementNames <code>true</code> to look in element names.
   * @param elementContents <code>true</code> to look in the text of elements (and CDATA sections).
   * @param attributeNames <code>true</code> to look in attribute names.
   * @param attributeValues <code>true</code> to look in attribute values.
   * @param comments <code>true</code> to look in comments.
   * @param processingInstructions <code>true</code> to look in processing instructions.
   */
  public XMLFindOptions(FindOptions options, boolean elementNames, boolean elementContents,
      boolean attributeNames, boolean attributeValues, boolean comments, boolean processingInstructions) {
    super(options.isCaseSensitive(), options.isWholeWords(), options.isRegexp(), options.isDotMatchesAll());
    this.elementNames = elementNames;
    this.elementContents = elementContents;
    this.attributeNames = attributeNames;
    this.attributeValues = attributeValues;
    this.comments = comments;
    this.processingInstructions = processingInstructions;
  }

  /**
   * @param kind A token kind of the XML lexer ({@link XMLLexer}).
   * @return <code>true</code> if the search looks in text of that kind.
   */
  public boolean searchesIn(int kind) {
    switch (kind) {
      case XMLLexer.ELEMENT_NAME:
        return elementNames;
      case XMLLexer.TEXT:
      case XMLLexer.ENTITY:
      case XMLLexer.CDATA:
        return elementContents;
      case XMLLexer.ATTRIBUTE_NAME:
        return attributeNames;
      case XMLLexer.ATTRIBUTE_VALUE:
      case XMLLexer.ATTRIBUTE_VALUE_SQ:
        return attributeValues;
      case XMLLexer.COMMENT:
        return comments;
      case XMLLexer.PI:
        return processingInstructions;
      default:
        return false;
    }
  }
}
