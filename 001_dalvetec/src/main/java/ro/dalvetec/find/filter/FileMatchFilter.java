package ro.dalvetec.find.filter;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.find.EntryFilter;
import ro.dalvetec.find.FindFileEntry;

/**
 * Filter that matches for file names.
 */
public class FileMatchFilter extends WildcardMatcher implements EntryFilter {

  /**
   * If set, directories are not accepted.
   */
  private boolean excludeDirectories = true;
  
  /**
   * Initialize the filter.
   * 
   * @param pattern Filename pattern.
   * @param exclude <code>true</code> to exclude directories.
   */
  public FileMatchFilter(String pattern, boolean exclude) {
    // Case-insensitive on Windows only. The pattern must match the whole entry name.
    super(pattern, PlatformDetector.isWin(), false, false);
    excludeDirectories = exclude;
  }

  @Override
  public boolean acceptEntry(FindFileEntry entry) {
    boolean accepted = false;

    // With a null pattern nothing is accepted, not even directories.
    if(includePatterns != null) {
      if(! entry.isDirectory()) {
        // Is filename but not an exclude pattern?
        accepted = matches(entry.getName());
      } else if(! excludeDirectories) {
        // If we're not in exclude directories mode, accept all directories.
        accepted = true;
      }
    }
    
    return accepted;
  }

}
