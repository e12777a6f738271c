package ro.dalvetec.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Fills menus with the items of actions.
 */
public class MenuPopulator {

  /**
   * Private constructor, static access only.
   */
  private MenuPopulator() {
  }

  /**
   * Adds the items of actions to a menu; past the most items, the other actions go to a "More"
   * sub menu.
   *
   * @param menu The menu.
   * @param actions The actions.
   * @param maxItems The most items in the menu itself.
   * @param sort <code>true</code> to sort the actions by name.
   * @param moreMenuName The name of the sub menu of the other actions, <code>null</code> for
   * "More".
   * @param mnemonics <code>true</code> to number the items (1 to 9) as mnemonics.
   * @param icons <code>true</code> to show the icons of the actions.
   */
  public static void populateMenu(JMenu menu, List<? extends Action> actions, int maxItems, boolean sort,
      String moreMenuName, boolean mnemonics, boolean icons) {
    List<Action> list = new ArrayList<>(actions);
    if (sort) {
      list.sort(Comparator.comparing(a -> String.valueOf(a.getValue(Action.NAME)), String.CASE_INSENSITIVE_ORDER));
    }
    JMenu target = menu;
    for (int i = 0; i < list.size(); i++) {
      if (i == maxItems && maxItems > 0) {
        JMenu more = new JMenu(moreMenuName != null ? moreMenuName : "More");
        menu.add(more);
        target = more;
      }
      JMenuItem item = target.add(list.get(i));
      if (!icons) {
        item.setIcon(null);
      }
      if (mnemonics && i < 9) {
        item.setMnemonic('1' + i);
      }
    }
  }
}
