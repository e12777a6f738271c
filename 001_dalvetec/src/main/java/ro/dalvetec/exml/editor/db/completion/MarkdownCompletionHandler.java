package ro.dalvetec.exml.editor.db.completion;

import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;

/**
 * The key handler of the Markdown text: Markdown has no content completion, so typed keys are
 * processed as plain text and never ask for proposals.
 */
public class MarkdownCompletionHandler extends CompletionHandler {

  /**
   * Constructor.
   *
   * @param textComponent The Markdown text area.
   */
  public MarkdownCompletionHandler(CCTextComponent textComponent) {
    super(textComponent);
  }
}
