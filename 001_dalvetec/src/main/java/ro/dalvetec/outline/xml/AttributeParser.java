package ro.dalvetec.outline.xml;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/***
 * Attribute parser.
 *  
 *
 */
public class AttributeParser {
  
  /**
   * State.
   */
  private ParseState state;
  /**
   * Offset.
   */
  private int offset;
  /**
   * Attributes.
   */
  private List<Attribute> attributes;
  /**
   * Name buffer.
   */
  private StringBuilder nameBuffer;
  /**
   * Value buffer.
   */
  private StringBuilder valueBuffer;
  /**
   * Name start.
   */
  private int nameStart;
  /**
   * Name end.
   */
  private int nameEnd;
  /**
   * Value start offset.
   */
  private int valueStart;
  /**
   * Value end offset.
   */
  private int valueEnd;

  /**
   * Create new Parser.
   * @param offset Offset.
   * @param attributeString String.
   */
  public AttributeParser(int offset, String attributeString) {
    // All parsing happens in the constructor; the results are read through getAttributes.
    state = ParseState.ATTR_NAME;
    attributes = new ArrayList<Attribute>();
    
    nameBuffer = new StringBuilder();
    valueBuffer = new StringBuilder();
    
    nameStart = -1;
    nameEnd = -1;
    valueStart = -1;
    valueEnd = -1;
    
    this.offset = offset;
    
    char quoteChar = 0;

    // Bare processing-instruction delimiters yield an empty attribute list.
    if (attributeString.equals("?>") ||
        attributeString.equals("<?")) {
      return;
    }
    
    for (int i = 0; i < attributeString.length(); i++) {
      final char c = attributeString.charAt(i);

      switch (state) {
        case ATTR_NAME:
          if (nameStart == -1) {
            // nameStart is -1 only before the first character; later restarts go through resetAt
            // directly.
            resetAt(i);
          }
          // Whitespace, leading whitespace included, moves to EQUALS; a non-'=' character there
          // starts a new name.
          if (CharacterClassifier.isWhitespace(c)) {
            // whitespace -  maybe the name is finished
            state = ParseState.EQUALS;
            break;
          }
          if (c == '=') {
            state = ParseState.ATTR_VALUE;
            quoteChar = 0;
            break;
          }
          
          nameBuffer.append(c);
          // nameEnd stays absolute: with offset 10 and name "id" at index 0, nameStart is 10 and
          // nameEnd 12.
          nameEnd++;
          
          // Once the buffer is no longer a valid QName, the characters up to the next whitespace
          // are skipped.
          // A name that ends with the prefix separator is still being typed, as in "xmlns:".
          if (!BasicXmlUtil.isValidQName(nameBuffer.charAt(nameBuffer.length() - 1) == ':'
              ? nameBuffer + "_" : nameBuffer.toString())) {
            state = ParseState.INVALID;
          }
          
          break;
          
        case EQUALS:
          if (c == '=') {
            state = ParseState.ATTR_VALUE;
            quoteChar = 0;
            break;
          }
          if (CharacterClassifier.isWhitespace(c)) {
            break;
          }
          // We already had the name; must be new attribute
          state = ParseState.ATTR_NAME;
          resetAt(i);
          nameBuffer.append(c);
          nameEnd++;
          break;
          
        case ATTR_VALUE:
          switch (c) {
            case '"':
            case '\'':
              if (quoteChar == 0) {
                quoteChar = c;
                // The value starts after the quote: with offset 10 and id="x", the quote is at
                // index 3, valueStart is 14 and valueEnd is 15.
                valueStart = offset + i + 1;
                valueEnd = valueStart;
              } else if (quoteChar == c) {
                // An attribute is recorded only on the matching closing quote, so an unterminated
                // value is dropped; namespace and prefix are passed as null.
                Attribute attribute = AttributeUtil.createAttribute(nameBuffer.toString(), 
                    valueBuffer.toString(), null, nameStart, nameEnd, valueStart, valueEnd, null);
                attributes.add(attribute);
                state = ParseState.ATTR_NAME;
                resetAt(i + 1);
              } else { //c must be different from quoteChar
                // The other quote kind inside a quoted value is kept as plain text.
                valueBuffer.append(c);
                valueEnd++;
              }
              break;
            default:
              valueBuffer.append(c);
              valueEnd++;
              break;
          }
          break;
          
        case INVALID :
          if (CharacterClassifier.isWhitespace(c)) {
            state = ParseState.ATTR_NAME;
            // Parsing restarts at the character after the whitespace.
            resetAt(i + 1);
          }
          break;
          
      }
    }
  }
  
  /**
   * Reset buffers.
   * @param i Start.
   */
  private void resetAt(int i) {
    // Offsets are absolute: the parser offset plus the index in the string.
    nameStart = offset + i;
    nameEnd = nameStart;
    valueStart = -1;
    valueEnd = -1;
    
    nameBuffer.setLength(0);
    valueBuffer.setLength(0);
  }

  /**
   * Get attributes.
   * @return Attributes.
   */
  public List<Attribute> getAttributes() {
    return attributes;
  }

  /**
   * States.
   */
  private static enum ParseState {
    
    /**
     * Invallid.
     */
    INVALID, 
    /**
     * Attr.
     */
    ATTR_NAME, 
    /***
     * Equals.
     */
    EQUALS, 
    /***
     * Value.
     */
    ATTR_VALUE;
  }

}
