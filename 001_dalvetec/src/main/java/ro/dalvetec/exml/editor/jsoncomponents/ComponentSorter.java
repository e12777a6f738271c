package ro.dalvetec.exml.editor.jsoncomponents;

import java.util.Comparator;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.componentscollector.AbstractComponent;
import ro.dalvetec.exml.editor.jsonschema.components.sort.ComponentComparators;
import ro.dalvetec.exml.editor.outline.LabelProvider;
import ro.dalvetec.ui.treetable.outline.LocationComparators;
import ro.dalvetec.ui.treetable.outline.SorterProvider;
import ro.dalvetec.ui.treetable.outline.SortingFilter;
import ro.dalvetec.ui.treetable.outline.TreeNodeBase;
import ro.dalvetec.ui.treetable.outline.nodes.NodeComparators;

/**
 * Contains the comparators used for JSON components.
 */
public class ComponentSorter implements SorterProvider {

  @Override
  public SortingFilter createFilter(LabelProvider labelProvider) {
    // This panel offers no label filter.
    return null;
  }

  /**
   * Extract the data for comparison from provided nodes and make the comparison.
   */
  private final static int compareComponents(TreeNodeBase first, TreeNodeBase second){
    // With equal locations, two ComponentElements compare by line then column, two
    // AbstractComponents by document order, and anything else gives 0. With different locations, a
    // ComponentElement sorts before any other node, otherwise the locations compare alphabetically.
    String oneLocation = (String)first.getProperty("com.valtevik.component.systemID");
    String anotherLocation = (String)second.getProperty("com.valtevik.component.systemID");

    int compareResult = 0;
    if(Equaler.verifyEquals(oneLocation, anotherLocation)) {
      if(first instanceof ComponentElement && second instanceof ComponentElement) {
        compareResult = ((ComponentElement)first).compareLocation(((ComponentElement)second));
      }else
          if(first instanceof AbstractComponent && second instanceof AbstractComponent)
            compareResult = NodeComparators.compareByDocumentOrder(first, second);
    }else if((first instanceof ComponentElement) != (second instanceof ComponentElement))
      compareResult = first instanceof ComponentElement ? -1 : 1;
    else
      compareResult = LocationComparators.ALPHABETICAL.compare(oneLocation, anotherLocation);
    return compareResult;
  }
  
  /**
   * @see SorterProvider#createLocationSorter(ro.dalvetec.basic.io.SystemIdProvider)
   * 
   * Group the nodes by location and sort the groups alphabetically. Order by line and column for each group.
   */
  @Override
  public SortingFilter createLocationSorter(SystemIdProvider systemIdProvider) {
    SortingFilter filter = 
        new SortingFilter(
            ComponentConstants.SYSTEM_ID_KEY,
            true, // isGroupBy
            false, // isNodeNameProvider
            createComparator(systemIdProvider, true) // The comparator used.
            );
    return filter;
  }

  /**
   * Provides a sorting comparator by system ID.
   * @param systemIdProvider System ID provider used for nodes weight adjustment during sort.
   * @param groupBy  <code>true</code> the group by label should be used by comparison.
   */
  public  Comparator<TreeNodeBase> createComparator(SystemIdProvider systemIdProvider, boolean groupBy) {
    Comparator<TreeNodeBase> comp = (TreeNodeBase one, TreeNodeBase another) -> {
      String oneLocation = (String)one.getProperty("com.valtevik.component.systemID");
      String anotherLocation = (String)another.getProperty("com.valtevik.component.systemID");
      int compareResult = 0; 

      // Identical references, including two nulls, count as equal and fall through to
      // compareComponents.
      if(oneLocation == anotherLocation) {
        compareResult = 0;
      }
      else if(oneLocation == null || anotherLocation == null) {
        // A null location sorts after any non-null one.
        compareResult = oneLocation == null ? 1 : -1;
      }else {
        boolean isCurrentFileSorted = false;
        if (systemIdProvider != null) {
          String currentFileLocation = systemIdProvider.getSystemId();
          if (currentFileLocation != null) {
            // Components of the current file come first. Example: with current file "a.json",
            // comparing "a.json" to "b.json" gives -1, and "b.json" to "a.json" gives 1.
            if (currentFileLocation.equals(oneLocation)) {
              isCurrentFileSorted = true;
              compareResult =  currentFileLocation.equals(anotherLocation) ? 0 : -1;
            } else {
              if (currentFileLocation.equals(anotherLocation)) {
                isCurrentFileSorted = true;
                compareResult =  1;
              }
            }
          }
        }
        // When grouping and neither location is the current file, the alphabetical order of the
        // locations decides. Without grouping, the result stays 0 and compareComponents decides.
        if(groupBy && ! isCurrentFileSorted) {
          compareResult = LocationComparators.ALPHABETICAL.compare(oneLocation, anotherLocation);
        }
      }
      // Ties on location are broken by position inside the document.
      if(compareResult == 0) 
        compareResult = compareComponents(one, another);

      return compareResult;
    };
    return comp;
  }
  
  /**
   * The comparator used for sorting by type.
   * 
   * @see SorterProvider#createTypeSorter(boolean)
   */
  @Override
  public SortingFilter createTypeSorter(boolean ascendingOrder) {
    SortingFilter filter = 
        new SortingFilter(
            ComponentConstants.TYPE_KEY,
            ascendingOrder,// isGroupBy
            false, // isNodeNameProvider
            ComponentComparators.TYPE// The comparator used.
            );
    return filter;
  }

  /**
   * This method will build a filter that keep elements ordered by their order of appearance in the document.
   * 
   * @see SorterProvider#createDefaultSorter()
   */
  @Override
  public SortingFilter createDefaultSorter() {
    SortingFilter filter = 
        new SortingFilter(
            null,
            false, // Use group by
            true, // isNodeNameProvider
            ComponentComparators.DOCUMENT_ORDER// The comparator used.
            );
    return filter;
  }

  /**
   * Builds a filter that sorts the nodes by location, without grouping.
   */
  final public SortingFilter createLocationComparator(SystemIdProvider systemIdProvider){
    SortingFilter filter = 
        new SortingFilter(
            null,
            false, // isGroupBy
            true, // isNodeNameProvider
            createComparator(systemIdProvider, false) // The comparator used.
            );
    return filter;

  }
  
}
