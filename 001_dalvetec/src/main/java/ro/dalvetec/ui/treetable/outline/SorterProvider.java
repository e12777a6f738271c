package ro.dalvetec.ui.treetable.outline;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.exml.editor.outline.LabelProvider;

/**
 * Makes the levels of grouping and sorting of a components outline.
 */
public interface SorterProvider {

  /**
   * @param labelProvider Gives the label grouped by.
   * @return The level, null if none is offered.
   */
  SortingFilter createFilter(LabelProvider labelProvider);

  /**
   * @param systemIdProvider Gives the location of the current document.
   * @return The level grouping by location.
   */
  SortingFilter createLocationSorter(SystemIdProvider systemIdProvider);

  /**
   * @param ascendingOrder <code>true</code> for the ascending order.
   * @return The level grouping by type.
   */
  SortingFilter createTypeSorter(boolean ascendingOrder);

  /**
   * @return The level sorting all the nodes.
   */
  SortingFilter createDefaultSorter();
}
