package ro.dalvetec.outline.xml;

/**
 * Processing-instruction end tokenItem.
 *  
 *
 */
public class PiTest extends MatchingTokenItem {

  /**
   * Create new processing instruction end token item.
   * @param col Column.
   * @param txt Text.
   */
  public PiTest(int col, String txt) {
    super(col, txt);
  }

  /**
   * @see ro.dalvetec.outline.ITokenItem#getBoundType()
   */
  @Override
  public int getBoundType() {
    // Built for "?>"; the bound type is PI_TEST while getType reports PROCESSING_INSTRUCTION.
    return XmlTokenMaker.PI_TEST;
  }
  
  /**
   * @see ro.dalvetec.outline.ITokenItem#getName()
   */
  @Override
  public String getName() {
    return "processing-instruction()"; //$NON-NLS-1$
  }
  
  /**
   * @see ro.dalvetec.outline.ITokenItem#isIgnorable()
   */
  @Override
  public boolean isIgnorable() {
    // Ignorable, like CommentTest.
    return true;
  }

  /**
   * get Type.
   * @return Type.
   */
  @Override
  public int getType() {
    return XmlTokenMaker.PROCESSING_INSTRUCTION;
  }

}
