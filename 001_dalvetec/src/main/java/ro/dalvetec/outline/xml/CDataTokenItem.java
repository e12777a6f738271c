package ro.dalvetec.outline.xml;

/**
 * The item of a CDATA section ("&lt;![CDATA[ ... ]]&gt;"): a leaf under the open element, which
 * its markup neither opens nor closes. Ignorable, like a comment.
 */
public class CDataTokenItem extends EmptyElementTag {

  /**
   * Constructor.
   *
   * @param col The column of the section start.
   * @param txt The text of the section start on its line.
   */
  public CDataTokenItem(int col, String txt) {
    super(col, txt);
  }

  /**
   * @see ro.dalvetec.outline.TokenItem#getType()
   */
  @Override
  public int getType() {
    return XmlTokenMaker.CDATA;
  }

  /**
   * @see ro.dalvetec.outline.ITokenItem#getName()
   */
  @Override
  public String getName() {
    // The DOM node name of a CDATA section, whatever the section holds.
    return "#cdata-section"; //$NON-NLS-1$
  }

  /**
   * @see ro.dalvetec.outline.ITokenItem#isIgnorable()
   */
  @Override
  public boolean isIgnorable() {
    return true;
  }
}
