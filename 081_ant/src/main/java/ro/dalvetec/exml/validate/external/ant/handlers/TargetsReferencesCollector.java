/*
 * Plain store shared between the parsing handlers, which add to it, and AntValidationProject,
 * which reads it after parsing. It keeps one default-target reference and a list of the other
 * references in the order found.
 */
package ro.dalvetec.exml.validate.external.ant.handlers;

import java.util.ArrayList;
import java.util.List;

public class TargetsReferencesCollector {
  
  public enum TargetRefType {
    DEFAULT, DEPENDS, ANTCALL, ANTCALL_NESTED
  }
  
  /**
   * Immutable record of one reference: the target name, the attribute holding it, that attribute's
   * full value, the name's offset inside that value, and where it was found.
   */
  public static class TargetReference {
    private final String targetName;
    private final String attributeName;
    private final String attributeValue;
    private final int referenceIndex;
    private final Location location;
    private final TargetRefType type;
    
    public TargetReference(String targetName,
        TargetRefType type,
        String attributeName, 
        String attributeValue,
        int referenceIndex,
        Location location) {
      this.targetName = targetName;
      this.type = type;
      this.attributeName = attributeName;
      this.attributeValue = attributeValue;
      this.referenceIndex = referenceIndex;
      this.location = location;
    }
    
    public String getTargetName() {
      return targetName;
    }
    
    public String getAttributeName() {
      return attributeName;
    }
    
    public String getAttributeValue() {
      return attributeValue;
    }
    
    public int getReferenceIndex() {
      return referenceIndex;
    }
    
    public Location getLocation() {
      return location;
    }
    
    public TargetRefType getType() {
      return type;
    }
  }

  // The reference to the default target
  private TargetReference defaultTargetReference = null;
  /**
   * List of all target references.
   */
  private final List<TargetReference> targetReferences = new ArrayList<TargetReference>();
  
  /**
   * A later call replaces the earlier reference, so only the last one set is checked.
   */
  public void setDefaultTargetReference(TargetReference defaultTargetReference) {
    this.defaultTargetReference = defaultTargetReference;
  }
  
  public void addTargetReference(TargetReference targetReference) {
    targetReferences.add(targetReference);
  }
  
  public TargetReference getDefaultTargetReference() {
    return defaultTargetReference;
  }
  
  /**
   * Returns the live list, so callers also see references added later.
   */
  public List<TargetReference> getTargetReferences() {
    return targetReferences;
  }
}
