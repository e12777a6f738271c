package ro.dalvetec.basic.io;

import java.io.File;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * Implementation of a simple files comparator. <br>
 * First order directories to the top of the list and after that 
 * order files by name, ignoring case first.
 * 
 */
public class FileComparator implements Comparator {
  
  /**
   * Cache of the directory status of files.
   */
  private final Hashtable<File, Boolean> directoriesHash;

  /**
   * The constructor.
   */
  public FileComparator() {
    // The cache never evicts, so a file's directory status is fixed at its first lookup.
    directoriesHash = new Hashtable<File, Boolean>();
  }
  
  /**
   * The constructor.
   * @param hash A hastable of already determined directories.
   */
  public FileComparator(Hashtable<File, Boolean> hash) {
    // The given table is stored as is, so cached results are shared with its other holders.
    directoriesHash = hash;
  }
  
  
  /**
   * Call {@link File#isDirectory()} method only <b>once</b> per file 
   * and cache the result.
   * @param file File for checking.
   * @return <code>true</code> if <code>f</code> denotes a directory; <code>false</code> otherwise 
   */
  public boolean isDirectory(File file) {
    // Hashtable rejects null keys, so a null file fails here.
    Boolean isDir = directoriesHash.get(file);
    if (isDir == null) {
      final boolean isDirBool = file.isDirectory(); 
      directoriesHash.put(file, isDirBool);
      return isDirBool;
    }
    return isDir.booleanValue();
  }

  /**
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(Object fileObj1, Object fileObj2) {
    final File file1 = (File)fileObj1;
    final File file2 = (File)fileObj2;
    
    final boolean f1IsDir = isDirectory(file1);
    final boolean f2IsDir = isDirectory(file2);
    // Same kind: order by name; otherwise directories come first.
    if ((f1IsDir && f2IsDir) || (!f1IsDir && !f2IsDir)) {
      return compareFileName(file1.getName(), file2.getName());
    }

    if (f1IsDir) {
      return -1;
    } 
    
    return 1;
  }

  /**
   * Compare file names
   * 
   * @param f1Name first to compare
   * @param f2Name the second word to compare
   * 
   * @return a negative integer, zero, or a positive integer as the first file
   * name is less than, equal to, or greater than the second.
   */
  public static int compareFileName(String f1Name, String f2Name) {

    int comparisonResult = f1Name.compareToIgnoreCase(f2Name);
   
    // on a case-insensitive tie, lowercase letters sort before uppercase letters
    if (comparisonResult == 0) {
      // Negated so that lowercase wins a case-insensitive tie, e.g. "a" vs "A": compareTo gives 97
      // - 65 = 32, negated to -32, so "a" comes first.
      comparisonResult = -f1Name.compareTo(f2Name);
    }

    return comparisonResult;
  }
}
