package ro.dalvetec.find.filter;

import java.io.File;
import java.io.FileFilter;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Filter that excludes file names.
 *
 */
public class FileExcludeFilter extends WildcardMatcher implements FileFilter {

  /**
   * Set when the pattern is empty; then everything is accepted.
   */
  private boolean emptyPattern = false;
  
  /**
   * Initialize the filter.
   * 
   * @param pattern Filename pattern.
   */
  public FileExcludeFilter(String pattern) {
    // Case-insensitive on Windows only. The pattern must match the whole file name.
    super(pattern, PlatformDetector.isWin(), false, false);
    if(pattern == null || pattern.trim().length() == 0) {
      // Empty pattern matches everything.
      emptyPattern = true;
    }
  }

  @Override
  public boolean accept(File file) {
    boolean accepted = true;

    // Directories are always accepted, so the walk still descends into them; only file names are
    // tested.
    if(! emptyPattern && includePatterns != null && ! file.isDirectory()) {
      accepted = ! matches(file.getName());
    }

    return accepted;
  }

}
