package ro.dalvetec.componentscollector.xproc;

import java.net.URL;

import ro.dalvetec.componentscollector.ComponentLocatable;

/**
 * Imported directive.
 * 
 */
public class ImportLink implements ComponentLocatable {
  /**
   * URL.
   */
  private URL url;

  /**
   * Constructor.
   * 
   * @param url URL.
   */
  public ImportLink(URL url) {
    this.url = url;
  }

  /**
   * @return the url
   */
  @Override
  public URL getURL() {
    return url;
  }

  /**
   * @return the import type.
   */
  @Override
  public int getType() {
    // Always 0; the factory treats type 0 as local when it builds a collector.
    return 0;
  }
}
