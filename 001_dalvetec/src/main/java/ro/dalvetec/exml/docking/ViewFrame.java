package ro.dalvetec.exml.docking;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import com.jidesoft.docking.DockableFrame;

/**
 * The frame of a view of the main window: it has a help page, may refuse to be hidden, and gives
 * the focus to its default component when it is activated.
 */
public class ViewFrame extends DockableFrame {

  /**
   * Constructor.
   *
   * @param key The key of the view.
   */
  public ViewFrame(String key) {
    super(key);
  }

  /**
   * @return The id of the help page of the view: its key.
   */
  public String getHelpPageID() {
    return getKey();
  }

  /**
   * @return <code>true</code> when the view may not be hidden.
   */
  public boolean shouldVetoHiding() {
    return !isHidable();
  }

  /**
   * The view got the focus: its default component takes it.
   */
  public void onActivated() {
    Component focus = getDefaultFocusComponent();
    if (focus != null && !focus.isFocusOwner()) {
      focus.requestFocusInWindow();
    }
  }

  /**
   * @param component A component.
   * @return The first tree, table, list or text field inside it (itself included) that can take
   *         the focus, <code>null</code> when there is none.
   */
  protected static Component findFocusComponent(Component component) {
    if (component == null) {
      return null;
    }
    if ((component instanceof JTree || component instanceof JTable || component instanceof JList
        || component instanceof JTextComponent) && component.isFocusable() && component.isEnabled()) {
      return component;
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        Component found = findFocusComponent(child);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
