package ro.dalvetec.ecss.dita.cache;

import java.net.URL;
import java.util.List;

/**
 * A provider over an URL list object.
 *
 */
public interface UrlListProvider {
  List<URL> getUrls();
}
