package ro.dalvetec.ecss.dita;

import java.net.URL;

/**
 * Base implementation for a class describing information for a resource.  
 *
 */
public abstract class AbstractResourceDescriptor implements ResourceDescriptor {
  /**
   * The resource URL.
   */
  private URL url;
  /**
   * Computed label
   */
  private String label;

  /**
   * Constructor.
   * 
   * @param url The resource URL.
   * @param label Computed label.
   */
  protected AbstractResourceDescriptor(URL url, String label) {
    this.url = url;
    this.label = label;
  }

  @Override
  public URL getUrl() {
    return url;
  }
  
  @Override
  public String getAlternateName() {
    // No alternate name by default; subclasses override this to supply one.
    return null;
  }
  
  @Override
  public String getLabel() {
    return label;
  }
}
