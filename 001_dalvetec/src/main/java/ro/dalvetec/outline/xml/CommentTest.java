package ro.dalvetec.outline.xml;

/**
 * Comment item.
 *  
 *
 */
public class CommentTest extends MatchingTokenItem {
  
  /**
   * Constructor.
   * @param col Column.
   * @param txt Text.
   */
  public CommentTest(int col, String txt) {
    super(col, txt);
  }

  /**
   * @see ro.dalvetec.outline.ITokenItem#getBoundType()
   */
  @Override
  public int getBoundType() {
    // Built by XmlTokenMaker for the "-->" text; the bound type is COMMENT_TEST while getType
    // reports COMMENT.
    return XmlTokenMaker.COMMENT_TEST;
  }
  
  /**
   * @see ro.dalvetec.outline.TokenItem#getType()
   */
  @Override
  public int getType() {
    return XmlTokenMaker.COMMENT;
  }
  
  /**
   * @see ro.dalvetec.outline.ITokenItem#getName()
   */
  @Override
  public String getName() {
    return "comment()"; //$NON-NLS-1$
  }
  
  /**
   * @see ro.dalvetec.outline.ITokenItem#isIgnorable()
   */
  @Override
  public boolean isIgnorable() {
    // Ignorable, like PiTest.
    return true;
  }

}
