package ro.dalvetec.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * The context menu of the text components: cut, copy, paste and select all.
 */
public class TextPopupMenu extends JPopupMenu {

  /**
   * Adds the standard items for a component.
   *
   * @param parent The text component.
   */
  protected void fillMenu(JTextComponent parent) {
    boolean editable = parent.isEditable() && parent.isEnabled();
    boolean hasSelection = parent.getSelectionStart() != parent.getSelectionEnd();
    addItem(parent, DefaultEditorKit.cutAction, "Cut", editable && hasSelection);
    addItem(parent, DefaultEditorKit.copyAction, "Copy", hasSelection);
    addItem(parent, DefaultEditorKit.pasteAction, "Paste", editable);
    addSeparator();
    addItem(parent, DefaultEditorKit.selectAllAction, "Select all",
        parent.getDocument().getLength() > 0);
  }

  /**
   * Adds an item of an action of the component.
   *
   * @param parent  The component.
   * @param key     The key of the action in the action map of the component.
   * @param text    The text of the item.
   * @param enabled <code>true</code> to enable the item.
   */
  private void addItem(JTextComponent parent, String key, String text, boolean enabled) {
    Action a = parent.getActionMap().get(key);
    if (a == null) {
      return;
    }
    JMenuItem item = new JMenuItem(a);
    item.setText(text);
    item.setEnabled(enabled);
    add(item);
  }

  /**
   * Shows the menu over a component.
   *
   * @param parent   The text component.
   * @param x        The x in the component.
   * @param y        The y in the component.
   * @param standard <code>true</code> if the menu holds only the standard items (and is built
   *                 again); <code>false</code> to add them after the items already there.
   */
  public void showMenu(JTextComponent parent, int x, int y, boolean standard) {
    if (standard) {
      removeAll();
    }
    fillMenu(parent);
    if (parent.isShowing()) {
      show(parent, x, y);
    }
  }
}
