package ro.dalvetec.ecss.webapp.attributes.width;

/**
 * The settings.
 */
public class TableWidthInfo {

  /**
   * The width of the parent element.
   */
  public Float parentWidth = null;
  /**
   * Use the default width if there is no local width.
   */
  public boolean useDefaultWidth = false;

  /**
   * Whether to inherit the parent width.
   */
  public boolean inheritWidth = false;

  /**
   * Column/row index.
   */
  public int index = 0;

  /**
   * Custom maximum width. Defaults to 100.
   */
  public int maxPercent = 100;

  /**
   * Is the child currently visible.
   */
  public boolean visible = false;

  /**
   * Is the parent a vertical container.
   */
  public boolean vertical = false;
}
