package ro.dalvetec.ui.application;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * The scroll pane of the application's tables, trees, lists and text areas.
 */
public class TableScrollPane extends JScrollPane {

  /**
   * Constructor of an empty scroll pane.
   */
  public TableScrollPane() {
    super();
  }

  /**
   * Constructor.
   *
   * @param view The component scrolled.
   */
  public TableScrollPane(Component view) {
    super(view);
  }

  /**
   * Constructor.
   *
   * @param vsbPolicy The vertical scroll bar policy.
   * @param hsbPolicy The horizontal scroll bar policy.
   */
  public TableScrollPane(int vsbPolicy, int hsbPolicy) {
    super(vsbPolicy, hsbPolicy);
  }

  /**
   * Constructor.
   *
   * @param view The component scrolled.
   * @param vsbPolicy The vertical scroll bar policy.
   * @param hsbPolicy The horizontal scroll bar policy.
   */
  public TableScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
    super(view, vsbPolicy, hsbPolicy);
  }

  /**
   * @return <code>true</code> if the view scrolls by itself while the mouse is dragged out of it;
   * the default.
   */
  protected boolean isAutoScrollEnabled() {
    return true;
  }

  /**
   * Gives the view the automatic scrolling that {@link #isAutoScrollEnabled()} asks for.
   */
  @Override
  public void addNotify() {
    super.addNotify();
    Component view = getViewport().getView();
    if (view instanceof JComponent) {
      ((JComponent) view).setAutoscrolls(isAutoScrollEnabled());
    }
  }

  /**
   * The look of the scroll bars of the themed scroll panes (installed by the theme as the
   * "ScrollBarUI" of the look and feel).
   */
  public static class ScrollBarUIDelegate extends BasicScrollBarUI {

    /**
     * Creates the look of a scroll bar.
     *
     * @param c The scroll bar.
     * @return The look.
     */
    public static javax.swing.plaf.ComponentUI createUI(javax.swing.JComponent c) {
      return new ScrollBarUIDelegate();
    }
  }
}
