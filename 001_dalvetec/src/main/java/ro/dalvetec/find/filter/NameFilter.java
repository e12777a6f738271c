package ro.dalvetec.find.filter;

import java.io.File;
import java.io.FileFilter;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Filter that matches for file names.
 */
public class NameFilter extends WildcardMatcher implements FileFilter {

  /**
   * If set, directories that don't match the pattern will be excluded from the results.
   */
  private final boolean excludeUnmatchedDirectories;
  
  /**
   * Initialize the filter.
   * 
   * @param pattern Filename pattern.
   */
  public NameFilter(String pattern) {
    // By default, directories that do not match are rejected.
    this(pattern, true);
  }
  
  /**
   * Initialize the filter.
   * 
   * @param pattern Filename pattern.
   * @param exclude <code>true</code> to exclude non-matching directories.
   */
  public NameFilter(String pattern, boolean exclude) {
    this(pattern, exclude, PlatformDetector.isWin());
  }

  /**
   * Initialize the filter.
   * 
   * @param pattern Filename pattern.
   * @param exclude <code>true</code> to exclude non-matching directories.
   * @param caseInsensitive <code>true</code> for case-insensitive matches.
   */
  public NameFilter(String pattern, boolean exclude, boolean caseInsensitive) {
    // No wildcard prefix or suffix, so the pattern must match the whole file name.
    super(pattern, caseInsensitive, false, false);
    excludeUnmatchedDirectories = exclude;
  }

  @Override
  public boolean accept(File file) {
    boolean accepted = false;

    // includePatterns is null only for a null pattern, and then everything is rejected.
    if(includePatterns != null) {
      boolean includeUnmatchedDirectories = matchesDirectoryNames();
      
      if(file.isDirectory()) {
        // In the default mode, exclude set and no directory-name matching, every directory is
        // rejected. FileIterator then never descends below the root.
        if(includeUnmatchedDirectories) {
          // If we're in matchDirectories mode, then apply the pattern to both files and directories.
          accepted = matches(file.getName());
        } else if(! excludeUnmatchedDirectories) {
          // If we're not in exclude unmatched directories mode, accept all directories.
          accepted = true;
        }
      } else {
        // Is filename but not an exclude pattern?
        accepted = matches(file.getName());
      }
    }
    
    return accepted;
  }
  
  /**
   * Return true to apply the pattern to directory names.
   * 
   * @return <code>false</code> for the default behavior.
   */
  protected boolean matchesDirectoryNames() {
    return false;
  }

}
