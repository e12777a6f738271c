/*
 * Adds a third Boolean "Test" column to the checkable tree table of components, holding a checked
 * flag per node, while the first two columns stay with the parent model. The flags live in a map
 * keyed by each node's hashCode. loadModel rebuilds that map and marks every node checked, so it
 * must run before column 2 is read or written. Toggling a group copies its value to its direct
 * children, toggling a leaf recomputes its group's flag, and getCheckedComponents reads the map
 * back for the loaded components.
 */
package ro.dalvetec.exml.editor.xsltunit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.views.components.tree.CheckableTreeTableModel;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.tree.state.StateChanger;
import ro.dalvetec.ui.treetable.nodes.GroupNode;

/**
 * Test model for XSLT unit tests.
 */
public class TestTreeTableModel extends CheckableTreeTableModel {

  /**
   * Messages.
   */
  protected static final Translator MESSAGES = I18nSupport.getTranslator();

  /**
   * Map of node states.
   */
  private Map<Integer, Boolean> checkedStates = new HashMap<>();
  
  /**
   * Constructor.
   *
   * @param loadedComponentsType The components that were loaded.
   */
  public TestTreeTableModel(ComponentsGroupConstants loadedComponentsType) {
    super(loadedComponentsType);
  }

  @Override
  public int getColumnCount() {
    return 3;
    }
 
  @Override
  public Class getColumnClass(int column) {
    // Columns 0 and 1 come from the parent model; any index of 2 or above reports Boolean, so the
    // table renders a checkbox there.
    return column < 2 ? super.getColumnClass(column) : Boolean.class; 
  }
  
  @Override
  public String getColumnName(int column) {
    return column < 2 ? super.getColumnName(column) : MESSAGES.getString("Test"); 
  }
  
  @Override
  public Object getValueAt(Object node, int column) {
    // A node that was never stored in the map yields null for column 2.
    return column == 2 ? checkedStates.get(node.hashCode()) :
        super.getValueAt(node, column);
  }

  @Override
  public void setValueAt(Object aValue, Object node, int column) {
    // Only column 2 is handled here; any value other than Boolean.TRUE, null included, is stored
    // as false.
    if(column == 2) {
      // Toggled state
      checkedStates.put(node.hashCode(), Boolean.TRUE.equals(aValue));
      
      if(node instanceof GroupNode) {
        // Set checked children
        
        int childCount = getChildCount(node);
        // Only direct children are updated, not deeper descendants; changed holds every child
        // index, so a group with 3 children reports {0, 1, 2}.
        int [] changed = new int [childCount];
        for (int i = 0; i < childCount; i++) {
          Object child = getChild(node, i);
          changed[i] = i;
          checkedStates.put(child.hashCode(), Boolean.TRUE.equals(aValue));
        }
        
        // The event path is the root followed by the node, which treats the group as a direct
        // child of the root.
        fireTreeNodesChanged(this, new Object[]{getRoot(), node}, changed, null);
      } else {
        // A test node was toggled, the root must change its state in some cases.
        Object nodeParent = StateChanger.getPath(this, node).getParentPath().getLastPathComponent();
        // The parent is found through the tree path; if it is not a GroupNode, no flag other than
        // the leaf's own changes.
        if(nodeParent instanceof GroupNode) {
          // All the children are selected ?
          int childCount = getChildCount(nodeParent);
          boolean allChildrenAreChecked = true;
          for (int i = 0; i < childCount; i++) {
            Object child = getChild(nodeParent, i);
            if(!checkedStates.get(child.hashCode())) {
              allChildrenAreChecked = false;
              break;
            }
          }
          
          // The group is checked only when all its children are, so children true, true, false
          // make it false; the loop stops at the first unchecked child, and the event fires only
          // when the group's value actually flips.
          if(allChildrenAreChecked != checkedStates.get(nodeParent.hashCode())) {
            // Parent node must change the value also.
            checkedStates.put(nodeParent.hashCode(), allChildrenAreChecked);
            // Notify change
            fireTreeNodesChanged(this, new Object[]{getRoot()}, new int[] {getIndexOfChild(getRoot(), nodeParent)}, null);
          }
        }
      }
    } else {
      super.setValueAt(aValue, node, column);
    }
   }
  
  @Override
  public boolean isCellEditable(Object node, int column) {
    return column == 2 || super.isCellEditable(node, column);
  }
  
  @Override
  public void loadModel(SyntaxDocumentBase document,
      IEditorWorkingSetCollector componentsCollector,
      String baseURL) {
    super.loadModel(document, componentsCollector, baseURL);
    // The map is replaced rather than cleared and sized to the component count, so flags from the
    // previous model are dropped.
    checkedStates = new HashMap<>(getComponentCount());
    // Mark everything as checked
    markSubtreeChecked(getRoot());
  }
  
  /**
   * Marks a subtree as checked.
   * 
   * @param root Subtree root.
   */
  private void markSubtreeChecked(Object root) {
    // Depth-first recursion marks the node before its children, so every node reachable from the
    // root ends up TRUE.
    checkedStates.put(root.hashCode(), Boolean.TRUE);
    int childCount = getChildCount(root);
    for (int i = 0; i < childCount; i++) {
      Object child = getChild(root, i);
      markSubtreeChecked(child);
    }  
  }

  /**
   * @return Get checked components.
   */
  public List<ComponentDescriptor> getCheckedComponents() {
    List <ComponentDescriptor> toReturn = new ArrayList<>();
    // Each descriptor in the inherited components list is looked up by its hashCode and kept, in
    // list order, when that flag is TRUE.
    for (int i = 0, n = components.size(); i < n; i++) {
      ComponentDescriptor currentTemplate = (ComponentDescriptor) components.get(i);
      if(checkedStates.get(currentTemplate.hashCode())) {
        // Checked add to result.
        toReturn.add(currentTemplate);
      }
    }
    return toReturn;
  }

}
