/*
 * Collapses the whole tree of the view that the diagram viewport reports as selected. It is a
 * named action whose label is translated and which shows the collapse icon.
 */
package ro.dalvetec.exml.schemadiagram.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * Action for collapsing the entire tree.
 */
public class CollapseAllAction extends NamedAction {

  /**
   * The diagram's viewport.
   */
  private final AbstractSchemaViewport viewport;

  /**
   * Constructor.
   */
  public CollapseAllAction(AbstractSchemaViewport viewport) {
    super(translator.getString("Collapse_all"), 
        Icons.getIcon("/images/CollapseAll16.png"),
    		"Collapse_all");
    
    this.viewport = viewport;
  }

  /**
   * @see ro.dalvetec.ui.application.action.NamedAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent ae) {
    // With no selected view the action does nothing. The collapse itself is left to the view's own
    // collapseAll.
    SchemaViewBase viewToCollapse = viewport.getSelectedView();
    if(viewToCollapse != null) {
      viewToCollapse.collapseAll();
    }
  }
}
