package ro.dalvetec.find;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.NoSuchElementException;

import ro.dalvetec.find.walk.FileIterator;

/**
 * Narrows the entries a find in files searches: the folders among them are replaced by the files
 * they hold, and hidden or read-only local files are left out unless asked for.
 */
public final class FileIterators {

  /**
   * Utility class.
   */
  private FileIterators() {
  }

  /**
   * @param entries The files and folders to search.
   * @param includeHidden <code>true</code> to keep the hidden files and folders.
   * @param includeReadOnly <code>true</code> to keep the read-only files.
   * @param recurse <code>true</code> to take the files of the subfolders of a folder too.
   * @return The files to search, found as they are iterated.
   */
  public static Iterator<FindFileEntry> filter(final Iterator<FindFileEntry> entries,
      final boolean includeHidden, final boolean includeReadOnly, final boolean recurse) {
    final FileFilter fileFilter = new FileFilter() {
      @Override
      public boolean accept(File file) {
        return (includeHidden || !file.isHidden()) && (includeReadOnly || file.isDirectory() || file.canWrite());
      }
    };
    return new Iterator<FindFileEntry>() {
      /** The files of the folder being expanded, <code>null</code> when none is. */
      private Iterator<URL> folderFiles;
      /** The next entry to return, <code>null</code> when not found yet. */
      private FindFileEntry next;

      @Override
      public boolean hasNext() {
        while (next == null) {
          if (folderFiles != null && folderFiles.hasNext()) {
            next = new FindFileEntry(folderFiles.next());
          } else if (entries.hasNext()) {
            folderFiles = null;
            FindFileEntry entry = entries.next();
            File file = toFile(entry);
            if (file == null) {
              next = entry;
            } else if (file.isDirectory()) {
              if (includeHidden || !file.isHidden()) {
                folderFiles = new FileIterator(file, fileFilter, null) {
                  @Override
                  protected boolean isBreadthFirst() {
                    return !recurse;
                  }
                };
              }
            } else if (fileFilter.accept(file)) {
              next = entry;
            }
          } else {
            return false;
          }
        }
        return true;
      }

      @Override
      public FindFileEntry next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        FindFileEntry result = next;
        next = null;
        return result;
      }
    };
  }

  /**
   * @param entry An entry.
   * @return Its local file, <code>null</code> when it is not a local file.
   */
  private static File toFile(FindFileEntry entry) {
    try {
      URL url = new URL(entry.getSystemID());
      return "file".equals(url.getProtocol()) ? Paths.get(url.toURI()).toFile() : null;
    } catch (Exception e) {
      return null;
    }
  }
}
