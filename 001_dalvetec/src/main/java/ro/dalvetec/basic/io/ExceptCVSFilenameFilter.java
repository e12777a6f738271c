package ro.dalvetec.basic.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Except CVS file filter.
 * 
 * 
 */
public class ExceptCVSFilenameFilter implements FilenameFilter {

  /**
   * Subversion files that need to be filtered.
   */
  private static final List<String> SUBVERSION_FOLDERS =
      Stream.of(".git", ".svn", "cvs").collect(Collectors.toList());
  
  /**
   * .DS_Store file used by Mac OS.
   */
  private static final String DS_STORE = ".DS_Store";

  /**
   * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
   */
  @Override
  public boolean accept(File dir, String name) {
        // Names only, with no file system access, so files and folders with these names are both
        // rejected; folder names ignore case.
        String lowerCaseName = name.toLowerCase();
        // Names starting with ".~" are rejected too
        return !SUBVERSION_FOLDERS.contains(lowerCaseName)
            && !name.equals(DS_STORE)
            && !name.matches("\\.\\~(.*)");
  }
}
