package ro.dalvetec.exml.editor.gb.schemaactions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import ro.dalvetec.exml.editor.gb.json.JsonElement;
import ro.dalvetec.exml.editor.gb.json.JsonModelFactory;
import ro.dalvetec.exml.treeeditor.actions.nodes.TreeEditorAction;
import ro.dalvetec.exml.treeeditor.model.EditorHost;
import ro.dalvetec.exml.treeeditor.model.EditorSelection;
import ro.dalvetec.exml.xmlmodel.XmlNode;
import ro.dalvetec.exml.xmlmodel.XmlNodeList;
import ro.dalvetec.ui.application.action.ActionConstants;

/**
 * Toggle Node as array action.
 */
public class ToggleNodeAction extends TreeEditorAction {
  
  /**
   * Host whose element tree and selection model the toggle reads and changes.
   */
  private final EditorHost ownerModel;

  /**
   * Create toggle action.
   * 
   * @param ownerModel Keep the model in order to send input events for now.
   * The rest of the methods are UI related.
   * 
   * @param nameKey The name key.
   * @param icon The icon.
   * @param smallIcon The small icon.
   * @param category The category.
   */
  public ToggleNodeAction(
      EditorHost ownerModel, 
      String nameKey, 
      Icon icon, 
      Icon smallIcon,
      String category) {
    super(nameKey, icon, smallIcon, category);
    this.ownerModel = ownerModel;
    // A check box, so its checked state tells whether every selected node is an array.
    setMenuItemType(ActionConstants.MenuItemTypes.MENU_ITEM_TYPE_CHECK_BOX);
  }
  
  /**
   * The action pressed.
   */
  @Override
  protected void applyChange() {
    JsonElement[] nodes = getSelectedNodes();
    // Null means a rejected node was selected and nothing changes. The new array state is the
    // opposite of the current checked state.
    if (nodes != null) {
      ownerModel.getElementTree().setNodesAsArray(
          nodes, 
          ownerModel.getSelectionModel(), 
          !isSelected()
          );
    }
  }

  /**
   * Update action.
   * Checks to see if the current elements are all array nodes - if so, select it.
   * If not all selected nodes are JSON nodes, disable it.
   * 
   * @return true if the action is enabled.
   */
  @Override
  public boolean updateState() {
    JsonElement[] nodes = getSelectedNodes();
    boolean enabled = false;
    boolean isSelected = false;
    if (nodes != null) {
      enabled = true;
      isSelected = true;
      
      // Checked stays true only if every node is an array. With no selected nodes the loop does
      // not run, so the action stays enabled and checked.
      for (int i = 0; i < nodes.length; i++) {
        boolean isArray = nodes[i].isArray();
        
        // Check neighbours if you got the same array node key!
        // If so the user should unarray the node.
        // And disable for safety purposes.
        XmlNode parent = nodes[i].getParent();
        // getSelectedNodes rejects nodes without a parent, so parent is non-null here.
        int pos = parent.indexOf(nodes[i]);
        XmlNodeList children = parent.getChildNodes();
        // Only the previous and next siblings are compared; at the first or last position the
        // missing side is skipped.
        if ((pos > 0 && sameNodeKey(children.item(pos - 1), nodes[i])) ||
            (pos < children.getLength() - 1 && sameNodeKey(children.item(pos + 1), nodes[i]))) {
          // Disable and force isArray to be true
          isArray = true;
          enabled = false;
        }
        isSelected = isSelected && isArray;
      }
    }
    setEnabled(enabled);
    setSelected(isSelected);
    return enabled;
  }
  
  /**
   * Decides if two nodes represents array items.
   * Basically check for type and key name equality.
   * 
   * @param node1 First node.
   * @param node2 Second node.
   * @return true if nodes represents array items.
   */
  private boolean sameNodeKey(XmlNode node1, XmlNode node2) {
    return node1.getNodeType() == node2.getNodeType() && node1.getName().equals(node2.getName());
  }
  
  /**
   * Get selected JSON nodes.
   * 
   * @return An array of all the selected JSON nodes or null if not all are JSON nodes.
   */
  private JsonElement[] getSelectedNodes() {
    List nodes = new ArrayList();
    
    // Get the selections from the proper editor!
    for (EditorSelection selection : ownerModel.getSelectionModel().getSelections()) {
      // Null and empty selections are skipped, but a single rejected node voids the whole result.
      if (selection != null && selection.getNodes().length > 0) {
        XmlNode[] nodeSelection = selection.getNodes();
        for (int i = 0; i < nodeSelection.length; i++) {
          // Break the loop with only JSON nodes it's allowed!
          if (!(nodeSelection[i] instanceof JsonElement) ||
              nodeSelection[i].getParent() == null ||
              nodeSelection[i].getParent() instanceof JsonModelFactory) { 
            // Nothing selected for sure 
            return null;
          }
          nodes.add((JsonElement) nodeSelection[i]);
        }
      }
    }

    // An empty array, not null, when no selection holds nodes.
    return (JsonElement[]) nodes.toArray(new JsonElement[0]);
  }
}
