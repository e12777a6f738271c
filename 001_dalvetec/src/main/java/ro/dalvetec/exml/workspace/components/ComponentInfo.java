package ro.dalvetec.exml.workspace.components;

import ro.dalvetec.exml.workspace.api.componentscollector.IComponentInfo;

/**
 * Xslt / Schema / Ant  / Schematron / WSDL component.
 */
public class ComponentInfo implements IComponentInfo{
  
  /**
   * The system id.
   */
  private String systemId;
  
  /**
   * The component name.
   */
  private String name;
  
  /**
   * The component type.
   */
  private String type;
  
  /**
   * The component offsets.
   * If there is no available offsets, these are 0 and 0.
   */
  private int startOffset;
  private int endOffset;
  
  /**
   * Indicates the annotation of a component.
   */
  private String annotation;

  
  /**
   * Component info constructor
   * 
   * @param name        The component name.
   * @param type        The component type.
   * @param systemId    The system id of the component.
   * @param annotation  The annotation of the component.
   * @param startOffset The start offset of the component .
   * @param endOffset   The end offset of the component .
   */
  public ComponentInfo(String name, String type, String systemId, String annotation, int startOffset, int endOffset) {
    // Values are stored as given; there is no check that endOffset is at least startOffset or that
    // either is non-negative.
    this.name = name;
    this.systemId = systemId;
    this.type = type;
    // Only the annotation is normalized: null stays null, and an annotation of only whitespace
    // becomes an empty string, not null.
    this.annotation = annotation != null ? annotation.trim() : null;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.componentscollector.IComponentInfo#getName()
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.componentscollector.IComponentInfo#getSystemId()
   */
  @Override
  public String getSystemId() {
    return systemId;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.componentscollector.IComponentInfo#getType()
   */
  @Override
  public String getType() {
    return type;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.componentscollector.IComponentInfo#getAnnotation()
   */
  @Override
  public String getAnnotation() {
    return annotation;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.componentscollector.IComponentInfo#getStartOffset()
   */
  @Override
  public int getStartOffset() {
    return startOffset;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.componentscollector.IComponentInfo#getEndOffset()
   */
  @Override
  public int getEndOffset() {
    return endOffset;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // A null annotation or type is printed as the text "null", for example "element: root
    // documentation:null".
    return type + ": " + name + " documentation:" + annotation;
  }
}
