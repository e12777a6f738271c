package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon made of two icons: the second (right) one is painted over the first (left) one,
 * moved by the differences the subclasses give.
 */
public abstract class DualIconBase implements Icon {

  /** The first icon, painted first. */
  protected final Icon leftIcon;
  /** The second icon, painted over the first. */
  protected final Icon rightIcon;
  /** The first icon, the same as {@link #leftIcon}. */
  protected final Icon firstIcon;
  /** The second icon, the same as {@link #rightIcon}. */
  protected final Icon secondIcon;
  /** The main icon, the same as {@link #leftIcon}. */
  protected final Icon mainIcon;
  /** The decoration icon, the same as {@link #rightIcon}. */
  protected final Icon decorationIcon;

  /**
   * Constructor.
   *
   * @param left  The first icon.
   * @param right The second icon, painted over the first.
   */
  protected DualIconBase(Icon left, Icon right) {
    this.leftIcon = left;
    this.rightIcon = right;
    this.firstIcon = left;
    this.secondIcon = right;
    this.mainIcon = left;
    this.decorationIcon = right;
  }

  /**
   * @return The horizontal offset of the second icon.
   */
  protected abstract int getWidthDifference();

  /**
   * @return The vertical offset of the second icon.
   */
  protected abstract int getHeightDifference();

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    leftIcon.paintIcon(c, g, x, y);
    rightIcon.paintIcon(c, g, x + getWidthDifference(), y + getHeightDifference());
  }

  @Override
  public int getIconWidth() {
    return Math.max(leftIcon.getIconWidth(), getWidthDifference() + rightIcon.getIconWidth());
  }

  @Override
  public int getIconHeight() {
    return Math.max(leftIcon.getIconHeight(), getHeightDifference() + rightIcon.getIconHeight());
  }
}
