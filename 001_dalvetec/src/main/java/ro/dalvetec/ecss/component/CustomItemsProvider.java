package ro.dalvetec.ecss.component;

import java.util.List;

/**
 * Gives the content completion items a host adds to those of the schema in the completion window
 * of an Author component.
 */
public interface CustomItemsProvider {
  /**
   * @param prefix The text typed before the caret that the items must start with, empty for all.
   * @param forRename <code>true</code> when the window proposes names to rename an element to.
   * @return The items to add, <code>null</code> for none.
   */
  List<?> getItems(String prefix, boolean forRename);
}
