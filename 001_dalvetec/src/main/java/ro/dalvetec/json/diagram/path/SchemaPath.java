/*
 * Identifies a selected property by the chain of nodes leading to its owner, together with the
 * property, an offset, a depth and a list of attributes. Equality and hashing use the nodes, the
 * property and the offset, while depth and attributes are carried along but never compared.
 */
package ro.dalvetec.json.diagram.path;

import java.util.List;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.xsd.diagram.props.ViewProperty;

/**
 * Identifies a selected property of an object inside the JSON Schema node tree.
 */
public class SchemaPath {
  /**
   * Path nodes leading to the node containing the selected property.
   */
  private final List<SchemaNode> pathNodes;
  /**
   * The selected property.
   */
  private final ViewProperty boundProperty;
  /**
   * Offset of the path.
   */
  private final int offset;
  /**
   * SchemaPath depth.
   */
  private final int depth;
  /**
   * The attributes.
   */
  private final List<ViewProperty> attrs;

  public SchemaPath(List<SchemaNode> pathNodes, ViewProperty boundProperty, int depth, int offset, List<ViewProperty> attrs) {
    this.pathNodes = pathNodes;
    this.boundProperty = boundProperty;
    this.depth = depth;
    this.offset = offset;
    this.attrs = attrs;
  }

  public List<SchemaNode> getPathNodes() {
    return pathNodes;
  }

  public ViewProperty getProperty() {
    return boundProperty;
  }
  
  public int getOffset() {
	  return offset;
  }
  /**
   * Is the same path, also requires the same offset. 
   */
  @Override
  public boolean equals(Object obj) {
    return equalsPath(obj, true); 
  }
 
  @Override
  public int hashCode() {
    // Paths that are equal share their offset and node list, so they get the same hash.
    return offset +  pathNodes.hashCode();
  }
  
  /**
   * With the flag false the offset is ignored, so paths at different offsets can match. The
   * property must also pass Equaler.verifyEquals and have the same name.
   */
  public boolean equalsPath(Object obj, boolean requiredOffsetEqality) {
    boolean result = false;
    
    if(obj instanceof SchemaPath) {
      SchemaPath tp = (SchemaPath) obj;
      result = (!requiredOffsetEqality || offset == tp.offset) && Equaler.verifyEquals(boundProperty, tp.boundProperty);
      result = result && pathNodes.equals(tp.pathNodes) && tp.getProperty().getName().equals(boundProperty.getName());
    }
    
    return result;
  }
  
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("Path: ");
    
    // Each node name is followed by "/", so nodes a and b print as "Path: a/b/" before the
    // property line.
    for(int i = 0; i < pathNodes.size(); i++) {
      result.append(pathNodes.get(i).getName());
      result.append("/");
    }
    
    result.append("\n property: " + boundProperty + " offset: " + offset);
    return result.toString();
  }

  public int getDepth() {
    return depth;
  }

  public List<ViewProperty> getAttributes() {
    return attrs;
  }
}
