/*
 * Adapts a PageTextEditor to the WSTextEditorPage API. Most methods forward to the page's text
 * area, its active component or its syntax document, and convert between Swing geometry and the
 * workspace's own Point and Rectangle types. The only state kept here is the actions provider and
 * a map from each added quick assist processor to the SimpleProcessorAdapter registered for it, so
 * that removal can find the same adapter. Editability is read and set through the text area's
 * document only when it is a GatedDocument. Line and column queries need an EditorDocument and
 * otherwise fall back to 0. XMLTextEditorPage builds on this class for XML work.
 */
package ro.dalvetec.exml.workspace.textpage.impl;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentTextUtil;
import ro.dalvetec.document.EditorDocument;
import ro.dalvetec.document.GatedDocument;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.quickassist.SimpleProcessorAdapter;
import ro.dalvetec.exml.editor.quickassist.SimpleQuickAssistProcessor;
import ro.dalvetec.exml.editor.xmleditor.selection.SelectionUtils;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.Anchor;
import ro.dalvetec.exml.workspace.api.editor.page.text.ExternalContentCompletionProvider;
import ro.dalvetec.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextXMLSchemaManager;
import ro.dalvetec.exml.workspace.api.editor.page.text.actions.TextActionsProvider;
import ro.dalvetec.exml.workspace.editorsupport.DefaultWSEditor;

/**
 * The actual implementation of a Text Editor Page.
 */
public class BaseTextEditorPage implements WSTextEditorPage {

  /**
   * Debug logger.
   */
  private static final Logger logger =
    LoggerFactory.getLogger(BaseTextEditorPage.class.getName());

  /**
   * The implementation of the text editor page.
   */
  protected final PageTextEditor textPage;

  /**
   * The actions provider.
   */
  private final TextActionsProvider actionsProvider;

  /**
   * Quick assist processors.
   */
  private Map<SimpleQuickAssistProcessor, SimpleProcessorAdapter> quickAssistProcessors =
      new HashMap<SimpleQuickAssistProcessor, SimpleProcessorAdapter>();

