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

  /**
   * The number of columns of the table.
   */
  public int columnCount = 0;

  /**
   * Whether some column has a relative width.
   */
  public boolean hasRelativeWidths = false;

  /**
   * The percent of the table width given to a unit of relative width.
   */
  public float percentPerUnit = 0;

  /**
   * Whether the relative widths cover fewer columns than the table has.
   */
  public boolean hasMissingColumns = false;

  /**
   * Whether the table and its columns can be resized.
   */
  public boolean resizable = false;

  /**
   * Whether the table accepts a width.
   */
  public boolean acceptsWidth = false;

  /**
   * The minimum width of the table, in centimetres.
   */
  public int minWidth = 0;
}
