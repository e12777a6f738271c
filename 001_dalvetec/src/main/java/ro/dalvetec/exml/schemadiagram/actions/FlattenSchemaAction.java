/*
 * Flattens the schema shown as the diagram's root view by passing that view's schema URL to a
 * schema flattener.
 */
package ro.dalvetec.exml.schemadiagram.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.xsdeditor.flatten.SchemaFlattener;
import ro.dalvetec.xsd.ui.diagram.XSDSchemaViewport;
import ro.dalvetec.ui.application.action.ToolbarAction;

public class FlattenSchemaAction extends ToolbarAction {

  /**
   * The diagram's viewport.
   */
  private final XSDSchemaViewport viewport;

  /**
   * Constructor.
   */
  public FlattenSchemaAction(XSDSchemaViewport viewport) {
    super(translator,
    		"Flatten_schema",
    		"Refactoring",
        true);
    
    this.viewport = viewport;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent actionEvent) {
    String rootViewName = viewport.getRootView().getSchemaUrl();
    // A root view without a schema URL makes the action do nothing.
    if(rootViewName != null) {
      // A new flattener is made on each call, so nothing carries over from one run to the next.
      SchemaFlattener schemaFlattener = new SchemaFlattener();
      schemaFlattener.flatten(rootViewName);
    }
  }
}
