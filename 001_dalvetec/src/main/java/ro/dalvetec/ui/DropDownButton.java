package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that shows a menu of actions when pressed (or, when it has an action of its own,
 * when its arrow part is pressed). A null in the actions is a separator.
 */
public class DropDownButton extends JButton {

  /** The width of the arrow part, on the right. */
  private static final int ARROW_WIDTH = 12;

  /** The actions of the menu, null for a separator. */
  private final List<Action> actions = new ArrayList<>();
  /** The menu, built when shown. */
  private final JPopupMenu popupMenu = new JPopupMenu();
  /** <code>true</code> to show the arrow part. */
  private final boolean showArrow;
  /** <code>true</code> to show the text of the action. */
  private final boolean showText;
  /** <code>true</code> to paint no border until rolled over. */
  private final boolean flat;
  /** <code>true</code> when a chosen action of the menu becomes the action of the button. */
  private final boolean selectChosen;

  /**
   * Constructor.
   *
   * @param action       The action of the button, null to only show the menu.
   * @param icon         The icon, may be null.
   * @param showArrow    <code>true</code> to show the arrow part.
   * @param showText     <code>true</code> to show the text of the action.
   * @param flat         <code>true</code> to paint no border until rolled over.
   * @param selectChosen <code>true</code> when a chosen action becomes the button's action.
   */
  public DropDownButton(Action action, Icon icon, boolean showArrow, boolean showText,
      boolean flat, boolean selectChosen) {
    this.showArrow = showArrow;
    this.showText = showText;
    this.flat = flat;
    this.selectChosen = selectChosen;
    if (action != null) {
      setAction(action);
    }
    if (icon != null) {
      setIcon(icon);
    }
    if (!showText) {
      setHideActionText(true);
    }
    if (flat) {
      setContentAreaFilled(false);
      setBorderPainted(false);
      setRolloverEnabled(true);
    }
    setFocusable(false);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        if (!isEnabled()) {
          return;
        }
        boolean onArrow = e.getX() >= getWidth() - ARROW_WIDTH;
        if (getAction() == null || getAction() instanceof MenuOnlyAction || onArrow) {
          setPopupMenuVisible(!popupMenu.isVisible());
        }
      }
    });
  }

  /**
   * Marks the actions that only show the menu.
   */
  private interface MenuOnlyAction {
  }

  /**
   * @param actions The actions of the menu, null for a separator.
   */
  public void setActions(List<? extends Action> actions) {
    this.actions.clear();
    if (actions != null) {
      this.actions.addAll(actions);
    }
  }

  /**
   * @return The actions of the menu, null for a separator.
   */
  public List<Action> getActions() {
    return new ArrayList<>(actions);
  }

  /**
   * Inserts a separator among the actions.
   *
   * @param index The index.
   */
  public void insertSeparator(int index) {
    actions.add(Math.max(0, Math.min(index, actions.size())), null);
  }

  /**
   * @return The menu.
   */
  public JPopupMenu getPopupMenu() {
    return popupMenu;
  }

  /**
   * @return <code>true</code> if the menu is showing.
   */
  public boolean isPopupMenuVisible() {
    return popupMenu.isVisible();
  }

  /**
   * Shows (building it again) or hides the menu.
   *
   * @param visible <code>true</code> to show it.
   */
  public void setPopupMenuVisible(boolean visible) {
    if (!visible) {
      popupMenu.setVisible(false);
      return;
    }
    popupMenu.removeAll();
    for (final Action a : actions) {
      if (a == null) {
        if (popupMenu.getComponentCount() > 0) {
          popupMenu.addSeparator();
        }
      } else {
        popupMenu.add(a).addActionListener(e -> {
          if (selectChosen) {
            setAction(a);
          }
        });
      }
    }
    if (isShowing() && popupMenu.getComponentCount() > 0) {
      popupMenu.show(this, 0, getHeight());
    }
  }

  /**
   * @return <code>true</code> if the arrow part is shown.
   */
  public boolean isShowArrow() {
    return showArrow;
  }

  /**
   * @return <code>true</code> if the text of the action is shown.
   */
  public boolean isShowText() {
    return showText;
  }

  /**
   * @return <code>true</code> if no border is painted until rolled over.
   */
  public boolean isFlat() {
    return flat;
  }

  @Override
  protected void paintComponent(java.awt.Graphics g) {
    super.paintComponent(g);
    if (showArrow) {
      int x = getWidth() - ARROW_WIDTH / 2 - 3;
      int y = getHeight() / 2 - 1;
      g.setColor(isEnabled() ? getForeground() : java.awt.Color.GRAY);
      g.fillPolygon(new int[] {x - 3, x + 4, x}, new int[] {y, y, y + 4}, 3);
    }
  }

  @Override
  public java.awt.Dimension getPreferredSize() {
    java.awt.Dimension d = super.getPreferredSize();
    if (showArrow && !isPreferredSizeSet()) {
      d = new java.awt.Dimension(d.width + ARROW_WIDTH, d.height);
    }
    return d;
  }

  /**
   * @param c A component.
   * @return The drop down button holding it, null if none.
   */
  public static DropDownButton getButtonOf(Component c) {
    while (c != null && !(c instanceof DropDownButton)) {
      c = c.getParent();
    }
    return (DropDownButton) c;
  }
}
