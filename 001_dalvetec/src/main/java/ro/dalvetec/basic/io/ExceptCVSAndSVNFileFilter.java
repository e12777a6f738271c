package ro.dalvetec.basic.io;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Except CVS file filter.
 * 
 */
public class ExceptCVSAndSVNFileFilter implements FileFilter {
  
  /**
   * .DS_Store file used by Mac OS.
   */
  private static final String DS_STORE = ".DS_Store";
  /**
   * File ending with .lock need to be hidden.
   */
  private static final String LOCK = ".lock";

  /**
   * Subversion files that need to be filtered.
   */
  private static final List<String> SUBVERSION_FOLDERS =
      Stream.of(".git", ".svn", "cvs").collect(Collectors.toList());

  /**
   * Indicates whether this implementation is light or not, to prevent lock IO.
   */
  private boolean isLightImplementation = false;

  /**
   * Constructor.
   */
  public ExceptCVSAndSVNFileFilter() {
    // empty constructor.
  }
  
  /**
   * Constructor
   * 
   * @param isLightImplementation - indicates whether this implementation 
   * should use in memory analysis or include IO operations.
   */
  public ExceptCVSAndSVNFileFilter(boolean isLightImplementation) {
    this.isLightImplementation = isLightImplementation;
  }

  /**
   * @see java.io.FileFilter#accept(java.io.File)
   */
  @Override
  public boolean accept(File pathname) {
    String name = pathname.getName();
    // Folder names are compared case-insensitively; .DS_Store and .lock stay case-sensitive.
    String lowerCaseFileName = name.toLowerCase();
    // Light mode checks names only, so matching files and directories are both rejected.
    if (this.isLightImplementation) {
      // Don't make IO operations in this case
      if (SUBVERSION_FOLDERS.contains(lowerCaseFileName)
          || name.equals(DS_STORE)
          || name.endsWith(LOCK)) {
        return false;
      }
    } else {
      // Full mode also needs the right kind: folder names only as directories, .DS_Store only as a
      // file, .lock only when hidden.
      if (SUBVERSION_FOLDERS.contains(lowerCaseFileName) && pathname.isDirectory()
        || (name.equals(DS_STORE) && pathname.isFile())
        || (name.endsWith(LOCK) && pathname.isHidden())) {
        return false;
      }
    }

    return true;
  }
}
