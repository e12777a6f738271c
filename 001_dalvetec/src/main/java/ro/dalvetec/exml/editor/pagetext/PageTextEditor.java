package ro.dalvetec.exml.editor.pagetext;

import javax.swing.event.CaretListener;
import ro.dalvetec.exml.workspace.api.editor.page.text.ExternalContentCompletionProvider;
import ro.dalvetec.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer;

import javax.swing.text.JTextComponent;
import javax.swing.text.Document;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.outline.CCEditorHolder;
import ro.dalvetec.exml.workspace.api.editor.page.Anchor;

/**
 * The text page of an editor: a text area with syntax highlighting, content completion and
 * the text actions.
 */
public interface PageTextEditor extends EditorPage, CCEditorHolder, TextEditorPage,
    ro.dalvetec.exml.editor.xmleditor.common.editor.EditorManagerListener,
    ro.dalvetec.exml.editor.xmleditor.text.syntax.EditorManagerListener {

  /**
   * Tells whether the text of the page can be edited.
   *
   * @return <code>true</code> if editable.
   */
  boolean isEditable();

  /**
   * Creates an anchor.
   */
  Anchor createAnchor(int offset);

  /**
   * Returns the caret offset.
   */
  int getCaretOffset();

  /**
   * Returns the document.
   */
  SyntaxDocumentBase getDocument();

  /**
   * Returns the editor.
   */
  CCEditor getEditor();

  /**
   * @return The text component of the page, for the outline views: the same as
   *         {@link #getEditor()}.
   */
  @Override
  default CCEditor getCCEditor() {
    return getEditor();
  }

  /**
   * Returns the text component the page edits its document in.
   *
   * @return The text component.
   */
  TextEditorComponent getEditorComponent();

  /**
   * Returns the editor pane.
   */
  JTextComponent getEditorPane();

  /**
   * Returns the link resolver provider.
   */
  LinkResolverProvider getLinkResolverProvider();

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
   *
   * @return The manager of the quick assist processors of the page, <code>null</code> if it has
   *         none.
   */
  ro.dalvetec.exml.editor.quickassist.AbstractQuickAssistManager getQuickAssistSupport();

  /**
   * Returns the syntax document.
   */
  SyntaxDocumentBase getSyntaxDocument();

  /**
   * Returns the document model of the page, with its lines: the syntax document
   * ({@link #getSyntaxDocument()}).
   *
   * @return The document.
   */
  default SyntaxDocumentBase getDocumentModel() {
    return getSyntaxDocument();
  }

  /**
   * Returns the system id.
   */
  String getSystemId();

  /**
   * Returns the text area of the page: its text component ({@link #getTextComponent()}).
   *
   * @return The text component.
   */
  default TextEditorComponent getTextArea() {
    return getTextComponent();
  }

  /**
   * Returns the text panel of the page: its text area ({@link #getTextArea()}).
   *
   * @return The text component.
   */
  @Override
  default TextEditorComponent getTextPanel() {
    return getTextArea();
  }

  /**
   * Returns the text component the page edits its document in, see {@link #getEditorComponent()}.
   *
   * @return The text component.
   */
  TextEditorComponent getTextComponent();

  /**
   * Returns the text document.
   */
  Document getTextDocument();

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

  /**
   * Adds a caret listener.
   */
  void addCaretListener(CaretListener caretDelayTimer);

  /**
   * Adds an external content completion provider.
   */
  void addExternalContentCompletionProvider(ExternalContentCompletionProvider provider);

  /**
   * Adds a pop up menu customizer.
   */
  void addPopUpMenuCustomizer(TextPopupMenuCustomizer popUpMenuCustomizer);

  /**
   * Removes a caret listener.
   */
  void removeCaretListener(CaretListener caretDelayTimer);

  /**
   * Removes an external content completion provider.
   */
  void removeExternalContentCompletionProvider(ExternalContentCompletionProvider provider);

  /**
   * Removes a pop up menu customizer.
   */
  void removePopUpMenuCustomizer(TextPopupMenuCustomizer popUpMenuCustomizer);

  /**
   * Sets a debugger breakpoint in the text of the page, unless its line has one.
   *
   * @param line The line of the breakpoint, 0-based.
   * @param systemID The location of the document.
   * @param position The position the breakpoint follows, null to take the start of the line.
   * @param condition The condition of the breakpoint, null for none (the text keeps none).
   */
  default void updateBreakpoint(int line, java.net.URL systemID, javax.swing.text.Position position,
      String condition) {
    CCEditor textEditor = getTextEditor();
    if (textEditor == null) {
      return;
    }
    javax.swing.text.Element root = textEditor.getDocument().getDefaultRootElement();
    int offset = position != null ? position.getOffset()
        : line >= 0 && line < root.getElementCount() ? root.getElement(line).getStartOffset() : -1;
    if (offset >= 0 && !textEditor.hasBreakPointAtLine(root.getElementIndex(offset))) {
      try {
        textEditor.createBreakPoint(offset, systemID);
      } catch (ro.dalvetec.ui.marks.BreakpointCreationException e) {
        // The line has one.
      }
    }
  }
}
