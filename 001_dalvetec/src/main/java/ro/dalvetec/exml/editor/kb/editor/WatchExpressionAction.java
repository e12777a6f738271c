package ro.dalvetec.exml.editor.kb.editor;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.EditorState;
import ro.dalvetec.exml.editor.DebuggableEditor;
import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.xml.WhitespaceNormalizer;

/**
 * Use this action to add a selected expression in the watch expression list.
 * 
 *
 */
public class WatchExpressionAction extends EditorAction {

  /**
   * The editor state.
   */
  private final EditorState editorState;
  /**
   * The editor.
   */
  private SAEditorInterface editor;

  
  /**
   * Constructor.
   * 
   * @param editorPage The editor page.
   */
  public WatchExpressionAction(XQueryEditorPage editorPage) {
    // The editor state is captured once at construction, so isEnabled reads the mode of that same
    // state object.
    super(messages, "Watch_expression", null,  null, 
        "XQuery_Document", editorPage);
    editor = editorPage.getParentEditor();
    editorState = ((DebuggableEditor)editor).getEditorState();
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    XQueryEditorPage pageText = (XQueryEditorPage)editor.getTextPage();
    if (pageText != null) {
      // We are in text
      // Must have selection
      String selection = pageText.getSelectedText();
      // An empty selection is still added as a watch expression, just without normalizing.
      if (selection != null) {
        if (selection.length() > 0) {
          selection = WhitespaceNormalizer.normalizeWhitespace(selection);
        }
        ApplicationContext.getInstance().addWatchExpression( selection);
      }
    }
  }
  
  
  /**
   * @see ro.dalvetec.exml.editor.EditorAction#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    if (editorState != null) {
      // Enabled only in mode 3, the same check the popup menu makes before showing this action.
      return editorState.getMode() == 3;
    }
    
    return false;
  }

}
