package ro.dalvetec.ecss.dita.map.checker;

/**
 * Encapsulates data to hold information about a reference.
 */
public class ReferenceEntry {
  /**
   * ID of the reference.
   */
  private String refId;
  /**
   * Path of the target of the reference.
   */
  private String refTarget;
  /**
   * Reference scope.
   */
  private String refScope;
  
  /**
   * Constructor.
   * 
   * @param refId ID of the reference entry.
   * @param refTarget Path of the target of the reference.
   * @param refScope Reference scope.
   */
  public ReferenceEntry(String refId, String refTarget, String refScope) {
    // No value is checked, so any of the three may be null.
    this.refId = refId;
    this.refTarget = refTarget;
    this.refScope = refScope;
  }
  
  /**
   * Setter for reference scope.
   * @param refScope reference scope.
   */
  public void setRefScope(String refScope) {
    // Only the scope can change after construction. The id and target are fixed.
    this.refScope = refScope;
  }

  /**
   * @return the refId
   */
  public String getRefId() {
    return refId;
  }

  /**
   * @return the refTarget
   */
  public String getRefTarget() {
    return refTarget;
  }

  /**
   * @return the refScope
   */
  public String getRefScope() {
    return refScope;
  }
  
}
