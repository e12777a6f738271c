package ro.dalvetec.ui.treetable.grouping;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.exml.editor.outline.LabelProvider;

/**
 * Makes the levels of grouping of a components tree.
 */
public interface GroupingItemFactory {

  /**
   * @return The level sorting the components (without grouping).
   */
  GroupingItem createSortedRoot();

  /**
   * @param systemIdProvider Gives the location of the current document (its group comes first).
   * @return The level grouping by location.
   */
  GroupingItem createLocationGroup(SystemIdProvider systemIdProvider);

  /**
   * @param namespaceProvider Gives the namespace of the current document (its group comes
   *                          first).
   * @return The level grouping by namespace.
   */
  GroupingItem createNamespaceGroup(LabelProvider namespaceProvider);

  /**
   * @param onlyReferable <code>true</code> to show only the components that can be referred.
   * @return The level grouping by type.
   */
  GroupingItem createTypeGroup(boolean onlyReferable);
}
