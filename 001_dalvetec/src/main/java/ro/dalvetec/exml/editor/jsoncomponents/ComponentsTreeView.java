package ro.dalvetec.exml.editor.jsoncomponents;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.ui.application.action.KeyBoundAction;
import ro.dalvetec.ui.treetable.outline.FilterableTreeView;
import ro.dalvetec.ui.treetable.outline.OutlineNodeModel;
import ro.dalvetec.ui.treetable.outline.OutlineTableModel;
import ro.dalvetec.ui.treetable.outline.TreeNodeBase;

/**
 * The tree view used for displaying components.
 */
public class ComponentsTreeView extends FilterableTreeView { 

  /**
   * The editor page.
   */
  private final RulerHost editor;
  
  /**
   * The actions.
   */
  private final List<Action> actions = new ArrayList<Action>();
  
  private DiagramDataSource currentDiagram;

  /**
   * Constructor.
   * 
   * @param editor               The graph editor for JSON schema.
   * @param parent               The parent, used for undo and redo.
   * @param treeModel            The table model.
   * @param nodeModel            The model of the tree nodes.
   * @param createLodModel       Flag passed to the base view.
   */
  public ComponentsTreeView(final RulerHost editor,
      EditorPage parent,  
      OutlineTableModel treeModel,
      OutlineNodeModel nodeModel,
      boolean createLodModel) {
    super(treeModel, nodeModel, createLodModel, "json.schema.components.search.exact-matches" );
    
    this.editor = editor;
    
    // Waits until the diagram is available, then listens for its changes.
    new Thread(() -> {
      // A background thread polls every 100 ms until the editor has a diagram model, then adds one
      // TreeChangeListener. Interrupts are ignored and polling goes on.
      while(editor.getDiagramModel() == null) {
        Thread.yield();
        try {
          Thread.sleep(100);
        }catch(InterruptedException e) {
          
        }
      }
      // This registration happens on that background thread, not on the EDT.
      editor.getDiagramModel().getViewport().getJSONTreeModel()
        .addSchemaDiagramEditListener(new TreeChangeListener(this));
    }).start();
    
    // Undo and redo keys on the tree are passed to the editor page only when it can undo or redo.
    new KeyBoundAction(actionComponent,
        "Edit_Undo",
        null, null, "Edit", false, treeModel) {
      @Override
      protected void performAction(ActionEvent e) {
        if (parent.canUndo()) {
          parent.undo();
        }
      }
    };
    
    new KeyBoundAction(actionComponent, "Edit_Redo",
        null, null, "Edit", false, treeModel) {
      @Override
      protected void performAction(ActionEvent e) {
        if (parent.canRedo()) {
          parent.redo();
        }
      }
    };
    
    // The listener registers itself on the tree in its constructor, so no reference is kept here.
    new ComponentDragListener(this, editor);
  }
  
  /**
   * 
   * @see FilterableTreeView#refreshModel()
   */
  @Override
  protected void refreshModel() {
    // Rebuilds all nodes from currentDiagram, which may be null, between the base view's before
    // and after update hooks.
    beforeModelUpdate();
    ((ComponentTreeModel)nodeModel).loadDiagram(currentDiagram);
    afterModelUpdate();
  }

  /** 
   * @see FilterableTreeView#canSortRows()
   */
  @Override
  protected boolean canSortRows() {
    return false;
  }

  /**
   * 
   * @see FilterableTreeView#hasDiagram()
   */
  @Override
  protected boolean hasDiagram() {
    return currentDiagram != null;
  }
  
  /**
   * Sets the text of the filter field.
   *  
   * @param filterValue The filter text.
   */
  @Override
  public void setFilterText(String filterValue) {
    filterField.getTextField().setText(filterValue);
  }

  /**
   * 
   * @see FilterableTreeView#onTextChanged(java.lang.String)
   */
  @Override
  protected void onTextChanged(String text) {
    
  }

  /**
   * 
   * @see FilterableTreeView#applySelection(boolean)
   */
  @Override
  protected void applySelection(boolean requestFocus) {
    // Only component elements map to diagram nodes; other selected nodes leave the diagram
    // untouched.
    Object selectedObject = getSelectedNode();
    if(selectedObject instanceof ComponentElement) {
      try {
        // The flag is true only while the diagram selection is set, and finally clears it even if
        // that throws.
        selectionInProgress = true;
        ComponentElement component = (ComponentElement)selectedObject;
        SchemaNode node = component.getDiagramNode();
        //select the node in the diagram exclusively 
        
        editor.getDiagramModel()
          .getViewport()
          .setSelectionPath(buildPath(node));
        if(requestFocus) {
          editor.getDiagramModel()
            .getDiagramComponent()
            .requestFocus();
        }
      }finally {
        selectionInProgress = false;
      }
    }
  }

  /**
   * Build the tree path
   * @param node The last node of the path.
   * @return the tree path to the node
   */
  private static SchemaNode[] buildPath(SchemaNode node){
    // Returns the path root first. Example: for C whose parent is B, whose parent is A, the result
    // is [A, B, C].
    List<SchemaNode> nodes = new ArrayList<>();
    nodes.add(node);
    SchemaNode parent = node.getParent();
    while(parent != null) {
      nodes.add(0, parent);
      parent = parent.getParent();
    }

    return nodes.toArray(new SchemaNode[0]);
  }
  
  /**
   * Find the {@link TreeNodeBase} associated with the diagram node
   * @param selectedComponent The diagram node.
   * @return The tree node, or <code>null</code>.
   */
  public TreeNodeBase findNode(SchemaNode selectedComponent) {
    return ((ComponentTreeModel)nodeModel).findNode(selectedComponent);
  }
  
  
  /**
   * @see FilterableTreeView#getActions()
   */
  @Override
  protected List<Action> getActions() {
    return actions;
  }

  /**
   * @see FilterableTreeView#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return null;
  }

  /**
   * @see FilterableTreeView#getHistoryKey()
   */
  @Override
  protected String getHistoryKey() {
    return "json.schema.components.filter.history";
  }

  /**
   * Sets the diagram for this tree view.
   * 
   * @param model The diagram.
   */
  public void setDiagramModel(DiagramDataSource model) {
    // The diagram is stored before the reload, so refreshModel and hasDiagram already see the new
    // one.
    this.currentDiagram = model;
    ((ComponentDataModel)tableModel).setDiagram(model);
    reload(false);
  }
}
