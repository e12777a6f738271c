package ro.dalvetec.find.filter;

import java.io.File;
import java.io.FileFilter;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Exclude directories based on pattern match.
 *
 */
public class DirectoryExcludeFilter extends WildcardMatcher implements FileFilter {

  /**
   * Set when the pattern is empty; then everything is accepted.
   */
  private boolean emptyPattern = false;
  
  /**
   * Initialize the filter.
   * 
   * @param pattern Directory path pattern.
   */
  public DirectoryExcludeFilter(String pattern) {
    // Case-insensitive on Windows only. The implicit wildcards let the pattern match anywhere in
    // the full path.
    super(pattern, PlatformDetector.isWin(), true, true);
    if(pattern == null || pattern.trim().length() == 0) {
      // Empty pattern matches everything.
      emptyPattern = true;
    }
  }

  @Override
  public boolean accept(File file) {
    boolean accepted = true;

    // Files are always accepted; only directories are tested, against their full path.
    if(! emptyPattern && includePatterns != null && file.isDirectory()) {
      accepted = ! matches(file.toString());
    }

    return accepted;
  }

}
