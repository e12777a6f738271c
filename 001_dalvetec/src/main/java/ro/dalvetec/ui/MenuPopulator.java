package ro.dalvetec.ui;

import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import ro.dalvetec.i18n.I18nSupport;

/**
 * Fills a menu with actions, up to the number of items that fit on the screen; the others go in a
 * "More" submenu at its end.
 */
public final class MenuPopulator {

  /**
   * Static access only.
   */
  private MenuPopulator() {
  }

  /**
   * Fills a menu with actions.
   *
   * @param menu The menu.
   * @param actions The actions, in the order of their items.
   * @param maxItems The number of items that fit in the menu.
   * @param overflow <code>true</code> to put the actions past that number in a submenu,
   *          <code>false</code> to leave them out.
   * @param overflowMenuName The name of that submenu, <code>null</code> for "More".
   * @param numbered <code>true</code> to number the items (1 to 9 get their digit as mnemonic).
   * @param checkable <code>true</code> for items that show whether their action is selected.
   */
  public static void populateMenu(JMenu menu, List<? extends Action> actions, int maxItems,
      boolean overflow, String overflowMenuName, boolean numbered, boolean checkable) {
    JMenu target = menu;
    int inTarget = 0;
    int number = 1;
    for (Action action : actions) {
      if (inTarget >= Math.max(1, maxItems)) {
        if (!overflow) {
          break;
        }
        JMenu more = new JMenu(overflowMenuName != null ? overflowMenuName
            : I18nSupport.getTranslator().getString("More"));
        target.add(more);
        target = more;
        inTarget = 0;
      }
      JMenuItem item = checkable ? new JCheckBoxMenuItem(action) : new JMenuItem(action);
      if (checkable) {
        item.setSelected(Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY)));
      }
      if (numbered) {
        item.setText(number + " " + item.getText());
        if (number <= 9) {
          item.setMnemonic('0' + number);
        }
      }
      target.add(item);
      inTarget++;
      number++;
    }
  }
}
