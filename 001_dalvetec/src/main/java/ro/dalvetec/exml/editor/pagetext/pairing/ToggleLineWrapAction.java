/*
 * Flips line wrapping in the page's text editor each time the action runs, by reading the current
 * setting and setting its opposite.
 */
package ro.dalvetec.exml.editor.pagetext.pairing;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;

/**
 * Toggle line wrap.
 */
public class ToggleLineWrapAction extends EditorAction {

  /**
   * Constructor.
   */
  public ToggleLineWrapAction(PageTextEditor parent) {
    super(translator, "Toggle_line_wrap", null, null, "Edit", 
          parent);
  }

  /**
   * The action.
   */
  @Override
  protected void performAction(ActionEvent e) {
    // No state is kept here; the editor's own flag decides the result, so repeated calls
    // alternate.
    boolean lineWrap = pageEditor.getTextEditor().getLineWrap();
    pageEditor.getTextEditor().setLineWrap(! lineWrap);
  }

}
