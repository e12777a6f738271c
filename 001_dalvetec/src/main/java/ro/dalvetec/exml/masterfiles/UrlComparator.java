package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.Comparator;

/**
 * Compare two urls. This is used to avoid storing duplicates in master files.
 *
 */
public class UrlComparator implements Comparator<URL> {

  /**
   * @see java.util.Comparator#compare(T, T)
   */
  @Override
  public int compare(URL url1, URL url2) {
    // Equal external forms count as duplicates. Two nulls are equal, and a single null on either
    // side gives -1.
    int toReturn = -1;
    if(url1 != null && url2 != null) {
      toReturn = url1.toExternalForm().compareTo(url2.toExternalForm());
    } else if(url1 == url2) {
      toReturn = 0;
    }
    return toReturn;
  }
}
