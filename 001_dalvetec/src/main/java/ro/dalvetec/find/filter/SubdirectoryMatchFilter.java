package ro.dalvetec.find.filter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Filter that accepts files whose paths, or whose subdirectories' paths, match the pattern.
 */
public class SubdirectoryMatchFilter extends WildcardMatcher implements FileFilter {

  /**
   * Logger for logging.
   */  
  private static final Logger logger = LoggerFactory.getLogger(SubdirectoryMatchFilter.class.getName());
  
  /**
   * If set, allow everything to match.
   */
  private boolean matchAll = false;
  
  /**
   * Initialize the filter.
   * 
   * @param pattern Path pattern.
   */
  public SubdirectoryMatchFilter(String pattern) {
    // Case-insensitive on Windows only. The leading and trailing wildcards let the pattern match
    // anywhere in the full path.
    super(pattern, PlatformDetector.isWin(), true, true);
    
    // If we have no patterns, match anything.
    if(pattern == null || pattern.trim().length() == 0) {
      matchAll = true;
    }
  }

  @Override
  public boolean accept(File file) {
    boolean accepted = true;

    if(! matchAll && includePatterns != null) {
      accepted = matches(file.toString());
      // A file also needs a matching parent path. With pattern "src", "/a/src/x.txt" is accepted,
      // but "/a/b/src.txt" is rejected because "/a/b" does not match.
      if(accepted && file.isFile()) {
        File parent = file.getParentFile();
        accepted = parent != null && matches(parent.toString());
      }
      
      // A rejected directory is still accepted when any directory below it matches, so the walker
      // can descend toward the match. This walks the whole subtree on every call.
      if(! accepted && file.isDirectory()) {
        // Descend into this directory to see if there are any subdirectories
        // that match.
        boolean hasMatchingSubdirectory = false;
        List<File> subdirectoryList = listSubdirectories(file);
        for(File subdir: subdirectoryList) {
          if(matches(subdir.toString())) {
            hasMatchingSubdirectory = true;
            break;
          }
        }
        return hasMatchingSubdirectory;
      }
    }
    
    return accepted;
  }
  
  /**
   * Return a list of all subdirectories.
   * 
   * @param currentDirectory Directory to enumerate.
   * @return List of subdirectories.
   */
  private static List<File> listSubdirectories(File currentDirectory) {
    List<File> subdirectories = new ArrayList<File>();
    if(currentDirectory != null && currentDirectory.isDirectory()) {
      collectSubdirectories(currentDirectory, subdirectories);
    }
    return subdirectories;
  }

  /**
   * Find all the subdirectories below the input directory.
   * 
   * @param currentDir File to start from.
   * @param subdirList List to accumulate subdirectories in.
   */
  private static void collectSubdirectories(File currentDir, List<File> subdirList) {
    File[] subfiles = null;
    try {
      // An unreadable directory is treated as having no subdirectories.
      subfiles = currentDir.listFiles();
    } catch(SecurityException e) {
      // Unable to access this directory.
      logger.error(e.getMessage(), e);
      return;
    }
    
    if(subfiles != null) {
      for(File subfile: subfiles) {
        if(subfile.isDirectory()) {
          subdirList.add(subfile);
          // Recursion depth equals the depth of the tree below the starting directory.
          collectSubdirectories(subfile, subdirList);
        }
      }
    }
  }
}
