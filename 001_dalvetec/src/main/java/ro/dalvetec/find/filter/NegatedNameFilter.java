package ro.dalvetec.find.filter;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.find.EntryFilter;
import ro.dalvetec.find.FindFileEntry;

/**
 * Filter that rejects entries whose names match the pattern.
 */
public class NegatedNameFilter extends WildcardMatcher implements EntryFilter {

  /**
   * Set when the pattern is empty; then everything is accepted.
   */
  private boolean emptyPattern = false;
  
  /**
   * Apply exclusion to directory names.
   */
  private boolean applyToDirectories = false;
  
  /**
   * Initialize the filter.
   * 
   * @param pattern Filename pattern.
   */
  public NegatedNameFilter(String pattern) {
    this(pattern, false);
  }

  /**
   * Initialize the filter.
   * 
   * @param pattern Filename pattern.
   * @param applyToDirectories True to apply the exclusion to directories.
   */
  public NegatedNameFilter(String pattern, boolean applyToDirectories) {
    super(pattern, PlatformDetector.isWin(), false, false);
    this.applyToDirectories = applyToDirectories;
    if(pattern == null || pattern.trim().length() == 0) {
      // Empty pattern matches everything.
      emptyPattern = true;
    }
  }

  @Override
  public boolean acceptEntry(FindFileEntry entry) {
    boolean accepted = true;

    // A null or blank pattern accepts everything.
    if(! emptyPattern && includePatterns != null) {
      boolean isDirectory = entry.isDirectory(); 
      // The exclusion applies either only to directories or only to non-directories; the other
      // kind is always accepted.
      if((applyToDirectories && isDirectory) || (! applyToDirectories && ! isDirectory)) {
        // "!" patterns negate twice here. With "*.tmp,!keep.tmp", "a.tmp" is rejected and
        // "keep.tmp" is accepted.
        accepted = ! matches(entry.getName());
      }
    }
    
    return accepted;
  }

}
