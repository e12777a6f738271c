package ro.dalvetec.ecss.component.ui.actions;

/**
 * The xml transferable.
 */
public class XmlTransferable {
  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public XmlTransferable(String text) {
    this.text = text;
  }
}
