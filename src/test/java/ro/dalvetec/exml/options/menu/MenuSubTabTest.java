package ro.dalvetec.exml.options.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.Test;

import ro.dalvetec.ecss.persistance.ActionModePO;
import ro.dalvetec.ecss.persistance.ActionPO;
import ro.dalvetec.ecss.persistance.MenuEntryPO;
import ro.dalvetec.ecss.persistance.MenuItemPO;
import ro.dalvetec.ecss.persistance.MenuPO;
import ro.dalvetec.ecss.persistance.MenuSeparatorPO;

/**
 * The tab that edits a menu of a document type: the actions offered, and the entries added after
 * the selection, moved and removed.
 */
public class MenuSubTabTest {

  /** The actions of the document type. */
  private final ActionPO[] actions = {
      new ActionPO("a1", "First", "The first", null, null, null, null, new ActionModePO[0], true),
      new ActionPO("a2", "Second", "The second", null, null, null, null, new ActionModePO[0], true)};

  /**
   * @param editable Whether the tab changes the menu.
   * @return The tab over the actions.
   */
  private MenuSubTab tab(boolean editable) {
    return new MenuSubTab(new ActionLookup() {
      @Override
      public ActionPO[] getActions() {
        return actions;
      }

      @Override
      public ActionPO getActionById(String actionID) {
        return actionID.equals("a1") ? actions[0] : actionID.equals("a2") ? actions[1] : null;
      }
    }, "Menu", editable, null, false, text -> text);
  }

  /**
   * @param menu A menu.
   * @return What its entries are: action IDs, "-" for a separator.
   */
  private static List<String> entries(MenuPO menu) {
    List<String> ids = new ArrayList<>();
    for (MenuEntryPO e : menu.getMenuEntriesDescriptorList()) {
      ids.add(e instanceof MenuItemPO ? ((MenuItemPO) e).getActionID() : e instanceof MenuSeparatorPO ? "-" : "?");
    }
    return ids;
  }

  /**
   * The separator and submenu come first among the actions offered; an action goes after the
   * selected entry, a move and a removal change the menu loaded.
   */
  @Test
  public void editsTheMenuLoaded() {
    MenuSubTab tab = tab(true);
    MenuPO menu = new MenuPO("Menu", null, null, new MenuEntryPO[] {new MenuItemPO("a1")});
    tab.loadMenu(menu);
    assertEquals(4, tab.actionsList.getModel().getSize());
    assertEquals("action.separator", tab.actionsList.getModel().getElementAt(0).getId());
    assertSame(actions[1], tab.actionsList.getModel().getElementAt(3));

    TreePath first = new TreePath(new Object[] {menu, menu.getMenuEntriesDescriptorList()[0]});
    tab.tree.setSelectionPath(first);
    tab.actionsList.setSelectedIndex(3);
    tab.addSelected();
    tab.actionsList.setSelectedIndex(0);
    tab.addSelected();
    assertEquals(List.of("a1", "a2", "-"), entries(tab.getMenu()));

    tab.tree.setSelectionPath(new TreePath(new Object[] {menu, menu.getMenuEntriesDescriptorList()[1]}));
    tab.moveSelected(-1);
    assertEquals(List.of("a2", "a1", "-"), entries(menu));
    tab.tree.setSelectionPath(new TreePath(new Object[] {menu, menu.getMenuEntriesDescriptorList()[2]}));
    tab.removeSelected();
    assertEquals(List.of("a2", "a1"), entries(menu));
    assertTrue(tab.tree.getSelectionPath().getLastPathComponent() instanceof MenuItemPO);
  }

  /**
   * A tab that does not edit leaves the menu as it is; with no menu loaded it shows an empty one
   * named after the tab.
   */
  @Test
  public void readOnlyTabLeavesTheMenu() {
    MenuSubTab tab = tab(false);
    tab.loadMenu(null);
    assertEquals("Menu", tab.getMenu().getLabel());
    tab.actionsList.setSelectedIndex(2);
    tab.addSelected();
    assertEquals(List.of(), entries(tab.getMenu()));
  }
}
