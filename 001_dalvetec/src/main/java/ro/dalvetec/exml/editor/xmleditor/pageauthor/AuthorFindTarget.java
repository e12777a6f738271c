package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.find.editor.EditorFindTarget;
import ro.dalvetec.find.engine.FindResultsListener;

/**
 * The document of an Author page as the find engine searches it: the content of its document
 * model, where the node markers part the texts (no match takes in a marker, nor text marked as
 * deleted); the match found is selected in the page, and a replacement edits the document
 * through its controller (while changes are tracked, the text replaced stays marked as deleted
 * and the replacement comes after it).
 */
public class AuthorFindTarget extends EditorFindTarget {
  /** The page searched. */
  private final AuthorPage page;

  /**
   * The length the replacements of the replace-all in progress added to the content: the engine
   * gives the offsets of the content before it.
   */
  private int offsetShift;

  /**
   * Constructor.
   *
   * @param page The page searched.
   * @param systemId The system ID of the edited document.
   * @param editable <code>true</code> if the document may be changed.
   */
  public AuthorFindTarget(AuthorPage page, String systemId, boolean editable) {
    super(null, systemId, editable);
    this.page = page;
  }

  /**
   * @return The component of the document shown, <code>null</code> before a load.
   */
  private AuthorComponent4 viewport() {
    return page.getViewport();
  }

  /**
   * @return The view of the page, that the find dialog shows beside.
   */
  @Override
  public java.awt.Component getOwnerComponent() {
    return page.getSwingComponent() != null ? page.getSwingComponent() : page;
  }

  @Override
  public boolean canHandle(Object object) {
    return object == page || object == page.getSwingComponent();
  }

  @Override
  public void reset() {
    offsetShift = 0;
  }

  /**
   * The content of a range; a new search starts from the document as it is now.
   */
  @Override
  public FindResultsListener getCharSequence(int start, int end) {
    offsetShift = 0;
    try {
      return new Text(getText(start, end - start));
    } catch (BadLocationException e) {
      return new Text("");
    }
  }

  @Override
  public int getLength() {
    return viewport() != null ? viewport().getLength() : 0;
  }

  @Override
  public int getSelectionStart() {
    return viewport() != null ? viewport().getSelectionStart() : 0;
  }

  @Override
  public int getSelectionEnd() {
    return viewport() != null ? viewport().getSelectionEnd() : 0;
  }

  @Override
  public void onCaretMoved(int caret, boolean extendedSection) {
    if (viewport() != null) {
      viewport().moveTo(caret);
    }
  }

  /**
   * Selects the match found in the page.
   */
  @Override
  public void onSelectionChanged(int start, int end) {
    if (viewport() != null) {
      viewport().select(start, end, false);
      viewport().ensureCaretVisible();
    }
  }

  @Override
  public String getText(int offset, int length) throws BadLocationException {
    if (viewport() == null) {
      throw new BadLocationException("No document", offset);
    }
    return viewport().getContent().getString(offset, length);
  }

  /**
   * Makes the offsets of the matches absolute; the replacements that follow start from the content
   * as it is now.
   */
  @Override
  public void correctAndFilterResults(List list, int startOffset) {
    offsetShift = 0;
    for (Object result : list) {
      DocumentPositionedInfo info = (DocumentPositionedInfo) result;
      info.setOffset(startOffset + info.getOffset());
    }
  }

  /**
   * @return <code>false</code> for a match that takes in a node marker (the texts of two nodes are
   *         not searched as one) or text marked as deleted.
   */
  @Override
  public boolean isMatchValid(int start, int end, boolean escapeSequences) {
    try {
      if (getText(start, end - start).indexOf('\0') >= 0) {
        return false;
      }
    } catch (BadLocationException e) {
      return false;
    }
    AuthorPersistentHighlight[] changes = viewport().getChangeHighlightsInInterval(start, end - 1);
    if (changes != null) {
      for (AuthorPersistentHighlight change : changes) {
        if (change.getType() == PersistentHighlightType.CHANGE_DELETE
            && change.getStartOffset() <= end - 1 && change.getEndOffset() >= start) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Replaces a range given in the offsets of the content before the replace-all in progress, as
   * one edit of the document.
   */
  @Override
  public int replaceText(int start, int len, String repl) throws BadLocationException {
    if (!isSupportsReplace() || viewport() == null) {
      return start + len;
    }
    AuthorDocumentControllerImpl controller = viewport().getController();
    int offset = start + offsetShift;
    int before = viewport().getLength();
    controller.beginCompoundEdit();
    try {
      controller.delete(offset, offset + len - 1);
      // A tracked deletion leaves the text in place: the replacement comes after it.
      int removed = before - viewport().getLength();
      int at = offset + len - removed;
      if (repl != null && !repl.isEmpty()) {
        controller.insertText(at, repl);
      }
      viewport().moveTo(at + (repl != null ? repl.length() : 0));
    } finally {
      controller.endCompoundEdit();
    }
    offsetShift += viewport().getLength() - before;
    return start + len;
  }
}
