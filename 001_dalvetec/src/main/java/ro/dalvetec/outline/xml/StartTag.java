package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.ITokenItem;

/**
 * Start Tag.
 * 
 *
 */
public class StartTag extends XmlTokenItemBase implements XmlElementToken {

  /**
   * The '>' that attached itself to this tag, <code>null</code> if none did.
   */
  private TagEnd closingAngleBracket;

  /**
	 * Create a new Start tag token item.
	 * @param col column
	 * @param txt text
	 */
	public StartTag(int col, String txt) {
		super(col, txt);
	}

  /**
   * Is element type ?
   * @return true
   */
  @Override
  public boolean isElement() {
    // Counts as an element.
    return true;
  }

  /**
   * Get Type.
   * @return Type.
   */
  @Override
  public int getType() {
    // TagEnd attaches itself to the preceding item only when that item has this type.
    return XmlTokenMaker.ELEMENT_START;
  }

  /**
   * @param tagEnd The '>' closing this tag.
   */
  void setClosingAngleBracket(TagEnd tagEnd) {
    this.closingAngleBracket = tagEnd;
  }

  /**
   * @return The '>' closing this tag, while it is still attached to it.
   * @see ro.dalvetec.outline.xml.XmlElementToken#getClosingAngleBracket()
   */
  @Override
  public ITokenItem getClosingAngleBracket() {
    return closingAngleBracket != null && closingAngleBracket.getParent() == this
        ? closingAngleBracket : null;
  }
}
