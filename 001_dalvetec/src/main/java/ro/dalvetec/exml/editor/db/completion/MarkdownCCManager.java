package ro.dalvetec.exml.editor.db.completion;

import javax.swing.text.Document;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The content completion manager of the Markdown page: Markdown has no content completion, so it
 * proposes nothing, has no annotations or entities and no character starts or ends a proposal.
 */
public class MarkdownCCManager implements CCManager {

  @Override
  public boolean supportsCompletion() {
    return false;
  }

  @Override
  public String getAnnotationAt(int offset, SyntaxDocumentBase doc) {
    return null;
  }

  @Override
  public boolean isEndChar(char previous, char typed) {
    return false;
  }

  @Override
  public boolean isStartChar(char typed) {
    return false;
  }

  @Override
  public boolean isAttributeStartChar(char typed) {
    return false;
  }

  @Override
  public CompletionResult computeProposals(SyntaxDocumentBase doc, int offset, int ch) {
    return null;
  }

  @Override
  public Object[] getPopupItems(String title, Document doc, int offset) {
    return new Object[0];
  }

  @Override
  public String getEntityText(int offset, SyntaxDocumentBase doc) {
    return null;
  }
}
