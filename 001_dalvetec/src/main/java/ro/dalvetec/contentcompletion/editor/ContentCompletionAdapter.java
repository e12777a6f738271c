package ro.dalvetec.contentcompletion.editor;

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
   * @return The indenting options of the area: its tab size, the line width of the options, and
   * whether it indents with tabs.
   */
  public IndentOptionsProvider getIndentOptionsProvider() {
    return () -> new EditorLayoutInfo(getTabSize(),
        Options.getInstance().getIntegerProperty("editor.line.width"), !isUseSpacesInsteadTab());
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
}
