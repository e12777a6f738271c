/*
 * Learns a schema structure from the current document. The parent editor's reader and its content
 * completion supplier go to `SchemaSupport.readSchema`, and the outcome is reported on the status
 * bar. `performAction` catches any exception, logs it, and queues an error dialog, then returns
 * focus to the text. The protected constructor lets subclasses reuse `learnStructure` with their
 * own name key, icons and category.
 */
package ro.dalvetec.exml.editor.gb.schemaactions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.json.ContentCompletionSupplier;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.ErrorDisplay;

public class LearnStructureAction extends EditorAction {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(LearnStructureAction.class.getName());
  
  /**
   * Construct the action
   */
  public LearnStructureAction(PageTextEditor pageTextEditor) {
    super(translator, "Learn_structure_XML_tooltip", Icons.getIcon("/images/LearnStructure20.gif"),
        Icons.getIcon("/images/LearnStructure16.png"), "JSON_Document", pageTextEditor);
  }
  
  /**
   * For subclasses such as `SaveStructureAction`, which need different labels and icons but the
   * same learning step.
   */
  protected LearnStructureAction(PageTextEditor pageTextEditor, Translator translator, String nameKey, Icon icon, Icon smallIcon,
      String category) {
    super(translator, nameKey, icon, smallIcon, category, pageTextEditor);
  }

  /**
   * Executes the actions
   */
  @Override
  protected void performAction(ActionEvent e) {
    try {
      learnStructure();
    } catch(Exception ex) {
      logger.error(ex.getMessage(), ex);
      // The error dialog is queued with `SwingTasks.invokeLater` and shows the exception class
      // followed by its message.
      SwingTasks.invokeLater(() -> ErrorDisplay.show(
          ex.getClass() + " " + ex.getMessage(),
          JOptionPane.ERROR_MESSAGE));
    }
    // Focus returns to the text component whether learning succeeded or failed.
    pageEditor.getTextComponent().requestFocus();
  }
  
  /**
   * Returns true only when `readSchema` reports success. A false result and a
   * `SchemaLoadException` both give the same failed status with code 2. Other exceptions propagate
   * to the caller.
   */
  protected boolean learnStructure(){
    boolean result = false;
    try {
      result = SchemaSupport.readSchema(
          pageEditor.getParentEditor().createReader(),
          ((ContentCompletionSupplier)pageEditor.getParentEditor()).getContentCompletionSupplier());
      if(result){
      	pageEditor.getParentEditor().setStatus(new EditorStatus(translator.getString("Learn_completed"), true, 0));
      } else {
        pageEditor.getParentEditor().setStatus(new EditorStatus(translator.getString("Learn_structure_XML_tooltip") + " - "
            + translator.getString("Failed"), true, 2));
      }
    } catch (SchemaLoadException ex) {
    	pageEditor.getParentEditor().setStatus(new EditorStatus(translator.getString("Learn_structure_XML_tooltip") + " - "
        + translator.getString("Failed"), true, 2));
    }
    return result;
  }

}
