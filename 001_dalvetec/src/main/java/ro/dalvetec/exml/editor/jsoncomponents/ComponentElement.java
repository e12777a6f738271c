package ro.dalvetec.exml.editor.jsoncomponents;

import org.json.JSONLocation;

import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Represent a single component that was collected from schema file.
 */
public class ComponentElement implements ComponentConstants {

  /**
   * The related schema node.
   */
  protected SchemaNode diagramNode;
  
  /**
   * The system id
   */
  protected String systemId;
  /**
   * The diagram where this component has been placed
   */
  protected DiagramDataSource diagramModel;
  
  /**
   * Constructor.
   * 
   * @param diagramNode The related schema node.
   */
  public ComponentElement(SchemaNode diagramNode) {
    this.diagramNode = diagramNode;
    // The node must have a data source. The system id is read once here and is not updated later.
    this.diagramModel = diagramNode.getDataSource();
    this.systemId = diagramModel.getSystemId();
  }


  /**
   * Getter.
   *
   * @return the diagramNode
   */
  public SchemaNode getDiagramNode() {
    return diagramNode;
  }


  /**
   * Getter.
   *
   * @return the diagramModel
   */
  public DiagramDataSource getDiagramModel() {
    return diagramModel;
  }

  /**
   * @see Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Equal elements share the same diagram node, so their hash codes are equal.
    return diagramNode.hashCode();
  }

  /**
   * @see Object#equals(Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ComponentElement) {
      ComponentElement other = (ComponentElement) obj;
      return this.diagramNode == other.diagramNode;
    }
    return false;
  }

  @Override
  public Object getProperty(final String key) {      
    final Object value;
    // The key must not be null, because a switch on a null String throws NullPointerException.
    // Unknown keys give null.
    switch (key) {
      case TYPE_KEY: {
        value = diagramNode.getType();
        break;
      }
      case NAME_KEY: {
        value = diagramNode.getName();
        break;
      }
      case SYSTEM_ID_KEY: {
        value = systemId;
        break;
      }
      default: value = null;
    }
    return value;
  }

  /**
   * Compare the positions of this component and the received one in their document.
   * Components from different diagrams are considered equal.
   *
   * @param that Another component.
   * @return The line difference, or the column difference when on the same line.
   */
  public int compareLocation(ComponentElement that){
    int lineOneMinusAnother = 0;
    // Components of different diagram models always compare as 0. Example: line 5 column 3 against
    // line 5 column 10 gives -7, and line 8 against line 5 gives 3.
    if(this.diagramModel == that.diagramModel){
      JSONLocation thisLocation = getDiagramNode().getJSONValue().getLocation();
      JSONLocation thatLocation = that.getDiagramNode().getJSONValue().getLocation();
      lineOneMinusAnother = thisLocation.getLine() - thatLocation.getLine();
      if(lineOneMinusAnother == 0){
        lineOneMinusAnother = thisLocation.getColumn()- thatLocation.getColumn();
      }
    }
    return lineOneMinusAnother;
  }

  @Override
  public  String toString() {
    return "\nJSONComponent: Name:" + getProperty(NAME_KEY) 
    + " Type:" + getProperty(TYPE_KEY) + " Location:" + getProperty(SYSTEM_ID_KEY);
  }
}
