package ro.dalvetec.exml.editor.xmleditor.scanning;

import java.net.URL;
import java.util.Iterator;
import java.util.NoSuchElementException;

import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.resource.SAUrlDocumentResource;
import ro.dalvetec.find.walk.UrlIteratorFilter;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Scans the files of a URL iterator (a directory walk or a single URL) and gives the documents
 * whose names match a file pattern, each loaded from its URL and saved back there.
 */
public class DirectoryScanner {

  /**
   * The URLs scanned.
   */
  private final UrlIteratorFilter urls;

  /**
   * @param urls The URLs scanned.
   */
  public DirectoryScanner(UrlIteratorFilter urls) {
    this.urls = urls;
  }

  /**
   * Scans the URLs.
   *
   * @param filesPattern The file pattern the names must match (for example <code>build*.xml</code>),
   * <code>null</code> for all files.
   * @param segments How many trailing path segments of each URL the pattern is matched against
   * (1: the file name).
   * @param caseInsensitive <code>true</code> to match the pattern ignoring the case.
   * @param progressTracker The tracker whose cancel stops the scan, may be <code>null</code>.
   * @return The documents found, in the order of the URLs.
   */
  public Iterator<DocumentResource> scan(String filesPattern, int segments, boolean caseInsensitive,
      final ProgressTrackerInterface progressTracker) {
    urls.setPattern(filesPattern, segments, caseInsensitive);
    return new Iterator<DocumentResource>() {
      @Override
      public boolean hasNext() {
        return (progressTracker == null || !progressTracker.isCanceled()) && urls.hasNext();
      }

      @Override
      public DocumentResource next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        URL url = urls.next();
        String systemId = url.toString();
        return new SAUrlDocumentResource(systemId, MimeTypeUtil.getMimeType(systemId, "text/xml"),
            false, false, false);
      }
    };
  }
}
