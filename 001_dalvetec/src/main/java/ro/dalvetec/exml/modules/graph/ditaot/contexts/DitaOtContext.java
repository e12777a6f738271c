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
  /** The u rl. */
  private URL uRL;
  /** The object. */
  private Object object;
  /** The text. */
  private String text;
  /** The object2. */
  private Object object2;

  /**
   * Constructor.
   * @param uRL The u rl.
   * @param object The object.
   * @param text The text.
   * @param object2 The object2.
   */
  public DitaOtContext(URL uRL, Object object, String text, Object object2) {
    this.uRL = uRL;
    this.object = object;
    this.text = text;
    this.object2 = object2;
  }
}
