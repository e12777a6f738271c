package ro.dalvetec.exml.editor.xsdeditor.page.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorPage;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;

/**
 * Changes the version that appears as root element's attribute value for  
 * <code>http://www.w3.org/2007/XMLSchema-versioning</code> namespace prefix.
 */

public class ChangeSchemaVersionAction extends EditorAction {

  /**
   * Constructor
   * @param xmlEditor the xml editor
   */
  /**
   * The page whose schema version is changed.
   */
  private final XmlEditorPage page;

  public ChangeSchemaVersionAction(XmlEditorPage xmlEditor) {
    super(bundle, "Change_xml_schema_version", null, null, "Schema", true,
        xmlEditor);
    this.page = xmlEditor;
  }

  @Override
  protected void doAction(ActionEvent e) {
    ChangeSchemaVersionDialog changeSchemaVersionDialog = ChangeSchemaVersionDialog.getInstance();
    changeSchemaVersionDialog.setVisible(true);
    // The result is read right after setVisible returns, and only result 1 changes the document.
    int result = changeSchemaVersionDialog.getResult();
    if (result == 1) {
      GrammarVersions version = changeSchemaVersionDialog.getSelectedVersion();
      // All edits form one compound undo step, and the finally block closes it even if the update
      // throws.
      page.getEditor().beginCompoundUndoableEdit();
      try {
        SchemaVersionUpdater.updateVersion(version, page.getDocument());
      } finally {
        page.getEditor().endCompoundUndoableEdit();
      }
    }
  }
}
