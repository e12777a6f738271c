/*
 * Lower-cases the selection of the active component by reading the selected range and replacing
 * the selection with its lower-case form, all within one compound undoable edit. The action is
 * enabled only when the base rules enable it and the page is editable.
 */
package ro.dalvetec.exml.editor.pagetext.pairing;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;

/**
 * To lower action.
 */
public class ToLowerAction extends EditorAction {
	/**
	 * Logger for logging.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ToLowerAction.class.getName());

   /**
    * Constructor.
    */
   public ToLowerAction(PageTextEditor parent) {
      super(translator, "To_lower", null, null, "Source",
            parent);
   }

   /**
    * The action.
    */
   @Override
   protected void performAction(ActionEvent e) {
     pageEditor.getTextEditor().beginCompoundUndoableEdit();
     JTextComponent textComp = pageEditor.getTextEditor().getActiveComponent();
     int selStart = textComp.getSelectionStart();
     int selEnd = textComp.getSelectionEnd();
     // Swaps the bounds so the length passed to getText is never negative; for example, start 12
     // and end 5 become 5 and 12, and 7 characters are read.
     if (selEnd < selStart) {
       int aux = selStart;
       selStart = selEnd;
       selEnd = aux;
     }
     Document doc = textComp.getDocument();
     try {
       String selection = doc.getText(selStart, selEnd - selStart);
       // The no-argument toLowerCase uses the default locale. An empty selection reads an empty
       // string and replaces nothing.
       textComp.replaceSelection(selection.toLowerCase());
     } catch (BadLocationException ex) {
       // A bad range is logged and the text is left unchanged; the compound edit is still closed
       // below.
       LOGGER.error(ex.getMessage(), ex);
     }
     pageEditor.getTextEditor().endCompoundUndoableEdit();
   }

   @Override
   public void updateState() {
     super.updateState();
     // This only narrows the base decision: an editable page cannot re-enable an action the base
     // has disabled.
     if (isEnabled()) {
       setEnabled(pageEditor.isEditable());
     }
   }
}
