package ro.dalvetec.exml.modules.graph.ditaot.contexts;

/**
 * The dita ot context.
 */
public class DitaOtContext {
  /** The id. */
  private String id;
  /** The name. */
  private String name;
  /** The project url. */
  private Object projectURL;
  /** The map url. */
  private Object mapURL;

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
  public Object getProjectURL() { /*W6?*/
    return projectURL;
  }

  /**
   * Get map url.
   * @return The map url.
   */
  public Object getMapURL() { /*W6?*/
    return mapURL;
  }
}
