package ro.dalvetec.exml.modules.graph.profiling.ditaval;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells the DITAVAL files apart and names the condition sets made from them.
 */
public class DitavalUtils {

  /** No instances. */
  private DitavalUtils() {
  }

  /**
   * @param url A URL, may be <code>null</code>.
   * @return <code>true</code> if it names a DITAVAL file.
   */
  public static boolean isDitavalUrl(URL url) {
    return url != null && url.getPath().toLowerCase(Locale.ROOT).endsWith(".ditaval");
  }

  /**
   * @param url The URL of a DITAVAL file.
   * @return The name of the condition set made from it: the file name without extension.
   */
  public static String getConditionSetName(URL url) {
    String path = url.getPath();
    String name = path.substring(path.lastIndexOf('/') + 1);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /**
   * @param url The URL of a DITAVAL file.
   * @param onlyDitaval <code>true</code> to give nothing for a URL that is not a DITAVAL file.
   * @return The DITAVAL files to apply, or <code>null</code> if there are none.
   */
  public static List<URL> getDitavalUrls(URL url, boolean onlyDitaval) {
    if (url == null || (onlyDitaval && !isDitavalUrl(url))) {
      return null;
    }
    List<URL> urls = new ArrayList<>();
    urls.add(url);
    return urls;
  }
}
