package ro.dalvetec.ecss.component.rowheader;

import javax.swing.JComponent;
import ro.dalvetec.ecss.component.AuthorViewComponent;

/**
 * The row header panel.
 */
public class RowHeaderPanel {
  /** The j component. */
  private JComponent jComponent;

  /** The author view component. */
  private AuthorViewComponent authorViewComponent;

  /**
   * Constructor.
   */
  public RowHeaderPanel(JComponent jComponent, AuthorViewComponent authorViewComponent) {
    this.jComponent = jComponent;
    this.authorViewComponent = authorViewComponent;
  }
}
