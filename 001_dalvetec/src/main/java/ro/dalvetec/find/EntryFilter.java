package ro.dalvetec.find;

/**
 * Decides which files a find in files searches.
 */
public interface EntryFilter {

  /**
   * @param entry A file or folder.
   * @return <code>true</code> to search it.
   */
  boolean acceptEntry(FindFileEntry entry);
}
