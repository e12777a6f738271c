package ro.dalvetec.exml.editor.pagetext;

import java.awt.TextArea;
import java.awt.TextComponent;
import javax.swing.text.Document;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.workspace.api.editor.page.Anchor;

/**
 * The page text editor.
 */
public interface PageTextEditor {

  /**
   * Creates a anchor.
   */
  Anchor createAnchor(int offset);

  /**
   * Returns the caret offset.
   */
  int getCaretOffset();

  /**
   * Returns the document.
   */
  Document getDocument();

  /**
   * Returns the editor.
   */
  Editor getEditor();

  /**
   * Returns the editor component.
   * (5 calls, e.g. int selectionStart = editorPage.getEditorComponent().getSelectionStart();)
   */ /*FIX*/
  Object getEditorComponent();

  /**
   * Returns the editor pane.
   * (10 calls, e.g. Caret caret = editorPage.getEditorPane().getCaret();)
   */ /*FIX*/
  Object getEditorPane();

  /**
   * Returns the link resolver provider.
   * (2 calls, e.g. return editor.getLinkResolverProvider().getLinkResolver().findUrls(editorLocation, editor.)
   */ /*FIX*/
  Object getLinkResolverProvider();

  /**
   * Returns the parent editor.
   */
  XmlEditor getParentEditor();

  /**
   * Returns the position.
   */
  int getPosition(Anchor anchor);

  /**
   * Returns the quick assist support.
   * (2 calls, e.g. this.textPage.getQuickAssistSupport().addProcessor(adapter);)
   */ /*FIX*/
  Object getQuickAssistSupport();

  /**
   * Returns the syntax document.
   */
  SyntaxDocumentBase getSyntaxDocument();

  /**
   * Returns the system id.
   */
  String getSystemId();

  /**
   * Returns the text area.
   */
  TextArea getTextArea();

  /**
   * Returns the text component.
   */
  TextComponent getTextComponent();

  /**
   * Returns the text document.
   * (2 calls, e.g. ((PageTextEditor) context.getEditorPage()).getTextDocument(),)
   */ /*FIX*/
  Object getTextDocument();

  /**
   * Returns the text editor.
   */
  CCEditor getTextEditor();

  /**
   * Requests the focus in page.
   */
  void requestFocusInPage();

  /**
   * Scrolls the cursor line to middle.
   */
  void scrollCursorLineToMiddle();

  /**
   * Sets the debugger mode.
   */
  void setDebuggerMode(boolean isDebugger);

  /**
   * Sets the visible bookmark stripe.
   */
  void setVisibleBookmarkStripe(boolean flag);
}
