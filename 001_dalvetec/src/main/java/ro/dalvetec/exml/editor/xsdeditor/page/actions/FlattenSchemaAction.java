package ro.dalvetec.exml.editor.xsdeditor.page.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorPage;
import ro.dalvetec.exml.editor.xsdeditor.flatten.SchemaFlattener;

/**
 * Action that flattens the schema of the current editor.
 */
public class FlattenSchemaAction extends EditorAction {

  /**
   * Constructor.
   * @param cph	The XML page with editor
   */
  public FlattenSchemaAction(XmlEditorPage cph) {
    super(bundle, "Flatten_schema", null, null, "Refactoring", true, cph);
  }
  
  @Override
  protected void doAction(ActionEvent e) {
    SchemaFlattener schemaFlattener = new SchemaFlattener();
    // The schema at the editor's system ID is flattened; nothing here reads or edits the page
    // text.
    String schemaURL = pageEditor.getParentEditor().getSystemId();
    schemaFlattener.flatten(schemaURL);
  }
}
