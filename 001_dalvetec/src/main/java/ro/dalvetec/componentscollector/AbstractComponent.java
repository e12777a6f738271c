/*
 * Holds a component's namespace, name and short type code on top of its document position, and
 * adds them to equality, string form and the attribute lookup used for tree display.
 */
package ro.dalvetec.componentscollector;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Abstract component.
 */
public abstract class AbstractComponent extends DocumentPositionedInfo implements ComponentMetadata {
  
  /**
   * Namespace.
   */
  private String namespace;
  /**
   * Name.
   */
  private String name;
  /**
   * Component type.
   */
  private short componentType;
  

  /**
   * Constructor.
   * @param namespace Namespace.
   * @param name Name.
   * @param cType Component type.
   * @param systemID System ID.
   * @param line Line position.
   * @param col Column position.
   */
  public AbstractComponent(
      String namespace, String name, short cType, String systemID, int line, int col) {
    super(0, "", systemID, line, col, -1);
    this.namespace = namespace;
    this.name = name;
    this.componentType = cType;
  }

  /**
   * Constructor.
   */
  public AbstractComponent(String namespace, String name, short componentType) {
    // With no known location, the system ID is null and the line and column are -1.
    this(namespace, name, componentType, null, -1, -1);
  }

  /**
   * @return The namespace to which this component belongs to.
   */
  @Override
  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  /**
   * @return The name of this component.
   */
  @Override
  public String getName() {
    return name;
  }

  @Override
  public short getComponentType() {
    return componentType;
  }
  
  @Override
  public boolean equals(Object obj) {
    // The field checks run only when the inherited position equality already holds. Any object
    // that is not an AbstractComponent then compares unequal.
    boolean equals = super.equals(obj);
    if (equals) {
      if (obj instanceof AbstractComponent) {
        AbstractComponent comp = (AbstractComponent) obj;
        equals = Equaler.verifyEquals(comp.name, name) && 
        	     Equaler.verifyEquals(comp.namespace, namespace) && 
        	     comp.componentType == componentType;
      } else {
        equals = false;
      }
    }
    return equals;
  }
  
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    // For namespace "urn:a", name "x" and type 3 this gives "urn:a#x - 3". A null namespace prints
    // as "null".
    buf.append(namespace).append("#").append(name). append(" - ").append(getComponentType());
    return buf.toString();
  }

  /**
   * @see ro.dalvetec.ui.treetable.model.items.TreeItem#getAttributeValue(java.lang.String)
   */
  @Override
  public Object getAttributeValue(String attName) {
    // A null attName throws here. Unknown keys return null. Unlike getNamespace, a null namespace
    // is reported as an empty string.
    if (attName.equals("name")) {
      return name;
    } else if (attName.equals("com.valtevik.namespace")) {
      return namespace == null ? "" : namespace;
    } else if (attName.equals("com.valtevik.component.type")) {
      return componentType;
    } else if (attName.equals("com.valtevik.component.systemID")) {
      return getSystemID();
    }
    return null;
  }
  
}
