package ro.dalvetec.outline.xml;

/**
 * Start Tag.
 * 
 *
 */
public class StartTag extends XmlTokenItemBase {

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

}
