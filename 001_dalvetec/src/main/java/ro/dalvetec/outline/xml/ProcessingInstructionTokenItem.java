package ro.dalvetec.outline.xml;

/**
 * The start ("&lt;?") of a processing instruction; its end item ({@link PiTest}) binds to it.
 */
public class ProcessingInstructionTokenItem extends PITokenItem {

  /**
   * @param column The column where it starts.
   * @param text Its text.
   */
  public ProcessingInstructionTokenItem(int column, String text) {
    super(column, text);
  }

  /** @return {@link XmlTokenMaker#PI_TEST}, the kind its end item binds to. */
  @Override
  public int getType() {
    return XmlTokenMaker.PI_TEST;
  }

  @Override
  public String getName() {
    return "processing-instruction()";
  }

  /** @return <code>true</code>: processing instructions are not structure. */
  @Override
  public boolean isIgnorable() {
    return true;
  }
}
