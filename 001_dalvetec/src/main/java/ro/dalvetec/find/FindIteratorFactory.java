package ro.dalvetec.find;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

/**
 * Makes the entries a find in files searches from the URLs or files a view or a project hands over.
 */
public final class FindIteratorFactory {

  /**
   * Utility class.
   */
  private FindIteratorFactory() {
  }

  /**
   * @param urls The URLs of the files and folders to search.
   * @return Their entries, made as they are iterated.
   */
  public static Iterator<FindFileEntry> fromUrls(Iterator<?> urls) {
    return createIterator(urls);
  }

  /**
   * @param files The files and folders to search.
   * @return Their entries, made as they are iterated.
   */
  public static Iterator<FindFileEntry> fromFiles(Iterator<?> files) {
    return createIterator(files);
  }

  /**
   * @param resources The files and folders to search, as {@link URL}s or {@link File}s.
   * @return Their entries, made as they are iterated.
   */
  public static Iterator<FindFileEntry> createIterator(final Iterator<?> resources) {
    return new Iterator<FindFileEntry>() {
      @Override
      public boolean hasNext() {
        return resources.hasNext();
      }

      @Override
      public FindFileEntry next() {
        Object resource = resources.next();
        URL url;
        if (resource instanceof File) {
          try {
            url = ((File) resource).toURI().toURL();
          } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
          }
        } else {
          url = (URL) resource;
        }
        return new FindFileEntry(url);
      }
    };
  }
}
