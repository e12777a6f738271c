package ro.dalvetec.ui.treetable.model;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.exml.editor.outline.LabelProvider;
import ro.dalvetec.ui.treetable.grouping.GroupingItem;
import ro.dalvetec.ui.treetable.grouping.GroupingItemFactory;

/**
 * Makes the levels of grouping of a components table, as {@link TableFilter}s.
 */
public interface FilterFactory extends GroupingItemFactory {

  /**
   * @param systemIdProvider Gives the location of the current document.
   * @return The level grouping by location.
   */
  TableFilter systemIdFilter(SystemIdProvider systemIdProvider);

  /**
   * @param namespaceProvider Gives the namespace of the current document.
   * @return The level grouping by namespace.
   */
  TableFilter namespaceFilter(LabelProvider namespaceProvider);

  /**
   * @param onlyReferableComponents <code>true</code> to show only the components that can be
   *                                referred.
   * @return The level grouping by type.
   */
  TableFilter typeFilter(boolean onlyReferableComponents);

  /**
   * @return The level sorting all the components.
   */
  TableFilter allComponentsFilter();

  @Override
  default GroupingItem createSortedRoot() {
    return allComponentsFilter();
  }

  @Override
  default GroupingItem createLocationGroup(SystemIdProvider systemIdProvider) {
    return systemIdFilter(systemIdProvider);
  }

  @Override
  default GroupingItem createNamespaceGroup(LabelProvider namespaceProvider) {
    return namespaceFilter(namespaceProvider);
  }

  @Override
  default GroupingItem createTypeGroup(boolean onlyReferable) {
    return typeFilter(onlyReferable);
  }
}
