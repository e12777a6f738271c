/*
 * Extends structure learning with saving. When `learnStructure` succeeds, the learned schema text
 * from the schema manager is written through `SchemaSupport.saveSchemaAs` to the editor location's
 * path. This happens inside a compound undoable edit on the text component. Only a successful save
 * calls `onUpdateFinished` on the completion supplier. This override catches no exceptions and
 * does not refocus the text.
 */
package ro.dalvetec.exml.editor.gb.schemaactions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.json.ContentCompletionSupplier;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.Icons;

public class SaveStructureAction extends LearnStructureAction {

  /**
   * Construct the action
   */
  public SaveStructureAction(PageTextEditor pageTextEditor) {
    super(pageTextEditor, translator, "Save_structure_XML_tooltip", Icons.getIcon("/images/SaveStructure20.gif"),
        Icons.getIcon("/images/SaveStructure16.png"), "JSON_Document");
  }

  /**
   * Executes the actions
   */
  @Override
  protected void performAction(ActionEvent e) {
    // Saving is skipped entirely when learning failed; the failed status comes from
    // `learnStructure`.
    if (learnStructure()){
      pageEditor.getTextComponent().beginCompoundUndoableEdit();
      boolean saveResult = SchemaSupport.saveSchemaAs(
          pageEditor.getDocument(), 
          pageEditor.getParentEditor().getEditorLocation().getPath(),
          ((ContentCompletionSupplier)pageEditor.getParentEditor()).getContentCompletionSupplier().getSchemaManager().getSchemaText());
      if (saveResult) {
        ((ContentCompletionSupplier)pageEditor.getParentEditor()).getContentCompletionSupplier().onUpdateFinished();
      }
      pageEditor.getTextComponent().endCompoundUndoableEdit();
    }
  }


}