  /**
   * Constructor.
   *
   * @param textPage The text editor page.
   * @param actionsProvider The actions that can be performed in the text
   * editor page.
   */
  public BaseTextEditorPage(PageTextEditor textPage, TextActionsProvider actionsProvider) {
    // Both references are kept for the page's lifetime. textPage is protected, and the XML
    // subclass reads it directly.
    this.textPage = textPage;
    this.actionsProvider = actionsProvider;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#deleteSelection()
   */
  @Override
  public void deleteSelection() {
    // Replacing the span from selection start to selection end with an empty string removes the
    // selected text. When start equals end the span is empty, so the document is left as it was.
    this.textPage.getTextArea().replaceRange(
        "", //$NON-NLS-1$
        this.textPage.getTextArea().getSelectionStart(),
        this.textPage.getTextArea().getSelectionEnd());
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getCaretOffset()
   */
  @Override
  public int getCaretOffset() {
    // The caret position is a document offset, the same unit that select, setCaretPosition and the
    // line/column methods use.
    return this.textPage.getTextArea().getCaretPosition();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getLocationOnScreenAsPoint(int, int)
   */
  @Override
  public Point getLocationOnScreenAsPoint(int x, int y) {
    // The offsets are taken relative to the on-screen origin of the page's text component (the
    // parent editor is no Swing component). For example, a component at (100, 50) with x=10 and
    // y=20 gives (110, 70). Swing only reports a screen location while the component is showing.
    java.awt.Point resultPoint = ((Component) getTextComponent()).getLocationOnScreen();
    return new Point(resultPoint.x + x, resultPoint.y + y);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getLocationRelativeToEditorFromScreen(int, int)
   */
  @Override
  public Point getLocationRelativeToEditorFromScreen(int screenX, int screenY) {
    // This is the inverse of getLocationOnScreenAsPoint: it subtracts the text component's screen
    // origin. For example, an origin of (100, 50) and a screen point of (110, 70) give (10, 20).
    // It depends on the same on-screen lookup, so the component must be showing.
    java.awt.Point textCompLocation = ((Component) getTextComponent()).getLocationOnScreen();
    return new Point(screenX - textCompLocation.x, screenY - textCompLocation.y);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getSelectedText()
   */
  @Override
  public String getSelectedText() {
    return this.textPage.getTextArea().getSelectedText();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getSelectionEnd()
   */
  @Override
  public int getSelectionEnd() {
    return this.textPage.getTextArea().getSelectionEnd();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getSelectionStart()
   */
  @Override
  public int getSelectionStart() {
    return this.textPage.getTextArea().getSelectionStart();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#hasSelection()
   */
  @Override
  public boolean hasSelection() {
    // A caret without a selection has equal start and end, so this returns false in that case.
    return this.textPage.getTextArea().getSelectionStart() != this.textPage.getTextArea().getSelectionEnd();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#modelToViewRectangle(int)
   */
  @Override
  public Rectangle modelToViewRectangle(int modelOffset) {
    // Maps an offset to its pixel rectangle in the active component. An invalid offset is logged
    // as a warning and the method returns null rather than throwing, so callers must check for
    // null.
    Rectangle toReturn = null;
    try {
      java.awt.Rectangle r = this.textPage.getTextArea().getActiveComponent().modelToView(modelOffset);
      toReturn = new Rectangle(r.x, r.y, r.width, r.height);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
    return toReturn;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#select(int, int)
   */
  @Override
  public void select(int start, int end) {
    this.textPage.getTextArea().select(start, end);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getWordAtCaret()
   */
  @Override
  public int[] getWordAtCaret() {
    // Returns {start, end} of the word around the caret, as found in the syntax document. It
    // returns null when SelectionUtils finds no word at that offset.
    SelectionUtils.Selection selection =
        SelectionUtils.getWordSelection(this.textPage.getSyntaxDocument(), this.getCaretOffset());
    int[] toReturn = null;
    if (selection != null) {
      toReturn = new int[2];
      toReturn[0] = selection.start;
      toReturn[1] = selection.end;
    }
    return toReturn;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#selectWord()
   */
  @Override
  public void selectWord() {
    // Uses the same word lookup as getWordAtCaret. When no word is found, the current selection
    // stays as it is.
    SelectionUtils.Selection selection =
        SelectionUtils.getWordSelection(this.textPage.getSyntaxDocument(), this.getCaretOffset());
    if (selection != null) {
      this.select(selection.start, selection.end);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#setCaretPosition(int)
   */
  @Override
  public void setCaretPosition(int offset) {
    this.textPage.getTextArea().setCaretPosition(offset);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#viewToModelOffset(int, int)
   */
  @Override
  public int viewToModelOffset(int x, int y) {
    // x and y are in the active component's own coordinates, not screen coordinates. Convert
    // screen points with getLocationRelativeToEditorFromScreen first.
    return this.textPage.getTextArea().getActiveComponent().viewToModel(new java.awt.Point(x, y));
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getDocument()
   */
  @Override
  public Document getDocument() {
    // This is the syntax document, the same one used for word lookup and for highlight ranges.
    return this.textPage.getSyntaxDocument();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getTextComponent()
   */
  @Override
  public Object getTextComponent() {
    // The active component is returned as Object. Both screen-coordinate methods cast it to
    // java.awt.Component before asking for its location.
    return this.textPage.getTextArea().getActiveComponent();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getXMLSchemaManager()
   */
  @Override
  public WSTextXMLSchemaManager getXMLSchemaManager() {
    // The plain page offers no schema support. XMLTextEditorPage overrides this method.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#addQuickAssistProcessor(ro.dalvetec.exml.editor.quickassist.SimpleQuickAssistProcessor)
   */
  @Override
  public void addQuickAssistProcessor(SimpleQuickAssistProcessor quickAssistProcessor) {
    // The quick assist support receives the adapter, not the caller's processor, so the pair is
    // remembered for removal. Adding the same processor again replaces its map entry with the
    // newly created adapter.
    SimpleProcessorAdapter adapter = new SimpleProcessorAdapter(quickAssistProcessor);
    quickAssistProcessors.put(quickAssistProcessor, adapter);
    this.textPage.getQuickAssistSupport().addProcessor(adapter);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#removeQuickAssistProcessor(ro.dalvetec.exml.editor.quickassist.SimpleQuickAssistProcessor)
   */
  @Override
  public void removeQuickAssistProcessor(SimpleQuickAssistProcessor quickAssistProcessor) {
    // The adapter is looked up by the processor it wraps. A processor that was never added yields
    // a null lookup, and that null is what removeProcessor receives.
    this.textPage.getQuickAssistSupport().removeProcessor(quickAssistProcessors.get(quickAssistProcessor));
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#beginCompoundUndoableEdit()
   */
  @Override
  public void beginCompoundUndoableEdit() {
    // Edits made between this call and endCompoundUndoableEdit are grouped as one undo step. Calls
    // should be paired, for example with the end call in a finally block, as indentSection does.
    this.textPage.getTextArea().beginCompoundUndoableEdit();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#endCompoundUndoableEdit()
   */
  @Override
  public void endCompoundUndoableEdit() {
    this.textPage.getTextArea().endCompoundUndoableEdit();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#setEditable(boolean)
   */
  @Override
  public void setEditable(boolean editable) {
    // Only a GatedDocument can be locked or unlocked here. For any other document type the call
    // changes nothing.
    Document doc = this.textPage.getTextArea().getDocument();
    if (doc instanceof GatedDocument) {
      ((GatedDocument)doc).setAccessible(editable, true);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#isEditable()
   */
  @Override
  public boolean isEditable() {
    // Defaults to false unless the document is a GatedDocument, in which case its accessible flag
    // is reported.
    boolean isEditable = false;
    Document doc = this.textPage.getTextArea().getDocument();
    if (doc instanceof GatedDocument) {
      isEditable = ((GatedDocument)doc).isAccessible();
    }
    return isEditable;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getStartEndOffsets(ro.dalvetec.document.DocumentPositionedInfo)
   */
  @Override
  public int[] getStartEndOffsets(DocumentPositionedInfo pi)
      throws BadLocationException {
    // The positioned info is turned into a highlight range over the syntax document by
    // DocumentTextUtil. An invalid position surfaces as BadLocationException.
    return DocumentTextUtil.computeHighlightRange(this.textPage.getSyntaxDocument(), pi, true);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getLineOfOffset(int)
   */
  @Override
  public int getLineOfOffset(int documentOffset) throws BadLocationException {
    int offset = 0;
    Document doc = this.textPage.getTextArea().getDocument();
    if (doc instanceof EditorDocument) {
      offset = ((EditorDocument)doc).getLineOfOffset(documentOffset);
    }
    return offset;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getColumnOfOffset(int)
   */
  @Override
  public int getColumnOfOffset(int documentOffset) throws BadLocationException {
    // Uses the same EditorDocument check and 0 fallback as getLineOfOffset.
    int column = 0;
    Document doc = this.textPage.getTextArea().getDocument();
    if (doc instanceof EditorDocument) {
      column = ((EditorDocument)doc).getColumnOfOffset(documentOffset);
    }
    return column;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getOffsetOfLineStart(int)
   */
  @Override
  public int getOffsetOfLineStart(int line) throws BadLocationException {
    // Uses the same EditorDocument check and 0 fallback. Out-of-range lines are left for the
    // document to reject with BadLocationException.
    int offset = 0;
    Document doc = this.textPage.getTextArea().getDocument();
    if (doc instanceof EditorDocument) {
      offset = ((EditorDocument)doc).getOffsetOfLineStart(line);
    }
    return offset;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getOffsetOfLineEnd(int)
   */
  @Override
  public int getOffsetOfLineEnd(int line) throws BadLocationException {
    // Mirrors getOffsetOfLineStart, with the same 0 fallback for documents that are not
    // EditorDocuments.
    int offset = 0;
    Document doc = this.textPage.getTextArea().getDocument();
    if (doc instanceof EditorDocument) {
      offset = ((EditorDocument)doc).getOffsetOfLineEnd(line);
    }
    return offset;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#addPopUpMenuCustomizer(ro.dalvetec.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer)
   */
  @Override
  public void addPopUpMenuCustomizer(TextPopupMenuCustomizer popUpMenuCustomizer) {
    // Customizers are stored by the underlying page, not by this adapter.
    this.textPage.addPopUpMenuCustomizer(popUpMenuCustomizer);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#removePopUpMenuCustomizer(ro.dalvetec.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer)
   */
  @Override
  public void removePopUpMenuCustomizer(TextPopupMenuCustomizer popUpMenuCustomizer) {
    this.textPage.removePopUpMenuCustomizer(popUpMenuCustomizer);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getActionsProvider()
   */
  @Override
  public TextActionsProvider getActionsProvider() {
    // Returns the provider given to the constructor. The field is final, so it is never replaced.
    return actionsProvider;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#scrollCaretToVisible()
   */
  @Override
  public void scrollCaretToVisible() {
    // The page scrolls the caret line to the middle of the view, rather than just far enough to
    // make it visible.
    this.textPage.scrollCursorLineToMiddle();
  }

  /**
   * Get the parent editor.
   *
   * @return The parent editor.
   */
  @Override
  public WSEditor getParentEditor() {
    // A new DefaultWSEditor wrapper is built on every call, so two calls do not return the same
    // object. The XML editor is passed as both of the first two arguments, and as the
    // ScenarioInvoker only when it implements that interface. The method returns null when there
    // is no page or no parent editor.
    if (textPage != null && textPage.getParentEditor() != null) {
      XmlEditor xmlEditor = textPage.getParentEditor();
      return new DefaultWSEditor(xmlEditor, xmlEditor,
          xmlEditor instanceof ScenarioInvoker ? (ScenarioInvoker)xmlEditor : null);
    }
    return null;
  }

  /**
   * Sets the page as read only with the given justification.
   *
   * @param justification The justification.
   */
  @Override
  public void setReadOnly(String justification) {
    // Both setReadOnly overloads only switch editing off through setEditable(false). The
    // justification or reason is not stored.
    setEditable(false);
  }

  /**
   * Sets the page as read only for the given reason.
   *
   * @param reason The reason.
   */
  @Override
  public void setReadOnly(ReadOnlyReason reason) {
    // Has the same effect as the String overload.
    setEditable(false);
  }

  /**
   * Request the focus in the page.
   */
  @Override
  public void requestFocus() {
    textPage.requestFocusInPage();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage#hasFocus()
   */
  @Override
  public boolean hasFocus() {
    // Focus is checked on the text area itself, while requestFocus goes through the page.
    return textPage.getTextArea().hasFocus();
  }

  /**
   * Create a anchor.
   *
   * @param offset The offset in document where the anchor was created.
   */
  @Override
  public Anchor createAnchor(int offset) {
    // Anchor creation and resolution are both handled by the page.
    return textPage.createAnchor(offset);
  }

  /**
   * Get the offset associated with the anchor.
   *
   * @param anchor The anchor.
   *
   * @return The offset associated with anchor.
   */
  @Override
  public int getOffsetForAnchor(Anchor anchor) {
    // Only anchors that are instances of ro.dalvetec.exml.editor.Anchor pass this cast. Any other
    // Anchor implementation causes a ClassCastException.
    return textPage.getPosition((ro.dalvetec.exml.editor.Anchor)anchor);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#addExternalContentCompletionProvider(ro.dalvetec.exml.workspace.api.editor.page.text.ExternalContentCompletionProvider)
   */
  @Override
  public void addExternalContentCompletionProvider(
      ExternalContentCompletionProvider provider) {
    textPage.addExternalContentCompletionProvider(provider);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#removeExternalContentCompletionProvider(ro.dalvetec.exml.workspace.api.editor.page.text.ExternalContentCompletionProvider)
   */
  @Override
  public void removeExternalContentCompletionProvider(
      ExternalContentCompletionProvider provider) {
    textPage.removeExternalContentCompletionProvider(provider);
  }

  /**
   * Copy selection.
   */
  @Override
  public void copy() {
    // Copies from the active component, the same component that getTextComponent returns.
    this.textPage.getTextArea().getActiveComponent().copy();
  }
}
