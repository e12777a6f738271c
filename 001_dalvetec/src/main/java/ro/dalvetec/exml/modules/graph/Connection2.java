package ro.dalvetec.exml.modules.graph;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;

/**
 * A connection of the module graph: a reference from a module to the resource with the given
 * system ID, of a given connection type, with the places in the referring document where it is
 * written.
 */
public class Connection2 {
  /** The system ID of the referenced resource. */
  private final String systemId;
  /** The connection type. */
  protected final int connectionType;
  /** The connection type, as the graph compares it. */
  final int type;
  /** The module type of the referenced resource, or <code>null</code> to detect it. */
  private final ModuleType targetType;
  /** The places in the referring document where the reference is written. */
  private List<ConnectionPoint> locations = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param systemId The system ID of the referenced resource.
   * @param connectionType The connection type.
   */
  public Connection2(String systemId, int connectionType) {
    this(systemId, connectionType, null);
  }

  /**
   * Constructor.
   *
   * @param systemId The system ID of the referenced resource.
   * @param connectionType The connection type.
   * @param targetType The module type of the referenced resource, <code>null</code> to detect it
   * from the system ID.
   */
  public Connection2(String systemId, int connectionType, ModuleType targetType) {
    this.systemId = systemId;
    this.connectionType = connectionType;
    this.type = connectionType;
    this.targetType = targetType;
  }

  /**
   * @return The module type of the referenced resource.
   */
  public ModuleType getTargetType() {
    return targetType != null ? targetType : ModuleType.fromSystemId(systemId);
  }

  /**
   * @return The module type of the referenced resource.
   */
  public ModuleType getModuleType() {
    return getTargetType();
  }

  /**
   * @return The system ID of the referenced resource.
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * @return The system ID of the referenced resource.
   */
  public String getTargetUrl() {
    return systemId;
  }

  /**
   * @return The connection type.
   */
  public int getType() {
    return connectionType;
  }

  /**
   * Builds the connection that goes back from the referenced module to the referring one.
   *
   * @param parent The referring module.
   * @return The reverse connection, with the same locations.
   */
  public Connection2 createReverse(ModuleNode parent) {
    Connection2 reverse = new Connection2(parent.getSystemId(), connectionType, parent.getModuleType());
    reverse.setLocations(new ArrayList<>(getLocations()));
    return reverse;
  }

  /**
   * Builds the dependence that the referenced module keeps of a referring module.
   *
   * @param referrer The referring module.
   * @return The connection back to the referrer.
   */
  public Connection2 cloneForModule(ModuleNode referrer) {
    return createReverse(referrer);
  }

  /**
   * @return The places where the reference is written.
   */
  public List<ConnectionPoint> getLocations() {
    return locations;
  }

  /**
   * @param locations The places where the reference is written.
   */
  public void setLocations(List<ConnectionPoint> locations) {
    this.locations = locations != null ? locations : new ArrayList<>();
  }

  /**
   * @return The places where the reference is written.
   */
  public List<ConnectionPoint> getConnectionPoints() {
    return locations;
  }

  /**
   * Adds a place where the reference is written.
   *
   * @param beginLine The start line, or -1.
   * @param beginColumn The start column, or -1.
   * @param endLine The end line, or -1.
   * @param endColumn The end column, or -1.
   * @param data Extra data of the place, may be <code>null</code>.
   * @param resolved <code>true</code> if the reference was resolved through a catalog.
   */
  public void addLocation(int beginLine, int beginColumn, int endLine, int endColumn, Object data,
      boolean resolved) {
    locations.add(new ConnectionPoint(beginLine, beginColumn, endLine, endColumn, data, resolved));
  }

  /**
   * Connections to the same resource with the same type are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Connection2) {
      Connection2 other = (Connection2) obj;
      return connectionType == other.connectionType && Equaler.verifyEquals(systemId, other.systemId);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return 31 * connectionType + (systemId != null ? systemId.hashCode() : 0);
  }

  @Override
  public String toString() {
    return systemId + " (" + connectionType + ")";
  }

  /**
   * A place in the referring document where a reference is written.
   */
  public static class ConnectionPoint {
    /** Start line, start column, end line, end column; -1 when unknown. */
    private final int[] offsets;
    /** Extra data of the place, may be <code>null</code>. */
    private final Object data;
    /** <code>true</code> if the reference was resolved through a catalog. */
    private final boolean resolved;

    /**
     * Constructor.
     *
     * @param beginLine The start line.
     * @param beginColumn The start column.
     * @param endLine The end line.
     * @param endColumn The end column.
     * @param data Extra data of the place.
     * @param resolved <code>true</code> if the reference was resolved through a catalog.
     */
    public ConnectionPoint(int beginLine, int beginColumn, int endLine, int endColumn, Object data,
        boolean resolved) {
      this.offsets = new int[] {beginLine, beginColumn, endLine, endColumn};
      this.data = data;
      this.resolved = resolved;
    }

    /**
     * @return Start line, start column, end line and end column.
     */
    public int[] getOffsets() {
      return offsets.clone();
    }

    /**
     * @return Extra data of the place, may be <code>null</code>.
     */
    public Object getData() {
      return data;
    }

    /**
     * @return <code>true</code> if the reference was resolved through a catalog.
     */
    public boolean isResolved() {
      return resolved;
    }
  }
}
