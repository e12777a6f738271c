package ro.dalvetec.find.filter;

import ro.dalvetec.find.EntryFilter;
import ro.dalvetec.find.FindFileEntry;

/**
 * Filter that requires all composite filters to be true.
 *
 */
public class CompositeFilter implements EntryFilter {

  /**
   * Filters to apply.
   */
  private final EntryFilter[] filters;
  
  /**
   * Initialize the composite.
   * 
   * @param filters List of filters to apply.
   */
  public CompositeFilter(EntryFilter[] filters) {
    this.filters = filters;
  }
  
  @Override
  public boolean acceptEntry(FindFileEntry entry) {
    boolean accepted = true;
    
    // Null entries are skipped, and an empty array accepts everything. Evaluation stops at the
    // first rejection, so later filters are not called.
    for(int i = 0; i < filters.length; i++) {
      if(filters[i] != null) {
        if(! filters[i].acceptEntry(entry)) {
          accepted = false;
          break;
        }
      }
    }
    
    return accepted;
  }

}
