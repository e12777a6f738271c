package ro.dalvetec.exml.workspace.api.standalone.ui;

import java.awt.Dimension;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * The split menu button.
 */
public class SplitMenuButton {
  /** The text. */
  private String text;
  /** The object. */
  private Object object;
  /** The flag. */
  private boolean flag;
  /** The flag2. */
  private boolean flag2;
  /** The flag3. */
  private boolean flag3;
  /** The flag4. */
  private boolean flag4;
  /** The focusable. */
  private boolean focusable;
  /** The preferred size. */
  private Dimension preferredSize;
  /** The icon. */
  private Icon icon;
  /** The tool tip text. */
  private String toolTipText;
  /** The maximum size. */
  private Dimension maximumSize;
  /** The minimum size. */
  private Dimension minimumSize;

  /**
   * Constructor.
   * @param text The text.
   * @param object The object.
   * @param flag The flag.
   * @param flag2 The flag2.
   * @param flag3 The flag3.
   * @param flag4 The flag4.
   */
  public SplitMenuButton(String text, Object object, boolean flag, boolean flag2, boolean flag3, boolean flag4) {
    this.text = text;
    this.object = object;
    this.flag = flag;
    this.flag2 = flag2;
    this.flag3 = flag3;
    this.flag4 = flag4;
  }

  /**
   * Add.
   * @param action The action.
   */
  public void add(Action action) {
    // W6 TODO
  }

  /**
   * Set focusable.
   * @param flag The flag.
   */
  public void setFocusable(boolean flag) {
    this.focusable = flag;
  }

  /**
   * Get preferred size.
   * @return The preferred size.
   */
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  /**
   * Set icon.
   * @param icon The icon.
   */
  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  /**
   * Set text.
   * @param text The text.
   */
  public void setText(String text) {
    this.text = text;
  }

  /**
   * Set tool tip text.
   * @param tip The tip.
   */
  public void setToolTipText(String tip) {
    this.toolTipText = tip;
  }

  /**
   * Set maximum size.
   * @param size The size.
   */
  public void setMaximumSize(Dimension size) {
    this.maximumSize = size;
  }

  /**
   * Set minimum size.
   * @param size The size.
   */
  public void setMinimumSize(Dimension size) {
    this.minimumSize = size;
  }

  /**
   * Remove all.
   */
  public void removeAll() {
    // W6 TODO
  }
}
