package ro.dalvetec.exml.controllers.bars;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * The action bar.
 */
public class ActionBar {
  /** The flag. */
  private boolean flag;
  /** The flag2. */
  private boolean flag2;
  /** The flag3. */
  private boolean flag3;
  /** The flag4. */
  private boolean flag4;
  /** The action. */
  private Action action;
  /** The icon. */
  private Icon icon;
  /** The bar name. */
  private String barName;

  /**
   * Constructor.
   * @param flag The flag.
   * @param flag2 The flag2.
   * @param flag3 The flag3.
   * @param flag4 The flag4.
   */
  public ActionBar(boolean flag, boolean flag2, boolean flag3, boolean flag4) {
    this.flag = flag;
    this.flag2 = flag2;
    this.flag3 = flag3;
    this.flag4 = flag4;
  }

  /**
   * Set action.
   * @param action The action.
   */
  public void setAction(Action action) {
    this.action = action;
  }

  /**
   * Set icon.
   * @param icon The icon.
   */
  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  /**
   * Get bar name.
   * @return The bar name.
   */
  public String getBarName() {
    return barName;
  }
}
