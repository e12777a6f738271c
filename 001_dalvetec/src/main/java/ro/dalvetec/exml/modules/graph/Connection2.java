package ro.dalvetec.exml.modules.graph;

import java.util.List;

/**
 * The connection2.
 */
public class Connection2 {
  /** The text. */
  private String text;
  /** The value. */
  private int value;
  /** The target type. */
  private ModuleType targetType;
  /** The system id. */
  private String systemId;
  /** The type. */
  private Object type;
  /** The locations. */
  private Object locations;
  /** The module type. */
  private Object moduleType;
  /** The target url. */
  private Object targetUrl;
  /** The connection points. */
  private List<Connection2.ConnectionPoint> connectionPoints;

  /**
   * Constructor.
   * @param text The text.
   * @param value The value.
   */
  public Connection2(String text, int value) {
    this.text = text;
    this.value = value;
  }

  /**
   * Get target type.
   * @return The target type.
   */
  public ModuleType getTargetType() {
    return targetType;
  }

  /**
   * Create reverse.
   * @param parent The parent.
   * @return The reverse.
   */
  public Connection2 createReverse(ModuleNode parent) {
    // W6 TODO
    return null;
  }

  /**
   * Get system id.
   * @return The system id.
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * Clone for module.
   * @param addedModuleInfo The added module info.
   * @return The clone for module.
   */
  public Connection2 cloneForModule(ModuleNode addedModuleInfo) {
    // W6 TODO
    return null;
  }

  /**
   * Get type.
   * @return The type.
   */
  public Object getType() { /*W6?*/
    return type;
  }

  /**
   * Get locations.
   * @return The locations.
   */
  public Object getLocations() { /*W6?*/
    return locations;
  }

  /**
   * Add location.
   * @param beginLine The begin line.
   * @param beginColumm The begin columm.
   * @param endLine The end line.
   * @param endColumn The end column.
   * @param object The object.
   * @param hasBeenResolved The has been resolved.
   */
  public void addLocation(int beginLine, int beginColumm, int endLine, int endColumn, Object object, boolean hasBeenResolved) {
    // W6 TODO
  }

  /**
   * Get module type.
   * @return The module type.
   */
  public Object getModuleType() { /*W6?*/
    return moduleType;
  }

  /**
   * Get target url.
   * @return The target url.
   */
  public Object getTargetUrl() { /*W6?*/
    return targetUrl;
  }

  /**
   * Get connection points.
   * @return The connection points.
   */
  public List<Connection2.ConnectionPoint> getConnectionPoints() {
    return connectionPoints;
  }
  /**
   * Set locations.
   * @param object The object.
   */
  public void setLocations(Object object) {
    this.locations = object;
  }
}
