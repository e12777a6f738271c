package ro.dalvetec.outline.xml;

/**
 * A token item of a processing instruction.
 */
public abstract class PITokenItem extends XmlTokenItemBase {

  /**
   * @param column The column where it starts.
   * @param text Its text.
   */
  protected PITokenItem(int column, String text) {
    super(column, text);
  }
}
