package ro.dalvetec.exml.options.menu;

import ro.dalvetec.ecss.persistance.MenuEntryPO;
import ro.dalvetec.ecss.persistance.MenuPO;

/**
 * The tree of a menu of a document type: the menu, its submenus, items and separators.
 */
public class MenuEditorModel extends EditorModel {

  @Override
  protected Object[] getEntries(Object node) {
    return node instanceof MenuPO ? ((MenuPO) node).getMenuEntriesDescriptorList() : new Object[0];
  }

  @Override
  public boolean holdsEntries(Object node) {
    return node instanceof MenuPO;
  }

  @Override
  protected void addEntry(Object parent, Object entry, int index) {
    ((MenuPO) parent).addMenuEntry((MenuEntryPO) entry, index);
  }

  @Override
  protected void removeEntry(Object parent, Object entry) {
    ((MenuPO) parent).removeMenuEntry((MenuEntryPO) entry);
  }
}
