package ro.dalvetec.exml.editor.gb.schemaactions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.flatten.FlattenSchemaDialog;
import ro.dalvetec.ui.application.action.ApplicationAction;

/**
 * Action that launches the Flatten Schema dialog.
 */
public class FlattenSchemaAction extends ApplicationAction {

  /**
   * Construct the action.
   * 
   * @param editor The XML editor.
   */
  public FlattenSchemaAction(final SAEditorInterface editor) {
    super(
        translator, 
        "Flatten_schema", 
        null, 
        null, 
        "Refactoring",
        true, 
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            FlattenSchemaAction.openFlattenDialog(editor);
          }
        });
  }
  
  /**
   * Open the flatten dialog.
   * 
   * @param xmlEditor The XML editor.
   */
  public static void openFlattenDialog(final SAEditorInterface xmlEditor) {
    // Get the dialog instance.
    FlattenSchemaDialog flattenDialog = FlattenSchemaDialog.getInstance();
    // Pass the URL of our current document. This will initialize the main URL of the flatten dialog.
    flattenDialog.setSchemaUrl(xmlEditor.getEditorLocation().toExternalForm());
    // The dialog is a shared instance. Its main URL is reset from the current editor location on
    // every call, so an earlier URL never carries over.
    flattenDialog.setVisible(true);
  }
}
