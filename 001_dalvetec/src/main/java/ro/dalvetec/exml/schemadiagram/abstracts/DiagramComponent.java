package ro.dalvetec.exml.schemadiagram.abstracts;

import javax.swing.JComponent;

/**
 * The diagram component: the Swing component that shows a schema diagram.
 */
public class DiagramComponent<T> extends JComponent {
  /** Serial version. */
  private static final long serialVersionUID = 1L;
  /** The scale. */
  private double scale;

  /**
   * Set scale.
   * @param scaleFactor The scale factor.
   */
  public void setScale(double scaleFactor) {
    this.scale = scaleFactor;
  }

  /**
   * Set the scale factor: the same as {@link #setScale(double)}.
   * @param scaleFactor The scale factor.
   */
  public void setScaleFactor(double scaleFactor) {
    setScale(scaleFactor);
  }
}
