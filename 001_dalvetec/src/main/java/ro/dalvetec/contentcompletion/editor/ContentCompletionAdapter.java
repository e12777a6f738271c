package ro.dalvetec.contentcompletion.editor;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

import ro.dalvetec.contentcompletion.token.TokenAtOffset;
import ro.dalvetec.contentcompletion.token.TokenUtils;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.layout.IndentOptionsProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.syntaxhighlight.SyntaxHighlightEditor;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.ui.ranges.RangeList;

/**
 * The text area of a text page: a {@link ContentCompletionSupport} whose completion handler is
 * made for the area by {@link #createCompletionHandler(CCTextComponent)}, whose pasted text may go
 * through a {@link ProposalHandler}, and which gives the indenting options it edits with.
 */
public class ContentCompletionAdapter extends ContentCompletionSupport implements EditableTextComponent {

  /**
   * Handles the pasted text, <code>null</code> for the plain paste.
   */
  private ProposalHandler pasteHandler;

  /**
   * Tells the element types of the top level, <code>null</code> when every type is an element.
   */
  private ElementTypeChecker topLevelChecker;

  /**
   * Constructor.
   *
   * @param breakPointCreator Creates the break points set in the area; may be <code>null</code>.
   * @param editorPanelHost The panel showing the area; may be <code>null</code>.
   * @param underlineMode <code>true</code> to underline the marked ranges.
   * @param highlightCaretLine <code>true</code> to highlight the line of the caret.
   * @param ranges The ranges marked in the area; may be <code>null</code>.
   */
  public ContentCompletionAdapter(BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost,
      boolean underlineMode, boolean highlightCaretLine, RangeList ranges) {
    super(breakPointCreator, editorPanelHost, ranges, underlineMode, highlightCaretLine);
  }

  /**
   * @return <code>true</code> if the area proposes completions; when <code>false</code> the keys
   * are processed with no completion handler.
   */
  public boolean hasCCSupport() {
    return true;
  }

  /**
   * Creates the handler of the keys of a text component of this area. The plain adapter has no
   * content completion; the pages give theirs.
   *
   * @param textComponent The text component.
   * @return The handler, <code>null</code> for none.
   */
  protected CompletionHandler createCompletionHandler(CCTextComponent textComponent) {
    return null;
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.ContentCompletionSupport#createCompletionHandler()
   */
  @Override
  protected CompletionHandler createCompletionHandler() {
    return hasCCSupport() ? createCompletionHandler(this) : null;
  }

  /**
   * @return The text area, this adapter itself.
   */
  public SyntaxHighlightEditor getSyntaxHighlightEditor() {
    return this;
  }

  /**
   * @return The content completion support of the editor: the adapter itself.
   */
  public ContentCompletionSupport getContentCompletionSupport() {
    return this;
  }

  /**
   * @return The indenting options of the area: its tab size, its line width, and
   * whether it indents with tabs.
   */
  public IndentOptionsProvider getIndentOptionsProvider() {
    return () -> new EditorLayoutInfo(getTabSize(), getHardWrapLineWidth(), !isUseSpacesInsteadTab());
  }

  /**
   * @param handler Handles the pasted text, <code>null</code> for the plain paste.
   */
  public void setProposalHandler(ProposalHandler handler) {
    this.pasteHandler = handler;
  }

  /**
   * Pastes through the paste handler, if there is one.
   *
   * @see javax.swing.text.JTextComponent#paste()
   */
  @Override
  public void paste() {
    if (pasteHandler != null) {
      pasteHandler.handle(this, getIndentOptionsProvider().getIndentOptions());
    } else {
      super.paste();
    }
  }

  /**
   * The plain paste of the clipboard text.
   *
   * @see ro.dalvetec.contentcompletion.editor.EditableTextComponent#unalteredPaste()
   */
  @Override
  public void unalteredPaste() {
    super.paste();
  }

  /**
   * @param checker Tells the element types of the top level, where the text stands in no element.
   */
  public void setTopLevelChecker(ElementTypeChecker checker) {
    this.topLevelChecker = checker;
  }

  /**
   * Names an element of the edited text for the user; the plain area knows no element names and
   * the pages of a language give theirs.
   *
   * @param document The edited document.
   * @param docElementType The element type of the line's first token, the block the text is in.
   * @param charType The element type of the token.
   * @return The name, <code>null</code> when the element has none.
   */
  protected String getElementName(SyntaxDocumentBase document, int docElementType, byte charType) {
    return null;
  }

  /**
   * The name of the element the text at an offset stands in, none at the top level.
   *
   * @param offset The offset, as the caret position.
   * @return The name, <code>null</code> at the top level or when the element has none.
   */
  public String getElementNameAt(int offset) {
    Document document = getDocument();
    String name = null;
    if (document instanceof SyntaxDocumentBase) {
      SyntaxDocumentBase syntaxDocument = (SyntaxDocumentBase) document;
      try {
        TokenAtOffset token = TokenUtils.getTokenAt(syntaxDocument, offset);
        byte type = token != null ? (byte) token.getType() : -1;
        if (token != null && (topLevelChecker == null || !topLevelChecker.isTopLevel(type))) {
          Element root = document.getDefaultRootElement();
          int lineStart = root.getElement(root.getElementIndex(offset)).getStartOffset();
          TokenAtOffset first = TokenUtils.getTokenAt(syntaxDocument, lineStart);
          name = getElementName(syntaxDocument, first != null ? first.getType() : type, type);
        }
      } catch (BadLocationException e) {
        // No token there: no element.
      }
    }
    return name;
  }
}
