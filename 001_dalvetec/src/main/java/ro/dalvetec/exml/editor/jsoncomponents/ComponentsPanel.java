package ro.dalvetec.exml.editor.jsoncomponents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.xmleditor.OutlineFilterAware;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaSelectionListener;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.ui.MenuButton;
import ro.dalvetec.ui.FilterField;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.ListFocusTraversalPolicy;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.HelpPageProvider;
import ro.dalvetec.ui.application.action.NamedAction;
import ro.dalvetec.ui.toolbar.LoggingToolBar;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;
import ro.dalvetec.ui.treetable.outline.SortingFilter;
import ro.dalvetec.ui.treetable.outline.TreeNodeBase;

/**
 * The "JSON Components" panel.
 * 
 */
public class ComponentsPanel extends JPanel 
  implements AdditionalDockableViewer,
      SystemIdProvider,
      SchemaSelectionListener<SchemaNode>,
      HelpPageProvider {

  /**
   * The Editor page.
   */
  private AbstractEditorPage parentEditor;
  /**
   * A panel which display the tree for actual components.
   */
  private ComponentsTreeView treeView;
  /**
   * The selected component.
   */
  private SchemaNode selectedComponent = null;

  /**
   * Whether the tree selection follows the selection from the diagram.
   */
  private boolean updateOnCaretMove;

  /**
   * Whether the filter returns only exact matches.
   */
  private boolean exactMatches;
  
  /**
   * Shared by all panels; refresh builds the type sorter from it.
   */
  private final static ComponentSorter comparators = new ComponentSorter();
  /**
   * Constructor.
   * 
   * @param editor    The graph editor.
   * @param parent    The editor page.
   * @param registry  A {@link ComponentRegistry}.
   */
  public ComponentsPanel(RulerHost editor, AbstractEditorPage parent, ComponentRegistry registry) {
    super(new BorderLayout());
    parentEditor =  parent;

    // The tree view registers its own undo and redo keys and the drag listener on its tree.
    treeView = new ComponentsTreeView(editor, parent, 
        new ComponentDataModel(0,
                new ComponentRenderer(registry), registry), 
        new ComponentTreeModel(), true);

    // The filter field sits in column 0 and takes all extra width, with a 3 pixel gap on its
    // right. The settings toolbar goes in column 1 at its preferred size.
    JPanel filterPanel = new JPanel(new GridBagLayout());
    filterPanel.setFocusable(false);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.right = 3;
    gbc.anchor = GridBagConstraints.EAST;
    FilterField toolbar = getToolbar();
    filterPanel.add(toolbar, gbc);
    
    ToolBarBuilder toolBuild = new ToolBarBuilder(null);
    MenuButton settings = new MenuButton(Icons.getIcon("/images/Settings16.png"),
        I18nSupport.getInstance().getString("Settings"),
        null);
    // Each menu item is bound to its option key, and the option's current value gives the item's
    // initial checked state.
    settings.addActionWithOptions(exactMatchesAction, Options.getInstance().getBooleanProperty("schema.components.search.exact-matches"), "schema.components.search.exact-matches");
    settings.addSeparator();
    settings.addActionWithOptions(caretUpdateAction, Options.getInstance().getBooleanProperty("xsd.comp.caret-update.mode"),
        "xsd.comp.caret-update.mode");
    toolBuild.addComponent(settings.getComponent());
    
    //set options
    setCaretUpdate(Options.getInstance().getBooleanProperty("xsd.comp.caret-update.mode"));
    // This also reapplies the filter text on the EDT.
    setExactMatches(Options.getInstance().getBooleanProperty("schema.components.search.exact-matches"));
    
    LoggingToolBar toolbarComp = new LoggingToolBar(
        JToolBar.HORIZONTAL,
        toolBuild.getComponents());
    gbc.gridx++;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.right = 0;
    filterPanel.add(toolbarComp, gbc);
    
    this.add(filterPanel, BorderLayout.NORTH);
    this.add(treeView.getViewComponent(), BorderLayout.CENTER);
    // Together with the policy below, Tab moves only between the filter text field and the tree.
    this.setFocusCycleRoot(true);


    List<Component> comps = new ArrayList<>();
    comps.add(toolbar.getTextField());
    comps.add(treeView.getTreeComponent());
    setFocusTraversalPolicy(new ListFocusTraversalPolicy(this, comps, treeView.getTreeComponent()));
  }

  /**
   * Sets the exact matches option and reapplies the components filter.
   * 
   * @param value  true to return only exact matches
   */
  private void setExactMatches(boolean value) {
    // The parent editor must implement OutlineFilterAware, or the cast throws ClassCastException
    // on the EDT. The filter text is reset from its components outline filter.
    exactMatches = value;
    
    // Runs on the EDT because it writes into a Swing text field.
    SwingTasks.runOnEDT(() -> {
      treeView.setFilterText(((OutlineFilterAware)parentEditor.getParentEditor()).getComponentsOutlineFilter());
    });
  }
  
  /**
   * Sets whether the tree selection follows the selection from the diagram.
   * 
   * @param value  true for enable
   */
  private void setCaretUpdate(boolean value) {
    updateOnCaretMove = value;
    // Turning synchronization on jumps straight to the last component selected in the diagram.
    if(updateOnCaretMove && selectedComponent != null)
      selectComponent(selectedComponent);
  }
  
  /**
   * A filter option for searching that return the exact matched records
   */
  private final NamedAction exactMatchesAction = new NamedAction(
	        I18nSupport.getInstance().getString("Filter_return_exact_matches"),
	        null,
	        "Filter_return_exact_matches") {

	    @Override
	    protected void performAction(ActionEvent e) {
	      // Each call flips the current value, so the action works as a toggle.
	      boolean value = ! exactMatches;
	      setExactMatches(value);
	    }
	  };
  
  /**
   * A filter option for synchronization updates.
   */
  private final NamedAction caretUpdateAction = new NamedAction(
      I18nSupport.getInstance().getString("Selection_update_on_caret_move"),
      Icons.getIcon("/images/LinkWithEditor16.png"),
      "Selection_update_on_caret_move") {

    @Override
    protected void performAction(ActionEvent e) {
      // Each call flips the current value, so the action works as a toggle.
      boolean value = !updateOnCaretMove;
      setCaretUpdate(value);
    }
  };
  
  /**
   * Selects in the tree the component that was selected in the diagram.
   */
  @Override
  public void onSelectionChanged(
      List<SchemaViewBase<SchemaNode>> deselectedNodes,
      SchemaViewBase<SchemaNode> oldLastSelected,
      List<SchemaViewBase<SchemaNode>> selectedNodes,
      SchemaViewBase<SchemaNode> newLastSelected) {
    // The last diagram selection is kept even while synchronization is off, so that setCaretUpdate
    // can use it later.
    selectedComponent = newLastSelected != null ? newLastSelected.getSchemaObject() : null;
    if(updateOnCaretMove && selectedComponent != null) {
      selectComponent(selectedComponent);
    }
  }
  
  /**
   * Select the component.
   * @param selectedComponent The diagram node to select in the tree.
   */
  private final void selectComponent(SchemaNode selectedComponent) {
    // Does nothing for null or when the tree has no node for the diagram node.
    if(selectedComponent != null) {
      //Search the JSonComponent node in tree model and select it.
      TreeNodeBase child = treeView.findNode(selectedComponent);
      if(child != null) {
        treeView.selectNode(child, false, true);
      }
    }
  }
  
  /**
   * Sets the diagram whose components are presented.
   * 
   * @param diagramModel The diagram.
   */
  public void setViewModel(DiagramDataSource diagramModel) {
    treeView.setDiagramModel(diagramModel);
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  /**
   * @return The components tree view.
   */
  ComponentsTreeView getTreeView(){
    return treeView;
  }

  /**
   * Get the view priority, for positioning on the tab.
   * 
   * @return Priority.
   */
  @Override
  public int getViewPriority() {
    return 4;
  }

  /**
   * Requests the focus on this view.
   */
  @Override
  public void requestFocusOnView() {
    requestFocus();
  }

  @Override
  public void refresh() {
    // Rereads the caret-update option and resets sorting to the ascending type sorter.
    setCaretUpdate(Options.getInstance().getBooleanProperty("xsd.comp.caret-update.mode"));
    List<SortingFilter> sortList = List.of(comparators.createTypeSorter(true));
    treeView.setSorters(sortList);
  }

  /**
   * When the views containing panel is closed.
   * 
   * @param isLayoutActionInProgress If the closing is done as a result of a layout operation.
   * 
   * @see AdditionalDockableViewer#onClosed(boolean)
   */
  @Override
  public void onClosed(boolean isLayoutActionInProgress) {
    
  }

  public FilterField getToolbar() {
    return treeView.getFilterField();
  }

  @Override
  public String getSystemId() {
    String stringId = null;
    // Null when there is no page or the page has no parent editor.
    if (parentEditor != null && parentEditor.getParentEditor() != null) {
      stringId = parentEditor.getParentEditor().getSystemId();
    }
    return stringId;
  }

  @Override
  public String getHelpPageID() {
    return "json-schema-components-intro";
  }
}
