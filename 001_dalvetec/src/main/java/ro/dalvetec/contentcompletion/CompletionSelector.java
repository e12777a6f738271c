/*
 * Turns a selected code template proposal into an item ready to insert. The ${selection}
 * placeholder is replaced with the current selection, other parameters are expanded using the
 * current editor's location as the system id, and the caret offset is taken from the ${caret}
 * marker. Proposals of any other type, and templates with a null insert string, are returned
 * unchanged.
 */
package ro.dalvetec.contentcompletion;

import ro.dalvetec.basic.util.Formatter;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamValueExpander;

public class CompletionSelector {

  /**
   * Expand the selected completion proposal.
   * 
   * @param selectedProposal  The selected proposal.
   * @param selection   The current document selection. Substitutes the ${selection} annotation
   * @param extendedCTabChar 	Passed on to the parameter expansion.
   * 
   * @return  The expanded proposal.
   * @throws CancelledException If the expansion is cancelled.
   */
  public static CompletionItem expandTemplate(CompletionItem selectedProposal,
      String selection, boolean extendedCTabChar) throws CancelledException {
    if (selectedProposal.getType() == CompletionItem.TYPE_CODE_TEMPLATE) {
      String insertString = selectedProposal.getInsertString();
      if (insertString != null) {
        // Parameter expansion and the editor lookup only run when the text has a "${" in it.
        if (insertString.contains("${")) {
          String systemId = null;
          // Each step of the chain is null-checked, so systemId stays null when no editor is open.
          if (ApplicationContext.getInstance() != null && 
              ApplicationContext.getInstance().getEditorManager() != null &&
              ApplicationContext.getInstance().getEditorManager().getCurrentEditor() != null &&
              ApplicationContext.getInstance().getEditorManager().getCurrentEditor().getEditorLocation() != null) {
            systemId = ApplicationContext.getInstance().getEditorManager().getCurrentEditor().getEditorLocation().toString();
          }
          // A null selection becomes empty text, so the placeholder is still removed.
          if (selection == null) {
            selection = "";
          }
          insertString = Formatter.formatMessage(insertString, "${selection}", selection);
          insertString = ParamValueExpander.expandParams(insertString, systemId, extendedCTabChar);
        }
        // The marker's index is read before the marker is removed, so it points where the marker
        // began: "<b>${caret}</b>" gives 3 and inserts "<b></b>".
        int caretIdx = insertString.indexOf("${caret}");
        if (caretIdx == -1) {
          caretIdx = selectedProposal.getCaretPosition();
          if (caretIdx == -1) {
            // As a last fallback the caret goes to the length of the trimmed text, so "abc  "
            // gives 3.
            caretIdx = insertString.trim().length();
          }
        } else {
          insertString = Formatter.formatMessage(insertString, "${caret}", "");
        }
        // A new item carries the expanded text and the resolved caret, and keeps the proposal's
        // importance, name, documentation and type.
        selectedProposal = new SimpleCompletionItem(
            selectedProposal.getImportance(), 
            selectedProposal.getRenderString(), 
            insertString, 
            selectedProposal.getDocumentation(),
            caretIdx, 
            selectedProposal.getType());
      }
    }
    return selectedProposal;
  }
}
