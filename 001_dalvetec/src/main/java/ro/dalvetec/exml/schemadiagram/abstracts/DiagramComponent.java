package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The diagram component.
 */
public class DiagramComponent<T> {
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
