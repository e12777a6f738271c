package ro.dalvetec.exml.editor.jsoncomponents;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ro.dalvetec.basic.util.SortedList;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.ui.treetable.outline.TreeNodeBase;

/**
 * Component node that contains the nodes created for the children of its diagram node.
 */
public class ComponentParent extends ComponentElement implements ComponentNode {

  /**
   * Contains the children, if any.
   */
  private List<ComponentElement> children = new ArrayList<ComponentElement>();

  /**
   * Constructor.
   */
  public ComponentParent(SchemaNode node){
    // Child nodes for every child of the diagram node are built once, recursively, through
    // ComponentTreeModel.createNode. Later diagram changes show up only when the tree model is
    // rebuilt.
    super(node);
    node.getChildren().stream().forEach(child ->{
      children.add(ComponentTreeModel.createNode(child));
    });
  }

  /**
   * @see Object#equals(Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ComponentParent) {
      ComponentParent other = (ComponentParent) obj;
      // Equality is identity of the diagram node, the same as in ComponentElement, so the
      // inherited hashCode stays consistent.
      return this.diagramNode == other.diagramNode;
    }
    return false;
  }

  /**
   * @see ComponentElement#toString()
   */
  @Override
  public String toString() {
    return "\nJSONComponentParent: Name:" + getProperty(NAME_KEY) 
    + " Type:" + getProperty(TYPE_KEY) + " Location:" + getProperty(SYSTEM_ID_KEY);
  }



  /**
   * Getter.
   *
   * @return the children
   */
  public List<ComponentElement> getChildren() {
    return children;
  }

  @Override
  public void addChild(TreeNodeBase child) {
    // not used because this node is always created with all existing children, no more will be added later.
  }

  @Override
  public TreeNodeBase getChild(int index) {
    return children.get(index);
  }

  @Override
  public int getChildCount() {
    return children.size();
  }

  @Override
  public int getIndexOf(Object child) {
    // indexOf uses equals, so it finds a child by diagram node identity.
    return children.indexOf(child);
  }

  @Override
  public void sortChildren(Comparator<TreeNodeBase> comparator) {
    if(children != null){
      // Sorting replaces the list with a SortedList that keeps the same elements in comparator
      // order.
      List<ComponentElement> temp = new SortedList(comparator);
      temp.addAll(children);
      children = temp;
    }
  }
}
