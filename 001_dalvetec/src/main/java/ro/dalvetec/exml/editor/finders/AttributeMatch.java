package ro.dalvetec.exml.editor.finders;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.outline.xml.Attribute;

/**
 * Match in the attribute value of an element.
 *
 */
public class AttributeMatch implements Match {
  /**
   * Searched attribute.
   */
  private final Attribute attribute;
  /**
   * The matching string.
   */
  private final String text;
  /**
   * The relative offset from the value start offset.
   */
  private final int relativeOffset;
  
  /**
   * Constructor.
   *
   * @param attribute   Attribute.
   * @param matchText   Matching text.
   * @param relativeOffset Relative offset, relative to the attribute value start offset.
   */
  public AttributeMatch(Attribute attribute, String matchText, int relativeOffset) {
    this.attribute = attribute;
    this.text = matchText;
    this.relativeOffset = relativeOffset;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.finders.Match#getOffsets(boolean)
   */
  @Override
  public int[] getOffsets(boolean selectLocalName) {
    // Returns {absolute start offset, length}. The start is absolute because the attribute value's
    // start offset is added to the match's relative offset.
    int[] offsets = null;
    
    if (selectLocalName) {
      // The prefix is whatever precedes the local name. For example, a 10-char match whose local
      // name has 7 chars gives prefix 3, so the selection starts 3 chars later and spans 7.
      int prefix = this.text.length() - BasicXmlUtil.getLocalName(this.text).length();
      offsets = new int[] {this.attribute.getValueStartOffset() + this.relativeOffset + prefix, this.text.length() - prefix};
    } else {
      offsets = new int[] {this.attribute.getValueStartOffset() + this.relativeOffset, this.text.length()}; 
    }
    
    return offsets;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.finders.Match#getText()
   */
  @Override
  public String getText() {
    return this.text;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.finders.Match#getRelativeOffset()
   */
  @Override
  public int getRelativeOffset() {
    return this.relativeOffset;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return getClass() + ", match: " + this.text + " -- relativeOffset: " + this.relativeOffset + " -- length " + this.text.length();
  }
  
  /**
   * @return The searched attribute Qualified Name.
   */
  public String getAttributeQName() {
    return this.attribute.getQName();
  }
  
  /**
   * Returns the value of the searched attribute.
   *
   * @return The value of the searched attribute.
   */
  public String getAttributeValue() {
    return this.attribute.getValue();
  }
}
