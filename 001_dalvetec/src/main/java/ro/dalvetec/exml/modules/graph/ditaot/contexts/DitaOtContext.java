package ro.dalvetec.exml.modules.graph.ditaot.contexts;

import java.net.URL;

/**
 * The dita ot context.
 */
public class DitaOtContext {
  /** The id. */
  private String id;
  /** The name. */
  private String name;
  /** The project url. */
  private URL projectURL;
  /** The map url. */
  private URL mapURL;

  /**
   * Get id.
   * @return The id.
   */
  public String getId() {
    return id;
  }

  /**
   * Get name.
   * @return The name.
   */
  public String getName() {
    return name;
  }

  /**
   * Get project url.
   * @return The project url.
   */
  public URL getProjectURL() {
    return projectURL;
  }

  /**
   * Get map url.
   * @return The map url.
   */
  public URL getMapURL() {
    return mapURL;
  }
}
