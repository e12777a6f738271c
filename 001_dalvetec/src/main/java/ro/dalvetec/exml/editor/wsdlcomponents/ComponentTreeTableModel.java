package ro.dalvetec.exml.editor.wsdlcomponents;

import java.util.List;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.collector.ComponentsCollectorWrapper;
import ro.dalvetec.exml.editor.schema.wsdl.util.WsdlComponentUtil;
import ro.dalvetec.ui.treetable.TreeTableNodeType;
import ro.dalvetec.ui.treetable.common.nodes.ComponentChildrenNode;
import ro.dalvetec.ui.treetable.common.TreeTableModelBase;

/**
 * The tree table model for the Components view.
 */
public class ComponentTreeTableModel extends TreeTableModelBase {

  /**
   * Columns' type.
   */
  private static final Class<?>[] COLUMN_CLASSES = {
      TreeTableNodeType.class};



  /**
   * Constructor.
   */
  public ComponentTreeTableModel(ComponentsGroupConstants groupType) {
    super(groupType);
  }

  /**
   * Gets the class for a column.
   * @param column The column index.
   * @return The column class.
   */
  @Override
  public Class<?> getColumnClass(int column) {
    // Only index 0 exists; any other column throws ArrayIndexOutOfBoundsException.
    return COLUMN_CLASSES[column];
  }

  /**
   * Gets the number of columns.
   * @return The number of columns (1).
   */
  @Override
  public int getColumnCount() {
    return 1;
  }

  /**
   * Gets the n-th child of the node.
   * @param parent The parent node.
   * @param index The child index.
   * @return The child.
   */
  @Override
  public Object getChild(Object parent, int index) {
    // getChild, getIndexOfChild and getChildCount must all route a ComponentChildrenNode to its
    // own children. If they disagree, tree indexes and counts go out of step.
    if (parent instanceof ComponentChildrenNode) {
      return ((ComponentChildrenNode)parent).getChild(index);
    }
    return super.getChild(parent, index);
  }

  /**
   * Gets the index of a child in the children list of a node.
   * @param parent The parent node.
   * @param child The child node.
   * @return The index.
   */
  @Override
  public int getIndexOfChild(Object parent, Object child) {
    if (parent instanceof ComponentChildrenNode) {
      return ((ComponentChildrenNode)parent).indexOfChild(child);
    }
    return super.getIndexOfChild(parent, child);
  }

  /**
   * Gets the node's children count.
   * @param node The parent node.
   * @return The children count.
   */
  @Override
  public int getChildCount(Object node) {
    if (node instanceof ComponentChildrenNode) {
      return ((ComponentChildrenNode)node).getChildCount();
    }
    return super.getChildCount(node);
  }

  /**
   * Gets a column name.
   * @param column The column index.
   * @return The column name.
   */
  @Override
  public String getColumnName(int column) {
    // Columns other than 0 get an empty name.
    String ret = "";
    switch (column) {
      case 0 :
        ret = "Name";
        break;
    }
    return ret;
  }

  /**
   * Builds the model.
   * @param sd The document.
   * @param ecc The components collector.
   * @param gt The group type.
   * @param sf The URL.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void buildModel(SyntaxDocumentBase sd,
      IEditorWorkingSetCollector ecc,
      ComponentsGroupConstants gt,
      String sf) {
    // The list is cleared first so that rebuilding never accumulates entries from a previous
    // build.
    components.clear();
    // The order is fixed: this document's WSDL components, then its schema components, then what
    // the collector reports.
    components.addAll(WsdlComponentUtil.getWsdlComponents(sd, sf));
    components.addAll(
        WsdlComponentUtil.getSchemaComponents(sd, sf));

    // With no collector, or with a group type matching neither branch, only the document's own
    // components are listed.
    if (ecc != null) {
      if (gt == ComponentsGroupConstants.ALL_COMPONENTS
        || gt == ComponentsGroupConstants.ALL_COMPONENTS_WITHOUT_CURRENT) {
        // Both constants in each branch query the collector with the _WITHOUT_CURRENT variant; the
        // components of sd were already added above.
        components.addAll(
            ecc.getAllGlobalComponents(
                ComponentsGroupConstants.ALL_COMPONENTS_WITHOUT_CURRENT));

        // A wrapper contributes its own results plus those of the wrapped collector. addAll does
        // not de-duplicate, so a component reported by both appears once per collector.
        if (ecc instanceof ComponentsCollectorWrapper) {
          List allWorkingSetComponents =
              ((ComponentsCollectorWrapper)ecc).getWrappedCollector().
              getAllGlobalComponents(
                  ComponentsGroupConstants.ALL_COMPONENTS_WITHOUT_CURRENT);
          components.addAll(allWorkingSetComponents);
        }
      }
      else if (gt == ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS
        || gt ==
          ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT) {
        components.addAll(
            ecc.getAllGlobalComponents(
                ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT));

        if (ecc instanceof ComponentsCollectorWrapper) {
          List allWorkingSetComponents =
              ((ComponentsCollectorWrapper)ecc).getWrappedCollector().
              getAllGlobalComponents(
                  ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT);
          components.addAll(allWorkingSetComponents);
        }
      }
    }
  }

}
