package ro.dalvetec.componentscollector.wsdl;

import java.net.URL;

import ro.dalvetec.componentscollector.ComponentLocatable;

/**
 * An import or include of a WSDL document: the document it brings in.
 */
public class WsdlDirective implements ComponentLocatable {

  private final URL url;

  /**
   * @param url The document brought in.
   */
  public WsdlDirective(URL url) {
    this.url = url;
  }

  @Override
  public URL getURL() {
    return url;
  }

  /** @return {@link #KIND_EXTERNAL}: a directive points to another document. */
  @Override
  public int getType() {
    return KIND_EXTERNAL;
  }
}
